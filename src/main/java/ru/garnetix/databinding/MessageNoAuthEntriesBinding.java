/*
 * A view binding built only through bind from an already inflated LinearLayout. Its constructor
 * finds one Button by id and keeps it as a field.
 */
package ru.garnetix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import ru.garnetix.R;

/** Holds the views of R.layout.message_no_auth_entries: the message and its sign-in button. */
public final class MessageNoAuthEntriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button signInButton;

  private MessageNoAuthEntriesBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.signInButton = rootView.findViewById(R.id.sign_in_button);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageNoAuthEntriesBinding bind(@NonNull View rootView) {
    // Passing a view of another type makes this cast throw ClassCastException.
    return new MessageNoAuthEntriesBinding((LinearLayout) rootView);
  }
}
