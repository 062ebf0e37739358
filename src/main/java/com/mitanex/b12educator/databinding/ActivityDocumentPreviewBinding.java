/*
 * Binds the activity_document_preview layout to typed fields. The layout holds approve and reject
 * buttons, three cards, parameter and step lists, a loading view, and text views for headers,
 * date, status, requestor and rejection details. inflate turns the layout into a view tree and
 * hands the root to bind. bind resolves all seventeen child references by id and stores them in
 * final fields of one instance; getRoot returns the top ConstraintLayout. Binding is
 * all-or-nothing: the first missing id stops the process with an exception.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ActivityDocumentPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnApprove;

  @NonNull
  public final MaterialButton btnReject;

  @NonNull
  public final MaterialCardView cardApprovals;

  @NonNull
  public final MaterialCardView cardDetails;

  @NonNull
  public final MaterialCardView cardDocumentDetails;

  /**
   * Holds the nested LoadingViewBinding wrapped around the view with id loadingView, not that view
   * itself.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final RecyclerView rvParameters;

  @NonNull
  public final RecyclerView rvSteps;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView txtApprovalsHeader;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtDetailsHeader;

  /**
   * txtRejectedBy and txtRejectionComment are required like every other field; bind fails if the
   * layout lacks either of them.
   */
  @NonNull
  public final TextView txtRejectedBy;

  @NonNull
  public final TextView txtRejectionComment;

  @NonNull
  public final TextView txtRequestorName;

  @NonNull
  public final TextView txtStatus;

  /**
   * The constructor is private, so instances come only from bind. Every argument has therefore
   * passed a null check and was found under the same root.
   */
  private ActivityDocumentPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnApprove,
      @NonNull MaterialButton btnReject, @NonNull MaterialCardView cardApprovals,
      @NonNull MaterialCardView cardDetails, @NonNull MaterialCardView cardDocumentDetails,
      @NonNull LoadingViewBinding loadingView, @NonNull RecyclerView rvParameters,
      @NonNull RecyclerView rvSteps, @NonNull MaterialToolbar toolbar,
      @NonNull TextView txtApprovalsHeader, @NonNull TextView txtDate,
      @NonNull TextView txtDetailsHeader, @NonNull TextView txtRejectedBy,
      @NonNull TextView txtRejectionComment, @NonNull TextView txtRequestorName,
      @NonNull TextView txtStatus) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnApprove = btnApprove;
    this.btnReject = btnReject;
    this.cardApprovals = cardApprovals;
    this.cardDetails = cardDetails;
    this.cardDocumentDetails = cardDocumentDetails;
    this.loadingView = loadingView;
    this.rvParameters = rvParameters;
    this.rvSteps = rvSteps;
    this.toolbar = toolbar;
    this.txtApprovalsHeader = txtApprovalsHeader;
    this.txtDate = txtDate;
    this.txtDetailsHeader = txtDetailsHeader;
    this.txtRejectedBy = txtRejectedBy;
    this.txtRejectionComment = txtRejectionComment;
    this.txtRequestorName = txtRequestorName;
    this.txtStatus = txtStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocumentPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root gets no layout parameters from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocumentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the parent only supplies layout parameters. The addView below
    // does the attaching, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_document_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocumentPreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first null. For example, if card_details is
    // missing, appBarLayout, both buttons and card_approvals are found, then the break leaves id
    // set to card_details for the message below.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_approve;
      MaterialButton btnApprove = ViewBindings.findChildViewById(rootView, id);
      if (btnApprove == null) {
        break missingId;
      }

      id = R.id.btn_reject;
      MaterialButton btnReject = ViewBindings.findChildViewById(rootView, id);
      if (btnReject == null) {
        break missingId;
      }

      id = R.id.card_approvals;
      MaterialCardView cardApprovals = ViewBindings.findChildViewById(rootView, id);
      if (cardApprovals == null) {
        break missingId;
      }

      id = R.id.card_details;
      MaterialCardView cardDetails = ViewBindings.findChildViewById(rootView, id);
      if (cardDetails == null) {
        break missingId;
      }

      id = R.id.card_documentDetails;
      MaterialCardView cardDocumentDetails = ViewBindings.findChildViewById(rootView, id);
      if (cardDocumentDetails == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The nested binding is created partway through the sequence. If a later lookup such as
      // rv_steps fails, this LoadingViewBinding is dropped along with every view found so far.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.rv_parameters;
      RecyclerView rvParameters = ViewBindings.findChildViewById(rootView, id);
      if (rvParameters == null) {
        break missingId;
      }

      id = R.id.rv_steps;
      RecyclerView rvSteps = ViewBindings.findChildViewById(rootView, id);
      if (rvSteps == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_approvalsHeader;
      TextView txtApprovalsHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtApprovalsHeader == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_detailsHeader;
      TextView txtDetailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtDetailsHeader == null) {
        break missingId;
      }

      id = R.id.txt_rejectedBy;
      TextView txtRejectedBy = ViewBindings.findChildViewById(rootView, id);
      if (txtRejectedBy == null) {
        break missingId;
      }

      id = R.id.txt_rejectionComment;
      TextView txtRejectionComment = ViewBindings.findChildViewById(rootView, id);
      if (txtRejectionComment == null) {
        break missingId;
      }

      id = R.id.txt_requestorName;
      TextView txtRequestorName = ViewBindings.findChildViewById(rootView, id);
      if (txtRequestorName == null) {
        break missingId;
      }

      id = R.id.txt_status;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      // Arguments must match the constructor's order exactly. Many share a type, so a swap such as
      // txtDate with txtStatus would still compile. The root is cast to ConstraintLayout, so a
      // different root type throws ClassCastException here.
      return new ActivityDocumentPreviewBinding((ConstraintLayout) rootView, appBarLayout, btnApprove,
          btnReject, cardApprovals, cardDetails, cardDocumentDetails, binding_loadingView,
          rvParameters, rvSteps, toolbar, txtApprovalsHeader, txtDate, txtDetailsHeader,
          txtRejectedBy, txtRejectionComment, txtRequestorName, txtStatus);
    }
    // getResourceName turns the last attempted id into its package:type/entry name, so the message
    // points at the exact view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
