/*
 * A view binding for an existing LinearLayout that exposes one Button, found by id when bind
 * builds the binding. It has no inflate; callers pass in a view that is already inflated.
 */
package ru.garnetix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ru.garnetix.R;

/** Holds the views of R.layout.message_empty_entries: the message and its button to the catalog. */
public final class MessageEmptyEntriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button catalogButton;

  private MessageEmptyEntriesBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.catalogButton = rootView.findViewById(R.id.catalog_button);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageEmptyEntriesBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException for any root that is not a LinearLayout.
    return new MessageEmptyEntriesBinding((LinearLayout) rootView);
  }
}
