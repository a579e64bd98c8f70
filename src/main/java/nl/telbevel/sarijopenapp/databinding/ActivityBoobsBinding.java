package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;

/**
 * Binding for activity_boobs. boobsActivityRoot is the root LinearLayout itself, not a child.
 */
public final class ActivityBoobsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout boobsActivityRoot;

  @NonNull
  public final ImageView randomboob;

  @NonNull
  public final Button refreshButton;

  private ActivityBoobsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout boobsActivityRoot, @NonNull ImageView randomboob,
      @NonNull Button refreshButton) {
    this.rootView = rootView;
    this.boobsActivityRoot = boobsActivityRoot;
    this.randomboob = randomboob;
    this.refreshButton = refreshButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBoobsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBoobsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false defers attaching, so addView below is the only attach.
    View root = inflater.inflate(R.layout.activity_boobs, parent, false);
    // parent must be non-null when this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBoobsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress. A null result breaks out, and the message then names that
    // view's ID.
    missingId: {
      // Throws ClassCastException, not the missing-view exception, when the layout root is not a
      // LinearLayout.
      LinearLayout boobsActivityRoot = (LinearLayout) rootView;

      id = R.id.randomboob;
      ImageView randomboob = ViewBindings.findChildViewById(rootView, id);
      if (randomboob == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      Button refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      return new ActivityBoobsBinding((LinearLayout) rootView, boobsActivityRoot, randomboob,
          refreshButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
