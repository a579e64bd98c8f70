package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import nl.telbevel.sarijopenapp.R;

/**
 * Binding for activity_citaten. citatenPageRoot and rootView hold the same CoordinatorLayout.
 */
public final class ActivityCitatenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout citatenPageRoot;

  @NonNull
  public final RecyclerView citatenRecyclerView;

  @NonNull
  public final FloatingActionButton fab;

  private ActivityCitatenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout citatenPageRoot, @NonNull RecyclerView citatenRecyclerView,
      @NonNull FloatingActionButton fab) {
    this.rootView = rootView;
    this.citatenPageRoot = citatenPageRoot;
    this.citatenRecyclerView = citatenRecyclerView;
    this.fab = fab;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCitatenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCitatenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the root is attached at most once, by addView below.
    View root = inflater.inflate(R.layout.activity_citaten, parent, false);
    // Throws NullPointerException if parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCitatenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id first. A null result breaks out with id on the missing view, and the
    // later lookups are skipped.
    missingId: {
      // The cast runs before any lookup, so a root of a different type throws ClassCastException.
      CoordinatorLayout citatenPageRoot = (CoordinatorLayout) rootView;

      id = R.id.citatenRecyclerView;
      RecyclerView citatenRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (citatenRecyclerView == null) {
        break missingId;
      }

      // R.id.fab also appears in activity_boodschappen. findChildViewById searches only this
      // root's descendants.
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      return new ActivityCitatenBinding((CoordinatorLayout) rootView, citatenPageRoot,
          citatenRecyclerView, fab);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
