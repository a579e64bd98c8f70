/*
 * Wraps the views of the bierdrinkersitemview layout, a RelativeLayout root holding two required
 * TextViews. inflate builds the view tree from the layout resource and hands its root to bind.
 * bind looks up each child by id and passes them to the private constructor, so every instance
 * holds non-null references. Callers reach the item's views through the public fields and the root
 * through getRoot.
 */
package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;

/**
 * @noinspection ALL
 */
public final class BierdrinkersitemviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bierdrinkernaamTextView;

  @NonNull
  public final TextView historyTextView;

  private BierdrinkersitemviewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bierdrinkernaamTextView, @NonNull TextView historyTextView) {
    this.rootView = rootView;
    this.bierdrinkernaamTextView = bierdrinkernaamTextView;
    this.historyTextView = historyTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BierdrinkersitemviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BierdrinkersitemviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so inflate returns the layout's own root. parent only
    // supplies layout params here. The view is added by hand below when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.bierdrinkersitemview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BierdrinkersitemviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bierdrinkernaamTextView;
      TextView bierdrinkernaamTextView = ViewBindings.findChildViewById(rootView, id);
      if (bierdrinkernaamTextView == null) {
        break missingId;
      }

      id = R.id.historyTextView;
      TextView historyTextView = ViewBindings.findChildViewById(rootView, id);
      if (historyTextView == null) {
        break missingId;
      }

      return new BierdrinkersitemviewBinding((RelativeLayout) rootView, bierdrinkernaamTextView,
          historyTextView);
    }
    // id still holds the last id tried, so the message names the first view that was not found;
    // for example, it names historyTextView when only the name view exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
