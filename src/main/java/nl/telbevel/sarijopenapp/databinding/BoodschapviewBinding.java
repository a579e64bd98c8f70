/*
 * Binds the boodschapview layout, a CardView root holding a delete ImageView and two TextViews for
 * the boodschap and its onderschrift. inflate reads the layout and defers to bind, which resolves
 * the three children by id in a fixed order and stops at the first one that is absent. The root
 * and all three view references are set once, in the private constructor.
 */
package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;

/**
 * @noinspection ALL
 */
public final class BoodschapviewBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView boodschappendeletebutton;

  @NonNull
  public final TextView boodschaptextview;

  @NonNull
  public final TextView onderschriftTextView;

  private BoodschapviewBinding(@NonNull CardView rootView,
      @NonNull ImageView boodschappendeletebutton, @NonNull TextView boodschaptextview,
      @NonNull TextView onderschriftTextView) {
    this.rootView = rootView;
    this.boodschappendeletebutton = boodschappendeletebutton;
    this.boodschaptextview = boodschaptextview;
    this.onderschriftTextView = onderschriftTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BoodschapviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BoodschapviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets the inflater build layout params that
    // match the parent's type, so the card keeps its layout sizes when it is added below.
    View root = inflater.inflate(R.layout.boodschapview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BoodschapviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores the id before searching, so a break leaves id pointing at the view that
    // failed. With no delete button, for example, the exception names boodschappendeletebutton.
    missingId: {
      id = R.id.boodschappendeletebutton;
      ImageView boodschappendeletebutton = ViewBindings.findChildViewById(rootView, id);
      if (boodschappendeletebutton == null) {
        break missingId;
      }

      id = R.id.boodschaptextview;
      TextView boodschaptextview = ViewBindings.findChildViewById(rootView, id);
      if (boodschaptextview == null) {
        break missingId;
      }

      id = R.id.onderschriftTextView;
      TextView onderschriftTextView = ViewBindings.findChildViewById(rootView, id);
      if (onderschriftTextView == null) {
        break missingId;
      }

      return new BoodschapviewBinding((CardView) rootView, boodschappendeletebutton,
          boodschaptextview, onderschriftTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
