/*
 * Binds the activity_webcam layout, a LinearLayout root with four buttons, a horizontal SeekBar, a
 * VerticalSeekBar, a progress bar and an ImageView, all required. Both inflate overloads build the
 * tree and pass it to bind. bind looks up the children by id in field order and returns a holder
 * only when all eight are found, and otherwise throws naming the first missing id. webcamPageRoot
 * and the private rootView are the same instance.
 */
package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;
import nl.telbevel.sarijopenapp.VerticalSeekBar;

public final class ActivityWebcamBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button0;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final SeekBar horizontalSeekBar;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final VerticalSeekBar verticalSeekBar;

  @NonNull
  public final LinearLayout webcamPageRoot;

  @NonNull
  public final ImageView webcamView;

  /**
   * Argument order must match bind's call. Swapping two of the four Buttons would compile but bind
   * the wrong views.
   */
  private ActivityWebcamBinding(@NonNull LinearLayout rootView, @NonNull Button button0,
      @NonNull Button button1, @NonNull Button button2, @NonNull Button button3,
      @NonNull SeekBar horizontalSeekBar, @NonNull ProgressBar progressIndicator,
      @NonNull VerticalSeekBar verticalSeekBar, @NonNull LinearLayout webcamPageRoot,
      @NonNull ImageView webcamView) {
    this.rootView = rootView;
    this.button0 = button0;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.horizontalSeekBar = horizontalSeekBar;
    this.progressIndicator = progressIndicator;
    this.verticalSeekBar = verticalSeekBar;
    this.webcamPageRoot = webcamPageRoot;
    this.webcamView = webcamView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebcamBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout root has no parent-derived layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebcamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_webcam, parent, false);
    // A null parent with attachToParent true throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebcamBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.button0;
      // The four button lookups run in order 0 to 3. If button1 and button3 are missing, the error
      // names button1.
      Button button0 = ViewBindings.findChildViewById(rootView, id);
      if (button0 == null) {
        break missingId;
      }

      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.horizontalSeekBar;
      SeekBar horizontalSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSeekBar == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.verticalSeekBar;
      VerticalSeekBar verticalSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeekBar == null) {
        break missingId;
      }

      // The root cast comes after seven lookups, just before webcamView. A root that is not a
      // LinearLayout surfaces only if the children before it are present.
      LinearLayout webcamPageRoot = (LinearLayout) rootView;

      id = R.id.webcamView;
      ImageView webcamView = ViewBindings.findChildViewById(rootView, id);
      if (webcamView == null) {
        break missingId;
      }

      // webcamPageRoot and the cast rootView are passed as the same object.
      return new ActivityWebcamBinding((LinearLayout) rootView, button0, button1, button2, button3,
          horizontalSeekBar, progressIndicator, verticalSeekBar, webcamPageRoot, webcamView);
    }
    // id still holds the lookup that broke out, so the message shows the first missing child, for
    // example ending in ":id/webcamView" if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
