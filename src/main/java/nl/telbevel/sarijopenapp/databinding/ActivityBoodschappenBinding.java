package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import nl.telbevel.sarijopenapp.R;

/**
 * Binding for activity_boodschappen. coordinator and rootView are the same CoordinatorLayout.
 */
public final class ActivityBoodschappenBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RecyclerView boodschappenRecyclerView;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView lijstLeegTextView;

  private ActivityBoodschappenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RecyclerView boodschappenRecyclerView, @NonNull CoordinatorLayout coordinator,
      @NonNull FloatingActionButton fab, @NonNull TextView lijstLeegTextView) {
    this.rootView = rootView;
    this.boodschappenRecyclerView = boodschappenRecyclerView;
    this.coordinator = coordinator;
    this.fab = fab;
    this.lijstLeegTextView = lijstLeegTextView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBoodschappenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBoodschappenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; attachment happens only through addView below.
    View root = inflater.inflate(R.layout.activity_boodschappen, parent, false);
    // A null parent here throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBoodschappenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first null, and id then names that view in the exception below.
    missingId: {
      id = R.id.boodschappenRecyclerView;
      RecyclerView boodschappenRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (boodschappenRecyclerView == null) {
        break missingId;
      }

      // The cast comes after the first lookup. A missing boodschappenRecyclerView is therefore
      // reported before a wrong root type.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      // lijstLeegTextView is required like the others, so a layout without it cannot be bound.
      id = R.id.lijstLeegTextView;
      TextView lijstLeegTextView = ViewBindings.findChildViewById(rootView, id);
      if (lijstLeegTextView == null) {
        break missingId;
      }

      return new ActivityBoodschappenBinding((CoordinatorLayout) rootView, boodschappenRecyclerView,
          coordinator, fab, lijstLeegTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
