/*
 * Binds the message preview screen's view tree to typed, non-null fields: cards, action buttons, a
 * comment field, two lists, a web view and many labelled text views. Each inflate overload turns
 * R.layout.activity_message_preview into a view and passes it to bind. bind looks up 38 required
 * views in declaration order, wraps the included loading layout in LoadingViewBinding, and then
 * calls the private constructor. The class keeps no state beyond these final references, so an
 * instance always reflects one inflated tree; binding another root means calling bind again. A
 * layout missing any required ID makes bind throw a NullPointerException naming the first such ID.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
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
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityMessagePreviewBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned unchanged by getRoot; bind casts it to ConstraintLayout,
   * so every instance's root is of that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * The three buttons are typed as MaterialButton, so callers use its API without casting; no
   * listeners are attached in this class.
   */
  @NonNull
  public final MaterialButton btnAddComment;

  @NonNull
  public final MaterialButton btnApprove;

  @NonNull
  public final MaterialButton btnReject;

  /**
   * Each of the five cards is a separate required lookup, so a layout that drops one, even one
   * meant to stay hidden, fails bind; hiding a card at runtime has to keep it in the layout.
   */
  @NonNull
  public final MaterialCardView cardApprovers;

  @NonNull
  public final MaterialCardView cardComments;

  @NonNull
  public final MaterialCardView cardMessageDetails;

  @NonNull
  public final MaterialCardView cardUrgent;

  @NonNull
  public final MaterialCardView cardWarning;

  /**
   * commentInput and etComment are bound as independent fields, each found by its own ID rather
   * than one reached through the other.
   */
  @NonNull
  public final TextInputLayout commentInput;

  @NonNull
  public final TextInputEditText etComment;

  @NonNull
  public final ImageView ivArrow;

  /**
   * Holds LoadingViewBinding instead of a View, so the included layout's children are used through
   * that nested binding.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final ChipGroup remindersChipGroup;

  /**
   * The two RecyclerViews have separate IDs, and nothing here gives either one an adapter or
   * layout manager; the caller must set both.
   */
  @NonNull
  public final RecyclerView rvAttachments;

  @NonNull
  public final RecyclerView rvComments;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * From here most text views come in name pairs of header and value, but each is an independent
   * lookup; nothing in this class links a header to its value.
   */
  @NonNull
  public final TextView txtApprovers;

  @NonNull
  public final TextView txtAttachmentsHeader;

  @NonNull
  public final TextView txtCommentsEnabled;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtDetailsHeader;

  @NonNull
  public final TextView txtEndDate;

  @NonNull
  public final TextView txtOptionalHeader;

  @NonNull
  public final TextView txtReceivedBy;

  @NonNull
  public final TextView txtReceivedByHeader;

  @NonNull
  public final TextView txtRecipients;

  @NonNull
  public final TextView txtRecipientsHeader;

  @NonNull
  public final TextView txtRemindersHeader;

  @NonNull
  public final TextView txtScheduledOn;

  @NonNull
  public final TextView txtSmsHeader;

  @NonNull
  public final TextView txtSmsMessage;

  @NonNull
  public final TextView txtStartDate;

  @NonNull
  public final TextView txtSubject;

  @NonNull
  public final TextView txtSubjectHeader;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final TextView txtWarnings;

  /**
   * As the last lookup in bind, the WebView is reported missing only when all 37 views before it
   * are present.
   */
  @NonNull
  public final WebView webView;

  /**
   * Private, so bind is the only caller and every argument has already passed its null check. Many
   * parameters share the TextView type, so a swapped argument in bind would still compile; the
   * argument order must match this parameter list exactly.
   */
  private ActivityMessagePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnAddComment,
      @NonNull MaterialButton btnApprove, @NonNull MaterialButton btnReject,
      @NonNull MaterialCardView cardApprovers, @NonNull MaterialCardView cardComments,
      @NonNull MaterialCardView cardMessageDetails, @NonNull MaterialCardView cardUrgent,
      @NonNull MaterialCardView cardWarning, @NonNull TextInputLayout commentInput,
      @NonNull TextInputEditText etComment, @NonNull ImageView ivArrow,
      @NonNull LoadingViewBinding loadingView, @NonNull ChipGroup remindersChipGroup,
      @NonNull RecyclerView rvAttachments, @NonNull RecyclerView rvComments,
      @NonNull MaterialToolbar toolbar, @NonNull TextView txtApprovers,
      @NonNull TextView txtAttachmentsHeader, @NonNull TextView txtCommentsEnabled,
      @NonNull TextView txtDate, @NonNull TextView txtDetailsHeader, @NonNull TextView txtEndDate,
      @NonNull TextView txtOptionalHeader, @NonNull TextView txtReceivedBy,
      @NonNull TextView txtReceivedByHeader, @NonNull TextView txtRecipients,
      @NonNull TextView txtRecipientsHeader, @NonNull TextView txtRemindersHeader,
      @NonNull TextView txtScheduledOn, @NonNull TextView txtSmsHeader,
      @NonNull TextView txtSmsMessage, @NonNull TextView txtStartDate, @NonNull TextView txtSubject,
      @NonNull TextView txtSubjectHeader, @NonNull TextView txtTitle, @NonNull TextView txtWarnings,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnAddComment = btnAddComment;
    this.btnApprove = btnApprove;
    this.btnReject = btnReject;
    this.cardApprovers = cardApprovers;
    this.cardComments = cardComments;
    this.cardMessageDetails = cardMessageDetails;
    this.cardUrgent = cardUrgent;
    this.cardWarning = cardWarning;
    this.commentInput = commentInput;
    this.etComment = etComment;
    this.ivArrow = ivArrow;
    this.loadingView = loadingView;
    this.remindersChipGroup = remindersChipGroup;
    this.rvAttachments = rvAttachments;
    this.rvComments = rvComments;
    this.toolbar = toolbar;
    this.txtApprovers = txtApprovers;
    this.txtAttachmentsHeader = txtAttachmentsHeader;
    this.txtCommentsEnabled = txtCommentsEnabled;
    this.txtDate = txtDate;
    this.txtDetailsHeader = txtDetailsHeader;
    this.txtEndDate = txtEndDate;
    this.txtOptionalHeader = txtOptionalHeader;
    this.txtReceivedBy = txtReceivedBy;
    this.txtReceivedByHeader = txtReceivedByHeader;
    this.txtRecipients = txtRecipients;
    this.txtRecipientsHeader = txtRecipientsHeader;
    this.txtRemindersHeader = txtRemindersHeader;
    this.txtScheduledOn = txtScheduledOn;
    this.txtSmsHeader = txtSmsHeader;
    this.txtSmsMessage = txtSmsMessage;
    this.txtStartDate = txtStartDate;
    this.txtSubject = txtSubject;
    this.txtSubjectHeader = txtSubjectHeader;
    this.txtTitle = txtTitle;
    this.txtWarnings = txtWarnings;
    this.webView = webView;
  }

  /**
   * Returns the same root object given to bind, not a new view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment, so the root comes back detached, without layout params from any
   * container.
   */
  @NonNull
  public static ActivityMessagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only to supply layout params; attaching happens later through
   * addView, which needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static ActivityMessagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_message_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing view throws while the root is already a child
    // of parent.
    return bind(root);
  }

  @NonNull
  public static ActivityMessagePreviewBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // The labelled block lets any failed lookup skip the return; because id is reassigned just
    // before each search, after a break it holds the constant that could not be found.
    missingId: {
      // R.id.appBarLayout, R.id.toolbar and R.id.loadingView are the same constants used by the
      // message list binding, so a reported name alone does not tell which screen failed.
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_addComment;
      MaterialButton btnAddComment = ViewBindings.findChildViewById(rootView, id);
      if (btnAddComment == null) {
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

      // The cards are checked in the order approvers, comments, message details, urgent, warning;
      // when several are absent, the earliest in that order is the one named.
      id = R.id.card_approvers;
      MaterialCardView cardApprovers = ViewBindings.findChildViewById(rootView, id);
      if (cardApprovers == null) {
        break missingId;
      }

      id = R.id.card_comments;
      MaterialCardView cardComments = ViewBindings.findChildViewById(rootView, id);
      if (cardComments == null) {
        break missingId;
      }

      id = R.id.card_messageDetails;
      MaterialCardView cardMessageDetails = ViewBindings.findChildViewById(rootView, id);
      if (cardMessageDetails == null) {
        break missingId;
      }

      id = R.id.card_urgent;
      MaterialCardView cardUrgent = ViewBindings.findChildViewById(rootView, id);
      if (cardUrgent == null) {
        break missingId;
      }

      id = R.id.card_warning;
      MaterialCardView cardWarning = ViewBindings.findChildViewById(rootView, id);
      if (cardWarning == null) {
        break missingId;
      }

      id = R.id.comment_input;
      TextInputLayout commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

      // Searched under rootView directly, not under commentInput, so this only needs the ID to be
      // somewhere in the tree.
      id = R.id.et_comment;
      TextInputEditText etComment = ViewBindings.findChildViewById(rootView, id);
      if (etComment == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      // Found as a plain View because only its ID is checked at this level; the typed wrapper is
      // built on the next step.
      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // Whatever LoadingViewBinding.bind requires of the included layout's children is settled
      // inside that call, before the remaining 25 lookups run.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.remindersChipGroup;
      ChipGroup remindersChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (remindersChipGroup == null) {
        break missingId;
      }

      // Attachments and comments lists are looked up separately, so one can be present while the
      // other is missing and bind still fails on the missing one.
      id = R.id.rv_attachments;
      RecyclerView rvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachments == null) {
        break missingId;
      }

      id = R.id.rv_comments;
      RecyclerView rvComments = ViewBindings.findChildViewById(rootView, id);
      if (rvComments == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_approvers;
      TextView txtApprovers = ViewBindings.findChildViewById(rootView, id);
      if (txtApprovers == null) {
        break missingId;
      }

      id = R.id.txt_attachmentsHeader;
      TextView txtAttachmentsHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtAttachmentsHeader == null) {
        break missingId;
      }

      id = R.id.txt_commentsEnabled;
      TextView txtCommentsEnabled = ViewBindings.findChildViewById(rootView, id);
      if (txtCommentsEnabled == null) {
        break missingId;
      }

      // For example, with txt_date and webView both absent, the search stops at txt_date, the 21st
      // lookup, and webView is never searched.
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

      id = R.id.txt_endDate;
      TextView txtEndDate = ViewBindings.findChildViewById(rootView, id);
      if (txtEndDate == null) {
        break missingId;
      }

      id = R.id.txt_optionalHeader;
      TextView txtOptionalHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtOptionalHeader == null) {
        break missingId;
      }

      id = R.id.txt_receivedBy;
      TextView txtReceivedBy = ViewBindings.findChildViewById(rootView, id);
      if (txtReceivedBy == null) {
        break missingId;
      }

      id = R.id.txt_receivedByHeader;
      TextView txtReceivedByHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtReceivedByHeader == null) {
        break missingId;
      }

      id = R.id.txt_recipients;
      TextView txtRecipients = ViewBindings.findChildViewById(rootView, id);
      if (txtRecipients == null) {
        break missingId;
      }

      id = R.id.txt_recipientsHeader;
      TextView txtRecipientsHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtRecipientsHeader == null) {
        break missingId;
      }

      id = R.id.txt_remindersHeader;
      TextView txtRemindersHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtRemindersHeader == null) {
        break missingId;
      }

      id = R.id.txt_scheduledOn;
      TextView txtScheduledOn = ViewBindings.findChildViewById(rootView, id);
      if (txtScheduledOn == null) {
        break missingId;
      }

      id = R.id.txt_smsHeader;
      TextView txtSmsHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtSmsHeader == null) {
        break missingId;
      }

      id = R.id.txt_smsMessage;
      TextView txtSmsMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtSmsMessage == null) {
        break missingId;
      }

      id = R.id.txt_startDate;
      TextView txtStartDate = ViewBindings.findChildViewById(rootView, id);
      if (txtStartDate == null) {
        break missingId;
      }

      id = R.id.txt_subject;
      TextView txtSubject = ViewBindings.findChildViewById(rootView, id);
      if (txtSubject == null) {
        break missingId;
      }

      id = R.id.txt_subjectHeader;
      TextView txtSubjectHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtSubjectHeader == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_warnings;
      TextView txtWarnings = ViewBindings.findChildViewById(rootView, id);
      if (txtWarnings == null) {
        break missingId;
      }

      // Last of the 38 lookups; reaching the constructor call below requires every one of them to
      // be non-null.
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is another ViewGroup; the argument
      // order mirrors the constructor's parameters one for one, with binding_loadingView in the
      // loadingView slot.
      return new ActivityMessagePreviewBinding((ConstraintLayout) rootView, appBarLayout,
          btnAddComment, btnApprove, btnReject, cardApprovers, cardComments, cardMessageDetails,
          cardUrgent, cardWarning, commentInput, etComment, ivArrow, binding_loadingView,
          remindersChipGroup, rvAttachments, rvComments, toolbar, txtApprovers, txtAttachmentsHeader,
          txtCommentsEnabled, txtDate, txtDetailsHeader, txtEndDate, txtOptionalHeader, txtReceivedBy,
          txtReceivedByHeader, txtRecipients, txtRecipientsHeader, txtRemindersHeader, txtScheduledOn,
          txtSmsHeader, txtSmsMessage, txtStartDate, txtSubject, txtSubjectHeader, txtTitle,
          txtWarnings, webView);
    }
    // The name has the form package:type/entry, for example "com.mitanex.b12educator:id/webView"
    // when the WebView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller ever receives a binding with absent
    // views; the message begins with the fixed prefix followed by the resolved name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
