/*
 * Binds the activity_website layout, whose RelativeLayout root holds one required RecyclerView.
 * Both inflate overloads build the tree and call bind. bind either finds menuItemRecyclerView and
 * returns the holder or throws naming its id. websitePageRoot is the root itself, the same object
 * that getRoot returns.
 */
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

public final class ActivityWebsiteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView menuItemRecyclerView;

  @NonNull
  public final RelativeLayout websitePageRoot;

  private ActivityWebsiteBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView menuItemRecyclerView, @NonNull RelativeLayout websitePageRoot) {
    this.rootView = rootView;
    this.menuItemRecyclerView = menuItemRecyclerView;
    this.websitePageRoot = websitePageRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebsiteBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebsiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached so the layout root comes back. Attaching needs a non-null parent in
    // the next step.
    View root = inflater.inflate(R.layout.activity_website, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebsiteBinding bind(@NonNull View rootView) {
    // id records the lookup in progress. A break from the labelled block leaves it set for the
    // error message.
    int id;
    missingId: {
      id = R.id.menuItemRecyclerView;
      RecyclerView menuItemRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (menuItemRecyclerView == null) {
        break missingId;
      }

      // The cast runs only after the RecyclerView is found, so a missing child is reported before
      // a wrong root type.
      RelativeLayout websitePageRoot = (RelativeLayout) rootView;

      return new ActivityWebsiteBinding((RelativeLayout) rootView, menuItemRecyclerView,
          websitePageRoot);
    }
    // The only id that can be reported here is menuItemRecyclerView, in the package:id/name form
    // that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
