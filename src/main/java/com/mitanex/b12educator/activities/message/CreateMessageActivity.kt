/*
 * A screen for composing a new message or editing an existing one, with every input collected into
 * the single mutable messageRequest. onCreate reads the category and edit flag from the intent,
 * shows or hides form sections for that category and starts loading subjects, assessment elements
 * or authorized recipients. Child screens and pickers return through registered activity-result
 * launchers, which update messageRequest and rebuild the chip groups. Most network calls run on IO
 * coroutines parented to requestJob and hand their results to the main thread; onDestroy cancels
 * that job. Submitting validates the form, checks date conflicts for exams and assignments, then
 * creates or updates depending on isEdit.
 */
package com.mitanex.b12educator.activities.message

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.webkit.WebSettings
import android.widget.ArrayAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.asynctaskcoffee.audiorecorder.uikit.LangObj
import com.asynctaskcoffee.audiorecorder.uikit.VoiceSenderDialog
import com.asynctaskcoffee.audiorecorder.worker.AudioRecordListener
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.recipients.GroupRecipientsActivity
import com.mitanex.b12educator.activities.recipients.IndividualRecipientsActivity
import com.mitanex.b12educator.databinding.ActivityCreateMessageBinding
import com.mitanex.b12educator.main.Category
import com.mitanex.b12educator.main.CategoryType
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.convertToUriList
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.FileUtils
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.ReceivedByOption
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.models.assessmentElement.AssessmentElement
import com.mitanex.b12educator.models.attachment.Attachment
import com.mitanex.b12educator.models.message.Conflict
import com.mitanex.b12educator.models.message.MessageRequest
import com.mitanex.b12educator.models.recipient.GroupRecipient
import com.mitanex.b12educator.models.recipient.IndividualRecipient
import com.mitanex.b12educator.models.subject.Subject
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.math.abs

class CreateMessageActivity : AppCompatActivity(), AudioRecordListener {
    companion object {
        /**
         * Request code matched in onRequestPermissionsResult so the gallery opens once the
         * permission prompt is answered.
         */
        private const val REQUEST_CODE_GALLERY = 13
        /**
         * Checked and requested only below Android 13; on newer versions the gallery button opens
         * the chooser directly.
         */
        private val GALLERY_PERMISSION = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Assigned in onCreate before any setup call; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityCreateMessageBinding
    /**
     * A fresh temporary URI is made each time openGallery runs; it is the fallback source when the
     * chooser result carries neither clip data nor a data URI.
     */
    var cameraUri: Uri? = null
    private var category: Category? = null
    /**
     * Read from the "is_edit" extra; doneClicked uses it to pick updateMessage over createMessage.
     */
    var isEdit = false
    /**
     * Authorized recipients offered to the pickers; while a list is empty its add button shows a
     * no-authorization snackbar instead of opening the picker.
     */
    var individuals: List<IndividualRecipient> = arrayListOf()
    var groups: List<GroupRecipient> = arrayListOf()
    /**
     * Every listener writes into this one request. In edit mode onCreate replaces it after the
     * setup calls, so defaults those calls set (SMS wait, received-by, SMS-category urgency) apply
     * only to a new message. Listeners still write to the replacement because they read the
     * property at event time.
     */
    var messageRequest = MessageRequest()
    /**
     * Parent of the request coroutines; as a SupervisorJob, one failing child does not cancel its
     * siblings. Cancelled in onDestroy.
     */
    private val requestJob = SupervisorJob()

    /**
     * Receives the edited HTML under the "editor" extra and stores it alongside a plain-text copy,
     * e.g. "<b>Hi</b>" gives bodyText "Hi". A null body gives empty plain text, and the preview
     * then falls back to the placeholder.
     */
    private var bodyResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            val body = it.data?.getStringExtra("editor")
            messageRequest.bodyHtml = body
            messageRequest.bodyText = HtmlCompat.fromHtml(body ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            populateBodyWebView()
        }
    }

    /**
     * Multiple selections arrive as clipData and a single pick as the data URI. If neither is
     * present, the image is read from cameraUri; the order of these checks sets which source wins.
     */
    private val selectImageFromGalleryResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            val clipData = it.data?.clipData
            if (null != clipData) {
                uploadFiles(clipData.convertToUriList())
            } else {
                it.data?.data?.let { uploadFiles(arrayListOf(it)) } ?: cameraUri?.let { uri -> uploadFiles(arrayListOf(uri)) }
            }
        }
    }
    /**
     * The document picker returns an empty list when cancelled, so nothing is uploaded then.
     */
    private val selectFileResult = registerForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) {
        if (!it.isNullOrEmpty()) {
            uploadFiles(it)
        }
    }
    /**
     * The picker returns its full selection as JSON. The TypeToken keeps the generic element type
     * for Gson, and setupGroupsChipsView replaces both the chips and organizationUnitIds with that
     * selection.
     */
    private var selectGroupsResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            it.data?.getStringExtra("selected_groups").notNull { selectedGroups ->
                val selected: List<GroupRecipient> = Gson().fromJson(selectedGroups, object : TypeToken<List<GroupRecipient>>() {}.type)
                setupGroupsChipsView(selected)
            }
        }
    }
    /**
     * Same flow as the groups result, replacing the individual chips and recipientIds with the
     * returned selection.
     */
    private var selectIndividualsResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            it.data?.getStringExtra("selected_individuals").notNull { selectedIndividuals ->
                val selected: List<IndividualRecipient> = Gson().fromJson(selectedIndividuals, object : TypeToken<List<IndividualRecipient>>() {}.type)
                setupIndividualsChipsView(selected)
            }
        }
    }

    /**
     * Covers the deprecated getSerializableExtra overload used below Android 13.
     */
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCreateMessageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.title = intent.getStringExtra("create_message_title")
        binding.toolbar.setNavigationOnClickListener { finish() }
        // Android 13 and up use the typed overload; older versions cast with as?, so a missing or
        // mismatched extra leaves category null. A null category matches no branch and falls into
        // the non-academic paths.
        category = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("create_message_category", Category::class.java)
        } else {
            intent.getSerializableExtra("create_message_category") as? Category
        }
        isEdit = intent.getBooleanExtra("is_edit", false)
        // Switch listeners are attached before showContentBasedOnCategory. When that method checks
        // the calendar switch for exams and assignments, the listener runs and shows the date
        // inputs if the switch was off.
        setupRemindersView()
        setupStartDateView()
        setupEndDateView()
        setupScheduleDateView()
        setupUrgentMinuteView()
        setupReceivedByView()
        setupClickListener()
        setupSwitchListener()
        showContentBasedOnCategory()
        getDataBasedOnCategory()
        setupBodyWebView()
        // Deserialization runs after all setup so the edited request's own values replace the
        // defaults the setup calls wrote into the initial request.
        if (isEdit) {
            val messageRequestType = object : TypeToken<MessageRequest>() {}.type
            messageRequest = Gson().fromJson(intent.getStringExtra("message_request"), messageRequestType)
            populateDataFromEdit()
        }
    }

    /**
     * Shows the body as a WebView preview with a placeholder and turns taps into opening the rich
     * editor; on Android 10+ with night mode active, dark rendering is forced.
     */
    private fun setupBodyWebView() {
        binding.bodyInput.settings.javaScriptEnabled = true
        binding.bodyInput.setBackgroundColor(ContextCompat.getColor(this, R.color.surface_variant))
        binding.bodyInput.loadDataWithBaseURL(null,"<body dir=\"auto\">${getString(R.string.message)}<br><br><br><br><br></body>", "text/html", "utf-8", null)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            binding.bodyInput.settings.forceDark = WebSettings.FORCE_DARK_ON
        }
        // Tapping the body opens the rich editor; scrolling is left to the WebView
        val touchSlop = ViewConfiguration.get(this).scaledTouchSlop
        // Per-gesture state captured by the listener closure; ACTION_DOWN resets it.
        var downX = 0f
        var downY = 0f
        var isScrolling = false
        binding.bodyInput.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                downX = event.x
                downY = event.y
                isScrolling = false
            }
            if (event.action == MotionEvent.ACTION_MOVE) {
                // Once the finger drifts past the touch slop on either axis, the gesture counts as
                // a scroll. For example, with a slop of 24 px, a 30 px vertical move sets
                // isScrolling, so the following ACTION_UP will not open the editor.
                if (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop) isScrolling = true
                return@setOnTouchListener false
            }
            // A tap is an ACTION_UP with no prior move beyond the slop; the current HTML is passed
            // so the editor starts from it.
            if (event.action == MotionEvent.ACTION_UP && !isScrolling) {
                bodyResult.launch(
                    Intent(this, RichEditorActivity::class.java)
                        .putExtra("editor", messageRequest.bodyHtml)
                )
            }
            // Returning false leaves every event to the WebView as well, so its own scrolling
            // keeps working.
            false
        }
    }

    /**
     * Copies the edited request into the views. setupAttachmentsView(null) adds nothing and only
     * rebuilds chips for the attachments already in the request. A null isCommentAllowed shows the
     * switch as on.
     */
    private fun populateDataFromEdit() {
        binding.etTitle.setText(messageRequest.title)
        populateBodyWebView()
        setupAttachmentsView(null)
        binding.switchComment.isChecked = messageRequest.isCommentAllowed ?: true
        binding.etExamTable.setText(messageRequest.examTableText)
        binding.etSmsText.setText(messageRequest.smsMessage)
        // With a subject present, the recipient buttons are shown and both recipient lists are
        // reloaded for that subject, as a user's subject choice would do.
        messageRequest.subjectId.notNull {
            binding.tvSubject.setText(messageRequest.subjectName)
            binding.btnAddClass.visibility = View.VISIBLE
            binding.btnAddIndividual.visibility = View.VISIBLE
            getAuthorizedIndividuals()
            getAuthorizedGroups()
        }
    }

    private fun populateBodyWebView() {
        // A blank body shows the placeholder; otherwise the stored HTML is wrapped in a body with
        // dir="auto" so text direction follows the content.
        binding.bodyInput.loadDataWithBaseURL(null,"<body dir=\"auto\">${if (messageRequest.bodyHtml.isNullOrBlank()) "${getString(R.string.message)}<br><br><br><br><br>" else messageRequest.bodyHtml}</body>", "text/html", "utf-8", null)
    }

    /**
     * Academic categories need a subject before recipients can be listed, so only subjects are
     * fetched (plus assessment elements for exams). All other categories, including a null one,
     * fetch recipients at once.
     */
    private fun getDataBasedOnCategory() {
        if (category == Category.ACADEMIC_ANNOUNCEMENT || category == Category.ACADEMIC_EXAM || category == Category.ACADEMIC_ASSIGNMENT) {
            getSubjects()
            if (category == Category.ACADEMIC_EXAM) getAssessmentElements()
        } else {
            getAuthorizedIndividuals()
            getAuthorizedGroups()
        }
    }

    /**
     * Applies per-category visibility, hints and labels. Rules later in the method override
     * earlier ones for the same view.
     */
    private fun showContentBasedOnCategory() {
        val showSubject = category == Category.ACADEMIC_ANNOUNCEMENT || category == Category.ACADEMIC_ASSIGNMENT || category == Category.ACADEMIC_EXAM
        binding.spSubject.visibility = if (showSubject) View.VISIBLE else View.GONE
        // Exams take a single date, labelled as the exam date, plus a term; the calendar switch is
        // forced on and locked.
        if (category == Category.ACADEMIC_EXAM) {
            binding.etEndTime.visibility = View.GONE
            binding.startTimeInput.hint = getString(R.string.exam_date)
            binding.spTerm.visibility = View.VISIBLE
            binding.switchCalendar.isChecked = true
            binding.switchCalendar.isEnabled = false
            binding.examTableInput.visibility = View.VISIBLE
        }
        if (category == Category.ACADEMIC_ASSIGNMENT) {
            binding.etEndTime.visibility = View.GONE
            binding.startTimeInput.hint = getString(R.string.due_date)
            binding.switchCalendar.isChecked = true
            binding.switchCalendar.isEnabled = false
        }
        // Subject-based categories hide the recipient buttons until a subject is chosen in
        // setupSubjectView or loaded for editing.
        binding.btnAddClass.visibility = if (showSubject) View.GONE else View.VISIBLE
        binding.btnAddIndividual.visibility = if (showSubject) View.GONE else View.VISIBLE
        if (category == Category.STAFF_ANNOUNCEMENT) {
            binding.spReceivedBy.visibility = View.GONE
            binding.switchComment.visibility = View.GONE
            binding.btnAddClass.text = getString(R.string.groups)
        }
        if (category == Category.LOGISTICS_ANNOUNCEMENT) binding.btnAddClass.text = getString(R.string.bus_trips)
        if (category == Category.ACTIVITY_ANNOUNCEMENT) binding.btnAddClass.text = getString(R.string.activities)
        if (category == Category.ADMINISTRATIVE_ANNOUNCEMENT) binding.btnAddClass.text = getString(R.string.classes_and_groups)
        // SMS-only announcements drop the rich body, reminders, attachments and options and show
        // only the SMS text. isUrgent is forced true so isDataValid requires that text, and the
        // SMS wait is set to 0.
        if (category == Category.ADMINISTRATIVE_SMS_ANNOUNCEMENT) {
            binding.bodyInput.visibility = View.GONE
            binding.remindersChipGroup.visibility = View.GONE
            binding.btnAddReminder.visibility = View.GONE
            binding.attachmentsChipGroup.visibility = View.GONE
            binding.btnGallery.visibility = View.GONE
            binding.btnFile.visibility = View.GONE
            binding.btnRecord.visibility = View.GONE
            binding.switchComment.visibility = View.GONE
            binding.switchUrgent.visibility = View.GONE
            binding.spUrgentDuration.visibility = View.GONE
            binding.txtOptionalHeader.visibility = View.GONE
            binding.switchCalendar.visibility = View.GONE
            binding.smsTextInput.visibility = View.VISIBLE
            messageRequest.isUrgent = true
            messageRequest.smsMinutesToWait = 0
        } else {
            // The urgent switch appears only when the stored permissions report hasUrgentMessages
            // as true; missing permissions hide it.
            binding.switchUrgent.visibility = if (LocalPreferences.getUserPermissions(this)?.hasUrgentMessages == true) View.VISIBLE else View.GONE
        }
        binding.switchSchedule.visibility = if (category == Category.ADMINISTRATIVE_SMS_ANNOUNCEMENT) View.GONE else View.VISIBLE
    }

    private fun setupClickListener() {
        binding.btnFile.setOnClickListener { selectFileResult.launch(arrayOf("*/*")) }
        binding.btnRecord.setOnClickListener {
            // The dialog receives this activity, which implements AudioRecordListener;
            // onAudioReady and onRecordFailed below handle what it reports.
            VoiceSenderDialog(
                this, LangObj(
                getString(R.string.start_recording),
                getString(R.string.hold_to_record),
                getString(R.string.release_to_end_recording),
                "",
                "",
                "",
                ""
            )
            ).show(supportFragmentManager, "VOICE")
        }
        binding.btnGallery.setOnClickListener {
            // Runtime permissions are only requested below Android 13
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (Utils.allPermissionsGranted(this, GALLERY_PERMISSION)) {
                    openGallery()
                } else {
                    ActivityCompat.requestPermissions(this, GALLERY_PERMISSION, REQUEST_CODE_GALLERY)
                }
            } else {
                openGallery()
            }
        }
        // Exams and assignments go through the conflict check first, and setupConflictsView
        // decides whether doneClicked runs. Other categories submit straight away.
        binding.btnDone.setOnClickListener {
            if (isDataValid()) {
                if (category == Category.ACADEMIC_EXAM || category == Category.ACADEMIC_ASSIGNMENT) {
                    messageRequest.isDraft = false
                    getMessageConflicts()
                } else {
                    messageRequest.isDraft = false
                    doneClicked()
                }
            }
        }
        // Drafts skip the conflict check, even for exams and assignments.
        binding.btnDraft.setOnClickListener {
            if (isDataValid()) {
                messageRequest.isDraft = true
                doneClicked()
            }
        }
        binding.btnAddClass.setOnClickListener {
            if (groups.isEmpty()) {
                Snackbar.make(binding.root, getString(R.string.no_authorization), Snackbar.LENGTH_SHORT).show()
            } else {
                // Passes the whole authorized hierarchy and the ids already selected, both as
                // JSON.
                selectGroupsResult.launch(
                    Intent(this, GroupRecipientsActivity::class.java)
                        .putExtra("groups_hierarchy", Gson().toJson(groups))
                        .putExtra("selected_groups_ids", Gson().toJson(messageRequest.organizationUnitIds))
                )
            }
        }
        binding.btnAddIndividual.setOnClickListener {
            if (individuals.isEmpty()) {
                Snackbar.make(binding.root, getString(R.string.no_authorization), Snackbar.LENGTH_SHORT).show()
            } else {
                selectIndividualsResult.launch(
                    Intent(this, IndividualRecipientsActivity::class.java)
                        .putExtra("individuals", Gson().toJson(individuals))
                        .putExtra("selected_individuals_ids", Gson().toJson(messageRequest.recipientIds))
                )
            }
        }
    }

    /**
     * If FileUtils cannot produce a temporary URI, the chooser is not opened.
     */
    private fun openGallery() {
        cameraUri = FileUtils.getTmpFileUri(this)
        cameraUri.notNull {
            selectImageFromGalleryResult.launch(Utils.getGalleryCameraChooserIntent(it))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The gallery opens only when every requested permission was granted; an empty result, as
        // from a cancelled prompt, is ignored.
        if (requestCode == REQUEST_CODE_GALLERY && grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            openGallery()
        }
    }

    private fun setupSwitchListener() {
        // Toggling only changes visibility; any start or end time already chosen stays in
        // messageRequest.
        binding.switchCalendar.setOnCheckedChangeListener { _, isChecked ->
            binding.startTimeInput.visibility = if (isChecked) View.VISIBLE else View.GONE
            binding.endTimeInput.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        // isUrgent is what isDataValid checks to demand SMS text, so the switch also controls that
        // rule.
        binding.switchUrgent.setOnCheckedChangeListener { _, isChecked ->
            binding.spUrgentDuration.visibility = if (isChecked) View.VISIBLE else View.GONE
            binding.smsTextInput.visibility = if (isChecked) View.VISIBLE else View.GONE
            messageRequest.isUrgent = isChecked
        }
        binding.switchSchedule.setOnCheckedChangeListener { _, isChecked ->
            binding.scheduleTimeInput.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        binding.switchComment.setOnCheckedChangeListener { _, isChecked ->
            messageRequest.isCommentAllowed = isChecked
        }
    }

    private fun setupRemindersView() {
        binding.btnAddReminder.setOnClickListener {
            Utils.showDateTimePicker(this, supportFragmentManager, true, ReminderDateSelectedCallback(this))
        }
    }

    /**
     * The chip is declared lateinit so its own removal callback can refer to it. Removing the chip
     * drops the date string from reminders; with duplicate dates, remove drops only the first
     * match.
     */
    internal fun setupReminderChip(date: String) {
        lateinit var chip: View
        chip = Utils.setupChip(this, date.formattedDate()) {
            binding.remindersChipGroup.removeView(chip)
            messageRequest.reminders?.remove(date)
        }
        binding.remindersChipGroup.addView(chip)
    }

    private fun setupStartDateView() {
        binding.startTimeInput.isEndIconVisible = false
        binding.etStartTime.setOnClickListener {
            Utils.showDateTimePicker(this, supportFragmentManager, true, StartDateSelectedCallback(this))
        }
        // Clearing the start time also clears the end time, because the end picker refuses to open
        // without a start time.
        binding.startTimeInput.setEndIconOnClickListener {
            messageRequest.startTime = null
            binding.etStartTime.setText(null)
            binding.startTimeInput.isEndIconVisible = false
            messageRequest.endTime = null
            binding.etEndTime.setText(null)
            binding.endTimeInput.isEndIconVisible = false
        }
    }

    private fun setupEndDateView() {
        binding.endTimeInput.isEndIconVisible = false
        binding.etEndTime.setOnClickListener {
            // An end time can only be picked after a start time exists.
            if (messageRequest.startTime.isNullOrBlank()) {
                Snackbar.make(binding.root, getString(R.string.need_to_set_start_time), Snackbar.LENGTH_SHORT).show()
            } else {
                Utils.showDateTimePicker(this, supportFragmentManager, true, EndDateSelectedCallback(this))
            }
        }
        binding.endTimeInput.setEndIconOnClickListener {
            messageRequest.endTime = null
            binding.etEndTime.setText(null)
            binding.endTimeInput.isEndIconVisible = false
        }
    }

    private fun setupScheduleDateView() {
        binding.scheduleTimeInput.isEndIconVisible = false
        binding.etScheduleTime.setOnClickListener {
            Utils.showDateTimePicker(this, supportFragmentManager, true, ScheduleDateSelectedCallback(this))
        }
        binding.scheduleTimeInput.setEndIconOnClickListener {
            messageRequest.scheduleTime = null
            binding.etScheduleTime.setText(null)
            binding.scheduleTimeInput.isEndIconVisible = false
        }
    }

    /**
     * Positions map to 30, 45 and 60 minutes; any other position falls back to 60. options[2] is
     * shown and 60 is stored up front, so a default exists before any pick. The string array must
     * have at least three entries.
     */
    private fun setupUrgentMinuteView() {
        val options = resources.getStringArray(R.array.sms_duration_list)
        binding.tvUrgentDuration.setAdapter(
            ArrayAdapter(this, R.layout.drop_down_menu_list_item, options)
        )
        binding.tvUrgentDuration.setText(options[2], false)
        messageRequest.smsMinutesToWait = 60
        binding.tvUrgentDuration.setOnItemClickListener { _, _, position, _ ->
            messageRequest.smsMinutesToWait = when (position) {
                0 -> 30
                1 -> 45
                2 -> 60
                else -> 60
            }
        }
    }

    /**
     * Positions 0, 1 and 2 map to guardians, students, and both; any other position falls back to
     * both. The third entry and the matching value are set up front as the default.
     */
    private fun setupReceivedByView() {
        val options = resources.getStringArray(R.array.received_by_list)
        binding.tvReceivedBy.setAdapter(
            ArrayAdapter(this, R.layout.drop_down_menu_list_item, options)
        )
        binding.tvReceivedBy.setText(options[2], false)
        messageRequest.receivedById = ReceivedByOption.GuardiansAndStudents.value
        binding.tvReceivedBy.setOnItemClickListener { _, _, position, _ ->
            messageRequest.receivedById = when (position) {
                0 -> ReceivedByOption.Guardians.value
                1 -> ReceivedByOption.Students.value
                2 -> ReceivedByOption.GuardiansAndStudents.value
                else -> ReceivedByOption.GuardiansAndStudents.value
            }
        }
    }

    /**
     * With no subjects, a validation error is shown. Otherwise picking a subject stores its id and
     * then reloads both recipient lists, which read subjectId at request time. Earlier selections
     * are cleared and their chips removed, because recipients depend on the subject.
     */
    internal fun setupSubjectView(result: List<Subject>) {
        if (result.isEmpty()) {
            Utils.showError(this, ErrorType.VALIDATION_ERROR, getString(R.string.no_subject_authorization), true)
        } else {
            binding.tvSubject.setAdapter(ArrayAdapter(this, R.layout.drop_down_menu_list_item, result))
            binding.tvSubject.setOnItemClickListener { _, _, position, _ ->
                messageRequest.subjectId = result[position].id
                getAuthorizedIndividuals()
                getAuthorizedGroups()

                // Must reset the collections because on subject change these values must be restarted
                messageRequest.recipientIds = arrayListOf()
                messageRequest.organizationUnitIds = arrayListOf()
                binding.individualsChipGroup.removeAllViews()
                binding.groupsChipGroup.removeAllViews()
                binding.btnAddClass.visibility = View.VISIBLE
                binding.btnAddIndividual.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The chosen term's id is stored only when the user picks an item; nothing is preselected.
     */
    internal fun setupTermView(result: List<AssessmentElement>) {
        binding.tvTerm.setAdapter(ArrayAdapter(this, R.layout.drop_down_menu_list_item, result))
        binding.tvTerm.setOnItemClickListener { _, _, position, _ ->
            messageRequest.educationalAssessmentElementId = result[position].id
        }
    }

    /**
     * Appends the uploaded attachments, if any, and then rebuilds every chip from the full list.
     * Each chip removes its own attachment from the request. If the request's attachments list is
     * null, no chips are shown and new uploads are not kept.
     */
    internal fun setupAttachmentsView(result: List<Attachment>?) {
        messageRequest.attachments?.addAll(result ?: arrayListOf())
        binding.attachmentsChipGroup.removeAllViews()
        messageRequest.attachments?.forEach { attachment ->
            lateinit var chip: View
            chip = Utils.setupChip(this, attachment.fileName) {
                binding.attachmentsChipGroup.removeView(chip)
                messageRequest.attachments?.remove(attachment)
            }
            binding.attachmentsChipGroup.addView(chip)
        }
    }

    /**
     * The selection replaces earlier chips entirely. organizationUnitIds is reassigned after the
     * loop, but each chip's callback reads the property when clicked, so removing a chip deletes
     * the id from the new list.
     */
    internal fun setupGroupsChipsView(groups: List<GroupRecipient>) {
        binding.groupsChipGroup.removeAllViews()
        groups.forEach { group ->
            lateinit var chip: View
            chip = Utils.setupChip(this, group.displayName) {
                binding.groupsChipGroup.removeView(chip)
                messageRequest.organizationUnitIds?.remove(group.id)
            }
            binding.groupsChipGroup.addView(chip)
        }
        messageRequest.organizationUnitIds = groups.map { it.id }.toMutableList()
    }

    /**
     * Mirrors setupGroupsChipsView for individuals, with recipientIds as the id list that chip
     * removal edits.
     */
    internal fun setupIndividualsChipsView(individuals: List<IndividualRecipient>) {
        binding.individualsChipGroup.removeAllViews()
        individuals.forEach { individual ->
            lateinit var chip: View
            chip = Utils.setupChip(this, individual.fullName) {
                binding.individualsChipGroup.removeView(chip)
                messageRequest.recipientIds?.remove(individual.id)
            }
            binding.individualsChipGroup.addView(chip)
        }
        messageRequest.recipientIds = individuals.map { it.id }.toMutableList()
    }

    /**
     * With no message conflicts and no school-day conflict, the message is sent at once. Otherwise
     * the dialog lists the school-day conflict first, then one line per conflicting message; e.g.
     * a school-day conflict plus two messages gives three lines. A null conflict categoryId is
     * looked up as 0.
     */
    internal fun setupConflictsView(result: Conflict) {
        if (result.messageConflicts.isNullOrEmpty() && result.isTenantDaysConflict != true) {
            doneClicked()
        } else {
            val choices = arrayListOf<String>()
            if (result.isTenantDaysConflict == true) {
                choices.add(getString(R.string.school_days_conflict))
            }
            val messageConflicts = result.messageConflicts?.map { conflict ->
                getString(R.string.date_conflict_text, Utils.getCategoryNameFromId(this, conflict.categoryId ?: 0), conflict.title)
            } ?: arrayListOf()
            choices.addAll(messageConflicts)
            // The dialog cannot be dismissed by tapping outside. Continue sends anyway, and Cancel
            // only closes it, leaving the form as it was.
            MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.conflicts_error))
                .setItems(choices.toTypedArray(), null)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.continue_create)) { _, _ -> doneClicked() }
                .setNegativeButton(getString(R.string.cancel), null)
                .show()
        }
    }

    /**
     * Checks run in order, and the first failure shows its snackbar and returns false. The method
     * also writes title, SMS text, category, exam table and a default received-by into
     * messageRequest, so a failing run can leave earlier fields already written.
     */
    private fun isDataValid(): Boolean {
        // At least one individual or one group must be selected.
        if (messageRequest.recipientIds.isNullOrEmpty() && messageRequest.organizationUnitIds.isNullOrEmpty()) {
            Snackbar.make(binding.root, getString(R.string.must_select_recipients), Snackbar.LENGTH_SHORT).show()
            return false
        }
        if (binding.etTitle.text.isNullOrBlank()) {
            Snackbar.make(binding.root, getString(R.string.must_enter_title), Snackbar.LENGTH_SHORT).show()
            return false
        }
        messageRequest.title = binding.etTitle.text.toString()
        // isUrgent is set by the urgent switch, or forced true for SMS-only announcements.
        if (messageRequest.isUrgent == true) {
            if (binding.etSmsText.text.isNullOrBlank()) {
                Snackbar.make(binding.root, getString(R.string.must_enter_sms_text), Snackbar.LENGTH_SHORT).show()
                return false
            }
            messageRequest.smsMessage = binding.etSmsText.text.toString()
        }
        if (category == Category.ACADEMIC_EXAM || category == Category.ACADEMIC_ASSIGNMENT) {
            if (messageRequest.startTime.isNullOrBlank()) {
                Snackbar.make(binding.root, getString(R.string.need_to_set_date), Snackbar.LENGTH_SHORT).show()
                return false
            }
        }
        messageRequest.categoryId = category?.value
        messageRequest.examTableText = binding.etExamTable.text?.toString()

        // A missing or zero received-by value falls back to guardians and students.
        if (messageRequest.receivedById == null || messageRequest.receivedById == 0) messageRequest.receivedById = ReceivedByOption.GuardiansAndStudents.value
        return true
    }

    private fun doneClicked() {
        if (isEdit) updateMessage() else createMessage()
    }

    private fun getSubjects() {
        binding.loadingView.root.visibility = View.VISIBLE
        // The request runs on IO and its result is handled on Main. Both coroutines are children
        // of requestJob, so cancelling it in onDestroy drops pending results.
        CoroutineScope(Dispatchers.IO + requestJob).launch {
            val result = RetrofitBuilder.apiService.getSubjects(LocalPreferences.getAccessToken(this@CreateMessageActivity), true, null)
            CoroutineScope(Dispatchers.Main + requestJob).launch { handleSubjectsResponse(result) }
        }
    }

    private fun getAssessmentElements() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO + requestJob).launch {
            val result = RetrofitBuilder.apiService.getAssessmentElements(LocalPreferences.getAccessToken(this@CreateMessageActivity))
            CoroutineScope(Dispatchers.Main + requestJob).launch { onAssessmentElementsResult(result) }
        }
    }

    private fun getAuthorizedIndividuals() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO + requestJob).launch {
            val result = RetrofitBuilder.apiService.getAuthorizedIndividuals(LocalPreferences.getAccessToken(this@CreateMessageActivity), category?.value, messageRequest.subjectId, true)
            CoroutineScope(Dispatchers.Main + requestJob).launch { onAuthorizedIndividualsResult(result) }
        }
    }

    private fun getAuthorizedGroups() {
        binding.loadingView.root.visibility = View.VISIBLE
        val categoryTypes = arrayListOf<Int>()
        // Administrative categories also ask for the Staff hierarchy; a null category is looked up
        // as 0, and an unknown type becomes 0.
        val categoryType = Utils.getCategoryTypeFromId(category?.value ?: 0) ?: 0
        categoryTypes.add(categoryType)
        if (categoryType == CategoryType.Administrative.value) {
            categoryTypes.add(CategoryType.Staff.value)
        }
        CoroutineScope(Dispatchers.IO + requestJob).launch {
            val result = RetrofitBuilder.apiService.getAuthorizedHierarchy(LocalPreferences.getAccessToken(this@CreateMessageActivity), subjectId = messageRequest.subjectId, categoryTypes = categoryTypes)
            CoroutineScope(Dispatchers.Main + requestJob).launch { onAuthorizedGroupsResult(result) }
        }
    }

    private fun getMessageConflicts() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO + requestJob).launch {
            // Conflicts are checked against the start time and the selected groups and
            // individuals.
            val result = RetrofitBuilder.apiService.getMessageConflicts(
                LocalPreferences.getAccessToken(this@CreateMessageActivity),
                category?.value,
                messageRequest.startTime,
                messageRequest.organizationUnitIds,
                messageRequest.recipientIds
            )
            CoroutineScope(Dispatchers.Main + requestJob).launch { onMessageConflictsResult(result) }
        }
    }

    /**
     * Uploads either picked URIs or a single file, such as a voice recording. FileUtils turns them
     * into the multipart parts sent in one request, and UploadResultHandler processes the response
     * on the main thread.
     */
    private fun uploadFiles(fileUris: List<Uri>? = null, file: File? = null) {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO + requestJob).launch {
            val multipartBodyFiles =
                FileUtils.createFilesFromAttachments(this@CreateMessageActivity, fileUris, file)
            val result = RetrofitBuilder.apiService.uploadFiles(LocalPreferences.getAccessToken(this@CreateMessageActivity), multipartBodyFiles)
            CoroutineScope(Dispatchers.Main + requestJob).launch { UploadResultHandler(this@CreateMessageActivity, result).handle() }
        }
    }

    private fun createMessage() {
        binding.loadingView.root.visibility = View.VISIBLE
        // Sending outlives the screen; only its answer is dropped once the screen is gone.
        CoroutineScope(Dispatchers.IO).launch {
            val result = RetrofitBuilder.apiService.createMessage(LocalPreferences.getAccessToken(this@CreateMessageActivity), messageRequest)
            CoroutineScope(Dispatchers.Main + requestJob).launch { onCreateMessageResult(result) }
        }
    }

    private fun updateMessage() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            // A request with no id is sent with id 0.
            val result = RetrofitBuilder.apiService.updateMessage(LocalPreferences.getAccessToken(this@CreateMessageActivity), messageRequest.id ?: 0L, messageRequest)
            CoroutineScope(Dispatchers.Main + requestJob).launch { handleUpdateMessageResult(result) }
        }
    }

    /**
     * Nothing needs preparing before recording starts.
     */
    override fun onReadyForRecord() {}

    /**
     * The reported value is used as a file path, and that file is uploaded as an attachment.
     */
    override fun onAudioReady(audioUri: String?) {
        audioUri.notNull {
            uploadFiles(file = File(it))
        }
    }

    /**
     * Falls back to a generic message when the recorder gives no error text.
     */
    override fun onRecordFailed(errorMessage: String?) {
        Snackbar.make(binding.root, errorMessage ?: getString(R.string.record_failed), Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Cancelling first means no queued main-thread handler can touch the views once the activity
     * is being torn down.
     */
    override fun onDestroy() {
        requestJob.cancel()
        super.onDestroy()
    }
}
