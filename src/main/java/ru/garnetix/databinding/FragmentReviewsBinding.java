/*
 * A view binding over a FrameLayout root whose single field, a ComposeView, is found by id in the
 * constructor. inflate inflates the layout with parent used only for layout parameters and wraps
 * the root.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import ru.garnetix.R;

/** Holds the views of R.layout.fragment_reviews: the Compose list of the company's reviews. */
public final class FragmentReviewsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView composableReviewsList;

  private FragmentReviewsBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.composableReviewsList = rootView.findViewById(R.id.composable_reviews_list);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReviewsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A root that is not a FrameLayout makes this cast throw ClassCastException.
    return new FragmentReviewsBinding((FrameLayout) inflater.inflate(R.layout.fragment_reviews, parent, false));
  }
}
