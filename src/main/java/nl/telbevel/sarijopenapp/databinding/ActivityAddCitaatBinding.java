package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;

/**
 * Holds the views of activity_add_citaat. bind either fills all five fields or throws; it never
 * returns a partial binding.
 */
public final class ActivityAddCitaatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addCitaatButton;

  @NonNull
  public final LinearLayout addCitaatPageRoot;

  @NonNull
  public final EditText citaatEditText;

  @NonNull
  public final AutoCompleteTextView gemaaktDoorTextView;

  @NonNull
  public final AutoCompleteTextView gemaaktTegenTextView;

  private ActivityAddCitaatBinding(@NonNull LinearLayout rootView,
      @NonNull Button addCitaatButton, @NonNull LinearLayout addCitaatPageRoot,
      @NonNull EditText citaatEditText, @NonNull AutoCompleteTextView gemaaktDoorTextView,
      @NonNull AutoCompleteTextView gemaaktTegenTextView) {
    this.rootView = rootView;
    this.addCitaatButton = addCitaatButton;
    this.addCitaatPageRoot = addCitaatPageRoot;
    this.citaatEditText = citaatEditText;
    this.gemaaktDoorTextView = gemaaktDoorTextView;
    this.gemaaktTegenTextView = gemaaktTegenTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddCitaatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddCitaatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so the view is added only once, by the explicit addView below.
    View root = inflater.inflate(R.layout.activity_add_citaat, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddCitaatBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order. Each break leaves id on the missing view, so only the first
    // absent ID is reported.
    missingId: {
      id = R.id.addCitaatButton;
      Button addCitaatButton = ViewBindings.findChildViewById(rootView, id);
      if (addCitaatButton == null) {
        break missingId;
      }

      // No lookup is needed because the page root is the same object as rootView. The cast fails
      // only if the layout root is not a LinearLayout.
      LinearLayout addCitaatPageRoot = (LinearLayout) rootView;

      id = R.id.citaatEditText;
      EditText citaatEditText = ViewBindings.findChildViewById(rootView, id);
      if (citaatEditText == null) {
        break missingId;
      }

      id = R.id.gemaaktDoorTextView;
      AutoCompleteTextView gemaaktDoorTextView = ViewBindings.findChildViewById(rootView, id);
      if (gemaaktDoorTextView == null) {
        break missingId;
      }

      id = R.id.gemaaktTegenTextView;
      AutoCompleteTextView gemaaktTegenTextView = ViewBindings.findChildViewById(rootView, id);
      if (gemaaktTegenTextView == null) {
        break missingId;
      }

      return new ActivityAddCitaatBinding((LinearLayout) rootView, addCitaatButton,
          addCitaatPageRoot, citaatEditText, gemaaktDoorTextView, gemaaktTegenTextView);
    }
    // Turns the numeric ID into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
