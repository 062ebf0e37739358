/*
 * Builds and binds the fragment_settings layout. inflate creates the view tree, then hands its
 * root to bind. bind looks up eight required children in a fixed order and throws a
 * NullPointerException naming the first one that is missing. When all are present, it passes them
 * to the private constructor, which stores them in final public fields. Both inflate overloads end
 * in bind, so every instance has passed the same checks.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of fragment_settings. radioGroupTheme holds the radio_match, radio_light and
 * radio_dark buttons, which the fragment checks by id.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as the ViewBinding root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnLogout;

  /**
   * Only the image view is bound here; what it shows is set by the caller.
   */
  @NonNull
  public final ImageView ivProfilePicture;

  /**
   * Only the group is bound. The radio buttons inside it are reached through it, since bind does
   * not look them up or check them.
   */
  @NonNull
  public final RadioGroup radioGroupTheme;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtEmail;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final TextView txtTenant;

  @NonNull
  public final TextView txtVersion;

  /**
   * Private: only bind builds an instance, after all eight lookups succeed.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnLogout, @NonNull ImageView ivProfilePicture,
      @NonNull RadioGroup radioGroupTheme, @NonNull MaterialToolbar toolbar,
      @NonNull TextView txtEmail, @NonNull TextView txtName, @NonNull TextView txtTenant,
      @NonNull TextView txtVersion) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.ivProfilePicture = ivProfilePicture;
    this.radioGroupTheme = radioGroupTheme;
    this.toolbar = toolbar;
    this.txtEmail = txtEmail;
    this.txtName = txtName;
    this.txtTenant = txtTenant;
    this.txtVersion = txtVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached; a non-null parent still gives it layout params.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a failed lookup throws with the root already inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error below can name the missing view.
    int id;
    // Labeled block: any failed lookup breaks to the throw after it. The return inside is reached
    // only when every view is found.
    missingId: {
      id = R.id.btn_logout;
      // The search covers the root's descendants but not the root itself. A wrong view type at
      // this id fails as a ClassCastException on assignment, not as the missing-view error.
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.iv_profilePicture;
      ImageView ivProfilePicture = ViewBindings.findChildViewById(rootView, id);
      if (ivProfilePicture == null) {
        break missingId;
      }

      id = R.id.radio_group_theme;
      // A missing group fails here even though the three radio button ids inside it are never
      // checked.
      RadioGroup radioGroupTheme = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupTheme == null) {
        break missingId;
      }

      // The search is limited to this layout's tree, so the same toolbar id in other layouts does
      // not clash.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_email;
      TextView txtEmail = ViewBindings.findChildViewById(rootView, id);
      if (txtEmail == null) {
        break missingId;
      }

      id = R.id.txt_name;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      id = R.id.txt_tenant;
      TextView txtTenant = ViewBindings.findChildViewById(rootView, id);
      if (txtTenant == null) {
        break missingId;
      }

      id = R.id.txt_version;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, btnLogout, ivProfilePicture,
          radioGroupTheme, toolbar, txtEmail, txtName, txtTenant, txtVersion);
    }
    // id still holds the failed lookup's value. getResourceName gives its package:type/entry name
    // and throws Resources.NotFoundException if the id has none.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus that name, for example one ending in id/txt_version.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
