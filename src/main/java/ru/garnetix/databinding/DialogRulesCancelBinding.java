/*
 * A view binding over a LinearLayout root that exposes a message TextView, a separator View and
 * two Buttons, all found by id in the constructor. inflate is the only factory. Parent serves just
 * for layout parameters, so the returned root is not attached and the caller has to add it.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.garnetix.R;

/** Holds the views of R.layout.dialog_rules_cancel: the salon's rule, the change and close buttons. */
public final class DialogRulesCancelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final View tvMessageSeparator;

  @NonNull
  public final Button btnChangeAppointment;

  @NonNull
  public final Button btnCancel;

  /**
   * Lookups search the whole subtree under rootView and run once, so later changes to the tree do
   * not update these fields.
   */
  private DialogRulesCancelBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.tvMessage = rootView.findViewById(R.id.tv_message);
    this.tvMessageSeparator = rootView.findViewById(R.id.tv_message_separator);
    this.btnChangeAppointment = rootView.findViewById(R.id.btn_change_appointment);
    this.btnCancel = rootView.findViewById(R.id.btn_cancel);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRulesCancelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The cast throws ClassCastException unless the layout's root element is a LinearLayout.
    return new DialogRulesCancelBinding((LinearLayout) inflater.inflate(R.layout.dialog_rules_cancel, parent, false));
  }
}
