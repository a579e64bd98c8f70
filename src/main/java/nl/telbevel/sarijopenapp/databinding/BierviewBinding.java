/*
 * Holds the views of the bierview layout: a LinearLayout root with an aantal TextView, a bier
 * TextView, and minus and plus ImageViews. Construction goes inflate, then bind, then the private
 * constructor. bind checks all four children in field order and builds an instance only when each
 * one is found. The public final fields let callers set text and attach click listeners without
 * repeated findViewById calls.
 */
package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;

/**
 * @noinspection ALL
 */
public final class BierviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aantalTextfield;

  @NonNull
  public final TextView bierTextView;

  @NonNull
  public final ImageView minusIcon;

  @NonNull
  public final ImageView plusIcon;

  private BierviewBinding(@NonNull LinearLayout rootView, @NonNull TextView aantalTextfield,
      @NonNull TextView bierTextView, @NonNull ImageView minusIcon, @NonNull ImageView plusIcon) {
    this.rootView = rootView;
    this.aantalTextfield = aantalTextfield;
    this.bierTextView = bierTextView;
    this.minusIcon = minusIcon;
    this.plusIcon = plusIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BierviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout params from a container, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BierviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bierview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BierviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.aantalTextfield;
      TextView aantalTextfield = ViewBindings.findChildViewById(rootView, id);
      if (aantalTextfield == null) {
        break missingId;
      }

      id = R.id.bierTextView;
      TextView bierTextView = ViewBindings.findChildViewById(rootView, id);
      if (bierTextView == null) {
        break missingId;
      }

      id = R.id.minusIcon;
      ImageView minusIcon = ViewBindings.findChildViewById(rootView, id);
      if (minusIcon == null) {
        break missingId;
      }

      id = R.id.plusIcon;
      ImageView plusIcon = ViewBindings.findChildViewById(rootView, id);
      if (plusIcon == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type ends in a
      // ClassCastException here rather than in the missing-view exception.
      return new BierviewBinding((LinearLayout) rootView, aantalTextfield, bierTextView, minusIcon,
          plusIcon);
    }
    // Reached only by a break. getResourceName turns the int id into its package:type/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
