/*
 * Binds the citaatview layout, a CardView root holding a citaat TextView and an onderschrift
 * TextView. bind is the single place that resolves the children. Both inflate overloads end in it,
 * and it either returns a fully filled instance or throws.
 */
package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
public final class CitaatviewBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView citaatTextView;

  @NonNull
  public final TextView onderschriftTextView;

  private CitaatviewBinding(@NonNull CardView rootView, @NonNull TextView citaatTextView,
      @NonNull TextView onderschriftTextView) {
    this.rootView = rootView;
    this.citaatTextView = citaatTextView;
    this.onderschriftTextView = onderschriftTextView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching; the caller has to add getRoot to a
   * container.
   */
  @NonNull
  public static CitaatviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CitaatviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.citaatview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CitaatviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // findChildViewById searches only inside the root's children, so an id placed on the
      // CardView itself would not be found here.
      id = R.id.citaatTextView;
      TextView citaatTextView = ViewBindings.findChildViewById(rootView, id);
      if (citaatTextView == null) {
        break missingId;
      }

      id = R.id.onderschriftTextView;
      TextView onderschriftTextView = ViewBindings.findChildViewById(rootView, id);
      if (onderschriftTextView == null) {
        break missingId;
      }

      return new CitaatviewBinding((CardView) rootView, citaatTextView, onderschriftTextView);
    }
    // Throws NullPointerException rather than returning null, so callers never receive a
    // half-bound instance.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
