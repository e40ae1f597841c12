/*
 * Binds the fragment_entries_page layout: an included sub-layout wrapped in its own binding, a
 * LinearLayout, a TabLayout and a ViewPager. bind finds auth_layout first and binds it at once
 * through MessageNoAuthEntriesBinding.bind, then looks up the other three ids. The first id that
 * is absent produces a NullPointerException naming it. Both inflate methods end in bind, and the
 * root must be a RelativeLayout.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ru.garnetix.R;

public final class FragmentEntriesPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the included layout as a nested binding rather than as a raw view.
   */
  @NonNull
  public final MessageNoAuthEntriesBinding authLayout;

  @NonNull
  public final LinearLayout entriesLayout;

  @NonNull
  public final TabLayout indicator;

  @NonNull
  public final ViewPager pager;

  /**
   * Only bind calls this; the four child arguments arrive in the order bind resolves them.
   */
  private FragmentEntriesPageBinding(@NonNull RelativeLayout rootView,
      @NonNull MessageNoAuthEntriesBinding authLayout, @NonNull LinearLayout entriesLayout,
      @NonNull TabLayout indicator, @NonNull ViewPager pager) {
    this.rootView = rootView;
    this.authLayout = authLayout;
    this.entriesLayout = entriesLayout;
    this.indicator = indicator;
    this.pager = pager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEntriesPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEntriesPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_entries_page, parent, false);
    // attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEntriesPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.auth_layout;
      // Only the included layout's root is looked up here, so a plain View type is enough.
      View authLayout = ViewBindings.findChildViewById(rootView, id);
      if (authLayout == null) {
        break missingId;
      }
      // The nested bind runs before entries_layout, indicator and pager are looked up, so anything
      // it throws surfaces before those three ids are checked.
      MessageNoAuthEntriesBinding binding_authLayout = MessageNoAuthEntriesBinding.bind(authLayout);

      id = R.id.entries_layout;
      LinearLayout entriesLayout = ViewBindings.findChildViewById(rootView, id);
      if (entriesLayout == null) {
        break missingId;
      }

      id = R.id.indicator;
      TabLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // Example: if indicator is found but pager is not, id holds R.id.pager when the break runs,
      // and the exception text ends with that id's resource name.
      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout; otherwise it throws
      // ClassCastException after all lookups have passed.
      return new FragmentEntriesPageBinding((RelativeLayout) rootView, binding_authLayout,
          entriesLayout, indicator, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
