/*
 * Binds the activity_settings layout, a ScrollView root with fourteen required children: three
 * radio groups, eight radio buttons, a button, a progress bar and a LinearLayout. Both inflate
 * overloads build the tree and pass it to bind. bind looks each child up by id in field order,
 * with the root cast placed just before the last lookup. If any child is missing, bind throws
 * instead of returning a holder, so every public field is non-null once an instance exists.
 * settingsPageRoot and the private rootView point to the same ScrollView.
 */
package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The field name keeps the capital letter of R.id.TaalRadioGroup exactly, so code that uses it
   * must use that spelling.
   */
  @NonNull
  public final RadioGroup TaalRadioGroup;

  @NonNull
  public final Button notificationSettingsButton;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final RadioButton radioButtonKP1;

  @NonNull
  public final RadioButton radioButtonKP2;

  @NonNull
  public final RadioButton radioButtonKP3;

  @NonNull
  public final RadioButton radiobuttonExtern;

  @NonNull
  public final RadioButton radiobuttonIntern;

  @NonNull
  public final RadioButton radiobuttonTaalEngels;

  @NonNull
  public final RadioButton radiobuttonTaalNederlands;

  @NonNull
  public final RadioButton radiobuttonTaalSpaans;

  @NonNull
  public final RadioGroup radiogroupBrowser;

  @NonNull
  public final RadioGroup radiogroupKP;

  @NonNull
  public final ScrollView settingsPageRoot;

  @NonNull
  public final LinearLayout switcheslayout;

  /**
   * Sixteen positional arguments, eight of them RadioButtons. Any change must keep bind's call in
   * the same order, or buttons of the same type would be bound to the wrong fields without a
   * compile error.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView, @NonNull RadioGroup TaalRadioGroup,
      @NonNull Button notificationSettingsButton, @NonNull ProgressBar progressIndicator,
      @NonNull RadioButton radioButtonKP1, @NonNull RadioButton radioButtonKP2,
      @NonNull RadioButton radioButtonKP3, @NonNull RadioButton radiobuttonExtern,
      @NonNull RadioButton radiobuttonIntern, @NonNull RadioButton radiobuttonTaalEngels,
      @NonNull RadioButton radiobuttonTaalNederlands, @NonNull RadioButton radiobuttonTaalSpaans,
      @NonNull RadioGroup radiogroupBrowser, @NonNull RadioGroup radiogroupKP,
      @NonNull ScrollView settingsPageRoot, @NonNull LinearLayout switcheslayout) {
    this.rootView = rootView;
    this.TaalRadioGroup = TaalRadioGroup;
    this.notificationSettingsButton = notificationSettingsButton;
    this.progressIndicator = progressIndicator;
    this.radioButtonKP1 = radioButtonKP1;
    this.radioButtonKP2 = radioButtonKP2;
    this.radioButtonKP3 = radioButtonKP3;
    this.radiobuttonExtern = radiobuttonExtern;
    this.radiobuttonIntern = radiobuttonIntern;
    this.radiobuttonTaalEngels = radiobuttonTaalEngels;
    this.radiobuttonTaalNederlands = radiobuttonTaalNederlands;
    this.radiobuttonTaalSpaans = radiobuttonTaalSpaans;
    this.radiogroupBrowser = radiogroupBrowser;
    this.radiogroupKP = radiogroupKP;
    this.settingsPageRoot = settingsPageRoot;
    this.switcheslayout = switcheslayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so that the layout root, not the parent, comes back for bind.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // With attachToParent true a null parent throws here, so callers that attach must pass one.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.TaalRadioGroup;
      // Lookup 1 of 14. The order runs through the fields as declared, and switcheslayout is
      // checked last.
      RadioGroup TaalRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (TaalRadioGroup == null) {
        break missingId;
      }

      id = R.id.notificationSettingsButton;
      Button notificationSettingsButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationSettingsButton == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.radioButtonKP1;
      // Three separate lookups for KP1 to KP3. A layout missing only KP2 passes KP1 and stops at
      // KP2.
      RadioButton radioButtonKP1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonKP1 == null) {
        break missingId;
      }

      id = R.id.radioButtonKP2;
      RadioButton radioButtonKP2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonKP2 == null) {
        break missingId;
      }

      id = R.id.radioButtonKP3;
      RadioButton radioButtonKP3 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonKP3 == null) {
        break missingId;
      }

      id = R.id.radiobuttonExtern;
      RadioButton radiobuttonExtern = ViewBindings.findChildViewById(rootView, id);
      if (radiobuttonExtern == null) {
        break missingId;
      }

      id = R.id.radiobuttonIntern;
      RadioButton radiobuttonIntern = ViewBindings.findChildViewById(rootView, id);
      if (radiobuttonIntern == null) {
        break missingId;
      }

      id = R.id.radiobuttonTaalEngels;
      RadioButton radiobuttonTaalEngels = ViewBindings.findChildViewById(rootView, id);
      if (radiobuttonTaalEngels == null) {
        break missingId;
      }

      id = R.id.radiobuttonTaalNederlands;
      RadioButton radiobuttonTaalNederlands = ViewBindings.findChildViewById(rootView, id);
      if (radiobuttonTaalNederlands == null) {
        break missingId;
      }

      id = R.id.radiobuttonTaalSpaans;
      RadioButton radiobuttonTaalSpaans = ViewBindings.findChildViewById(rootView, id);
      if (radiobuttonTaalSpaans == null) {
        break missingId;
      }

      id = R.id.radiogroupBrowser;
      // The result is cast to RadioGroup when it is assigned, so a view of another type with this
      // id throws ClassCastException rather than being reported as missing.
      RadioGroup radiogroupBrowser = ViewBindings.findChildViewById(rootView, id);
      if (radiogroupBrowser == null) {
        break missingId;
      }

      id = R.id.radiogroupKP;
      RadioGroup radiogroupKP = ViewBindings.findChildViewById(rootView, id);
      if (radiogroupKP == null) {
        break missingId;
      }

      // The cast comes after thirteen lookups. A root that is not a ScrollView is therefore seen
      // only once all the children before it are present.
      ScrollView settingsPageRoot = (ScrollView) rootView;

      id = R.id.switcheslayout;
      LinearLayout switcheslayout = ViewBindings.findChildViewById(rootView, id);
      if (switcheslayout == null) {
        break missingId;
      }

      // settingsPageRoot and the cast rootView are the same object passed in two positions.
      return new ActivitySettingsBinding((ScrollView) rootView, TaalRadioGroup,
          notificationSettingsButton, progressIndicator, radioButtonKP1, radioButtonKP2,
          radioButtonKP3, radiobuttonExtern, radiobuttonIntern, radiobuttonTaalEngels,
          radiobuttonTaalNederlands, radiobuttonTaalSpaans, radiogroupBrowser, radiogroupKP,
          settingsPageRoot, switcheslayout);
    }
    // Names only the first missing id. For example, if radiobuttonTaalSpaans and switcheslayout
    // are both absent, the message names radiobuttonTaalSpaans, lookup 11 of 14.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
