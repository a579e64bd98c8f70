package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;

/**
 * Typed handles to the views of activity_add_boodschap. Once bind returns, every field is
 * non-null.
 */
public final class ActivityAddBoodschapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addBoodschapButton;

  @NonNull
  public final LinearLayout addBoodschapPageRoot;

  @NonNull
  public final EditText boodschapTextField;

  private ActivityAddBoodschapBinding(@NonNull LinearLayout rootView,
      @NonNull Button addBoodschapButton, @NonNull LinearLayout addBoodschapPageRoot,
      @NonNull EditText boodschapTextField) {
    this.rootView = rootView;
    this.addBoodschapButton = addBoodschapButton;
    this.addBoodschapPageRoot = addBoodschapPageRoot;
    this.boodschapTextField = boodschapTextField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddBoodschapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddBoodschapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and does not attach. That leaves addView
    // below as the only attach.
    View root = inflater.inflate(R.layout.activity_add_boodschap, parent, false);
    // With attachToParent true, parent must be non-null or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddBoodschapBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last ID looked up, so the exception below names the first view that was
    // not found.
    missingId: {
      id = R.id.addBoodschapButton;
      Button addBoodschapButton = ViewBindings.findChildViewById(rootView, id);
      if (addBoodschapButton == null) {
        break missingId;
      }

      // The root itself is the page root. If the layout root is not a LinearLayout, this cast
      // throws ClassCastException.
      LinearLayout addBoodschapPageRoot = (LinearLayout) rootView;

      id = R.id.boodschapTextField;
      EditText boodschapTextField = ViewBindings.findChildViewById(rootView, id);
      if (boodschapTextField == null) {
        break missingId;
      }

      return new ActivityAddBoodschapBinding((LinearLayout) rootView, addBoodschapButton,
          addBoodschapPageRoot, boodschapTextField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
