/*
 * Typed access to the dialog_add_review layout. inflate builds the view tree and hands it to bind,
 * which finds the one ComposeView and fails at once if it is absent. getRoot returns the
 * FrameLayout root.
 */
package ru.garnetix.feature_reviews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.garnetix.feature_reviews.R;

/**
 * Holds the ComposeView of R.layout.dialog_add_review.
 */
public final class DialogAddReviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView composeAddReview;

  private DialogAddReviewBinding(@NonNull FrameLayout rootView, @NonNull ComposeView composeAddReview) {
    this.rootView = rootView;
    this.composeAddReview = composeAddReview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the inflated view itself is returned and bound; it is added
    // to the parent afterwards only when asked.
    View root = inflater.inflate(R.layout.dialog_add_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddReviewBinding bind(@NonNull View rootView) {
    // Searched among rootView's children, not rootView itself.
    ComposeView composeAddReview = ViewBindings.findChildViewById(rootView, R.id.compose_add_review);
    if (composeAddReview == null) {
      // A layout without this id fails here, with the id's resource name in the message.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.compose_add_review)));
    }
    // The root must be a FrameLayout; any other view type fails this cast.
    return new DialogAddReviewBinding((FrameLayout) rootView, composeAddReview);
  }
}
