/*
 * Binds the activity_notification_permission layout, a ConstraintLayout root with two buttons, two
 * text views and an image, all required. Both inflate overloads create the tree and hand it to
 * bind. bind looks up each child by id in field order and builds the holder only when all five are
 * found, and otherwise throws naming the first missing id. notificationPermissionRoot is the root
 * itself, the same instance that getRoot returns.
 */
package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;

public final class ActivityNotificationPermissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button askPermissionButton;

  @NonNull
  public final ConstraintLayout notificationPermissionRoot;

  @NonNull
  public final TextView rationaleBody;

  @NonNull
  public final ImageView rationaleIcon;

  @NonNull
  public final TextView rationaleTitle;

  @NonNull
  public final Button skipButton;

  private ActivityNotificationPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button askPermissionButton, @NonNull ConstraintLayout notificationPermissionRoot,
      @NonNull TextView rationaleBody, @NonNull ImageView rationaleIcon,
      @NonNull TextView rationaleTitle, @NonNull Button skipButton) {
    this.rootView = rootView;
    this.askPermissionButton = askPermissionButton;
    this.notificationPermissionRoot = notificationPermissionRoot;
    this.rationaleBody = rationaleBody;
    this.rationaleIcon = rationaleIcon;
    this.rationaleTitle = rationaleTitle;
    this.skipButton = skipButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the return value is the layout root. Attaching, if asked,
    // happens in the next step.
    View root = inflater.inflate(R.layout.activity_notification_permission, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationPermissionBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.askPermissionButton;
      // findChildViewById checks only descendants of rootView, so a root that itself carried this
      // id would not match.
      Button askPermissionButton = ViewBindings.findChildViewById(rootView, id);
      if (askPermissionButton == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout passes the askPermissionButton lookup first, then
      // throws ClassCastException here.
      ConstraintLayout notificationPermissionRoot = (ConstraintLayout) rootView;

      id = R.id.rationaleBody;
      TextView rationaleBody = ViewBindings.findChildViewById(rootView, id);
      if (rationaleBody == null) {
        break missingId;
      }

      id = R.id.rationaleIcon;
      ImageView rationaleIcon = ViewBindings.findChildViewById(rootView, id);
      if (rationaleIcon == null) {
        break missingId;
      }

      id = R.id.rationaleTitle;
      TextView rationaleTitle = ViewBindings.findChildViewById(rootView, id);
      if (rationaleTitle == null) {
        break missingId;
      }

      id = R.id.skipButton;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's positions. rationaleBody and rationaleTitle are both
      // TextViews, so swapping them would compile but bind the wrong fields.
      return new ActivityNotificationPermissionBinding((ConstraintLayout) rootView,
          askPermissionButton, notificationPermissionRoot, rationaleBody, rationaleIcon,
          rationaleTitle, skipButton);
    }
    // id holds the last lookup tried. For example, with rationaleIcon and skipButton both absent,
    // the message names rationaleIcon, which is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
