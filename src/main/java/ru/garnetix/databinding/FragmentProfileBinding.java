/*
 * A view binding for a NestedScrollView root that holds two ComposeViews. It can be built by
 * inflate or directly by bind from an existing view. bind looks up each child by id in turn. At
 * the first one absent, it throws NullPointerException with that id's resource name; otherwise it
 * casts the root and returns the binding.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.garnetix.R;

/**
 * Holds the two ComposeViews of R.layout.fragment_profile: the user's card and the settings card.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ComposeView userInfoCard;

  @NonNull
  public final ComposeView userSettingsCard;

  private FragmentProfileBinding(@NonNull NestedScrollView rootView,
      @NonNull ComposeView userInfoCard, @NonNull ComposeView userSettingsCard) {
    this.rootView = rootView;
    this.userInfoCard = userInfoCard;
    this.userSettingsCard = userSettingsCard;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // The root is added to parent only after inflation, so it still gets parent's layout
    // parameters; parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup break out with id still holding the missing id,
    // so one throw below serves both views.
    missingId: {
      id = R.id.user_info_card;
      ComposeView userInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (userInfoCard == null) {
        break missingId;
      }

      id = R.id.user_settings_card;
      ComposeView userSettingsCard = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsCard == null) {
        break missingId;
      }

      return new FragmentProfileBinding((NestedScrollView) rootView, userInfoCard,
          userSettingsCard);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
