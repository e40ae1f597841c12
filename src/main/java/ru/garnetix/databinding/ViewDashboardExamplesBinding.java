/*
 * A view binding that holds only its LinearLayout root and has no child fields. inflate and bind
 * both end in the private constructor, which just stores the root.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.garnetix.R;

/** The examples block of the dashboard (R.layout.view_dashboard_examples): its picture and button are looked up by id. */
public final class ViewDashboardExamplesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewDashboardExamplesBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDashboardExamplesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_dashboard_examples, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDashboardExamplesBinding bind(@NonNull View rootView) {
    // No child lookups run, so bind succeeds for any LinearLayout and throws ClassCastException
    // for any other view type.
    return new ViewDashboardExamplesBinding((LinearLayout) rootView);
  }
}
