/*
 * Holds typed references to the views of the more screen layout: fifty views looked up by id plus
 * the scrolling root, fifty-one public fields in all. inflate builds the tree and passes its root
 * to bind. bind looks up each id in a fixed order, takes the root itself by cast, and then calls
 * the private constructor, which only stores the references. If any lookup returns null, bind
 * throws with the resource name of the first missing id, so a binding is either complete or not
 * created at all.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;

import ru.garnetix.R;

public final class FragmentMoreBinding implements ViewBinding {
  /**
   * The NestedScrollView at the top of the inflated tree. getRoot returns it, and nsvMore refers
   * to the same object because bind passes the root for both.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Like every public field below, this is set once in the constructor and is not null once bind
   * returns, since bind throws before construction if any lookup fails.
   */
  @NonNull
  public final TextView badge;

  @NonNull
  public final TextView badgeVersions;

  @NonNull
  public final TextView btnAccounts;

  /**
   * Some btn fields are RelativeLayout rows while others are TextView. Code that sets text or
   * listeners must use the declared type, because the view found in bind is cast to it.
   */
  @NonNull
  public final RelativeLayout btnAuth;

  @NonNull
  public final RelativeLayout btnBalance;

  @NonNull
  public final RelativeLayout btnBonuses;

  @NonNull
  public final TextView btnCertificates;

  @NonNull
  public final RelativeLayout btnChats;

  @NonNull
  public final TextView btnDiscounts;

  @NonNull
  public final TextView btnHelp;

  @NonNull
  public final RelativeLayout btnLanguage;

  @NonNull
  public final TextView btnLogout;

  @NonNull
  public final TextView btnPrivacy;

  @NonNull
  public final RelativeLayout btnPromo;

  @NonNull
  public final TextView btnReviews;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final RelativeLayout btnVersions;

  @NonNull
  public final RelativeLayout clientIcon;

  @NonNull
  public final RelativeLayout clientInfoArea;

  /**
   * Both this card and cvUser must exist in the inflated tree for bind to succeed, so neither can
   * be left out of any variant of the layout.
   */
  @NonNull
  public final CardView cvLoggedUser;

  @NonNull
  public final CardView cvUser;

  @NonNull
  public final TextView darkThemeButton;

  @NonNull
  public final TextView email;

  /**
   * Separators are held as plain View, so a view of any class with the matching id satisfies the
   * lookup and no cast can fail for them.
   */
  @NonNull
  public final View groupSeparator1;

  @NonNull
  public final View groupSeparator2;

  @NonNull
  public final CardView historyVersions;

  @NonNull
  public final ImageView ivAddIcon;

  @NonNull
  public final ImageView ivBalanceArrow;

  @NonNull
  public final ImageView ivBonusesArrow;

  @NonNull
  public final ImageView ivBusinessArrow;

  @NonNull
  public final ImageView ivChatsArrow;

  @NonNull
  public final ImageView ivEmptyIcon;

  @NonNull
  public final ImageView ivLanguageArrow;

  @NonNull
  public final ImageView ivMockup;

  @NonNull
  public final ImageView ivVersionsArrow;

  @NonNull
  public final TextView lightThemeButton;

  /**
   * Not looked up by id: this is the root view itself, the same object as rootView and getRoot.
   */
  @NonNull
  public final NestedScrollView nsvMore;

  @NonNull
  public final TextView phone;

  @NonNull
  public final View separator1;

  @NonNull
  public final View separator2;

  @NonNull
  public final TextView shortName;

  /**
   * Typed as the Material switch. A different widget class under this id makes bind throw
   * ClassCastException rather than the missing-id exception.
   */
  @NonNull
  public final MaterialSwitch themeSwitch;

  @NonNull
  public final TextView tvAuth;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvBonuses;

  @NonNull
  public final TextView tvBusinessPromo;

  @NonNull
  public final TextView tvCurrentLanguage;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNameVersion;

  @NonNull
  public final CardView userSettingsList;

  @NonNull
  public final View vLangSeparator;

  /**
   * Private; only bind calls it, after every argument has been found. Arguments are matched by
   * position, so any reordering must be made in both this list and the call in bind.
   */
  private FragmentMoreBinding(@NonNull NestedScrollView rootView, @NonNull TextView badge,
      @NonNull TextView badgeVersions, @NonNull TextView btnAccounts,
      @NonNull RelativeLayout btnAuth, @NonNull RelativeLayout btnBalance,
      @NonNull RelativeLayout btnBonuses, @NonNull TextView btnCertificates,
      @NonNull RelativeLayout btnChats, @NonNull TextView btnDiscounts, @NonNull TextView btnHelp,
      @NonNull RelativeLayout btnLanguage, @NonNull TextView btnLogout,
      @NonNull TextView btnPrivacy, @NonNull RelativeLayout btnPromo, @NonNull TextView btnReviews,
      @NonNull TextView btnShare, @NonNull RelativeLayout btnVersions,
      @NonNull RelativeLayout clientIcon, @NonNull RelativeLayout clientInfoArea,
      @NonNull CardView cvLoggedUser, @NonNull CardView cvUser, @NonNull TextView darkThemeButton,
      @NonNull TextView email, @NonNull View groupSeparator1, @NonNull View groupSeparator2,
      @NonNull CardView historyVersions, @NonNull ImageView ivAddIcon,
      @NonNull ImageView ivBalanceArrow, @NonNull ImageView ivBonusesArrow,
      @NonNull ImageView ivBusinessArrow, @NonNull ImageView ivChatsArrow,
      @NonNull ImageView ivEmptyIcon, @NonNull ImageView ivLanguageArrow,
      @NonNull ImageView ivMockup, @NonNull ImageView ivVersionsArrow,
      @NonNull TextView lightThemeButton, @NonNull NestedScrollView nsvMore, @NonNull TextView phone,
      @NonNull View separator1, @NonNull View separator2, @NonNull TextView shortName,
      @NonNull MaterialSwitch themeSwitch, @NonNull TextView tvAuth, @NonNull TextView tvBalance,
      @NonNull TextView tvBonuses, @NonNull TextView tvBusinessPromo,
      @NonNull TextView tvCurrentLanguage, @NonNull TextView tvName,
      @NonNull TextView tvNameVersion, @NonNull CardView userSettingsList,
      @NonNull View vLangSeparator) {
    this.rootView = rootView;
    this.badge = badge;
    this.badgeVersions = badgeVersions;
    this.btnAccounts = btnAccounts;
    this.btnAuth = btnAuth;
    this.btnBalance = btnBalance;
    this.btnBonuses = btnBonuses;
    this.btnCertificates = btnCertificates;
    this.btnChats = btnChats;
    this.btnDiscounts = btnDiscounts;
    this.btnHelp = btnHelp;
    this.btnLanguage = btnLanguage;
    this.btnLogout = btnLogout;
    this.btnPrivacy = btnPrivacy;
    this.btnPromo = btnPromo;
    this.btnReviews = btnReviews;
    this.btnShare = btnShare;
    this.btnVersions = btnVersions;
    this.clientIcon = clientIcon;
    this.clientInfoArea = clientInfoArea;
    this.cvLoggedUser = cvLoggedUser;
    this.cvUser = cvUser;
    this.darkThemeButton = darkThemeButton;
    this.email = email;
    this.groupSeparator1 = groupSeparator1;
    this.groupSeparator2 = groupSeparator2;
    this.historyVersions = historyVersions;
    this.ivAddIcon = ivAddIcon;
    this.ivBalanceArrow = ivBalanceArrow;
    this.ivBonusesArrow = ivBonusesArrow;
    this.ivBusinessArrow = ivBusinessArrow;
    this.ivChatsArrow = ivChatsArrow;
    this.ivEmptyIcon = ivEmptyIcon;
    this.ivLanguageArrow = ivLanguageArrow;
    this.ivMockup = ivMockup;
    this.ivVersionsArrow = ivVersionsArrow;
    this.lightThemeButton = lightThemeButton;
    this.nsvMore = nsvMore;
    this.phone = phone;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.shortName = shortName;
    this.themeSwitch = themeSwitch;
    this.tvAuth = tvAuth;
    this.tvBalance = tvBalance;
    this.tvBonuses = tvBonuses;
    this.tvBusinessPromo = tvBusinessPromo;
    this.tvCurrentLanguage = tvCurrentLanguage;
    this.tvName = tvName;
    this.tvNameVersion = tvNameVersion;
    this.userSettingsList = userSettingsList;
    this.vLangSeparator = vLangSeparator;
  }

  /**
   * Returns the same object as nsvMore.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The view is added by hand only when asked, and then parent
    // must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    // Any view that is not found breaks out with its id, which is reported in the exception.
    int id;
    // Lookups run in the declared order and stop at the first miss. Example: with both badge and
    // vLangSeparator absent, only badge is reported, and vLangSeparator is found missing only
    // after badge is restored.
    missingId: {
      id = R.id.badge;
      // findChildViewById searches the views under the root, not the root itself. Its result is
      // cast to the declared type on assignment, so a view of another class with this id throws
      // ClassCastException here.
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.badgeVersions;
      TextView badgeVersions = ViewBindings.findChildViewById(rootView, id);
      if (badgeVersions == null) {
        break missingId;
      }

      id = R.id.btnAccounts;
      TextView btnAccounts = ViewBindings.findChildViewById(rootView, id);
      if (btnAccounts == null) {
        break missingId;
      }

      id = R.id.btnAuth;
      RelativeLayout btnAuth = ViewBindings.findChildViewById(rootView, id);
      if (btnAuth == null) {
        break missingId;
      }

      id = R.id.btnBalance;
      RelativeLayout btnBalance = ViewBindings.findChildViewById(rootView, id);
      if (btnBalance == null) {
        break missingId;
      }

      id = R.id.btnBonuses;
      RelativeLayout btnBonuses = ViewBindings.findChildViewById(rootView, id);
      if (btnBonuses == null) {
        break missingId;
      }

      id = R.id.btnCertificates;
      TextView btnCertificates = ViewBindings.findChildViewById(rootView, id);
      if (btnCertificates == null) {
        break missingId;
      }

      id = R.id.btnChats;
      RelativeLayout btnChats = ViewBindings.findChildViewById(rootView, id);
      if (btnChats == null) {
        break missingId;
      }

      id = R.id.btnDiscounts;
      TextView btnDiscounts = ViewBindings.findChildViewById(rootView, id);
      if (btnDiscounts == null) {
        break missingId;
      }

      id = R.id.btnHelp;
      TextView btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btnLanguage;
      RelativeLayout btnLanguage = ViewBindings.findChildViewById(rootView, id);
      if (btnLanguage == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      TextView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnPrivacy;
      TextView btnPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnPrivacy == null) {
        break missingId;
      }

      id = R.id.btnPromo;
      RelativeLayout btnPromo = ViewBindings.findChildViewById(rootView, id);
      if (btnPromo == null) {
        break missingId;
      }

      id = R.id.btnReviews;
      TextView btnReviews = ViewBindings.findChildViewById(rootView, id);
      if (btnReviews == null) {
        break missingId;
      }

      id = R.id.btnShare;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.btnVersions;
      RelativeLayout btnVersions = ViewBindings.findChildViewById(rootView, id);
      if (btnVersions == null) {
        break missingId;
      }

      id = R.id.client_icon;
      RelativeLayout clientIcon = ViewBindings.findChildViewById(rootView, id);
      if (clientIcon == null) {
        break missingId;
      }

      id = R.id.client_info_area;
      RelativeLayout clientInfoArea = ViewBindings.findChildViewById(rootView, id);
      if (clientInfoArea == null) {
        break missingId;
      }

      id = R.id.cv_logged_user;
      CardView cvLoggedUser = ViewBindings.findChildViewById(rootView, id);
      if (cvLoggedUser == null) {
        break missingId;
      }

      id = R.id.cv_user;
      CardView cvUser = ViewBindings.findChildViewById(rootView, id);
      if (cvUser == null) {
        break missingId;
      }

      id = R.id.dark_theme_button;
      TextView darkThemeButton = ViewBindings.findChildViewById(rootView, id);
      if (darkThemeButton == null) {
        break missingId;
      }

      // The id name email is also used by the registration binding, where it is cast to EditText.
      // Here it only has to be a TextView within this tree, which an EditText also satisfies.
      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.group_separator_1;
      View groupSeparator1 = ViewBindings.findChildViewById(rootView, id);
      if (groupSeparator1 == null) {
        break missingId;
      }

      id = R.id.group_separator_2;
      View groupSeparator2 = ViewBindings.findChildViewById(rootView, id);
      if (groupSeparator2 == null) {
        break missingId;
      }

      id = R.id.historyVersions;
      CardView historyVersions = ViewBindings.findChildViewById(rootView, id);
      if (historyVersions == null) {
        break missingId;
      }

      id = R.id.ivAddIcon;
      ImageView ivAddIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAddIcon == null) {
        break missingId;
      }

      id = R.id.ivBalanceArrow;
      ImageView ivBalanceArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBalanceArrow == null) {
        break missingId;
      }

      id = R.id.ivBonusesArrow;
      ImageView ivBonusesArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBonusesArrow == null) {
        break missingId;
      }

      id = R.id.ivBusinessArrow;
      ImageView ivBusinessArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBusinessArrow == null) {
        break missingId;
      }

      id = R.id.ivChatsArrow;
      ImageView ivChatsArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivChatsArrow == null) {
        break missingId;
      }

      id = R.id.ivEmptyIcon;
      ImageView ivEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyIcon == null) {
        break missingId;
      }

      id = R.id.ivLanguageArrow;
      ImageView ivLanguageArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguageArrow == null) {
        break missingId;
      }

      id = R.id.ivMockup;
      ImageView ivMockup = ViewBindings.findChildViewById(rootView, id);
      if (ivMockup == null) {
        break missingId;
      }

      id = R.id.ivVersionsArrow;
      ImageView ivVersionsArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivVersionsArrow == null) {
        break missingId;
      }

      id = R.id.light_theme_button;
      TextView lightThemeButton = ViewBindings.findChildViewById(rootView, id);
      if (lightThemeButton == null) {
        break missingId;
      }

      // The root is taken by cast rather than by id, since the lookup helper does not test the
      // root itself. The cast runs after the lookups above, so a root of the wrong class with
      // phone also missing throws ClassCastException, not the missing-id exception.
      NestedScrollView nsvMore = (NestedScrollView) rootView;

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.separator_1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator_2;
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.short_name;
      TextView shortName = ViewBindings.findChildViewById(rootView, id);
      if (shortName == null) {
        break missingId;
      }

      id = R.id.theme_switch;
      // Failing with null here means the id is absent anywhere under the root; a wrong widget
      // class fails on this assignment instead.
      MaterialSwitch themeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (themeSwitch == null) {
        break missingId;
      }

      id = R.id.tvAuth;
      TextView tvAuth = ViewBindings.findChildViewById(rootView, id);
      if (tvAuth == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvBonuses;
      TextView tvBonuses = ViewBindings.findChildViewById(rootView, id);
      if (tvBonuses == null) {
        break missingId;
      }

      id = R.id.tvBusinessPromo;
      TextView tvBusinessPromo = ViewBindings.findChildViewById(rootView, id);
      if (tvBusinessPromo == null) {
        break missingId;
      }

      id = R.id.tvCurrentLanguage;
      TextView tvCurrentLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentLanguage == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNameVersion;
      TextView tvNameVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvNameVersion == null) {
        break missingId;
      }

      id = R.id.user_settings_list;
      CardView userSettingsList = ViewBindings.findChildViewById(rootView, id);
      if (userSettingsList == null) {
        break missingId;
      }

      id = R.id.vLangSeparator;
      // Last of the fifty lookups; if this passes, every required view has been found.
      View vLangSeparator = ViewBindings.findChildViewById(rootView, id);
      if (vLangSeparator == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view. rootView is cast again and passed
      // alongside nsvMore, so these two constructor arguments are the same object.
      return new FragmentMoreBinding((NestedScrollView) rootView, badge, badgeVersions, btnAccounts,
          btnAuth, btnBalance, btnBonuses, btnCertificates, btnChats, btnDiscounts, btnHelp,
          btnLanguage, btnLogout, btnPrivacy, btnPromo, btnReviews, btnShare, btnVersions,
          clientIcon, clientInfoArea, cvLoggedUser, cvUser, darkThemeButton, email, groupSeparator1,
          groupSeparator2, historyVersions, ivAddIcon, ivBalanceArrow, ivBonusesArrow,
          ivBusinessArrow, ivChatsArrow, ivEmptyIcon, ivLanguageArrow, ivMockup, ivVersionsArrow,
          lightThemeButton, nsvMore, phone, separator1, separator2, shortName, themeSwitch, tvAuth,
          tvBalance, tvBonuses, tvBusinessPromo, tvCurrentLanguage, tvName, tvNameVersion,
          userSettingsList, vLangSeparator);
    }
    // id still holds the last value assigned before the break, which is the id whose lookup
    // returned null. getResourceName turns it into package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
