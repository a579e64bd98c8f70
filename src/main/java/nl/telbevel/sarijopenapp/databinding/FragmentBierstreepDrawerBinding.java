/*
 * Binds the fragment_bierstreep_drawer layout: a LinearLayout root with a RecyclerView of bieren,
 * a name TextView and two buttons. inflate reads the layout and passes the root to bind. bind
 * looks up the four child views by id, fills navigationDrawerRoot from the root itself, and hands
 * all of them to the private constructor. Because navigationDrawerRoot and rootView point to the
 * same object, getRoot and that field return the same view.
 */
package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;

/**
 * @noinspection ALL
 */
public final class FragmentBierstreepDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView bierenListView;

  @NonNull
  public final TextView bierstreepnaamTextView;

  /**
   * Same object as rootView, exposed publicly as a LinearLayout.
   */
  @NonNull
  public final LinearLayout navigationDrawerRoot;

  @NonNull
  public final Button streepButton;

  @NonNull
  public final Button streepButton2;

  private FragmentBierstreepDrawerBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView bierenListView, @NonNull TextView bierstreepnaamTextView,
      @NonNull LinearLayout navigationDrawerRoot, @NonNull Button streepButton,
      @NonNull Button streepButton2) {
    this.rootView = rootView;
    this.bierenListView = bierenListView;
    this.bierstreepnaamTextView = bierstreepnaamTextView;
    this.navigationDrawerRoot = navigationDrawerRoot;
    this.streepButton = streepButton;
    this.streepButton2 = streepButton2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBierstreepDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBierstreepDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind always receives the layout's own root and not parent.
    View root = inflater.inflate(R.layout.fragment_bierstreep_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBierstreepDrawerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bierenListView;
      RecyclerView bierenListView = ViewBindings.findChildViewById(rootView, id);
      if (bierenListView == null) {
        break missingId;
      }

      id = R.id.bierstreepnaamTextView;
      TextView bierstreepnaamTextView = ViewBindings.findChildViewById(rootView, id);
      if (bierstreepnaamTextView == null) {
        break missingId;
      }

      // The root is not searched for, because findChildViewById only looks below it; casting
      // rootView gives this field instead. A root of another type throws ClassCastException here,
      // before the remaining lookups run.
      LinearLayout navigationDrawerRoot = (LinearLayout) rootView;

      id = R.id.streepButton;
      Button streepButton = ViewBindings.findChildViewById(rootView, id);
      if (streepButton == null) {
        break missingId;
      }

      // Both buttons are required; if only streepButton exists, the exception names streepButton2.
      id = R.id.streepButton2;
      Button streepButton2 = ViewBindings.findChildViewById(rootView, id);
      if (streepButton2 == null) {
        break missingId;
      }

      return new FragmentBierstreepDrawerBinding((LinearLayout) rootView, bierenListView,
          bierstreepnaamTextView, navigationDrawerRoot, streepButton, streepButton2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
