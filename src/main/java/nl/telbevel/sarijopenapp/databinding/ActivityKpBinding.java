package nl.telbevel.sarijopenapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.PagerTitleStrip;
import androidx.viewpager.widget.ViewPager;

import nl.telbevel.sarijopenapp.R;

/**
 * Binding for activity_kp. kpPageRoot is the root LinearLayout itself.
 */
public final class ActivityKpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout kpPageRoot;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final PagerTitleStrip pagerIndicator;

  private ActivityKpBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout kpPageRoot,
      @NonNull ViewPager pager, @NonNull PagerTitleStrip pagerIndicator) {
    this.rootView = rootView;
    this.kpPageRoot = kpPageRoot;
    this.pager = pager;
    this.pagerIndicator = pagerIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to addView below, so the view is never attached twice.
    View root = inflater.inflate(R.layout.activity_kp, parent, false);
    // A null parent with this set to true throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Throws ClassCastException here, before either lookup runs, if the layout root is not a
      // LinearLayout.
      LinearLayout kpPageRoot = (LinearLayout) rootView;

      // pager is looked up before pagerIndicator. If both are missing, only pager's ID is
      // reported.
      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pagerIndicator;
      PagerTitleStrip pagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pagerIndicator == null) {
        break missingId;
      }

      return new ActivityKpBinding((LinearLayout) rootView, kpPageRoot, pager, pagerIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
