/*
 * Holds typed references to the views of the fragment_discount layout, so callers reach them
 * without doing their own lookups. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or passes an already inflated root to bind. bind looks
 * up twenty-six views by id in a fixed order and throws a NullPointerException naming the first id
 * it cannot find. As a result, a binding that bind returns has every field set. The root must be a
 * RelativeLayout, because bind casts it before constructing the object.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.garnetix.R;
import ru.garnetix.common.base.pager.AutoScrollViewPager;
import ru.garnetix.common.base.pager.progress.SegmentedProgressBar;

public final class FragmentDiscountBinding implements ViewBinding {
  /**
   * The layout's root, handed out only through getRoot; bind stores the very view it was given,
   * cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is final and set once by the constructor from a successful lookup, so none
   * is null on a returned binding.
   */
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView categories;

  @NonNull
  public final TextView companyAddress;

  @NonNull
  public final RelativeLayout companyButton;

  @NonNull
  public final ImageView companyIcon;

  @NonNull
  public final TextView companyName;

  @NonNull
  public final TextView date;

  @NonNull
  public final CardView dateCard;

  @NonNull
  public final CardView discountCard;

  @NonNull
  public final ScrollView discountLayout;

  @NonNull
  public final TextView discountName;

  /**
   * The pager and progress bar types come from the app's own packages; the layout must use these
   * exact classes under their ids, or the typed lookup in bind fails with a ClassCastException.
   */
  @NonNull
  public final AutoScrollViewPager discountPager;

  @NonNull
  public final TextView discountValue;

  @NonNull
  public final View halfGradient;

  @NonNull
  public final Guideline halfGuideline;

  /**
   * Bound to the id half_guideline_2.
   */
  @NonNull
  public final Guideline halfGuideline2;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView ivWw;

  @NonNull
  public final SegmentedProgressBar progressBar;

  @NonNull
  public final TextView recordButton;

  @NonNull
  public final RelativeLayout servicesButton;

  @NonNull
  public final ImageView singleIcon;

  @NonNull
  public final TextView titleDescription;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvServicesCount;

  @NonNull
  public final TextView viewedCount;

  /**
   * Private, so bind is the only way to create an instance. The argument order must match the call
   * at the end of bind. Because eleven parameters are TextViews and five are ImageViews, swapping
   * two of them would still compile but would wire the fields to the wrong views.
   */
  private FragmentDiscountBinding(@NonNull RelativeLayout rootView, @NonNull ImageView arrow,
      @NonNull TextView categories, @NonNull TextView companyAddress,
      @NonNull RelativeLayout companyButton, @NonNull ImageView companyIcon,
      @NonNull TextView companyName, @NonNull TextView date, @NonNull CardView dateCard,
      @NonNull CardView discountCard, @NonNull ScrollView discountLayout,
      @NonNull TextView discountName, @NonNull AutoScrollViewPager discountPager,
      @NonNull TextView discountValue, @NonNull View halfGradient, @NonNull Guideline halfGuideline,
      @NonNull Guideline halfGuideline2, @NonNull ImageView icon, @NonNull ImageView ivWw,
      @NonNull SegmentedProgressBar progressBar, @NonNull TextView recordButton,
      @NonNull RelativeLayout servicesButton, @NonNull ImageView singleIcon,
      @NonNull TextView titleDescription, @NonNull TextView tvDescription,
      @NonNull TextView tvServicesCount, @NonNull TextView viewedCount) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.categories = categories;
    this.companyAddress = companyAddress;
    this.companyButton = companyButton;
    this.companyIcon = companyIcon;
    this.companyName = companyName;
    this.date = date;
    this.dateCard = dateCard;
    this.discountCard = discountCard;
    this.discountLayout = discountLayout;
    this.discountName = discountName;
    this.discountPager = discountPager;
    this.discountValue = discountValue;
    this.halfGradient = halfGradient;
    this.halfGuideline = halfGuideline;
    this.halfGuideline2 = halfGuideline2;
    this.icon = icon;
    this.ivWw = ivWw;
    this.progressBar = progressBar;
    this.recordButton = recordButton;
    this.servicesButton = servicesButton;
    this.singleIcon = singleIcon;
    this.titleDescription = titleDescription;
    this.tvDescription = tvDescription;
    this.tvServicesCount = tvServicesCount;
    this.viewedCount = viewedCount;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDiscountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root, while a non-null parent still
    // supplies LayoutParams for it. With true, inflate would return the parent instead of the
    // layout's own top view, and the cast in bind would then apply to the wrong view.
    View root = inflater.inflate(R.layout.fragment_discount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDiscountBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Every failed lookup breaks out to the shared error code after this block; only a pass
    // through all the checks reaches the return inside it.
    missingId: {
      id = R.id.arrow;
      // The generic lookup returns whatever type the local variable declares. A view of the wrong
      // class therefore throws ClassCastException at this assignment instead of yielding null.
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      // Example: if arrow is found but categories is not, id still holds R.id.categories when the
      // break runs, and the error names that id.
      id = R.id.categories;
      TextView categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.company_address;
      TextView companyAddress = ViewBindings.findChildViewById(rootView, id);
      if (companyAddress == null) {
        break missingId;
      }

      id = R.id.company_button;
      RelativeLayout companyButton = ViewBindings.findChildViewById(rootView, id);
      if (companyButton == null) {
        break missingId;
      }

      id = R.id.company_icon;
      ImageView companyIcon = ViewBindings.findChildViewById(rootView, id);
      if (companyIcon == null) {
        break missingId;
      }

      id = R.id.company_name;
      TextView companyName = ViewBindings.findChildViewById(rootView, id);
      if (companyName == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.date_card;
      CardView dateCard = ViewBindings.findChildViewById(rootView, id);
      if (dateCard == null) {
        break missingId;
      }

      id = R.id.discount_card;
      CardView discountCard = ViewBindings.findChildViewById(rootView, id);
      if (discountCard == null) {
        break missingId;
      }

      id = R.id.discount_layout;
      ScrollView discountLayout = ViewBindings.findChildViewById(rootView, id);
      if (discountLayout == null) {
        break missingId;
      }

      id = R.id.discount_name;
      TextView discountName = ViewBindings.findChildViewById(rootView, id);
      if (discountName == null) {
        break missingId;
      }

      id = R.id.discount_pager;
      AutoScrollViewPager discountPager = ViewBindings.findChildViewById(rootView, id);
      if (discountPager == null) {
        break missingId;
      }

      id = R.id.discount_value;
      TextView discountValue = ViewBindings.findChildViewById(rootView, id);
      if (discountValue == null) {
        break missingId;
      }

      id = R.id.half_gradient;
      View halfGradient = ViewBindings.findChildViewById(rootView, id);
      if (halfGradient == null) {
        break missingId;
      }

      id = R.id.half_guideline;
      Guideline halfGuideline = ViewBindings.findChildViewById(rootView, id);
      if (halfGuideline == null) {
        break missingId;
      }

      id = R.id.half_guideline_2;
      Guideline halfGuideline2 = ViewBindings.findChildViewById(rootView, id);
      if (halfGuideline2 == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iv_ww;
      ImageView ivWw = ViewBindings.findChildViewById(rootView, id);
      if (ivWw == null) {
        break missingId;
      }

      id = R.id.progressBar;
      SegmentedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.record_button;
      TextView recordButton = ViewBindings.findChildViewById(rootView, id);
      if (recordButton == null) {
        break missingId;
      }

      id = R.id.services_button;
      RelativeLayout servicesButton = ViewBindings.findChildViewById(rootView, id);
      if (servicesButton == null) {
        break missingId;
      }

      id = R.id.single_icon;
      ImageView singleIcon = ViewBindings.findChildViewById(rootView, id);
      if (singleIcon == null) {
        break missingId;
      }

      id = R.id.title_description;
      TextView titleDescription = ViewBindings.findChildViewById(rootView, id);
      if (titleDescription == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvServicesCount;
      TextView tvServicesCount = ViewBindings.findChildViewById(rootView, id);
      if (tvServicesCount == null) {
        break missingId;
      }

      id = R.id.viewed_count;
      TextView viewedCount = ViewBindings.findChildViewById(rootView, id);
      if (viewedCount == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a RelativeLayout, even though
      // every lookup has already succeeded.
      return new FragmentDiscountBinding((RelativeLayout) rootView, arrow, categories, companyAddress,
          companyButton, companyIcon, companyName, date, dateCard, discountCard, discountLayout,
          discountName, discountPager, discountValue, halfGradient, halfGuideline, halfGuideline2,
          icon, ivWw, progressBar, recordButton, servicesButton, singleIcon, titleDescription,
          tvDescription, tvServicesCount, viewedCount);
    }
    // Reached only through a break, so id is the view that was not found. getResourceName turns it
    // into a package:type/entry string, for example ending in id/viewed_count when only the last
    // lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the missing view by throwing rather than returning null, which keeps bind's NonNull
    // contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
