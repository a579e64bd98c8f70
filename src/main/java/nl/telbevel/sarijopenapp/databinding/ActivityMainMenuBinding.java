/*
 * Binds the activity_main_menu layout, whose LinearLayout root holds a BierTegel, a DrawerLayout
 * and a FragmentContainerView, all found by id. Both inflate overloads funnel into bind. bind
 * throws on the first missing child, so the fields are never null after construction. mainMenuRoot
 * and the private rootView are the same object.
 */
package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;
import nl.telbevel.sarijopenapp.tegel.BierTegel;

public final class ActivityMainMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BierTegel biertegel;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout mainMenuRoot;

  @NonNull
  public final FragmentContainerView navigationDrawer;

  private ActivityMainMenuBinding(@NonNull LinearLayout rootView, @NonNull BierTegel biertegel,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout mainMenuRoot,
      @NonNull FragmentContainerView navigationDrawer) {
    this.rootView = rootView;
    this.biertegel = biertegel;
    this.drawerLayout = drawerLayout;
    this.mainMenuRoot = mainMenuRoot;
    this.navigationDrawer = navigationDrawer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the layout root gets no layout params from a parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so the layout root comes back for bind. parent, when given, only
    // shapes the layout params unless attached below.
    View root = inflater.inflate(R.layout.activity_main_menu, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainMenuBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.biertegel;
      BierTegel biertegel = ViewBindings.findChildViewById(rootView, id);
      if (biertegel == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      // Cast placed after the drawer_layout lookup, so a wrong root type shows up only after the
      // first two children are found.
      LinearLayout mainMenuRoot = (LinearLayout) rootView;

      id = R.id.navigation_drawer;
      FragmentContainerView navigationDrawer = ViewBindings.findChildViewById(rootView, id);
      if (navigationDrawer == null) {
        break missingId;
      }

      return new ActivityMainMenuBinding((LinearLayout) rootView, biertegel, drawerLayout,
          mainMenuRoot, navigationDrawer);
    }
    // Names the first missing id in the order biertegel, drawer_layout, navigation_drawer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
