/*
 * Shows one message fetched by id, with the toolbar actions and sections that depend on which
 * communication page opened it, and lets the user edit, delete, hide, approve, reject, return or
 * comment on it. onCreate reads the page type and message id from the intent, then starts the
 * message request and, for approval or sent pages, the comments request. Each request runs on the
 * IO dispatcher and hands its response to a handler on the main dispatcher, which hides the
 * loading view and, on success, either stores and renders the data or finishes with a result. The
 * UI setup methods read only the shared message, comments and pageType fields, so they render
 * nothing useful until message has been set. Status-changing actions end in messageStatusChanged,
 * which returns RESULT_OK with the message id to the caller.
 */
package com.mitanex.b12educator.activities.message

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.attachment.AttachmentsActivity
import com.mitanex.b12educator.activities.conversations.ConversationsListActivity
import com.mitanex.b12educator.activities.message.dialogs.MessageActionHistoryBottomSheet
import com.mitanex.b12educator.adapters.attachment.AttachmentsAdapter
import com.mitanex.b12educator.adapters.message.MessageCommentsAdapter
import com.mitanex.b12educator.databinding.ActivityMessagePreviewBinding
import com.mitanex.b12educator.main.ApprovalStatus
import com.mitanex.b12educator.main.Category
import com.mitanex.b12educator.main.CommunicationPages
import com.mitanex.b12educator.main.Extensions.Companion.dateToString
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.Extensions.Companion.px
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.ReceivedByOption
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.message.Message
import com.mitanex.b12educator.models.message.MessageComment
import com.mitanex.b12educator.models.message.MessageCommentRequest
import com.mitanex.b12educator.models.message.MessageRequest
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Screen for one message; the shared fields below are filled from the intent and the network and
 * read by every section setup.
 */
class MessagePreviewActivity : AppCompatActivity() {

    // region requirements ----------------------------------------------------------------------------------------------------

    internal lateinit var binding: ActivityMessagePreviewBinding
    /**
     * Null until the message request succeeds; every reader uses safe calls, so sections render as
     * hidden or empty while it is null.
     */
    internal var message: Message? = null
    /**
     * Null until the comments request succeeds; replaced wholesale on each successful refresh
     * rather than appended to.
     */
    internal var comments: List<MessageComment>? = null
    /**
     * Ordinal of a CommunicationPages value, compared throughout to choose which sections, buttons
     * and menu items appear; 0 when the extra is missing.
     */
    private var pageType: Int = 0
    /**
     * Id sent with every API call and returned in the activity result; 0L when the extra is
     * missing.
     */
    private var messageId: Long = 0L

    // endregion

    // region direct calls ----------------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMessagePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // These extras must be read before getMessage runs, because the request uses messageId and
        // the conflict flag.
        pageType = intent.getIntExtra("communication_type", 0)
        messageId = intent.getLongExtra("message_id", 0L)
        // Passed to the API so the response can carry conflict data for the warning card.
        val getConflicts = intent.getBooleanExtra("get_conflicts", false)

        // Setup UI
        binding.toolbar.setNavigationOnClickListener {
            // Navigation icon closes the screen without setting a result.
            finish()
        }

        // Get data
        getMessage(getConflicts)
        // Comments are only fetched where the comments section can show; firstCall true makes the
        // handler build the whole section, not just the adapter.
        if (pageType == CommunicationPages.APPROVALS.ordinal || pageType == CommunicationPages.SENT.ordinal) {
            getMessageComments(true)
        }
    }

    // endregion

    // region click listeners ----------------------------------------------------------------------------------------------------

    private fun editClicked() {
        // Does nothing until the message has loaded; the request mirrors the loaded message so the
        // editor opens pre-filled, with reminders reset to an empty list and id taken from
        // messageId.
        message.notNull { previewMessage ->
            val request = MessageRequest(
                attachments = previewMessage.attachments?.toMutableList(),
                bodyHtml = previewMessage.bodyHtml,
                categoryId = previewMessage.categoryId,
                examTableText = previewMessage.examTableText,
                isCommentAllowed = previewMessage.isCommentAllowed,
                organizationUnitIds = previewMessage.organizationUnits?.map { it.id }?.toMutableList(),
                recipientIds = previewMessage.recipients?.map { it.id }?.toMutableList(),
                reminders = mutableListOf(),
                smsMessage = previewMessage.smsMessage,
                subjectId = previewMessage.subjectId,
                title = previewMessage.title,
                subjectName = previewMessage.subjectName,
                id = messageId
            )
            // first throws NoSuchElementException when no Category has the message's categoryId,
            // including when that id is null; the request travels as JSON.
            val intent = Intent(this, CreateMessageActivity::class.java)
                .putExtra("create_message_title", Utils.getCategoryNameFromId(this, previewMessage.categoryId ?: 0))
                .putExtra("create_message_category", Category.values().first { it.value == previewMessage.categoryId })
                .putExtra("is_edit", true)
                .putExtra("message_request", Gson().toJson(request))
            startActivity(intent)
            // The preview closes so returning from the editor does not show the old content.
            finish()
        }
    }

    /**
     * Deletion only runs after the user confirms in the dialog.
     */
    private fun deleteClicked() {
        Utils.showDialog(this, getString(R.string.are_you_sure),
            getString(R.string.delete_message_warning), getString(R.string.delete), { _, _ ->
                deleteMessage()
            }, getString(R.string.cancel), null)
    }

    /**
     * Hiding only runs after the user confirms; hideMessage affects only the current user, as the
     * button label says.
     */
    private fun hideClicked() {
        Utils.showDialog(this, getString(R.string.are_you_sure),
            getString(R.string.hide_message_warning), getString(R.string.hide_for_me), { _, _ ->
                hideMessage()
            }, getString(R.string.cancel), null)
    }

    /**
     * receivedById and categoryTypeId fall back to 0 if the message has not loaded.
     */
    private fun reportClicked() {
        Intent(this, MessageReadReportActivity::class.java)
            .putExtra("message_id", messageId)
            .putExtra("received_by", message?.receivedById ?: 0)
            .putExtra("category_type_id", message?.categoryTypeId ?: 0)
            .apply { startActivity(this) }
    }

    private fun historyClicked() {
        // The bottom sheet loads its own history from messageId.
        MessageActionHistoryBottomSheet(messageId).show(supportFragmentManager, "MESSAGE_HISTORY_BOTTOM_SHEET")
    }

    private fun conversationsClicked() {
        // Opens the conversations list for this message id.
        Intent(this, ConversationsListActivity::class.java)
            .putExtra("message_id", messageId)
            .apply { startActivity(this) }
    }

    /**
     * On RESULT_OK, remove_item plus message_id tell the calling list which row to drop; the
     * result must be set before finish so it is delivered.
     */
    internal fun messageStatusChanged() {
        Intent().apply {
            putExtra("remove_item", true)
            putExtra("message_id", messageId)
            setResult(RESULT_OK, this)
        }
        // Every successful approve, reject, return, delete or hide ends here.
        finish()
    }

    // endregion

    // region ui ----------------------------------------------------------------------------------------------------

    internal fun populateData() {
        // Toolbar Data
        message?.categoryId.notNull { categoryId ->
            binding.toolbar.title = Utils.getCategoryNameFromId(this, categoryId)
        }
        // Menu visibility depends on message fields, so it is set only after the message exists.
        setupToolbarMenu()

        // Setup sections
        setupWarningSection()
        setupApproversSection()
        setupRecipientsSection()
        setupDetailsSection()
        setupOptionalDetailsSection()
        setupAttachmentsSection()

        // Extra functionality
        if (pageType == CommunicationPages.INBOX.ordinal) {
            // Marking as read happens only for inbox messages, once per successful load, and its
            // response is ignored.
            updateReadTime()
        }
    }

    private fun setupToolbarMenu() {
        // Show/hide menu items
        binding.toolbar.menu.findItem(R.id.menu_edit).isVisible = message?.isEditable == true
        // Delete needs both an editable message and a page other than inbox or conversations.
        binding.toolbar.menu.findItem(R.id.menu_delete).isVisible =
            pageType != CommunicationPages.INBOX.ordinal && pageType != CommunicationPages.CONVERSATIONS.ordinal && message?.isEditable == true
        // Hide is offered only from the inbox.
        binding.toolbar.menu.findItem(R.id.menu_hide).isVisible =
            pageType == CommunicationPages.INBOX.ordinal
        // Read report requires sent or FYI page and an approved message; for example, a pending
        // message on the sent page hides it.
        binding.toolbar.menu.findItem(R.id.menu_report).isVisible =
            (pageType == CommunicationPages.SENT.ordinal || pageType == CommunicationPages.FYI.ordinal) &&
                    message?.approvalStatusId == ApprovalStatus.Approved.value
        // History is shown on every page except the inbox.
        binding.toolbar.menu.findItem(R.id.menu_history).isVisible =
            pageType != CommunicationPages.INBOX.ordinal
        // Conversations are hidden for staff announcements even on sent or FYI pages.
        binding.toolbar.menu.findItem(R.id.menu_conversations).isVisible =
            (pageType == CommunicationPages.SENT.ordinal || pageType == CommunicationPages.FYI.ordinal) &&
                    message?.categoryId != Category.STAFF_ANNOUNCEMENT.value

        // Click listeners
        binding.toolbar.setOnMenuItemClickListener {
            // Ids not listed are ignored.
            when (it.itemId) {
                R.id.menu_edit -> editClicked()
                R.id.menu_delete -> deleteClicked()
                R.id.menu_hide -> hideClicked()
                R.id.menu_report -> reportClicked()
                R.id.menu_history -> historyClicked()
                R.id.menu_conversations -> conversationsClicked()
            }
            // Returning true marks every menu click as handled.
            true
        }
    }

    private fun setupWarningSection() {
        // No conflict object hides the card and skips building text.
        val conflict = message?.conflict
        if (conflict == null) {
            binding.cardWarning.visibility = View.GONE
            return
        }

        val conflictDescriptions = mutableListOf<String>()
        // A null isTenantDaysConflict is treated as no school-days conflict.
        if (conflict.isTenantDaysConflict == true) {
            conflictDescriptions.add(getString(R.string.school_days_conflict))
        }
        conflict.messageConflicts?.forEach {
            // One line per conflicting message, using category name 0 when its category id is
            // null.
            conflictDescriptions.add(getString(R.string.date_conflict_text, Utils.getCategoryNameFromId(this, it.categoryId ?: 0), it.title))
        }

        // Lines are prefixed with "- " and joined by newline, so conflicts A and B become "- A\n-
        // B".
        binding.txtWarnings.text = "- ${conflictDescriptions.joinToString("\n- ")}"
        // A conflict object with no entries still hides the card even though text was set.
        binding.cardWarning.visibility = if (conflictDescriptions.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun setupApproversSection() {
        // Approvers are listed outside the inbox and for non-staff-announcement messages; a
        // missing full name becomes an empty entry between commas.
        if (pageType != CommunicationPages.INBOX.ordinal && message?.categoryId != Category.STAFF_ANNOUNCEMENT.value) {
            binding.txtApprovers.text = message?.approvers?.joinToString(", ") { it.fullName ?: "" }
            binding.cardApprovers.visibility = View.VISIBLE
        } else {
            binding.cardApprovers.visibility = View.GONE
        }

        // Approve and reject are available only on the approvals page; elsewhere both buttons are
        // hidden and no listeners are set.
        if (pageType == CommunicationPages.APPROVALS.ordinal) {
            binding.btnApprove.setOnClickListener {
                // Approval only runs after the user confirms.
                Utils.showDialog(this, getString(R.string.are_you_sure),
                    getString(R.string.approve_message_warning), getString(R.string.approve), { _, _ ->
                        approveMessage()
                    }, getString(R.string.cancel), null)
            }
            binding.btnReject.setOnClickListener {
                // The input is built in code so the reject dialog can collect an optional comment.
                val inputET =
                    TextInputEditText(this).apply {
                        hint = getString(R.string.reject_add_comment)
                    }
                // Wrapping the field in a FrameLayout lets the 16 dp side margins apply inside the
                // dialog.
                val container = FrameLayout(this)
                val params = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // px converts the dp value to pixels.
                params.rightMargin = 16.px
                params.leftMargin = 16.px
                inputET.layoutParams = params
                container.addView(inputET)

                MaterialAlertDialogBuilder(this)
                    .setTitle(getString(R.string.are_you_sure))
                    .setMessage(getString(R.string.reject_message_warning))
                    .setView(container)
                    .setPositiveButton(getString(R.string.reject)) { _, _ ->
                        // A blank comment rejects the message, otherwise it is returned with the comment
                        if (inputET.text.isNullOrBlank()) {
                            // Only whitespace counts as blank, so "  " also goes down this path.
                            rejectMessage()
                        } else {
                            // text is non-null here because the blank check failed; the comment is
                            // sent as typed, without trimming.
                            returnMessage(inputET.text!!.toString())
                        }
                    }
                    .setNegativeButton(getString(R.string.cancel), null)
                    .setCancelable(false)
                    .show()
            }
            binding.btnApprove.visibility = View.VISIBLE
            binding.btnReject.visibility = View.VISIBLE
        } else {
            binding.btnApprove.visibility = View.GONE
            binding.btnReject.visibility = View.GONE
        }
    }

    internal fun setupCommentsSection() {
        // Comments show only on sent or approvals pages and only when at least one comment exists;
        // an empty list hides the card.
        if (!(pageType == CommunicationPages.SENT.ordinal || pageType == CommunicationPages.APPROVALS.ordinal) ||
            comments.isNullOrEmpty()
        ) {
            binding.cardComments.visibility = View.GONE
            return
        }

        // The adapter is set before the card becomes visible, so the list is filled when first
        // expanded.
        setupCommentsAdapter()

        // Expansion state lives in this closure and starts collapsed each time the section is set
        // up.
        var isOpen = false
        binding.ivArrow.setOnClickListener {
            isOpen = !isOpen
            // The arrow turns 180 degrees while open; the list, input and add button toggle
            // together.
            binding.ivArrow.rotation = if (isOpen) 180F else 0F
            binding.rvComments.visibility = if (isOpen) View.VISIBLE else View.GONE
            binding.btnAddComment.visibility = if (isOpen) View.VISIBLE else View.GONE
            binding.commentInput.visibility = if (isOpen) View.VISIBLE else View.GONE
        }
        binding.btnAddComment.setOnClickListener {
            val text = binding.etComment.text?.toString()
            // Empty or whitespace-only input is ignored and no request is sent.
            if (!text.isNullOrBlank()) {
                addMessageComment(text)
            }
        }
        binding.cardComments.visibility = View.VISIBLE
    }

    internal fun setupCommentsAdapter() {
        // A fresh adapter over a mutable copy replaces the old one on every refresh; a null list
        // gives an empty adapter.
        binding.rvComments.adapter = MessageCommentsAdapter(comments?.toMutableList() ?: mutableListOf())
    }

    private fun setupRecipientsSection() {
        // Date always becomes visible, even if lastModificationDate is null and the text is empty.
        binding.txtDate.text = message?.lastModificationDate?.formattedDate()
        binding.txtDate.visibility = View.VISIBLE

        // The subject row depends on subjectId being set, but shows subjectName.
        if (message?.subjectId != null) {
            binding.txtSubject.text = message?.subjectName
            binding.txtSubjectHeader.visibility = View.VISIBLE
            binding.txtSubject.visibility = View.VISIBLE
        } else {
            binding.txtSubjectHeader.visibility = View.GONE
            binding.txtSubject.visibility = View.GONE
        }

        if (message?.categoryId == Category.STAFF_ANNOUNCEMENT.value) { // Hide receiver option if staff announcement
            binding.txtReceivedByHeader.visibility = View.GONE
            binding.txtReceivedBy.visibility = View.GONE
        } else {
            // Any value other than guardians or students, including null, shows the combined
            // parents and students text.
            when (message?.receivedById) {
                ReceivedByOption.Guardians.value -> {
                    binding.txtReceivedBy.text = getString(R.string.received_by_message, getString(R.string.parents_only))
                }
                ReceivedByOption.Students.value -> {
                    binding.txtReceivedBy.text = getString(R.string.received_by_message, getString(R.string.students_only))
                }
                else -> {
                    binding.txtReceivedBy.text =
                        getString(R.string.received_by_message, getString(R.string.parents_and_students))
                }
            }
            binding.txtReceivedByHeader.visibility = View.VISIBLE
            binding.txtReceivedBy.visibility = View.VISIBLE
        }

        // Recipients
        val recipients = mutableListOf<String>()
        recipients.addAll(message?.organizationUnits?.map { it.displayName ?: "" } ?: emptyList())
        recipients.addAll(message?.recipients?.map { it.fullName ?: "" } ?: emptyList())
        // Both headers hide when neither list has entries.
        if (recipients.isEmpty()) {
            binding.txtRecipients.visibility = View.GONE
            binding.txtRecipientsHeader.visibility = View.GONE
        } else {
            // For units U1 and recipient R1 this yields the to-string, a space, then "U1, R1"
            // using the default separator.
            binding.txtRecipients.text = getString(R.string.to) + " " + recipients.joinToString()
            binding.txtRecipients.visibility = View.VISIBLE
            binding.txtRecipientsHeader.visibility = View.VISIBLE
        }
    }

    private fun setupDetailsSection() {
        binding.txtTitle.text = message?.title

        // WebView
        val bodyHtml = message?.bodyHtml
        // A null body hides the web view; an empty string still loads an empty page.
        if (bodyHtml != null) {
            // JavaScript stays off for the rendered body.
            binding.webView.settings.javaScriptEnabled = false
            binding.webView.setBackgroundColor(Color.TRANSPARENT)
            // dir="auto" lets the web view pick text direction from the content; the null base URL
            // means relative links have no origin to resolve against.
            binding.webView.loadDataWithBaseURL(null, "<body dir=\"auto\">$bodyHtml</body>", "text/html", "utf-8", null)
            // forceDark exists only from Android Q, so older versions keep the default rendering.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Night mode is read from the current configuration's UI mode bits.
                if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                    binding.webView.settings.forceDark = WebSettings.FORCE_DARK_ON
                }
            }
            binding.webView.minimumHeight = binding.webView.contentHeight
            binding.webView.visibility = View.VISIBLE
        } else {
            binding.webView.visibility = View.GONE
        }

        // SMS message
        val smsMessage = message?.smsMessage
        // Blank SMS text hides both the text and its header.
        if (smsMessage.isNullOrBlank()) {
            binding.txtSmsMessage.visibility = View.GONE
            binding.txtSmsHeader.visibility = View.GONE
        } else {
            binding.txtSmsMessage.text = smsMessage
            binding.txtSmsMessage.visibility = View.VISIBLE
            binding.txtSmsHeader.visibility = View.VISIBLE
        }

        // Urgent
        binding.cardUrgent.visibility = if (message?.isUrgent == true) View.VISIBLE else View.GONE

        // Title, details card and header are always shown once the message has loaded.
        binding.txtTitle.visibility = View.VISIBLE
        binding.cardMessageDetails.visibility = View.VISIBLE
        binding.txtDetailsHeader.visibility = View.VISIBLE
    }

    private fun setupOptionalDetailsSection() {
        // Comments enabled
        if (message?.categoryId == Category.STAFF_ANNOUNCEMENT.value) { // Hide message comment option if staff announcement
            binding.txtCommentsEnabled.visibility = View.GONE
        } else {
            binding.txtCommentsEnabled.text =
                getString(R.string.comments_from_parent_status, getString(if (message?.isCommentAllowed == true) R.string.enabled else R.string.disabled))
            binding.txtCommentsEnabled.visibility = View.VISIBLE
        }
        // Start date
        val startTime = message?.startTime
        // Start, end and schedule times share one rule: blank or null hides the row, otherwise the
        // formatted date fills the string template.
        if (startTime.isNullOrBlank()) {
            binding.txtStartDate.visibility = View.GONE
        } else {
            binding.txtStartDate.text = getString(R.string.start_time_value, startTime.formattedDate())
            binding.txtStartDate.visibility = View.VISIBLE
        }
        // End date
        val endTime = message?.endTime
        if (endTime.isNullOrBlank()) {
            binding.txtEndDate.visibility = View.GONE
        } else {
            binding.txtEndDate.text = getString(R.string.end_time_value, endTime.formattedDate())
            binding.txtEndDate.visibility = View.VISIBLE
        }
        // Schedule date
        val scheduleTime = message?.scheduleTime
        // Scheduled time uses the same blank check as start and end.
        if (scheduleTime.isNullOrBlank()) {
            binding.txtScheduledOn.visibility = View.GONE
        } else {
            binding.txtScheduledOn.text = getString(R.string.scheduled_on, scheduleTime.formattedDate())
            binding.txtScheduledOn.visibility = View.VISIBLE
        }
        // Reminders
        val reminders = message?.reminders
        // Null or empty reminders hide both the header and the chip group.
        if (reminders.isNullOrEmpty()) {
            binding.txtRemindersHeader.visibility = View.GONE
            binding.remindersChipGroup.visibility = View.GONE
        } else {
            // One chip per reminder, each showing its formatted date; chips are added to whatever
            // the group already holds.
            for (reminder in reminders) {
                val chip = Utils.setupChip(this, reminder.formattedDate(), null)
                binding.remindersChipGroup.addView(chip)
            }

            binding.txtRemindersHeader.visibility = View.VISIBLE
            binding.remindersChipGroup.visibility = View.VISIBLE
        }

        // Visibility
        binding.txtOptionalHeader.visibility =
            if (binding.txtCommentsEnabled.isVisible || binding.txtStartDate.isVisible || binding.txtEndDate.isVisible || binding.txtScheduledOn.isVisible) View.VISIBLE else View.GONE
    }

    private fun setupAttachmentsSection() {
        val attachments = message?.attachments
        // No attachments hides the list and header.
        if (attachments.isNullOrEmpty()) {
            binding.rvAttachments.visibility = View.GONE
            binding.txtAttachmentsHeader.visibility = View.GONE
        } else {
            val adapterAttachments = AttachmentsAdapter(
                this,
                attachments,
                false,
                AttachmentsAdapter.Companion.AttachmentSize.LARGE
            ) {
                // The click passes the tapped index and all attachments as JSON, so the viewer can
                // open at that position.
                Intent(this, AttachmentsActivity::class.java)
                    .putExtra("attachment_position", it)
                    .putExtra("attachments", Gson().toJson(message?.attachments))
                    .apply { startActivity(this) }
            }
            binding.rvAttachments.adapter = adapterAttachments
            binding.rvAttachments.visibility = View.VISIBLE
            binding.txtAttachmentsHeader.visibility = View.VISIBLE
        }
    }

    // endregion

    // region api calls ----------------------------------------------------------------------------------------------------

    private fun getMessage(getConflicts: Boolean) {
        // The loading view stays up until the response handler hides it.
        binding.loadingView.root.visibility = View.VISIBLE
        // The network call runs on IO; the handler is launched on the main dispatcher because it
        // touches views.
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.getMessage(
                LocalPreferences.getAccessToken(this@MessagePreviewActivity),
                messageId,
                getConflicts
            )
            CoroutineScope(Dispatchers.Main).launch {
                handleGetMessageResponse(response)
            }
        }
    }

    /**
     * firstCall chooses between building the comments section and only refreshing its adapter.
     */
    internal fun getMessageComments(firstCall: Boolean) {
        // No loading view is shown here, though the handler hides it anyway.
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.getMessageComments(
                LocalPreferences.getAccessToken(this@MessagePreviewActivity),
                messageId
            )
            CoroutineScope(Dispatchers.Main).launch {
                handleGetMessageCommentsResponse(response, firstCall)
            }
        }
    }

    /**
     * Runs only from the approve confirmation dialog.
     */
    private fun approveMessage() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.approveMessage(
                LocalPreferences.getAccessToken(this@MessagePreviewActivity),
                messageId
            )
            CoroutineScope(Dispatchers.Main).launch {
                handleApproveResponse(response)
            }
        }
    }

    /**
     * Called when the reject dialog's comment is blank.
     */
    private fun rejectMessage() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.rejectMessage(
                LocalPreferences.getAccessToken(this@MessagePreviewActivity),
                messageId
            )
            CoroutineScope(Dispatchers.Main).launch {
                handleRejectResponse(response)
            }
        }
    }

    /**
     * Called when the reject dialog has a comment, which is sent with the request.
     */
    private fun returnMessage(returnComment: String) {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.returnMessage(
                LocalPreferences.getAccessToken(this@MessagePreviewActivity),
                messageId,
                returnComment
            )
            CoroutineScope(Dispatchers.Main).launch {
                handleReturnResponse(response)
            }
        }
    }

    /**
     * Runs only from the delete confirmation dialog.
     */
    private fun deleteMessage() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.deleteMessage(
                LocalPreferences.getAccessToken(this@MessagePreviewActivity),
                messageId,
            )
            CoroutineScope(Dispatchers.Main).launch {
                handleDeleteResponse(response)
            }
        }
    }

    /**
     * Runs only from the hide confirmation dialog.
     */
    private fun hideMessage() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.hideMessage(
                LocalPreferences.getAccessToken(this@MessagePreviewActivity),
                messageId
            )
            CoroutineScope(Dispatchers.Main).launch {
                handleHideResponse(response)
            }
        }
    }

    /**
     * Sends the current device time, formatted by dateToString, as the read time; no handler runs
     * and no loading view is shown.
     */
    private fun updateReadTime() {
        CoroutineScope(Dispatchers.IO).launch {
            RetrofitBuilder.apiService.updateMessageReadTime(
                LocalPreferences.getAccessToken(this@MessagePreviewActivity),
                messageId,
                Calendar.getInstance().time.dateToString()
            )
        }
    }

    /**
     * Only reached with non-blank text from the comment input.
     */
    private fun addMessageComment(comment: String) {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.addMessageComment(
                LocalPreferences.getAccessToken(this@MessagePreviewActivity),
                messageId,
                MessageCommentRequest(comment)
            )
            CoroutineScope(Dispatchers.Main).launch {
                handleAddCommentResponse(response)
            }
        }
    }

    // endregion

    // region api responses ----------------------------------------------------------------------------------------------------

    private fun handleMessageResponse(response: NetworkResponse<Message, *>) {
        // Hides the loading view on any outcome; a failure leaves message null and the sections
        // unpopulated.
        binding.loadingView.root.visibility = View.GONE
        if (response is NetworkResponse.Success) {
            message = response.body
            // Fills the UI only after message is assigned, since every setup method reads it.
            populateData()
        }
    }

    private fun handleMessageCommentsResponse(response: NetworkResponse<List<MessageComment>, *>, firstCall: Boolean) {
        // Hides the loading view, then replaces comments with the new list on success.
        binding.loadingView.root.visibility = View.GONE
        if (response is NetworkResponse.Success) {
            comments = response.body
            // The first response builds the section with its listeners; later refreshes only swap
            // the adapter, so the expanded state is kept.
            if (firstCall) {
                setupCommentsSection()
            } else {
                setupCommentsAdapter()
            }
        }
    }

    /**
     * On success the input is cleared, then the list is re-fetched with firstCall false; on
     * failure the typed text stays.
     */
    private fun handleAddCommentResponse(response: NetworkResponse<*, *>) {
        binding.loadingView.root.visibility = View.GONE
        if (response is NetworkResponse.Success) {
            binding.etComment.text?.clear()
            getMessageComments(false)
        }
    }

    /**
     * Approve, reject, return, delete and hide share one pattern: hide the loading view, and only
     * on success close with a removal result.
     */
    private fun handleApproveResponse(response: NetworkResponse<*, *>) {
        binding.loadingView.root.visibility = View.GONE
        if (response is NetworkResponse.Success) {
            messageStatusChanged()
        }
    }

    /**
     * A failed reject leaves the screen open with no message shown.
     */
    private fun handleRejectResponse(response: NetworkResponse<*, *>) {
        binding.loadingView.root.visibility = View.GONE
        if (response is NetworkResponse.Success) {
            messageStatusChanged()
        }
    }

    /**
     * Return uses the same success path as reject.
     */
    private fun handleReturnResponse(response: NetworkResponse<*, *>) {
        binding.loadingView.root.visibility = View.GONE
        if (response is NetworkResponse.Success) {
            messageStatusChanged()
        }
    }

    /**
     * On success the caller is told to drop this message.
     */
    private fun handleDeleteResponse(response: NetworkResponse<*, *>) {
        binding.loadingView.root.visibility = View.GONE
        if (response is NetworkResponse.Success) {
            messageStatusChanged()
        }
    }

    /**
     * Hide closes the screen the same way as delete.
     */
    private fun handleHideResponse(response: NetworkResponse<*, *>) {
        binding.loadingView.root.visibility = View.GONE
        if (response is NetworkResponse.Success) {
            messageStatusChanged()
        }
    }

    // endregion
}
