/*
 * Holds typed references to the views of the activity_create_message layout that this class binds,
 * so callers use fields instead of repeated id lookups. Control enters through inflate, which
 * builds the view tree from the layout resource, or through bind when a tree already exists;
 * inflate always ends by calling bind. bind looks up each required id below the root in a fixed
 * order. It then either passes all results to the private constructor or throws, naming the first
 * id it could not find. The object keeps no state beyond these final references, and getRoot
 * returns the layout's root for the activity to display.
 */
package com.mitanex.b12educator.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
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
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Instances come only from bind, because the constructor is private, and bind passes a found view
 * for every parameter, so no field is null after construction.
 */
public final class ActivityCreateMessageBinding implements ViewBinding {
  /**
   * The root given to bind, stored after a cast to ConstraintLayout; it is private and reached
   * only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ChipGroup attachmentsChipGroup;

  /**
   * Bound as a WebView rather than as a text input like the other text fields here, so code that
   * reads or fills the body must use WebView methods.
   */
  @NonNull
  public final WebView bodyInput;

  /**
   * The MaterialButton and ImageButton fields are plain view references; nothing in this class
   * attaches click handling to them.
   */
  @NonNull
  public final MaterialButton btnAddClass;

  @NonNull
  public final MaterialButton btnAddIndividual;

  @NonNull
  public final MaterialButton btnAddReminder;

  @NonNull
  public final MaterialButton btnDone;

  @NonNull
  public final MaterialButton btnDraft;

  @NonNull
  public final ImageButton btnFile;

  @NonNull
  public final ImageButton btnGallery;

  @NonNull
  public final ImageButton btnRecord;

  /**
   * TextInputLayout containers and the TextInputEditText or AutoCompleteTextView widgets are each
   * found by their own id, so the binding does not link a layout field to the edit view inside it.
   */
  @NonNull
  public final TextInputLayout endTimeInput;

  @NonNull
  public final TextInputEditText etEndTime;

  @NonNull
  public final TextInputEditText etExamTable;

  @NonNull
  public final TextInputEditText etScheduleTime;

  @NonNull
  public final TextInputEditText etSmsText;

  @NonNull
  public final TextInputEditText etStartTime;

  @NonNull
  public final TextInputEditText etTitle;

  @NonNull
  public final TextInputLayout examTableInput;

  @NonNull
  public final ChipGroup groupsChipGroup;

  @NonNull
  public final ChipGroup individualsChipGroup;

  /**
   * Holds the LoadingViewBinding built from the included layout's root, not the View itself, so
   * views inside that include are reached through this nested binding.
   */
  @NonNull
  public final LoadingViewBinding loadingView;

  @NonNull
  public final ChipGroup remindersChipGroup;

  @NonNull
  public final TextInputLayout scheduleTimeInput;

  @NonNull
  public final TextInputLayout smsTextInput;

  /**
   * The sp-prefixed fields are TextInputLayout containers, while the tv-prefixed fields further
   * down are AutoCompleteTextView widgets with matching suffixes; each side is bound separately.
   */
  @NonNull
  public final TextInputLayout spReceivedBy;

  @NonNull
  public final TextInputLayout spSubject;

  @NonNull
  public final TextInputLayout spTerm;

  @NonNull
  public final TextInputLayout spUrgentDuration;

  @NonNull
  public final TextInputLayout startTimeInput;

  /**
   * The four switches are bound as SwitchMaterial; their checked state is not read or set anywhere
   * in this class.
   */
  @NonNull
  public final SwitchMaterial switchCalendar;

  @NonNull
  public final SwitchMaterial switchComment;

  @NonNull
  public final SwitchMaterial switchSchedule;

  @NonNull
  public final SwitchMaterial switchUrgent;

  @NonNull
  public final TextInputLayout titleInput;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AutoCompleteTextView tvReceivedBy;

  @NonNull
  public final AutoCompleteTextView tvSubject;

  @NonNull
  public final AutoCompleteTextView tvTerm;

  @NonNull
  public final AutoCompleteTextView tvUrgentDuration;

  @NonNull
  public final TextView txtOptionalHeader;

  /**
   * Only stores its arguments. Many parameters share a type, such as six TextInputEditText and
   * nine TextInputLayout, so a swapped argument in bind would still compile but put the wrong view
   * in a field.
   */
  private ActivityCreateMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull ChipGroup attachmentsChipGroup,
      @NonNull WebView bodyInput, @NonNull MaterialButton btnAddClass,
      @NonNull MaterialButton btnAddIndividual, @NonNull MaterialButton btnAddReminder,
      @NonNull MaterialButton btnDone, @NonNull MaterialButton btnDraft,
      @NonNull ImageButton btnFile, @NonNull ImageButton btnGallery, @NonNull ImageButton btnRecord,
      @NonNull TextInputLayout endTimeInput, @NonNull TextInputEditText etEndTime,
      @NonNull TextInputEditText etExamTable, @NonNull TextInputEditText etScheduleTime,
      @NonNull TextInputEditText etSmsText, @NonNull TextInputEditText etStartTime,
      @NonNull TextInputEditText etTitle, @NonNull TextInputLayout examTableInput,
      @NonNull ChipGroup groupsChipGroup, @NonNull ChipGroup individualsChipGroup,
      @NonNull LoadingViewBinding loadingView, @NonNull ChipGroup remindersChipGroup,
      @NonNull TextInputLayout scheduleTimeInput, @NonNull TextInputLayout smsTextInput,
      @NonNull TextInputLayout spReceivedBy, @NonNull TextInputLayout spSubject,
      @NonNull TextInputLayout spTerm, @NonNull TextInputLayout spUrgentDuration,
      @NonNull TextInputLayout startTimeInput, @NonNull SwitchMaterial switchCalendar,
      @NonNull SwitchMaterial switchComment, @NonNull SwitchMaterial switchSchedule,
      @NonNull SwitchMaterial switchUrgent, @NonNull TextInputLayout titleInput,
      @NonNull MaterialToolbar toolbar, @NonNull AutoCompleteTextView tvReceivedBy,
      @NonNull AutoCompleteTextView tvSubject, @NonNull AutoCompleteTextView tvTerm,
      @NonNull AutoCompleteTextView tvUrgentDuration, @NonNull TextView txtOptionalHeader) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.attachmentsChipGroup = attachmentsChipGroup;
    this.bodyInput = bodyInput;
    this.btnAddClass = btnAddClass;
    this.btnAddIndividual = btnAddIndividual;
    this.btnAddReminder = btnAddReminder;
    this.btnDone = btnDone;
    this.btnDraft = btnDraft;
    this.btnFile = btnFile;
    this.btnGallery = btnGallery;
    this.btnRecord = btnRecord;
    this.endTimeInput = endTimeInput;
    this.etEndTime = etEndTime;
    this.etExamTable = etExamTable;
    this.etScheduleTime = etScheduleTime;
    this.etSmsText = etSmsText;
    this.etStartTime = etStartTime;
    this.etTitle = etTitle;
    this.examTableInput = examTableInput;
    this.groupsChipGroup = groupsChipGroup;
    this.individualsChipGroup = individualsChipGroup;
    this.loadingView = loadingView;
    this.remindersChipGroup = remindersChipGroup;
    this.scheduleTimeInput = scheduleTimeInput;
    this.smsTextInput = smsTextInput;
    this.spReceivedBy = spReceivedBy;
    this.spSubject = spSubject;
    this.spTerm = spTerm;
    this.spUrgentDuration = spUrgentDuration;
    this.startTimeInput = startTimeInput;
    this.switchCalendar = switchCalendar;
    this.switchComment = switchComment;
    this.switchSchedule = switchSchedule;
    this.switchUrgent = switchUrgent;
    this.titleInput = titleInput;
    this.toolbar = toolbar;
    this.tvReceivedBy = tvReceivedBy;
    this.tvSubject = tvSubject;
    this.tvTerm = tvTerm;
    this.tvUrgentDuration = tvUrgentDuration;
    this.txtOptionalHeader = txtOptionalHeader;
  }

  /**
   * Returns the same ConstraintLayout that bind cast; this is the view to hand to setContentView
   * when the binding backs an activity.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params for the root, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching. With false, the inflater returns the layout's own root and
    // uses parent only to create layout params; with true it would return parent, which bind
    // cannot treat as this layout's root.
    View root = inflater.inflate(R.layout.activity_create_message, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a required view is missing the exception is thrown with
    // the root already added to parent.
    return bind(root);
  }

  /**
   * Accepts a root from inflate or any existing tree built from this layout; rootView must be a
   * ConstraintLayout or the cast at the end throws ClassCastException.
   */
  @NonNull
  public static ActivityCreateMessageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step assigns id before its lookup, so on a break id names the view that failed and none
    // of the later lookups run.
    missingId: {
      id = R.id.appBarLayout;
      // findChildViewById searches the descendants of rootView, not rootView itself, so a required
      // id placed on the root would not be found.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.attachmentsChipGroup;
      ChipGroup attachmentsChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (attachmentsChipGroup == null) {
        break missingId;
      }

      id = R.id.body_input;
      // A lookup typed as WebView; if the view with this id has another type, the assignment fails
      // with ClassCastException instead of the missing-id error.
      WebView bodyInput = ViewBindings.findChildViewById(rootView, id);
      if (bodyInput == null) {
        break missingId;
      }

      id = R.id.btn_addClass;
      MaterialButton btnAddClass = ViewBindings.findChildViewById(rootView, id);
      if (btnAddClass == null) {
        break missingId;
      }

      id = R.id.btn_addIndividual;
      MaterialButton btnAddIndividual = ViewBindings.findChildViewById(rootView, id);
      if (btnAddIndividual == null) {
        break missingId;
      }

      id = R.id.btn_addReminder;
      MaterialButton btnAddReminder = ViewBindings.findChildViewById(rootView, id);
      if (btnAddReminder == null) {
        break missingId;
      }

      id = R.id.btn_done;
      MaterialButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_draft;
      MaterialButton btnDraft = ViewBindings.findChildViewById(rootView, id);
      if (btnDraft == null) {
        break missingId;
      }

      id = R.id.btnFile;
      ImageButton btnFile = ViewBindings.findChildViewById(rootView, id);
      if (btnFile == null) {
        break missingId;
      }

      id = R.id.btnGallery;
      ImageButton btnGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnGallery == null) {
        break missingId;
      }

      id = R.id.btnRecord;
      ImageButton btnRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnRecord == null) {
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

      id = R.id.et_examTable;
      TextInputEditText etExamTable = ViewBindings.findChildViewById(rootView, id);
      if (etExamTable == null) {
        break missingId;
      }

      id = R.id.et_scheduleTime;
      TextInputEditText etScheduleTime = ViewBindings.findChildViewById(rootView, id);
      if (etScheduleTime == null) {
        break missingId;
      }

      id = R.id.et_smsText;
      TextInputEditText etSmsText = ViewBindings.findChildViewById(rootView, id);
      if (etSmsText == null) {
        break missingId;
      }

      id = R.id.et_startTime;
      TextInputEditText etStartTime = ViewBindings.findChildViewById(rootView, id);
      if (etStartTime == null) {
        break missingId;
      }

      id = R.id.et_title;
      TextInputEditText etTitle = ViewBindings.findChildViewById(rootView, id);
      if (etTitle == null) {
        break missingId;
      }

      id = R.id.exam_table_input;
      TextInputLayout examTableInput = ViewBindings.findChildViewById(rootView, id);
      if (examTableInput == null) {
        break missingId;
      }

      id = R.id.groupsChipGroup;
      ChipGroup groupsChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (groupsChipGroup == null) {
        break missingId;
      }

      id = R.id.individualsChipGroup;
      ChipGroup individualsChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (individualsChipGroup == null) {
        break missingId;
      }

      id = R.id.loadingView;
      // Found as a plain View, and only its presence is checked here before it is wrapped.
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }
      // The wrapper, not the raw View, is what the constructor receives for loadingView.
      LoadingViewBinding binding_loadingView = LoadingViewBinding.bind(loadingView);

      id = R.id.remindersChipGroup;
      ChipGroup remindersChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (remindersChipGroup == null) {
        break missingId;
      }

      id = R.id.schedule_time_input;
      TextInputLayout scheduleTimeInput = ViewBindings.findChildViewById(rootView, id);
      if (scheduleTimeInput == null) {
        break missingId;
      }

      id = R.id.sms_text_input;
      TextInputLayout smsTextInput = ViewBindings.findChildViewById(rootView, id);
      if (smsTextInput == null) {
        break missingId;
      }

      // From here the four sp_ containers are checked, and the matching tv_ widgets follow only
      // after the switches, title layout and toolbar.
      id = R.id.sp_receivedBy;
      TextInputLayout spReceivedBy = ViewBindings.findChildViewById(rootView, id);
      if (spReceivedBy == null) {
        break missingId;
      }

      id = R.id.sp_subject;
      TextInputLayout spSubject = ViewBindings.findChildViewById(rootView, id);
      if (spSubject == null) {
        break missingId;
      }

      id = R.id.sp_term;
      TextInputLayout spTerm = ViewBindings.findChildViewById(rootView, id);
      if (spTerm == null) {
        break missingId;
      }

      id = R.id.sp_urgentDuration;
      TextInputLayout spUrgentDuration = ViewBindings.findChildViewById(rootView, id);
      if (spUrgentDuration == null) {
        break missingId;
      }

      id = R.id.start_time_input;
      TextInputLayout startTimeInput = ViewBindings.findChildViewById(rootView, id);
      if (startTimeInput == null) {
        break missingId;
      }

      // The switches are checked one after another; if switch_comment is absent, switch_schedule
      // and switch_urgent are never looked up.
      id = R.id.switch_calendar;
      SwitchMaterial switchCalendar = ViewBindings.findChildViewById(rootView, id);
      if (switchCalendar == null) {
        break missingId;
      }

      id = R.id.switch_comment;
      SwitchMaterial switchComment = ViewBindings.findChildViewById(rootView, id);
      if (switchComment == null) {
        break missingId;
      }

      id = R.id.switch_schedule;
      SwitchMaterial switchSchedule = ViewBindings.findChildViewById(rootView, id);
      if (switchSchedule == null) {
        break missingId;
      }

      id = R.id.switch_urgent;
      SwitchMaterial switchUrgent = ViewBindings.findChildViewById(rootView, id);
      if (switchUrgent == null) {
        break missingId;
      }

      id = R.id.title_input;
      TextInputLayout titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      // The toolbar is looked up like any other descendant; this class does not install it as an
      // action bar.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_receivedBy;
      AutoCompleteTextView tvReceivedBy = ViewBindings.findChildViewById(rootView, id);
      if (tvReceivedBy == null) {
        break missingId;
      }

      id = R.id.tv_subject;
      AutoCompleteTextView tvSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvSubject == null) {
        break missingId;
      }

      id = R.id.tv_term;
      AutoCompleteTextView tvTerm = ViewBindings.findChildViewById(rootView, id);
      if (tvTerm == null) {
        break missingId;
      }

      id = R.id.tv_urgentDuration;
      AutoCompleteTextView tvUrgentDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvUrgentDuration == null) {
        break missingId;
      }

      // Last required view; passing this check means all the lookups in the block found a view.
      id = R.id.txt_optionalHeader;
      TextView txtOptionalHeader = ViewBindings.findChildViewById(rootView, id);
      if (txtOptionalHeader == null) {
        break missingId;
      }

      // Argument order mirrors the constructor's parameter list, and the cast to ConstraintLayout
      // throws ClassCastException if bind was given a root of another type.
      return new ActivityCreateMessageBinding((ConstraintLayout) rootView, appBarLayout,
          attachmentsChipGroup, bodyInput, btnAddClass, btnAddIndividual, btnAddReminder, btnDone,
          btnDraft, btnFile, btnGallery, btnRecord, endTimeInput, etEndTime, etExamTable,
          etScheduleTime, etSmsText, etStartTime, etTitle, examTableInput, groupsChipGroup,
          individualsChipGroup, binding_loadingView, remindersChipGroup, scheduleTimeInput,
          smsTextInput, spReceivedBy, spSubject, spTerm, spUrgentDuration, startTimeInput,
          switchCalendar, switchComment, switchSchedule, switchUrgent, titleInput, toolbar,
          tvReceivedBy, tvSubject, tvTerm, tvUrgentDuration, txtOptionalHeader);
    }
    // Reached only through a break. Example: if every view before btn_done was found and btn_done
    // was not, id still equals R.id.btn_done, and getResourceName yields a name of the form
    // package:id/btn_done for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException even though nothing was dereferenced, so a caller that wants
    // to handle a layout mismatch must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
