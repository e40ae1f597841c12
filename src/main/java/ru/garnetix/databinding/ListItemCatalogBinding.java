/*
 * A view binding for a catalog row whose CardView root holds fourteen required child views. bind
 * looks the views up from one id array, in array order, and fails on the first one that is absent.
 * The constructor then casts each slot of that array to its field's type purely by position.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.garnetix.R;
import ru.garnetix.common.base.pager.AutoScrollViewPager;
import ru.garnetix.common.base.pager.progress.SegmentedProgressBar;

/** A row of the catalog (R.layout.list_item_catalog). */
public final class ListItemCatalogBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;
  @NonNull
  public final TextView address;
  @NonNull
  public final AutoScrollViewPager autoScroll;
  @NonNull
  public final View darkLayout;
  @NonNull
  public final ImageView icon;
  @NonNull
  public final ImageView ivAwards;
  @NonNull
  public final ImageView ivAwards2;
  @NonNull
  public final ImageView ivIconVip;
  @NonNull
  public final ImageView ivStar;
  @NonNull
  public final View ivVip;
  @NonNull
  public final ImageView logo;
  @NonNull
  public final TextView name;
  @NonNull
  public final SegmentedProgressBar progressBar;
  @NonNull
  public final RelativeLayout rlCompanyInfo;
  @NonNull
  public final TextView tvRating;

  /**
   * v must follow the order of ids in bind, with slot 0 address and slot 13 tvRating; a slot
   * holding the wrong view type makes its cast throw ClassCastException.
   */
  private ListItemCatalogBinding(@NonNull CardView rootView, View[] v) {
    this.rootView = rootView;
    this.address = (TextView) v[0];
    this.autoScroll = (AutoScrollViewPager) v[1];
    this.darkLayout = v[2];
    this.icon = (ImageView) v[3];
    this.ivAwards = (ImageView) v[4];
    this.ivAwards2 = (ImageView) v[5];
    this.ivIconVip = (ImageView) v[6];
    this.ivStar = (ImageView) v[7];
    this.ivVip = v[8];
    this.logo = (ImageView) v[9];
    this.name = (TextView) v[10];
    this.progressBar = (SegmentedProgressBar) v[11];
    this.rlCompanyInfo = (RelativeLayout) v[12];
    this.tvRating = (TextView) v[13];
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemCatalogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate goes through bind, so a freshly inflated row gets the same presence checks as an
    // existing view.
    View root = inflater.inflate(R.layout.list_item_catalog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemCatalogBinding bind(@NonNull View rootView) {
    // Adding a view means adding its id here and its cast at the same index in the constructor;
    // the array's length sizes views.
    int[] ids = {R.id.address, R.id.auto_scroll, R.id.dark_layout, R.id.icon, R.id.iv_awards,
        R.id.iv_awards_2, R.id.iv_icon_vip, R.id.iv_star, R.id.iv_vip, R.id.logo, R.id.name,
        R.id.progressBar, R.id.rl_company_info, R.id.tv_rating};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // getResourceName turns the numeric id into its full resource name for the message, and no
        // later ids are searched.
        String missingId = rootView.getResources().getResourceName(ids[i]);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
    }
    // Reached only when all fourteen lookups succeeded, so every slot of views is non-null.
    return new ListItemCatalogBinding((CardView) rootView, views);
  }
}
