/*
 * Binds the views of the login registration layout to typed fields, so callers can reach the
 * email, name and password inputs, their input layouts and the registration button without doing
 * lookups of their own. Both inflate methods build the view tree and hand its root to bind. bind
 * resolves each id in a fixed order and either returns a fully filled binding or throws, naming
 * the first id it could not find.
 */
package ru.garnetix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import ru.garnetix.R;

public final class FragmentLoginRegistrationBinding implements ViewBinding {
  /**
   * The top-level view of the inflated tree, returned by getRoot. bind casts the passed view to
   * LinearLayout, so a root of any other class fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Email.
   */
  @NonNull
  public final EditText email;

  /**
   * Email.
   */
  @NonNull
  public final TextInputLayout emailField;

  /**
   * Пароль.
   */
  @NonNull
  public final TextInputEditText etPassword;

  /**
   * Имя.
   */
  @NonNull
  public final TextInputLayout nameField;

  /**
   * Пароль.
   */
  @NonNull
  public final TextInputLayout passwordField;

  /**
   * Кнопка зарегистрироваться.
   */
  @NonNull
  public final TextView registrationButton;

  /**
   * Имя.
   */
  @NonNull
  public final TextInputEditText tvName;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor only stores the references.
   */
  private FragmentLoginRegistrationBinding(@NonNull LinearLayout rootView,
      @NonNull EditText email, @NonNull TextInputLayout emailField,
      @NonNull TextInputEditText etPassword, @NonNull TextInputLayout nameField,
      @NonNull TextInputLayout passwordField, @NonNull TextView registrationButton,
      @NonNull TextInputEditText tvName) {
    this.rootView = rootView;
    this.email = email;
    this.emailField = emailField;
    this.etPassword = etPassword;
    this.nameField = nameField;
    this.passwordField = passwordField;
    this.registrationButton = registrationButton;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params are not generated from a container and
    // the tree stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated with attach set to false and then added by hand below, so the parent is
    // still used to build layout params. If attachToParent is true while parent is null, addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_login_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginRegistrationBinding bind(@NonNull View rootView) {
    // Any view that is not found breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_field;
      TextInputLayout emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.name_field;
      TextInputLayout nameField = ViewBindings.findChildViewById(rootView, id);
      if (nameField == null) {
        break missingId;
      }

      id = R.id.password_field;
      TextInputLayout passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.registration_button;
      TextView registrationButton = ViewBindings.findChildViewById(rootView, id);
      if (registrationButton == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextInputEditText tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded. The root itself is cast, not looked up by
      // id.
      return new FragmentLoginRegistrationBinding((LinearLayout) rootView, email, emailField,
          etPassword, nameField, passwordField, registrationButton, tvName);
    }
    // Example: if only R.id.tvName is absent, the six earlier lookups pass, id still holds
    // tvName's value, and the message names that resource in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
