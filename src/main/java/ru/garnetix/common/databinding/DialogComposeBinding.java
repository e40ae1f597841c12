/*
 * Wraps the inflated dialog_compose layout so a dialog can set Compose content on its compose view
 * and use the FrameLayout root as its content.
 */
package ru.garnetix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import ru.garnetix.common.R;

/** Holds the one ComposeView of R.layout.dialog_compose. */
public final class DialogComposeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView compose;

  private DialogComposeBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    this.compose = rootView.findViewById(R.id.compose);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogComposeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachment off so that the returned view is the layout's own FrameLayout root,
    // which the cast needs; it is added to the parent afterwards when asked.
    View root = inflater.inflate(R.layout.dialog_compose, parent, false);
    if (attachToParent) parent.addView(root);
    return new DialogComposeBinding((FrameLayout) root);
  }
}
