/*
 * Gives typed, non-null access to the views of the activity_email_login layout: an email field
 * with its two hint texts, a tenant field, a next button, the toolbar and the included loading
 * view. inflate produces the layout root and passes it to bind. bind resolves ten children by id
 * in declaration order and, at the first one absent, throws with that view's resource name.
 * Otherwise it builds the immutable holder through the private constructor.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityEmailLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnNext;

  /**
   * emailInput and etEmail are found by two separate lookups. Nothing here ties one to the other,
   * so each must carry its own id in the layout.
   */
  @NonNull
  public final TextInputLayout emailInput;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final TextInputLayout spTenant;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Typed as AutoCompleteTextView, so setAdapter and that class's selection listeners can be used
   * without a cast.
   */
  @NonNull
  public final AutoCompleteTextView tvTenant;

  @NonNull
  public final TextView txtEmailHint;

  @NonNull
  public final TextView txtEnterCodeHint;

  private ActivityEmailLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnNext,
      @NonNull TextInputLayout emailInput, @NonNull TextInputEditText etEmail,
      @NonNull LoadingViewBinding loadingView, @NonNull TextInputLayout spTenant,
      @NonNull MaterialToolbar toolbar, @NonNull AutoCompleteTextView tvTenant,
      @NonNull TextView txtEmailHint, @NonNull TextView txtEnterCodeHint) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnNext = btnNext;
    this.emailInput = emailInput;
    this.etEmail = etEmail;
    this.loadingView = loadingView;
    this.spTenant = spTenant;
    this.toolbar = toolbar;
    this.tvTenant = tvTenant;
    this.txtEmailHint = txtEmailHint;
    this.txtEnterCodeHint = txtEnterCodeHint;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmailLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmailLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the layout root itself. When attachToParent is true,
    // the root is added by addView below, which needs parent to be non-null in that case.
    View root = inflater.inflate(R.layout.activity_email_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmailLoginBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // The lookups run in the order the fields are declared. The first id not found ends the block,
    // and the lookups after it are never tried.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches the descendants of rootView, not rootView itself, and yields
      // null when no view carries the id.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_next;
      MaterialButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.email_input;
      TextInputLayout emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.et_email;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Only the wrapper is kept. The raw included view found above is reached later through the
      // wrapper's own root.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.sp_tenant;
      TextInputLayout spTenant = ViewBindings.findChildViewById(rootView, id);
      if (spTenant == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_tenant;
      AutoCompleteTextView tvTenant = ViewBindings.findChildViewById(rootView, id);
      if (tvTenant == null) {
        break missingId;
      }

      id = R.id.txt_email_hint;
      TextView txtEmailHint = ViewBindings.findChildViewById(rootView, id);
      if (txtEmailHint == null) {
        break missingId;
      }

      id = R.id.txt_enter_code_hint;
      TextView txtEnterCodeHint = ViewBindings.findChildViewById(rootView, id);
      if (txtEnterCodeHint == null) {
        break missingId;
      }

      // The cast to ConstraintLayout requires the inflated layout's top view to be of that type.
      // The argument order must match the constructor's parameters, since several share a type and
      // a swap would still compile.
      return new ActivityEmailLoginBinding((ConstraintLayout) rootView, appBarLayout, btnNext,
          emailInput, etEmail, binding_loadingView, spTenant, toolbar, tvTenant, txtEmailHint,
          txtEnterCodeHint);
    }
    // Example: if txt_enter_code_hint is absent, the nine earlier lookups succeed but their
    // results are discarded. id holds R.id.txt_enter_code_hint, and the exception message ends
    // with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
