/*
 * Gives typed access to the match dialog layout. inflate builds the layout and passes its root to
 * bind. bind finds the one required ComposeView child by id and wraps it with the root in a holder
 * whose fields never change. The constructor is private, so callers must go through these two
 * factories; getRoot then hands back the FrameLayout to show.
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
 * Holds the ComposeView of R.layout.dialog_match.
 */
public final class DialogMatchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView composeMatch;

  private DialogMatchBinding(@NonNull FrameLayout rootView, @NonNull ComposeView composeMatch) {
    this.rootView = rootView;
    this.composeMatch = composeMatch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so it still gets the parent's layout params; the addView
    // below attaches it only on request, so a null parent is allowed only when attachToParent is
    // false.
    View root = inflater.inflate(R.layout.dialog_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMatchBinding bind(@NonNull View rootView) {
    ComposeView composeMatch = ViewBindings.findChildViewById(rootView, R.id.compose_match);
    if (composeMatch == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.compose_match)));
    }
    // The cast needs the layout's root to be a FrameLayout; any other root fails here with a
    // ClassCastException.
    return new DialogMatchBinding((FrameLayout) rootView, composeMatch);
  }
}
