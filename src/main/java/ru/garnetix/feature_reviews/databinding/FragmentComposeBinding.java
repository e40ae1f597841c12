/*
 * Binds the single ComposeView of the compose fragment layout. inflate builds the layout and
 * delegates to bind, which looks up the child by id and stores it with the FrameLayout root. Hosts
 * set their Compose content on compose and return getRoot from onCreateView.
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
 * Holds the one ComposeView of R.layout.fragment_compose.
 */
public final class FragmentComposeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ComposeView compose;

  private FragmentComposeBinding(@NonNull FrameLayout rootView, @NonNull ComposeView compose) {
    this.rootView = rootView;
    this.compose = compose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentComposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater, so the parent may be null only
    // when attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_compose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentComposeBinding bind(@NonNull View rootView) {
    ComposeView compose = ViewBindings.findChildViewById(rootView, R.id.compose);
    // A layout without the compose id fails at bind time, with the resource name in the message,
    // rather than later on first use.
    if (compose == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.compose)));
    }
    return new FragmentComposeBinding((FrameLayout) rootView, compose);
  }
}
