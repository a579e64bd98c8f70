/*
 * Wraps the activity_kplogboek layout so callers reach its views through typed fields instead of
 * repeated lookups. Both inflate overloads build the view tree and pass it to bind. bind finds
 * each required child by id and builds the holder, or throws if any child is absent, so a partly
 * filled binding is never returned. The root is held twice: privately for getRoot and publicly as
 * kplogboekPageRoot, and both fields point to the same RelativeLayout instance.
 */
package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import nl.telbevel.sarijopenapp.R;

public final class ActivityKplogboekBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout kplogboekPageRoot;

  @NonNull
  public final TextView lijstLeegTextView;

  @NonNull
  public final RecyclerView logboekRecyclerView;

  @NonNull
  public final ProgressBar progress;

  private ActivityKplogboekBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout kplogboekPageRoot, @NonNull TextView lijstLeegTextView,
      @NonNull RecyclerView logboekRecyclerView, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.kplogboekPageRoot = kplogboekPageRoot;
    this.lijstLeegTextView = lijstLeegTextView;
    this.logboekRecyclerView = logboekRecyclerView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKplogboekBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout root gets no layout params derived from a parent and
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKplogboekBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root rather than the
    // parent, and bind needs that root. Passing parent still lets the inflater build layout params
    // that match it.
    View root = inflater.inflate(R.layout.activity_kplogboek, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws here, so attaching needs a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKplogboekBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type throws ClassCastException
      // before any missing-child check.
      RelativeLayout kplogboekPageRoot = (RelativeLayout) rootView;

      id = R.id.lijstLeegTextView;
      // findChildViewById searches the root's descendants, not the root view itself.
      TextView lijstLeegTextView = ViewBindings.findChildViewById(rootView, id);
      if (lijstLeegTextView == null) {
        break missingId;
      }

      id = R.id.logboekRecyclerView;
      RecyclerView logboekRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (logboekRecyclerView == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new ActivityKplogboekBinding((RelativeLayout) rootView, kplogboekPageRoot,
          lijstLeegTextView, logboekRecyclerView, progress);
    }
    // id still holds the lookup that failed, so the message names the first missing view. For
    // example, a layout without progress gives a message ending in ":id/progress".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
