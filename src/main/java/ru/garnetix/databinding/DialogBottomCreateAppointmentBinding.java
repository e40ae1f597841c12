/*
 * A view binding that wraps an inflated LinearLayout and looks up five child views by id, once, in
 * its constructor, so callers reach them as plain fields. inflate is the only way to build one. It
 * passes parent to the inflater only for layout parameters and hands the resulting root to the
 * private constructor.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.garnetix.R;

/** Holds the views of R.layout.dialog_bottom_create_appointment: the ways to book and cancel. */
public final class DialogBottomCreateAppointmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView services;

  @NonNull
  public final TextView specialists;

  @NonNull
  public final TextView groupServices;

  @NonNull
  public final View groupServicesSeparator;

  @NonNull
  public final TextView cancel;

  /**
   * Every lookup runs once here, and the final fields keep these same view instances for as long
   * as the binding lives.
   */
  private DialogBottomCreateAppointmentBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.services = rootView.findViewById(R.id.services);
    this.specialists = rootView.findViewById(R.id.specialists);
    this.groupServices = rootView.findViewById(R.id.group_services);
    this.groupServicesSeparator = rootView.findViewById(R.id.group_services_separator);
    this.cancel = rootView.findViewById(R.id.cancel);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBottomCreateAppointmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The cast requires the layout's root to be a LinearLayout; any other root type throws
    // ClassCastException.
    return new DialogBottomCreateAppointmentBinding((LinearLayout) inflater.inflate(R.layout.dialog_bottom_create_appointment, parent, false));
  }
}
