/*
 * Binds the fragment_navigation_drawer layout: a LinearLayout root holding a BewonerImageView, a
 * naam TextView, a versienummer TextView, and four LinearLayouts named as help, logout, privacy
 * and settings buttons. inflate reads the layout and passes its root to bind. bind finds the seven
 * child views by id, takes navigationDrawerRoot from the root itself, and calls the private
 * constructor. Every field is set once and is non-null; a missing child ends in an exception
 * naming its id.
 */
package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.BewonerImageView;
import nl.telbevel.sarijopenapp.R;

/**
 * @noinspection ALL
 */
public final class FragmentNavigationDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A view type from this app's own package. The generic lookup in bind casts to it, so the layout
   * element with this id must be that class or a subclass.
   */
  @NonNull
  public final BewonerImageView bewonerImageView;

  /**
   * Typed as LinearLayout even though it is named a button; the element with this id must be a
   * LinearLayout, or the lookup in bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout helpButton;

  @NonNull
  public final LinearLayout logoutButton;

  @NonNull
  public final TextView naamView;

  @NonNull
  public final LinearLayout navigationDrawerRoot;

  @NonNull
  public final LinearLayout privacyButton;

  @NonNull
  public final LinearLayout settingsButton;

  @NonNull
  public final TextView versienummertextview;

  private FragmentNavigationDrawerBinding(@NonNull LinearLayout rootView,
      @NonNull BewonerImageView bewonerImageView, @NonNull LinearLayout helpButton,
      @NonNull LinearLayout logoutButton, @NonNull TextView naamView,
      @NonNull LinearLayout navigationDrawerRoot, @NonNull LinearLayout privacyButton,
      @NonNull LinearLayout settingsButton, @NonNull TextView versienummertextview) {
    this.rootView = rootView;
    this.bewonerImageView = bewonerImageView;
    this.helpButton = helpButton;
    this.logoutButton = logoutButton;
    this.naamView = naamView;
    this.navigationDrawerRoot = navigationDrawerRoot;
    this.privacyButton = privacyButton;
    this.settingsButton = settingsButton;
    this.versienummertextview = versienummertextview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNavigationDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The fixed false keeps inflate returning the drawer's own root, while layout params come from
    // parent when one is given.
    View root = inflater.inflate(R.layout.fragment_navigation_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNavigationDrawerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bewonerImageView;
      BewonerImageView bewonerImageView = ViewBindings.findChildViewById(rootView, id);
      if (bewonerImageView == null) {
        break missingId;
      }

      id = R.id.helpButton;
      LinearLayout helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      LinearLayout logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.naamView;
      TextView naamView = ViewBindings.findChildViewById(rootView, id);
      if (naamView == null) {
        break missingId;
      }

      // No lookup for the root: findChildViewById searches only below rootView, so the root is
      // cast and reused, making navigationDrawerRoot and getRoot the same object.
      LinearLayout navigationDrawerRoot = (LinearLayout) rootView;

      id = R.id.privacyButton;
      LinearLayout privacyButton = ViewBindings.findChildViewById(rootView, id);
      if (privacyButton == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      LinearLayout settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // Last lookup; reaching the return means all seven children were found.
      id = R.id.versienummertextview;
      TextView versienummertextview = ViewBindings.findChildViewById(rootView, id);
      if (versienummertextview == null) {
        break missingId;
      }

      return new FragmentNavigationDrawerBinding((LinearLayout) rootView, bewonerImageView,
          helpButton, logoutButton, naamView, navigationDrawerRoot, privacyButton, settingsButton,
          versienummertextview);
    }
    // If the resources cannot name the id, getResourceName throws Resources.NotFoundException
    // instead of this NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
