/*
 * Gives typed, non-null access to every control of the activity_filters layout: apply and clear
 * buttons, start and end time fields, eight selector fields, each with its own TextInputLayout and
 * AutoCompleteTextView, three switches and the toolbar. inflate turns the layout into a view tree
 * and passes its root to bind. bind looks up 27 children by id in field-declaration order and
 * throws at the first one absent. When all are found, it passes them with the root to the private
 * constructor, and the resulting fields never change. getRoot returns that root for placing on
 * screen.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mitanex.b12educator.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityFiltersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnApply;

  @NonNull
  public final MaterialButton btnClear;

  /**
   * endTimeInput and startTimeInput are the TextInputLayouts for the time fields; etEndTime and
   * etStartTime are found separately, so each of the four needs its own id.
   */
  @NonNull
  public final TextInputLayout endTimeInput;

  @NonNull
  public final TextInputEditText etEndTime;

  @NonNull
  public final TextInputEditText etStartTime;

  /**
   * The eight sp fields are each required on their own. bind does not check that an sp layout
   * contains the tv field with the same suffix, only that both ids exist under the root.
   */
  @NonNull
  public final TextInputLayout spApprovalStatus;

  @NonNull
  public final TextInputLayout spCategory;

  @NonNull
  public final TextInputLayout spClass;

  @NonNull
  public final TextInputLayout spConversationStatus;

  @NonNull
  public final TextInputLayout spGrade;

  @NonNull
  public final TextInputLayout spSection;

  @NonNull
  public final TextInputLayout spSender;

  @NonNull
  public final TextInputLayout spSubject;

  @NonNull
  public final TextInputLayout startTimeInput;

  /**
   * Three independent switches, each required; the binding exposes only the views, not their
   * checked state.
   */
  @NonNull
  public final SwitchMaterial switchDeleted;

  @NonNull
  public final SwitchMaterial switchHidden;

  @NonNull
  public final SwitchMaterial switchUrgent;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The eight tv fields are typed as AutoCompleteTextView, so adapters of choices can be set and
   * read directly on them without casting.
   */
  @NonNull
  public final AutoCompleteTextView tvApprovalStatus;

  @NonNull
  public final AutoCompleteTextView tvCategory;

  @NonNull
  public final AutoCompleteTextView tvClass;

  @NonNull
  public final AutoCompleteTextView tvConversationStatus;

  @NonNull
  public final AutoCompleteTextView tvGrade;

  @NonNull
  public final AutoCompleteTextView tvSection;

  @NonNull
  public final AutoCompleteTextView tvSender;

  @NonNull
  public final AutoCompleteTextView tvSubject;

  /**
   * Takes the root plus 27 child views in the same order that bind's return passes them. Ten
   * parameters are TextInputLayout and eight are AutoCompleteTextView, so swapped arguments would
   * compile and quietly bind the wrong view. Keep the two lists aligned when adding or removing a
   * view.
   */
  private ActivityFiltersBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnApply,
      @NonNull MaterialButton btnClear, @NonNull TextInputLayout endTimeInput,
      @NonNull TextInputEditText etEndTime, @NonNull TextInputEditText etStartTime,
      @NonNull TextInputLayout spApprovalStatus, @NonNull TextInputLayout spCategory,
      @NonNull TextInputLayout spClass, @NonNull TextInputLayout spConversationStatus,
      @NonNull TextInputLayout spGrade, @NonNull TextInputLayout spSection,
      @NonNull TextInputLayout spSender, @NonNull TextInputLayout spSubject,
      @NonNull TextInputLayout startTimeInput, @NonNull SwitchMaterial switchDeleted,
      @NonNull SwitchMaterial switchHidden, @NonNull SwitchMaterial switchUrgent,
      @NonNull MaterialToolbar toolbar, @NonNull AutoCompleteTextView tvApprovalStatus,
      @NonNull AutoCompleteTextView tvCategory, @NonNull AutoCompleteTextView tvClass,
      @NonNull AutoCompleteTextView tvConversationStatus, @NonNull AutoCompleteTextView tvGrade,
      @NonNull AutoCompleteTextView tvSection, @NonNull AutoCompleteTextView tvSender,
      @NonNull AutoCompleteTextView tvSubject) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnApply = btnApply;
    this.btnClear = btnClear;
    this.endTimeInput = endTimeInput;
    this.etEndTime = etEndTime;
    this.etStartTime = etStartTime;
    this.spApprovalStatus = spApprovalStatus;
    this.spCategory = spCategory;
    this.spClass = spClass;
    this.spConversationStatus = spConversationStatus;
    this.spGrade = spGrade;
    this.spSection = spSection;
    this.spSender = spSender;
    this.spSubject = spSubject;
    this.startTimeInput = startTimeInput;
    this.switchDeleted = switchDeleted;
    this.switchHidden = switchHidden;
    this.switchUrgent = switchUrgent;
    this.toolbar = toolbar;
    this.tvApprovalStatus = tvApprovalStatus;
    this.tvCategory = tvCategory;
    this.tvClass = tvClass;
    this.tvConversationStatus = tvConversationStatus;
    this.tvGrade = tvGrade;
    this.tvSection = tvSection;
    this.tvSender = tvSender;
    this.tvSubject = tvSubject;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is attached nowhere;
    // the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so it always returns the layout root, which
    // bind needs. With a non-null parent, the inflater still uses that parent to build the root's
    // layout params. The optional attach happens next through addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFiltersBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Each of the 27 lookups assigns id first, so a break leaves id naming the failed view. The
    // order follows the field declarations, so the first missing id in that order is the one
    // reported. For example, if both switch_hidden and tv_grade are absent, only switch_hidden is
    // named; tv_grade appears only on a later run once switch_hidden exists.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches the descendants of rootView, not rootView itself, and yields
      // null for an id no view carries.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_apply;
      MaterialButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      MaterialButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.end_time_input;
      TextInputLayout endTimeInput = ViewBindings.findChildViewById(rootView, id);
      if (endTimeInput == null) {
        break missingId;
      }

      id = R.id.et_endTime;
      TextInputEditText etEndTime = ViewBindings.findChildViewById(rootView, id);
      if (etEndTime == null) {
        break missingId;
      }

      id = R.id.et_startTime;
      TextInputEditText etStartTime = ViewBindings.findChildViewById(rootView, id);
      if (etStartTime == null) {
        break missingId;
      }

      // The approval status, category, class and conversation status selectors come first, then
      // grade, section, sender and subject, matching the field order.
      id = R.id.sp_approvalStatus;
      TextInputLayout spApprovalStatus = ViewBindings.findChildViewById(rootView, id);
      if (spApprovalStatus == null) {
        break missingId;
      }

      id = R.id.sp_category;
      TextInputLayout spCategory = ViewBindings.findChildViewById(rootView, id);
      if (spCategory == null) {
        break missingId;
      }

      id = R.id.sp_class;
      TextInputLayout spClass = ViewBindings.findChildViewById(rootView, id);
      if (spClass == null) {
        break missingId;
      }

      id = R.id.sp_conversationStatus;
      TextInputLayout spConversationStatus = ViewBindings.findChildViewById(rootView, id);
      if (spConversationStatus == null) {
        break missingId;
      }

      id = R.id.sp_grade;
      TextInputLayout spGrade = ViewBindings.findChildViewById(rootView, id);
      if (spGrade == null) {
        break missingId;
      }

      id = R.id.sp_section;
      TextInputLayout spSection = ViewBindings.findChildViewById(rootView, id);
      if (spSection == null) {
        break missingId;
      }

      id = R.id.sp_sender;
      TextInputLayout spSender = ViewBindings.findChildViewById(rootView, id);
      if (spSender == null) {
        break missingId;
      }

      id = R.id.sp_subject;
      TextInputLayout spSubject = ViewBindings.findChildViewById(rootView, id);
      if (spSubject == null) {
        break missingId;
      }

      id = R.id.start_time_input;
      TextInputLayout startTimeInput = ViewBindings.findChildViewById(rootView, id);
      if (startTimeInput == null) {
        break missingId;
      }

      // The switches are checked after the time layouts and before the toolbar. An absent switch
      // stops the block before any of the tv fields are looked up.
      id = R.id.switch_deleted;
      SwitchMaterial switchDeleted = ViewBindings.findChildViewById(rootView, id);
      if (switchDeleted == null) {
        break missingId;
      }

      id = R.id.switch_hidden;
      SwitchMaterial switchHidden = ViewBindings.findChildViewById(rootView, id);
      if (switchHidden == null) {
        break missingId;
      }

      id = R.id.switch_urgent;
      SwitchMaterial switchUrgent = ViewBindings.findChildViewById(rootView, id);
      if (switchUrgent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The eight tv lookups come last. If one fails, all views found earlier in this block are
      // discarded, because nothing is built until the return.
      id = R.id.tv_approvalStatus;
      AutoCompleteTextView tvApprovalStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalStatus == null) {
        break missingId;
      }

      id = R.id.tv_category;
      AutoCompleteTextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_class;
      AutoCompleteTextView tvClass = ViewBindings.findChildViewById(rootView, id);
      if (tvClass == null) {
        break missingId;
      }

      id = R.id.tv_conversationStatus;
      AutoCompleteTextView tvConversationStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvConversationStatus == null) {
        break missingId;
      }

      id = R.id.tv_grade;
      AutoCompleteTextView tvGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvGrade == null) {
        break missingId;
      }

      id = R.id.tv_section;
      AutoCompleteTextView tvSection = ViewBindings.findChildViewById(rootView, id);
      if (tvSection == null) {
        break missingId;
      }

      id = R.id.tv_sender;
      AutoCompleteTextView tvSender = ViewBindings.findChildViewById(rootView, id);
      if (tvSender == null) {
        break missingId;
      }

      id = R.id.tv_subject;
      AutoCompleteTextView tvSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvSubject == null) {
        break missingId;
      }

      // Reached only when all 27 lookups succeed. The cast needs the layout's top view to be a
      // ConstraintLayout, or ClassCastException is thrown here.
      return new ActivityFiltersBinding((ConstraintLayout) rootView, appBarLayout, btnApply,
          btnClear, endTimeInput, etEndTime, etStartTime, spApprovalStatus, spCategory, spClass,
          spConversationStatus, spGrade, spSection, spSender, spSubject, startTimeInput,
          switchDeleted, switchHidden, switchUrgent, toolbar, tvApprovalStatus, tvCategory, tvClass,
          tvConversationStatus, tvGrade, tvSection, tvSender, tvSubject);
    }
    // Reached only through a break. Example: if sp_section is absent, id holds R.id.sp_section,
    // and the message is "Missing required view with ID: " followed by its full resource name in
    // package:id/sp_section form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
