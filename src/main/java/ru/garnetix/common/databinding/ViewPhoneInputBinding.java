/*
 * Gives a screen typed access to the phone input layout. inflate() builds the views and passes the
 * root to bind(), which finds each required child by id. bind() either returns a binding holding
 * all four views or throws, naming the first one it could not find.
 */
package ru.garnetix.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.garnetix.common.R;
import ru.garnetix.common.view.MonitoringEditText;

/**
 * Holds the views of R.layout.view_phone_input: the label, the two country spinners and the field.
 */
public final class ViewPhoneInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Spinner countries;

  @NonNull
  public final Spinner countryNames;

  @NonNull
  public final MonitoringEditText login;

  @NonNull
  public final TextView phoneLabel;

  private ViewPhoneInputBinding(@NonNull LinearLayout rootView, @NonNull Spinner countries,
      @NonNull Spinner countryNames, @NonNull MonitoringEditText login,
      @NonNull TextView phoneLabel) {
    this.rootView = rootView;
    this.countries = countries;
    this.countryNames = countryNames;
    this.login = login;
    this.phoneLabel = phoneLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPhoneInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the LinearLayout root itself comes back for bind(); it is added
    // to the parent only when asked.
    View root = inflater.inflate(R.layout.view_phone_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPhoneInputBinding bind(@NonNull View rootView) {
    // id holds the id being looked for. Each failed lookup breaks out of the labelled block with
    // id still set, so the code after the block can name exactly which view was absent.
    int id;
    missingId: {
      id = R.id.countries;
      Spinner countries = ViewBindings.findChildViewById(rootView, id);
      if (countries == null) {
        break missingId;
      }

      id = R.id.country_names;
      Spinner countryNames = ViewBindings.findChildViewById(rootView, id);
      if (countryNames == null) {
        break missingId;
      }

      id = R.id.login;
      MonitoringEditText login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.phone_label;
      TextView phoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      // Reached only when all four views were found; the root is cast to LinearLayout as it is.
      return new ViewPhoneInputBinding((LinearLayout) rootView, countries, countryNames, login,
          phoneLabel);
    }
    // Turns the id into its resource name, in the form package:id/name, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
