/*
 * Binds the fragment_examples layout's four views (two TextViews, a LinearLayout and a
 * RecyclerView) to typed final fields under a RelativeLayout root. Either inflate method inflates
 * fragment_examples and passes the root to bind. bind returns a binding only when every id
 * resolves; otherwise it throws a NullPointerException naming the first one that does not.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.garnetix.R;

public final class FragmentExamplesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView deatailed;

  @NonNull
  public final TextView message;

  @NonNull
  public final LinearLayout messageView;

  @NonNull
  public final RecyclerView rvExamples;

  /**
   * Only bind calls this constructor. The two TextView parameters share a type, so swapping
   * deatailed and message would still compile but would bind each field to the other's view.
   */
  private FragmentExamplesBinding(@NonNull RelativeLayout rootView, @NonNull TextView deatailed,
      @NonNull TextView message, @NonNull LinearLayout messageView,
      @NonNull RecyclerView rvExamples) {
    this.rootView = rootView;
    this.deatailed = deatailed;
    this.message = message;
    this.messageView = messageView;
    this.rvExamples = rvExamples;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentExamplesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentExamplesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the root as the returned view and lets parent contribute only LayoutParams;
    // attaching is left to the step below.
    View root = inflater.inflate(R.layout.fragment_examples, parent, false);
    // attachToParent needs a non-null parent, because addView is called on it with no check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentExamplesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.deatailed;
      TextView deatailed = ViewBindings.findChildViewById(rootView, id);
      if (deatailed == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_view;
      LinearLayout messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.rvExamples;
      RecyclerView rvExamples = ViewBindings.findChildViewById(rootView, id);
      if (rvExamples == null) {
        break missingId;
      }

      // Throws ClassCastException if fragment_examples has a root other than a RelativeLayout.
      return new FragmentExamplesBinding((RelativeLayout) rootView, deatailed, message, messageView,
          rvExamples);
    }
    // id is the resource that was not found; getResourceName turns it into a readable name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
