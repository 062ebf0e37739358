/*
 * Finds and holds the five views of activity_individual_recipients under a ConstraintLayout root.
 * The inflate methods build the layout and then call bind, which searches the root's descendants
 * for each required id in turn. If any view is absent, bind throws NullPointerException naming the
 * first missing id, so a layout change that removes or renames one of these ids fails when the
 * screen is built.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Holds the views of activity_individual_recipients that IndividualRecipientsActivity uses. tvGroup
 * sits inside spGroup.
 */
public final class ActivityIndividualRecipientsBinding implements ViewBinding {
  /**
   * The inflated root, given out only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final RecyclerView rvRecipients;

  @NonNull
  public final TextInputLayout spGroup;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Looked up separately from spGroup, although it sits inside it.
   */
  @NonNull
  public final AutoCompleteTextView tvGroup;

  /**
   * Private, so an instance only comes from bind, after every view has been found.
   */
  private ActivityIndividualRecipientsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnDone, @NonNull RecyclerView rvRecipients,
      @NonNull TextInputLayout spGroup, @NonNull MaterialToolbar toolbar,
      @NonNull AutoCompleteTextView tvGroup) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.rvRecipients = rvRecipients;
    this.spGroup = spGroup;
    this.toolbar = toolbar;
    this.tvGroup = tvGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIndividualRecipientsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no layout params from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIndividualRecipientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached; a non-null parent still gives it layout params.
    View root = inflater.inflate(R.layout.activity_individual_recipients, parent, false);
    // attachToParent with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIndividualRecipientsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the error below can name the missing view.
    int id;
    // Labelled block: each missing view breaks out to the throw below, and a complete set returns
    // from inside, so the code after the block runs only on failure.
    missingId: {
      // The checks run in this order, so when several views are missing btn_done is reported
      // first, then rv_recipients, and so on.
      id = R.id.btn_done;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.rv_recipients;
      RecyclerView rvRecipients = ViewBindings.findChildViewById(rootView, id);
      if (rvRecipients == null) {
        break missingId;
      }

      id = R.id.sp_group;
      TextInputLayout spGroup = ViewBindings.findChildViewById(rootView, id);
      if (spGroup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_group;
      AutoCompleteTextView tvGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvGroup == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new ActivityIndividualRecipientsBinding((ConstraintLayout) rootView, btnDone,
          rvRecipients, spGroup, toolbar, tvGroup);
    }
    // getResourceName gives the package:type/entry form of the id, so the message names the view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
