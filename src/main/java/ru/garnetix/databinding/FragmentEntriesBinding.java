/*
 * Binds the fragment_entries layout, which holds one list view and one included sub-layout. bind
 * finds the RecyclerView directly. For the included layout it finds the root view under no_entries
 * and hands it to MessageEmptyEntriesBinding.bind, keeping the resulting nested binding rather
 * than the raw view. Either inflate method ends in bind, and a missing id stops binding with a
 * NullPointerException that names it.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.garnetix.R;

public final class FragmentEntriesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView futureVisitList;

  /**
   * A nested binding, so callers reach the included layout's views through noEntries instead of
   * through a plain View.
   */
  @NonNull
  public final MessageEmptyEntriesBinding noEntries;

  private FragmentEntriesBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView futureVisitList, @NonNull MessageEmptyEntriesBinding noEntries) {
    this.rootView = rootView;
    this.futureVisitList = futureVisitList;
    this.noEntries = noEntries;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEntriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEntriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_entries, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEntriesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.future_visit_list;
      RecyclerView futureVisitList = ViewBindings.findChildViewById(rootView, id);
      if (futureVisitList == null) {
        break missingId;
      }

      id = R.id.no_entries;
      // Typed as plain View because only the included layout's root is needed here; its own fields
      // are resolved by the nested bind.
      View noEntries = ViewBindings.findChildViewById(rootView, id);
      if (noEntries == null) {
        break missingId;
      }
      // The nested bind is reached only after the null check above, so it always receives a real
      // view.
      MessageEmptyEntriesBinding binding_noEntries = MessageEmptyEntriesBinding.bind(noEntries);

      // The cast assumes fragment_entries starts with a RelativeLayout; another root class throws
      // ClassCastException.
      return new FragmentEntriesBinding((RelativeLayout) rootView, futureVisitList,
          binding_noEntries);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
