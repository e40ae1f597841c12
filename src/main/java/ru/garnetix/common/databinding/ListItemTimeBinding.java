/*
 * Binds a time row whose whole layout is one TextView.
 */
package ru.garnetix.common.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/** Holds the view of R.layout.list_item_time: the time itself is the root. */
public final class ListItemTimeBinding implements ViewBinding {
  @NonNull
  public final TextView tvTime;

  private ListItemTimeBinding(@NonNull TextView tvTime) {
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return tvTime;
  }

  @NonNull
  public static ListItemTimeBinding bind(@NonNull View rootView) {
    // The view is cast as it is, with no lookup; a root that is not a TextView throws
    // ClassCastException.
    return new ListItemTimeBinding((TextView) rootView);
  }
}
