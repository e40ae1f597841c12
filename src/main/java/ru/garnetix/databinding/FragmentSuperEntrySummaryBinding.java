/*
 * A view binding over a NestedScrollView that looks up fourteen child views by id in its
 * constructor: images, text views, a RecyclerView, a CheckBox, two Buttons, a FrameLayout and a
 * LinearLayout. inflate is the only factory. It inflates the layout and, when attachToParent is
 * true, adds the root to parent before building the binding.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.core.widget.NestedScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import ru.garnetix.R;

/**
 * Holds the views of R.layout.fragment_super_entry_summary. btnConditions sits inside btnPayment,
 * which takes its clicks.
 */
public final class FragmentSuperEntrySummaryBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;
  @NonNull
  public final ImageView logo;
  @NonNull
  public final TextView companyName;
  @NonNull
  public final TextView beautyShopAddress;
  @NonNull
  public final RecyclerView multiEntryList;
  @NonNull
  public final CheckBox cbAccept;
  @NonNull
  public final TextView btnConditions;
  @NonNull
  public final FrameLayout btnPayment;
  @NonNull
  public final Button recordButton;
  @NonNull
  public final Button paymentButton;
  @NonNull
  public final LinearLayout llPromocode;
  @NonNull
  public final TextView tvPromocode;
  @NonNull
  public final TextView btnPromocode;
  @NonNull
  public final TextView btnDeletePromocode;
  @NonNull
  public final TextView btnDetails;

  /**
   * Each lookup searches the whole tree under root and returns the first match, so every id must
   * be unique in the layout for each field to get its intended view.
   */
  private FragmentSuperEntrySummaryBinding(@NonNull NestedScrollView root) {
    rootView = root;
    logo = root.findViewById(R.id.logo);
    companyName = root.findViewById(R.id.company_name);
    beautyShopAddress = root.findViewById(R.id.beauty_shop_address);
    multiEntryList = root.findViewById(R.id.multi_entry_list);
    cbAccept = root.findViewById(R.id.cb_accept);
    btnConditions = root.findViewById(R.id.btn_conditions);
    btnPayment = root.findViewById(R.id.btn_payment);
    recordButton = root.findViewById(R.id.record_button);
    paymentButton = root.findViewById(R.id.payment_button);
    llPromocode = root.findViewById(R.id.ll_promocode);
    tvPromocode = root.findViewById(R.id.tv_promocode);
    btnPromocode = root.findViewById(R.id.btn_promocode);
    btnDeletePromocode = root.findViewById(R.id.btn_delete_promocode);
    btnDetails = root.findViewById(R.id.btn_details);
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSuperEntrySummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_super_entry_summary, parent, false);
    // The root still gets its layout parameters from parent during inflation; a null parent with
    // attachToParent true throws NullPointerException.
    if (attachToParent) parent.addView(root);
    // The cast fails with ClassCastException if the layout's root is not a NestedScrollView.
    return new FragmentSuperEntrySummaryBinding((NestedScrollView) root);
  }
}
