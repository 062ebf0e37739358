/*
 * Loads one attendance record by the id passed in the intent, shows it, and lets the user approve,
 * delete or edit it. onCreate calls getAttendance, which on success calls getTemplates, which on
 * success calls populateData, so the record and the template list are both set before any view is
 * filled. Approve and delete each ask for confirmation in a dialog and call the API; on success
 * the screen returns remove_item with the id to its caller and finishes. Edit opens an editor and
 * reloads when it reports reload_item. Requests run on Dispatchers.IO and switch to the main
 * thread for view updates.
 */
package com.mitanex.b12educator.activities.attendance

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.attachment.AttachmentsActivity
import com.mitanex.b12educator.adapters.attachment.AttachmentsAdapter
import com.mitanex.b12educator.databinding.ActivityAttendancePreviewBinding
import com.mitanex.b12educator.main.AttendanceApprovalStatus
import com.mitanex.b12educator.main.AttendanceType
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.TemplateType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.attendance.Attendance
import com.mitanex.b12educator.models.attendance.AttendanceRequest
import com.mitanex.b12educator.models.template.Template
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AttendancePreviewActivity : AppCompatActivity() {

    /**
     * Stays 0 when the intent has no attendance_id extra; approveClicked and deleteClicked then
     * return at once, while getAttendance and editClicked still use the value.
     */
    private var attendanceId: Long = 0
    lateinit var binding: ActivityAttendancePreviewBinding
    /**
     * Null until getAttendance succeeds; editClicked and populateData read it through notNull.
     */
    var attendance: Attendance? = null
    /**
     * Replaced by getTemplates on success; populateData uses it to turn a templateId into a
     * template name and an HTML body.
     */
    var templates: List<Template> = mutableListOf()
    /**
     * Used for the load calls and for the main-thread half of delete and approve; onDestroy
     * cancels it, so results that arrive later do not touch the views of a destroyed activity.
     */
    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAttendancePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        // The listener returns true for every item, so each menu click counts as handled,
        // including ids not matched by the when.
        binding.toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_approve -> approveClicked()
                R.id.menu_delete -> deleteClicked()
                R.id.menu_edit -> editClicked()
            }
            true
        }
        // Must be read before getAttendance, because the request sends this id.
        attendanceId = intent.getLongExtra("attendance_id", 0)
        getAttendance()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    /**
     * Registered in a property initializer because the Activity Result API needs registration
     * before the activity is started. Only a RESULT_OK result whose reload_item extra is true
     * triggers a reload; a cancelled editor or a missing extra leaves the shown data as it is.
     */
    private val editResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode != RESULT_OK) return@registerForActivityResult
            result.data?.getBooleanExtra("reload_item", false) notNull { reload ->
                if (reload) getAttendance()
            }
        }

    /**
     * Copies the loaded record's fields into an AttendanceRequest and passes it as a Gson JSON
     * string extra. The pending flag comes from comparing approvalStatusId with
     * PendingApproval.value, and the id comes from the attendanceId field, not from the record.
     * The answer arrives in editResult.
     */
    private fun editClicked() {
        attendance notNull {
            editResult.launch(
                Intent(this, EditAttendanceActivity::class.java)
                    .putExtra(
                        "attendance_request", Gson().toJson(
                            AttendanceRequest(
                                it.arrivalTime,
                                it.date,
                                it.isExcused,
                                it.shouldSendToGuardians,
                                it.templateId,
                                it.text,
                                it.typeId,
                                it.userId,
                                it.userName,
                                it.approvalStatusId == AttendanceApprovalStatus.PendingApproval.value,
                                attendanceId
                            )
                        )
                    )
            )
        }
    }

    /**
     * The Delete button of the confirmation dialog calls deleteAttendance; Cancel has a null
     * listener and leaves the record untouched.
     */
    private fun deleteClicked() {
        if (attendanceId == 0L) return
        Utils.showDialog(this,
            getString(R.string.are_you_sure),
            getString(R.string.delete_attendance_message),
            getString(R.string.delete), { _, _ ->
                deleteAttendance()
            }, getString(R.string.cancel), null)
    }

    /**
     * Same dialog pattern as deleteClicked, but the positive button calls approveAttendance.
     */
    private fun approveClicked() {
        if (attendanceId == 0L) return
        Utils.showDialog(this,
            getString(R.string.are_you_sure),
            getString(R.string.approve_attendance_warning),
            getString(R.string.approve), { _, _ ->
                approveAttendance()
            }, getString(R.string.cancel), null)
    }

    /**
     * Called only after a successful delete or approve. It sets RESULT_OK with remove_item and the
     * id, which lets the calling screen drop that row, and then closes this one.
     */
    internal fun attendanceStatusChanged() {
        setResult(RESULT_OK,
            Intent()
                .putExtra("remove_item", true)
                .putExtra("attendance_id", attendanceId)
        )
        finish()
    }

    /**
     * Runs only from getTemplates after both loads succeed. It fills every field, then reveals the
     * scroll view as the last step.
     */
    internal fun populateData() {
        attendance notNull {
            // A record that is not pending hides the approve item and the approvers card. A
            // pending one shows the approve item only when the stored permissions exist and
            // hasAttendanceApprovalPage is true; null permissions hide it.
            if (it.approvalStatusId != AttendanceApprovalStatus.PendingApproval.value) {
                binding.toolbar.menu.findItem(R.id.menu_approve).isVisible = false
                binding.cardApprovers.visibility = View.GONE
            } else {
                binding.toolbar.menu.findItem(R.id.menu_approve).isVisible = LocalPreferences.getUserPermissions(this)?.hasAttendanceApprovalPage == true
                // A null approverNames list sets the text to null, which leaves the field empty.
                binding.txtApprovers.text = it.approverNames?.joinToString(", ")
                binding.cardApprovers.visibility = View.VISIBLE
            }
            binding.txtStudentName.text = it.userName ?: "-"
            binding.txtSectionName.text = it.sectionName ?: "-"
            // Any typeId other than Absence is shown as tardiness.
            binding.txtType.text = getString(
                if (it.typeId == AttendanceType.Absence.value) R.string.category_absence
                else R.string.tardiness
            )
            binding.txtCreatorName.text = it.creatorName ?: "-"
            // The date is parsed with the given input pattern and shown as day/month/year. The
            // arrival time passes only an output pattern, a 12-hour clock with an AM/PM marker. A
            // null value shows "-".
            binding.txtDate.text = it.date?.formattedDate(
                "yyyy-MM-dd'T'HH:mm:ss", "dd/MM/yyyy") ?: "-"
            binding.txtArrivalTime.text = it.arrivalTime?.formattedDate(
                outputFormat = "hh:mm a") ?: "-"
            // The arrival time row appears only for Tardiness records.
            binding.layArrivalTime.visibility =
                if (it.typeId == AttendanceType.Tardiness.value) View.VISIBLE else View.GONE

            // A null templateId and a templateId of 0 both show the free text label.
            binding.txtTemplate.text = if (it.templateId != null) {
                if (it.templateId != 0)
                    // Looks up the attendance's templateId in the template list; a missing
                    // template shows "-".
                    templates.firstOrNull { template ->
                        template.templateId == it.templateId
                    }?.templateName ?: "-"
                else getString(R.string.free_text)
            } else getString(R.string.free_text)

            binding.txtExcused.text = getString(if (it.isExcused == true) R.string.yes else R.string.no)
            // For a record that is not pending, this shows yes if a guardian read it, no if it was
            // sent but not read, and not sent otherwise. A pending record shows whether it will be
            // sent. The header below switches its label to match.
            binding.txtParentRead.text = if (it.approvalStatusId != AttendanceApprovalStatus.PendingApproval.value) {
                getString(
                    when {
                        it.isGuardianRead == true -> R.string.yes
                        it.shouldSendToGuardians == true -> R.string.no
                        else -> R.string.not_sent
                    }
                )
            } else {
                getString(if (it.shouldSendToGuardians == true) R.string.yes else R.string.no)
            }
            binding.txtParentReadHeader.text = getString(
                if (it.approvalStatusId != AttendanceApprovalStatus.PendingApproval.value)
                    R.string.read_by_parents
                else
                    R.string.send_to_parents
            )
            // JavaScript stays off for the HTML body, and background colour 0 is fully
            // transparent, so the card colour shows through.
            binding.webView.settings.javaScriptEnabled = false
            binding.webView.setBackgroundColor(0)

            // A nonzero templateId takes the body from the matching template, and a missing
            // template gives "-</body>". Otherwise the record's own free text is shown.
            val text = if (it.templateId != null && it.templateId != 0) {
                templates.firstOrNull { template -> template.templateId == it.templateId }?.textBody
                    ?: "-</body>"
            } else {
                it.text
            }

            // The body tag with dir auto lets text direction follow the content, so right-to-left
            // text lines up correctly. A null base URL means relative links have no origin to
            // resolve against.
            binding.webView.loadDataWithBaseURL(
                null,
                "<body dir=\"auto\">$text",
                "text/html",
                "utf-8",
                null
            )
            // Render the web content dark when the app is in night mode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) {
                binding.webView.settings.forceDark = WebSettings.FORCE_DARK_ON
            }
            // contentHeight is read right after the load call is issued.
            binding.webView.minimumHeight = binding.webView.contentHeight

            // With no attachments, the list and its header are both hidden. Otherwise, tapping an
            // item opens AttachmentsActivity with the tapped position and the full list as JSON.
            if (it.attachments.isNullOrEmpty()) {
                binding.rvAttachments.visibility = View.GONE
                binding.txtAttachmentsHeader.visibility = View.GONE
            } else {
                binding.rvAttachments.adapter = AttachmentsAdapter(
                    this,
                    it.attachments,
                    false,
                    AttachmentsAdapter.Companion.AttachmentSize.LARGE
                ) { position ->
                    startActivity(
                        Intent(
                            this, AttachmentsActivity::class.java
                        )
                            .putExtra("attachment_position", position)
                            .putExtra(
                                "attachments",
                                Gson().toJson(it.attachments)
                            )
                    )
                }
                binding.rvAttachments.visibility = View.VISIBLE
                binding.txtAttachmentsHeader.visibility = View.VISIBLE
            }
            binding.scrollView.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the loading view and fetches the record with the stored access token on the IO
     * dispatcher, then switches back to the main thread. The loading view is hidden before
     * branching, and getTemplates shows it again on success. Each failure type maps to its own
     * ErrorType; the API error carries the server message.
     */
    internal fun getAttendance() {
        binding.loadingView.root.visibility = View.VISIBLE
        scope.launch(Dispatchers.IO) {
            val response = RetrofitBuilder.apiService.getAttendance(
                LocalPreferences.getAccessToken(this@AttendancePreviewActivity),
                attendanceId)
            withContext(Dispatchers.Main) {
                binding.loadingView.root.visibility = View.GONE
                when (response) {
                    is NetworkResponse.Success -> {
                        attendance = response.body.result
                        getTemplates()
                    }
                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@AttendancePreviewActivity, ErrorType.API_ERROR,
                            response.body.error.message, true
                        )
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(
                            this@AttendancePreviewActivity, ErrorType.NETWORK_ERROR, null, true)
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(
                            this@AttendancePreviewActivity, ErrorType.UNKNOWN_ERROR, null, true)
                    }
                }
            }
        }
    }

    /**
     * The result handler is launched in scope, so a cancelled scope skips the snackbar and
     * attendanceStatusChanged. On success the snackbar is shown and the screen finishes straight
     * away. The error calls pass no fourth argument, unlike the load calls.
     */
    private fun deleteAttendance() {
        binding.loadingView.root.visibility = View.VISIBLE
        // Sends a one-item list because the endpoint takes a batch of ids. A deletion or approval
        // outlives the screen; only its answer is dropped once the screen is gone.
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.deleteAttendance(
                LocalPreferences.getAccessToken(this@AttendancePreviewActivity),
                arrayListOf(attendanceId))
            scope.launch(Dispatchers.Main) {
                binding.loadingView.root.visibility = View.GONE
                when (response) {
                    is NetworkResponse.Success -> {
                        Snackbar.make(
                            binding.root,
                            getString(R.string.done_successfully),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        attendanceStatusChanged()
                    }
                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@AttendancePreviewActivity, ErrorType.API_ERROR,
                            response.body.error.message)
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(
                            this@AttendancePreviewActivity, ErrorType.NETWORK_ERROR, null)
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(
                            this@AttendancePreviewActivity, ErrorType.UNKNOWN_ERROR, null)
                    }
                }
            }
        }
    }

    /**
     * Mirrors deleteAttendance with the approve endpoint: a one-item id list, the request in a
     * separate scope, and the handling in scope on the main thread.
     */
    private fun approveAttendance() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.approveAttendance(
                LocalPreferences.getAccessToken(this@AttendancePreviewActivity),
                arrayListOf(attendanceId))
            scope.launch(Dispatchers.Main) {
                binding.loadingView.root.visibility = View.GONE
                when (response) {
                    is NetworkResponse.Success -> {
                        Snackbar.make(
                            binding.root,
                            getString(R.string.done_successfully),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        attendanceStatusChanged()
                    }
                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@AttendancePreviewActivity, ErrorType.API_ERROR,
                            response.body.error.message)
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(
                            this@AttendancePreviewActivity, ErrorType.NETWORK_ERROR, null)
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(
                            this@AttendancePreviewActivity, ErrorType.UNKNOWN_ERROR, null)
                    }
                }
            }
        }
    }

    /**
     * Asks only for templates of the Attendance type. On success the list is stored before
     * populateData runs, so the templateId lookups there can find a match. On failure populateData
     * never runs, and the scroll view stays hidden.
     */
    internal fun getTemplates() {
        binding.loadingView.root.visibility = View.VISIBLE
        scope.launch(Dispatchers.IO) {
            val response = RetrofitBuilder.apiService.getTemplates(
                LocalPreferences.getAccessToken(this@AttendancePreviewActivity),
                TemplateType.Attendance.value)
            withContext(Dispatchers.Main) {
                binding.loadingView.root.visibility = View.GONE
                when (response) {
                    is NetworkResponse.Success -> {
                        templates = response.body.result
                        populateData()
                    }
                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@AttendancePreviewActivity, ErrorType.API_ERROR,
                            response.body.error.message, true)
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(
                            this@AttendancePreviewActivity, ErrorType.NETWORK_ERROR, null, true)
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(
                            this@AttendancePreviewActivity, ErrorType.UNKNOWN_ERROR, null, true)
                    }
                }
            }
        }
    }

}
