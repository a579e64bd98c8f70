package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;

/**
 * Binding for activity_bierlogboek. bierLogboekPageRoot and rootView refer to the same
 * RelativeLayout.
 */
public final class ActivityBierlogboekBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bierLogboekPageRoot;

  @NonNull
  public final RecyclerView logboekRecyclerView;

  private ActivityBierlogboekBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bierLogboekPageRoot, @NonNull RecyclerView logboekRecyclerView) {
    this.rootView = rootView;
    this.bierLogboekPageRoot = bierLogboekPageRoot;
    this.logboekRecyclerView = logboekRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBierlogboekBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBierlogboekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent for layout params without attaching. Attaching is
    // done below.
    View root = inflater.inflate(R.layout.activity_bierlogboek, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBierlogboekBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The cast runs before any lookup. A root of another type throws ClassCastException instead
      // of the missing-view error.
      RelativeLayout bierLogboekPageRoot = (RelativeLayout) rootView;

      id = R.id.logboekRecyclerView;
      RecyclerView logboekRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (logboekRecyclerView == null) {
        break missingId;
      }

      return new ActivityBierlogboekBinding((RelativeLayout) rootView, bierLogboekPageRoot,
          logboekRecyclerView);
    }
    // Only reached through a break, so id here is the logboekRecyclerView ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
