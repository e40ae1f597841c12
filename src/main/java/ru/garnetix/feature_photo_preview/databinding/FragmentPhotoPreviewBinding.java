/*
 * A view binding over a FrameLayout root that holds one ViewPager2. It is built by inflate, or by
 * bind from an existing view. bind looks the pager up by id and throws NullPointerException,
 * naming the missing resource, when it is absent. Otherwise it casts the root and keeps both
 * views.
 */
package ru.garnetix.feature_photo_preview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.garnetix.R;

/**
 * Holds the ViewPager2 of R.layout.fragment_photo_preview.
 */
public final class FragmentPhotoPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 imagePager;

  private FragmentPhotoPreviewBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 imagePager) {
    this.rootView = rootView;
    this.imagePager = imagePager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_photo_preview, parent, false);
    // The root is added after inflation, so it still takes parent's layout parameters; parent must
    // be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoPreviewBinding bind(@NonNull View rootView) {
    ViewPager2 imagePager = ViewBindings.findChildViewById(rootView, R.id.image_pager);
    // Failing here, before the cast, means a missing pager is reported by its resource name rather
    // than as a later null field.
    if (imagePager == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.image_pager)));
    }
    return new FragmentPhotoPreviewBinding((FrameLayout) rootView, imagePager);
  }
}
