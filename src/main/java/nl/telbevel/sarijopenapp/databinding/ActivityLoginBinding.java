/*
 * Binds the activity_login layout: six children are looked up by id, and the LinearLayout root is
 * kept both for getRoot and as loginPageRoot. Both inflate overloads end in bind. bind checks the
 * children in field order and throws on the first one that is missing, so callers either get every
 * view or an exception.
 */
package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ScrollView found below the root. The root itself is the LinearLayout, not this scroll view.
   */
  @NonNull
  public final ScrollView loginForm;

  @NonNull
  public final LinearLayout loginPageRoot;

  @NonNull
  public final ProgressBar loginProgress;

  @NonNull
  public final EditText password;

  @NonNull
  public final Button signInButton;

  /**
   * The lookup result is cast to AutoCompleteTextView when it is assigned, so the view with this
   * id must be that class or a subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final AutoCompleteTextView username;

  @NonNull
  public final LinearLayout usernameLoginForm;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull ScrollView loginForm,
      @NonNull LinearLayout loginPageRoot, @NonNull ProgressBar loginProgress,
      @NonNull EditText password, @NonNull Button signInButton,
      @NonNull AutoCompleteTextView username, @NonNull LinearLayout usernameLoginForm) {
    this.rootView = rootView;
    this.loginForm = loginForm;
    this.loginPageRoot = loginPageRoot;
    this.loginProgress = loginProgress;
    this.password = password;
    this.signInButton = signInButton;
    this.username = username;
    this.usernameLoginForm = usernameLoginForm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument overload with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout root that bind expects. Any
    // attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // attachToParent true needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.login_form;
      // Lookups run in this order: login_form, login_progress, password, sign_in_button, username,
      // username_login_form.
      ScrollView loginForm = ViewBindings.findChildViewById(rootView, id);
      if (loginForm == null) {
        break missingId;
      }

      // The root cast sits after the first lookup. A root that is not a LinearLayout therefore
      // fails the login_form check first if that child is missing, and otherwise throws
      // ClassCastException here.
      LinearLayout loginPageRoot = (LinearLayout) rootView;

      id = R.id.login_progress;
      ProgressBar loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.sign_in_button;
      Button signInButton = ViewBindings.findChildViewById(rootView, id);
      if (signInButton == null) {
        break missingId;
      }

      id = R.id.username;
      AutoCompleteTextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.username_login_form;
      LinearLayout usernameLoginForm = ViewBindings.findChildViewById(rootView, id);
      if (usernameLoginForm == null) {
        break missingId;
      }

      // loginPageRoot and the cast rootView are the same instance, passed twice.
      return new ActivityLoginBinding((LinearLayout) rootView, loginForm, loginPageRoot,
          loginProgress, password, signInButton, username, usernameLoginForm);
    }
    // Only the first missing id is reported. If password and username are both absent, the message
    // names only password, because the checks stop at the first miss.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
