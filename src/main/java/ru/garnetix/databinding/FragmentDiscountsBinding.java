/*
 * Binds the nine views of the fragment_discounts layout to typed final fields. Both inflate
 * methods inflate that layout and pass its root to bind. bind looks up each id in turn, stops at
 * the first one that is absent, and throws a NullPointerException carrying that id's resource
 * name. A returned binding therefore holds every view, and its root is the RelativeLayout the
 * layout starts with.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.skydoves.powerspinner.PowerSpinnerView;

import ru.garnetix.R;

public final class FragmentDiscountsBinding implements ViewBinding {
  /**
   * The layout's top view, exposed through getRoot; the public fields below are all found beneath
   * it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CollapsingToolbarLayout collapsingTitle;

  @NonNull
  public final RecyclerView discountList;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final CoordinatorLayout llDeals;

  @NonNull
  public final RelativeLayout message;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final RecyclerView rvCategories;

  /**
   * A third-party spinner view; bind's typed lookup requires the layout to declare sortSpinner as
   * this class.
   */
  @NonNull
  public final PowerSpinnerView sortSpinner;

  @NonNull
  public final AppBarLayout titleAppBar;

  /**
   * Only bind calls this. Two parameters are RecyclerViews and two are RelativeLayouts, so their
   * order has to match the call in bind exactly.
   */
  private FragmentDiscountsBinding(@NonNull RelativeLayout rootView,
      @NonNull CollapsingToolbarLayout collapsingTitle, @NonNull RecyclerView discountList,
      @NonNull ImageView emptyImage, @NonNull CoordinatorLayout llDeals,
      @NonNull RelativeLayout message, @NonNull TextView messageText,
      @NonNull RecyclerView rvCategories, @NonNull PowerSpinnerView sortSpinner,
      @NonNull AppBarLayout titleAppBar) {
    this.rootView = rootView;
    this.collapsingTitle = collapsingTitle;
    this.discountList = discountList;
    this.emptyImage = emptyImage;
    this.llDeals = llDeals;
    this.message = message;
    this.messageText = messageText;
    this.rvCategories = rvCategories;
    this.sortSpinner = sortSpinner;
    this.titleAppBar = titleAppBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscountsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscountsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for LayoutParams only; attaching is done below so that root stays the
    // layout's own top view for bind to cast.
    View root = inflater.inflate(R.layout.fragment_discounts, parent, false);
    // With attachToParent set, a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscountsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    missingId: {
      id = R.id.collapsingTitle;
      CollapsingToolbarLayout collapsingTitle = ViewBindings.findChildViewById(rootView, id);
      if (collapsingTitle == null) {
        break missingId;
      }

      id = R.id.discount_list;
      RecyclerView discountList = ViewBindings.findChildViewById(rootView, id);
      if (discountList == null) {
        break missingId;
      }

      id = R.id.empty_image;
      ImageView emptyImage = ViewBindings.findChildViewById(rootView, id);
      if (emptyImage == null) {
        break missingId;
      }

      id = R.id.llDeals;
      CoordinatorLayout llDeals = ViewBindings.findChildViewById(rootView, id);
      if (llDeals == null) {
        break missingId;
      }

      id = R.id.message;
      RelativeLayout message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.message_text;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.rv_categories;
      RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.sortSpinner;
      PowerSpinnerView sortSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sortSpinner == null) {
        break missingId;
      }

      id = R.id.titleAppBar;
      AppBarLayout titleAppBar = ViewBindings.findChildViewById(rootView, id);
      if (titleAppBar == null) {
        break missingId;
      }

      // The cast requires the top element to be a RelativeLayout; any other root class throws
      // ClassCastException here.
      return new FragmentDiscountsBinding((RelativeLayout) rootView, collapsingTitle, discountList,
          emptyImage, llDeals, message, messageText, rvCategories, sortSpinner, titleAppBar);
    }
    // id still holds the id of the failed lookup, because every break happens right after its
    // assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
