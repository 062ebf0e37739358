/*
 * Wraps the fragment_home layout, rooted at a ConstraintLayout, in 26 final public fields: one
 * MaterialButton, seven MaterialCardViews, one LinearProgressIndicator and seventeen TextViews.
 * Both inflate overloads create the view tree and pass it to bind, which resolves the children by
 * ID one after another and constructs the binding only when all 26 are found. The lookups,
 * constructor parameters and fields all follow the alphabetical order of the resource IDs. The
 * first absent ID aborts the whole bind with a NullPointerException naming it, and each bind call
 * repeats all 26 tree searches.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; its type is fixed by the cast in bind, so the layout's
   * root must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and set once by the constructor, so it keeps referring to the
   * view bind found for as long as the binding lives.
   */
  @NonNull
  public final MaterialButton btnSettings;

  @NonNull
  public final MaterialCardView containerApprovals;

  @NonNull
  public final MaterialCardView containerApprovalsAttendance;

  @NonNull
  public final MaterialCardView containerApprovalsMessage;

  @NonNull
  public final MaterialCardView containerApprovalsWeeklyPlan;

  @NonNull
  public final MaterialCardView containerConversations;

  @NonNull
  public final MaterialCardView containerMessages;

  @NonNull
  public final MaterialCardView containerWeeklyPlans;

  /**
   * Typed as LinearProgressIndicator, so the view with this ID must be that class or a subclass,
   * or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearProgressIndicator progressWeeklyPlan;

  @NonNull
  public final TextView txtApprovalAttendance;

  @NonNull
  public final TextView txtApprovalAttendanceWeek;

  @NonNull
  public final TextView txtApprovalMessages;

  @NonNull
  public final TextView txtApprovalMessagesWeek;

  @NonNull
  public final TextView txtApprovalWeeklyPlans;

  @NonNull
  public final TextView txtApprovalWeeklyPlansWeek;

  @NonNull
  public final TextView txtConversationsClosed;

  @NonNull
  public final TextView txtConversationsNeedsReply;

  @NonNull
  public final TextView txtConversationsOpen;

  @NonNull
  public final TextView txtSummary;

  @NonNull
  public final TextView txtUnreadMessages;

  @NonNull
  public final TextView txtUser;

  @NonNull
  public final TextView txtWeeklyPlanCreated;

  @NonNull
  public final TextView txtWeeklyPlanDraft;

  @NonNull
  public final TextView txtWeeklyPlanNotCreated;

  @NonNull
  public final TextView txtWeeklyPlanProgress;

  @NonNull
  public final TextView txtWeeklyPlanRange;

  /**
   * Twenty-seven parameters, seventeen of them TextView and seven MaterialCardView, so the
   * compiler cannot catch two same-typed arguments swapped at the call in bind; that call must
   * keep exactly this order.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnSettings, @NonNull MaterialCardView containerApprovals,
      @NonNull MaterialCardView containerApprovalsAttendance,
      @NonNull MaterialCardView containerApprovalsMessage,
      @NonNull MaterialCardView containerApprovalsWeeklyPlan,
      @NonNull MaterialCardView containerConversations,
      @NonNull MaterialCardView containerMessages, @NonNull MaterialCardView containerWeeklyPlans,
      @NonNull LinearProgressIndicator progressWeeklyPlan,
      @NonNull TextView txtApprovalAttendance, @NonNull TextView txtApprovalAttendanceWeek,
      @NonNull TextView txtApprovalMessages, @NonNull TextView txtApprovalMessagesWeek,
      @NonNull TextView txtApprovalWeeklyPlans, @NonNull TextView txtApprovalWeeklyPlansWeek,
      @NonNull TextView txtConversationsClosed, @NonNull TextView txtConversationsNeedsReply,
      @NonNull TextView txtConversationsOpen, @NonNull TextView txtSummary,
      @NonNull TextView txtUnreadMessages, @NonNull TextView txtUser,
      @NonNull TextView txtWeeklyPlanCreated, @NonNull TextView txtWeeklyPlanDraft,
      @NonNull TextView txtWeeklyPlanNotCreated, @NonNull TextView txtWeeklyPlanProgress,
      @NonNull TextView txtWeeklyPlanRange) {
    // Plain assignment with no checks: the non-null guarantee comes entirely from bind refusing to
    // construct the binding when any lookup fails.
    this.rootView = rootView;
    this.btnSettings = btnSettings;
    this.containerApprovals = containerApprovals;
    this.containerApprovalsAttendance = containerApprovalsAttendance;
    this.containerApprovalsMessage = containerApprovalsMessage;
    this.containerApprovalsWeeklyPlan = containerApprovalsWeeklyPlan;
    this.containerConversations = containerConversations;
    this.containerMessages = containerMessages;
    this.containerWeeklyPlans = containerWeeklyPlans;
    this.progressWeeklyPlan = progressWeeklyPlan;
    this.txtApprovalAttendance = txtApprovalAttendance;
    this.txtApprovalAttendanceWeek = txtApprovalAttendanceWeek;
    this.txtApprovalMessages = txtApprovalMessages;
    this.txtApprovalMessagesWeek = txtApprovalMessagesWeek;
    this.txtApprovalWeeklyPlans = txtApprovalWeeklyPlans;
    this.txtApprovalWeeklyPlansWeek = txtApprovalWeeklyPlansWeek;
    this.txtConversationsClosed = txtConversationsClosed;
    this.txtConversationsNeedsReply = txtConversationsNeedsReply;
    this.txtConversationsOpen = txtConversationsOpen;
    this.txtSummary = txtSummary;
    this.txtUnreadMessages = txtUnreadMessages;
    this.txtUser = txtUser;
    this.txtWeeklyPlanCreated = txtWeeklyPlanCreated;
    this.txtWeeklyPlanDraft = txtWeeklyPlanDraft;
    this.txtWeeklyPlanNotCreated = txtWeeklyPlanNotCreated;
    this.txtWeeklyPlanProgress = txtWeeklyPlanProgress;
    this.txtWeeklyPlanRange = txtWeeklyPlanRange;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that bind received and cast once, rather than looking it up again.
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root gets no parent layout parameters and
    // must be added to a container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even with a parent. The parent only supplies layout
    // parameters, and attaching is left to the explicit addView so that bind always receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // Requires a non-null parent whenever the flag is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be named in the error.
    int id;
    missingId: {
      // First lookup; because the ID is stored before each search, id names the view being
      // searched for whenever the block is left early.
      id = R.id.btn_settings;
      // The generic return type is inferred from this declaration, so a view with this ID whose
      // class is not a MaterialButton throws a ClassCastException here instead of breaking out.
      MaterialButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      // The seven MaterialCardView lookups run next, in alphabetical ID order; if several are
      // missing, only the first is reported, for example container_approvals over
      // container_messages.
      id = R.id.container_approvals;
      MaterialCardView containerApprovals = ViewBindings.findChildViewById(rootView, id);
      if (containerApprovals == null) {
        break missingId;
      }

      id = R.id.container_approvals_attendance;
      MaterialCardView containerApprovalsAttendance = ViewBindings.findChildViewById(rootView, id);
      if (containerApprovalsAttendance == null) {
        break missingId;
      }

      id = R.id.container_approvals_message;
      MaterialCardView containerApprovalsMessage = ViewBindings.findChildViewById(rootView, id);
      if (containerApprovalsMessage == null) {
        break missingId;
      }

      id = R.id.container_approvals_weekly_plan;
      MaterialCardView containerApprovalsWeeklyPlan = ViewBindings.findChildViewById(rootView, id);
      if (containerApprovalsWeeklyPlan == null) {
        break missingId;
      }

      id = R.id.container_conversations;
      MaterialCardView containerConversations = ViewBindings.findChildViewById(rootView, id);
      if (containerConversations == null) {
        break missingId;
      }

      id = R.id.container_messages;
      MaterialCardView containerMessages = ViewBindings.findChildViewById(rootView, id);
      if (containerMessages == null) {
        break missingId;
      }

      id = R.id.container_weekly_plans;
      MaterialCardView containerWeeklyPlans = ViewBindings.findChildViewById(rootView, id);
      if (containerWeeklyPlans == null) {
        break missingId;
      }

      // A missing progress indicator is reported only if the button and every card lookup before
      // it succeeded.
      id = R.id.progress_weekly_plan;
      LinearProgressIndicator progressWeeklyPlan = ViewBindings.findChildViewById(rootView, id);
      if (progressWeeklyPlan == null) {
        break missingId;
      }

      // The seventeen TextView lookups follow; each is typed TextView, so a view of any class
      // extending TextView with this ID is accepted too.
      id = R.id.txt_approval_attendance;
      TextView txtApprovalAttendance = ViewBindings.findChildViewById(rootView, id);
      if (txtApprovalAttendance == null) {
        break missingId;
      }

      id = R.id.txt_approval_attendance_week;
      TextView txtApprovalAttendanceWeek = ViewBindings.findChildViewById(rootView, id);
      if (txtApprovalAttendanceWeek == null) {
        break missingId;
      }

      id = R.id.txt_approval_messages;
      TextView txtApprovalMessages = ViewBindings.findChildViewById(rootView, id);
      if (txtApprovalMessages == null) {
        break missingId;
      }

      id = R.id.txt_approval_messages_week;
      TextView txtApprovalMessagesWeek = ViewBindings.findChildViewById(rootView, id);
      if (txtApprovalMessagesWeek == null) {
        break missingId;
      }

      id = R.id.txt_approval_weekly_plans;
      TextView txtApprovalWeeklyPlans = ViewBindings.findChildViewById(rootView, id);
      if (txtApprovalWeeklyPlans == null) {
        break missingId;
      }

      id = R.id.txt_approval_weekly_plans_week;
      TextView txtApprovalWeeklyPlansWeek = ViewBindings.findChildViewById(rootView, id);
      if (txtApprovalWeeklyPlansWeek == null) {
        break missingId;
      }

      id = R.id.txt_conversations_closed;
      TextView txtConversationsClosed = ViewBindings.findChildViewById(rootView, id);
      if (txtConversationsClosed == null) {
        break missingId;
      }

      id = R.id.txt_conversations_needs_reply;
      TextView txtConversationsNeedsReply = ViewBindings.findChildViewById(rootView, id);
      if (txtConversationsNeedsReply == null) {
        break missingId;
      }

      id = R.id.txt_conversations_open;
      TextView txtConversationsOpen = ViewBindings.findChildViewById(rootView, id);
      if (txtConversationsOpen == null) {
        break missingId;
      }

      id = R.id.txt_summary;
      TextView txtSummary = ViewBindings.findChildViewById(rootView, id);
      if (txtSummary == null) {
        break missingId;
      }

      id = R.id.txt_unread_messages;
      TextView txtUnreadMessages = ViewBindings.findChildViewById(rootView, id);
      if (txtUnreadMessages == null) {
        break missingId;
      }

      // Example: if txt_user and txt_weekly_plan_range are both absent, the block exits here with
      // id set to R.id.txt_user, and the later lookups never run.
      id = R.id.txt_user;
      TextView txtUser = ViewBindings.findChildViewById(rootView, id);
      if (txtUser == null) {
        break missingId;
      }

      id = R.id.txt_weekly_plan_created;
      TextView txtWeeklyPlanCreated = ViewBindings.findChildViewById(rootView, id);
      if (txtWeeklyPlanCreated == null) {
        break missingId;
      }

      id = R.id.txt_weekly_plan_draft;
      TextView txtWeeklyPlanDraft = ViewBindings.findChildViewById(rootView, id);
      if (txtWeeklyPlanDraft == null) {
        break missingId;
      }

      id = R.id.txt_weekly_plan_not_created;
      TextView txtWeeklyPlanNotCreated = ViewBindings.findChildViewById(rootView, id);
      if (txtWeeklyPlanNotCreated == null) {
        break missingId;
      }

      id = R.id.txt_weekly_plan_progress;
      TextView txtWeeklyPlanProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtWeeklyPlanProgress == null) {
        break missingId;
      }

      // Last lookup; passing it means all 26 child views exist with compatible classes, and the
      // return below is reached.
      id = R.id.txt_weekly_plan_range;
      TextView txtWeeklyPlanRange = ViewBindings.findChildViewById(rootView, id);
      if (txtWeeklyPlanRange == null) {
        break missingId;
      }

      // Arguments are listed in the constructor's parameter order; the cast on rootView throws a
      // ClassCastException if the inflated root is not a ConstraintLayout.
      return new FragmentHomeBinding((ConstraintLayout) rootView, btnSettings, containerApprovals,
          containerApprovalsAttendance, containerApprovalsMessage, containerApprovalsWeeklyPlan,
          containerConversations, containerMessages, containerWeeklyPlans, progressWeeklyPlan,
          txtApprovalAttendance, txtApprovalAttendanceWeek, txtApprovalMessages,
          txtApprovalMessagesWeek, txtApprovalWeeklyPlans, txtApprovalWeeklyPlansWeek,
          txtConversationsClosed, txtConversationsNeedsReply, txtConversationsOpen, txtSummary,
          txtUnreadMessages, txtUser, txtWeeklyPlanCreated, txtWeeklyPlanDraft,
          txtWeeklyPlanNotCreated, txtWeeklyPlanProgress, txtWeeklyPlanRange);
    }
    // Reached only by a break, with id holding the failed lookup's ID; getResourceName turns it
    // into package:type/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than null being returned, so callers of bind and
    // inflate never receive a partly built binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
