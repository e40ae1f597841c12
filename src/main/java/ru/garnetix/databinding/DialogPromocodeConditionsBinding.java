/*
 * A view binding over a LinearLayout root with two children, a TextView and a Button, which its
 * constructor finds by id. inflate is the only factory. It inflates the layout without adding it
 * to parent, and the caller places the returned root.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import ru.garnetix.R;

/** Holds the views of R.layout.dialog_promocode_conditions: a text and its close button. */
public final class DialogPromocodeConditionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvConditions;

  @NonNull
  public final Button btnClose;

  /**
   * The lookups happen once; after that, the fields always point at these two views.
   */
  private DialogPromocodeConditionsBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.tvConditions = rootView.findViewById(R.id.tv_conditions);
    this.btnClose = rootView.findViewById(R.id.btn_close);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPromocodeConditionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A root of any type other than LinearLayout makes this cast throw ClassCastException.
    return new DialogPromocodeConditionsBinding((LinearLayout) inflater.inflate(R.layout.dialog_promocode_conditions, parent, false));
  }
}
