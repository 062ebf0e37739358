/*
 * Inflates or binds the activity_weekly_plan_preview layout and keeps a typed reference to each
 * required view: app bar and toolbar, three buttons, a card, a comment field with its layout, an
 * image, two lists, eight text views and an included loading layout. inflate creates the view tree
 * and passes its root to bind; bind can also attach to a tree the caller already has. bind looks
 * up all twenty views by ID in one pass and either returns a fully filled object or throws naming
 * the first missing ID. Every field is final and set once in the private constructor, so an
 * instance always refers to the same views.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityWeeklyPlanPreviewBinding implements ViewBinding {
  /**
   * The top view of the layout; bind casts the view it receives to ConstraintLayout and stores it
   * unchanged, and getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnAddComment;

  @NonNull
  public final MaterialButton btnApprove;

  @NonNull
  public final MaterialButton btnReject;

  @NonNull
  public final MaterialCardView cardComments;

  @NonNull
  public final TextInputLayout commentInput;

  @NonNull
  public final TextInputEditText etComment;

  @NonNull
  public final ImageView ivArrow;

  /**
   * Holds the binding built from the included loading layout's root, so its inner views are
   * reached through this object rather than through a raw View.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  /**
   * rvComments and rvWeeklyPlan share a type, so only their IDs tell them apart; if the layout
   * swapped the two IDs, bind would succeed and each field would point at the other list.
   */
  @NonNull
  public final RecyclerView rvComments;

  @NonNull
  public final RecyclerView rvWeeklyPlan;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Each text view here and its Header partner are separate views with separate IDs; both must be
   * present, or bind throws for whichever comes first alphabetically.
   */
  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtDetailsHeader;

  @NonNull
  public final TextView txtSection;

  @NonNull
  public final TextView txtSectionHeader;

  @NonNull
  public final TextView txtStatus;

  @NonNull
  public final TextView txtStatusHeader;

  @NonNull
  public final TextView txtSubject;

  @NonNull
  public final TextView txtSubjectHeader;

  /**
   * Twenty-one references in all, the root plus twenty views; only bind calls this, and only after
   * every lookup has returned non-null.
   */
  private ActivityWeeklyPlanPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnAddComment,
      @NonNull MaterialButton btnApprove, @NonNull MaterialButton btnReject,
      @NonNull MaterialCardView cardComments, @NonNull TextInputLayout commentInput,
      @NonNull TextInputEditText etComment, @NonNull ImageView ivArrow,
      @NonNull LoadingViewBinding loadingView, @NonNull RecyclerView rvComments,
      @NonNull RecyclerView rvWeeklyPlan, @NonNull MaterialToolbar toolbar,
      @NonNull TextView txtDate, @NonNull TextView txtDetailsHeader, @NonNull TextView txtSection,
      @NonNull TextView txtSectionHeader, @NonNull TextView txtStatus,
      @NonNull TextView txtStatusHeader, @NonNull TextView txtSubject,
      @NonNull TextView txtSubjectHeader) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnAddComment = btnAddComment;
    this.btnApprove = btnApprove;
    this.btnReject = btnReject;
    this.cardComments = cardComments;
    this.commentInput = commentInput;
    this.etComment = etComment;
    this.ivArrow = ivArrow;
    this.loadingView = loadingView;
    this.rvComments = rvComments;
    this.rvWeeklyPlan = rvWeeklyPlan;
    this.toolbar = toolbar;
    this.txtDate = txtDate;
    this.txtDetailsHeader = txtDetailsHeader;
    this.txtSection = txtSection;
    this.txtSectionHeader = txtSectionHeader;
    this.txtStatus = txtStatus;
    this.txtStatusHeader = txtStatusHeader;
    this.txtSubject = txtSubject;
    this.txtSubjectHeader = txtSubjectHeader;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeeklyPlanPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the root is returned free-standing, and its XML layout_
    // attributes get no LayoutParams until it is added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeeklyPlanPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; a non-null parent here only provides LayoutParams.
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.activity_weekly_plan_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeeklyPlanPreviewBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one ends in the error below.
    int id;
    // A break out of this labelled block skips the return and leaves id on the failed lookup. The
    // lookups follow the alphabetical order of the ID names, so with txt_date and txt_status both
    // missing, the loop stops at txt_date, txt_status is never searched, and only txt_date is
    // reported.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_addComment;
      // findChildViewById searches the views below rootView, not rootView itself; if the ID
      // belongs to a view that is not a MaterialButton, this assignment throws ClassCastException
      // rather than reaching the missing-view error.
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

      id = R.id.card_comments;
      MaterialCardView cardComments = ViewBindings.findChildViewById(rootView, id);
      if (cardComments == null) {
        break missingId;
      }

      id = R.id.comment_input;
      TextInputLayout commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }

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

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The found include root is passed to LoadingViewBinding.bind, and that result, not the
      // View, is what the constructor receives.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.rv_comments;
      RecyclerView rvComments = ViewBindings.findChildViewById(rootView, id);
      if (rvComments == null) {
        break missingId;
      }

      id = R.id.rv_weeklyPlan;
      // A separate lookup for the second list; finding rvComments says nothing about whether this
      // ID exists.
      RecyclerView rvWeeklyPlan = ViewBindings.findChildViewById(rootView, id);
      if (rvWeeklyPlan == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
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

      id = R.id.txt_section;
      TextView txtSection = ViewBindings.findChildViewById(rootView, id);
      if (txtSection == null) {
        break missingId;
      }

      id = R.id.txt_sectionHeader;
      TextView txtSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtSectionHeader == null) {
        break missingId;
      }

      id = R.id.txt_status;
      TextView txtStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtStatus == null) {
        break missingId;
      }

      id = R.id.txt_statusHeader;
      TextView txtStatusHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtStatusHeader == null) {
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

      // The cast to ConstraintLayout throws ClassCastException if the view passed to bind is of
      // another type, even when all twenty lookups succeeded.
      return new ActivityWeeklyPlanPreviewBinding((ConstraintLayout) rootView, appBarLayout,
          btnAddComment, btnApprove, btnReject, cardComments, commentInput, etComment, ivArrow,
          binding_loadingView, rvComments, rvWeeklyPlan, toolbar, txtDate, txtDetailsHeader,
          txtSection, txtSectionHeader, txtStatus, txtStatusHeader, txtSubject, txtSubjectHeader);
    }
    // getResourceName turns the stored numeric ID into its full name of the form package:id/entry,
    // so a missing header shows as …:id/txt_statusHeader rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
