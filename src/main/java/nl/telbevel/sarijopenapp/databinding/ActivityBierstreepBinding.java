package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;

/**
 * Binding for activity_bierstreep. The drawer layout, the drawer fragment container and the
 * container are found as descendants of the LinearLayout root, not as the root.
 */
public final class ActivityBierstreepBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout beerPageRoot;

  @NonNull
  public final RecyclerView bierdrinkersListview;

  @NonNull
  public final DrawerLayout bierstreepDrawerLayout;

  @NonNull
  public final FragmentContainerView bierstreepNavigationDrawer;

  @NonNull
  public final FrameLayout container;

  private ActivityBierstreepBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout beerPageRoot, @NonNull RecyclerView bierdrinkersListview,
      @NonNull DrawerLayout bierstreepDrawerLayout,
      @NonNull FragmentContainerView bierstreepNavigationDrawer, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.beerPageRoot = beerPageRoot;
    this.bierdrinkersListview = bierdrinkersListview;
    this.bierstreepDrawerLayout = bierstreepDrawerLayout;
    this.bierstreepNavigationDrawer = bierstreepNavigationDrawer;
    this.container = container;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBierstreepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBierstreepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; addView below does, so the root is never attached twice.
    View root = inflater.inflate(R.layout.activity_bierstreep, parent, false);
    // Requires a non-null parent when true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBierstreepBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Four lookups run in fixed order. The first one that returns null breaks out with id still
    // set to it, and the later ones are not tried.
    missingId: {
      // This is the same object as rootView. The cast throws ClassCastException if the layout root
      // is not a LinearLayout.
      LinearLayout beerPageRoot = (LinearLayout) rootView;

      id = R.id.bierdrinkersListview;
      RecyclerView bierdrinkersListview = ViewBindings.findChildViewById(rootView, id);
      if (bierdrinkersListview == null) {
        break missingId;
      }

      id = R.id.bierstreep_drawer_layout;
      DrawerLayout bierstreepDrawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bierstreepDrawerLayout == null) {
        break missingId;
      }

      id = R.id.bierstreep_navigation_drawer;
      FragmentContainerView bierstreepNavigationDrawer = ViewBindings.findChildViewById(rootView, id);
      if (bierstreepNavigationDrawer == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      return new ActivityBierstreepBinding((LinearLayout) rootView, beerPageRoot,
          bierdrinkersListview, bierstreepDrawerLayout, bierstreepNavigationDrawer, container);
    }
    // Converts id to its full resource name for the message. Only reached through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
