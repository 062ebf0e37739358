/*
 * Shows one document loaded from the API by the id in the launching intent. It displays the title,
 * requester, creation time, a status label, the document's parameters and its approval steps.
 * onCreate wires the toolbar, the optional export menu and the approve and reject buttons, then
 * getDocument fetches the document on an IO coroutine and, back on the main thread, stores it in
 * document and calls setupViews. Approving and rejecting both read that stored document. A
 * successful reject or approve ends the screen through documentStatusChanged, which returns
 * RESULT_OK with remove_item and the document id.
 */
package com.mitanex.b12educator.activities.document

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.attachment.AttachmentsActivity
import com.mitanex.b12educator.adapters.document.DocumentParameterViewAdapter
import com.mitanex.b12educator.adapters.document.DocumentViewApprovalAdapter
import com.mitanex.b12educator.databinding.ActivityDocumentPreviewBinding
import com.mitanex.b12educator.main.DocumentState
import com.mitanex.b12educator.main.Extensions
import com.mitanex.b12educator.main.Extensions.Companion.formattedDate
import com.mitanex.b12educator.main.Extensions.Companion.px
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.models.attachment.Attachment
import com.mitanex.b12educator.models.document.Document
import com.mitanex.b12educator.models.document.DocumentStepApproveRequest
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Reads the document_id, is_approval, show_export and attachments extras; none is required, and
 * each falls back to a default when absent.
 */
class DocumentPreviewActivity : AppCompatActivity() {

    /**
     * Inflated in onCreate before any other member touches a view; every later UI update goes
     * through it.
     */
    lateinit var binding: ActivityDocumentPreviewBinding

    /**
     * Null until getDocument succeeds; setupViews reads it through safe calls, and both click
     * handlers pass it through Extensions.notNull before acting.
     */
    var document: Document? = null

    /**
     * Main dispatcher with its own Job, so the cancel in onDestroy reaches the document fetch and
     * every result block posted back to the UI through this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDocumentPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        // Defaults to 0 when the extra is missing, and the fetch at the end of onCreate still runs
        // with that id.
        val documentId = intent.getLongExtra("document_id", 0)
        // Only decides whether the approve and reject buttons are visible; the click handlers
        // themselves don't check it.
        val isApproval = intent.getBooleanExtra("is_approval", false)

        if (intent.getBooleanExtra("show_export", false)) {
            // The extra is decoded as one Attachment object, not a list; when the extra is absent
            // the string is null and Gson returns null.
            val strAttachments = intent.getStringExtra("attachments")
            val _attachment = Gson().fromJson<Attachment?>(strAttachments, object : TypeToken<Attachment>() {}.type)

            Extensions.notNull(_attachment) { attachment ->
                binding.toolbar.menu.findItem(com.mitanex.b12educator.R.id.menu_pdf).isVisible = true

                // The listener treats every menu item the same way, opening AttachmentsActivity,
                // and returns true to consume the click.
                binding.toolbar.setOnMenuItemClickListener {
                    // AttachmentsActivity receives a JSON list, so the single attachment is
                    // wrapped in a one-element list and opened at position 0.
                    startActivity(
                        Intent(this, AttachmentsActivity::class.java)
                            .putExtra("attachment_position", 0)
                            .putExtra("attachments", Gson().toJson(arrayListOf(attachment)))
                    )
                    return@setOnMenuItemClickListener true
                }
            }
        }

        binding.btnApprove.setOnClickListener { approveClicked() }
        binding.btnReject.setOnClickListener { rejectClicked() }

        // Both buttons stay hidden unless is_approval was true.
        binding.btnReject.visibility = if (isApproval) View.VISIBLE else View.GONE
        binding.btnApprove.visibility = if (isApproval) View.VISIBLE else View.GONE

        // Runs after all listeners are set; the rest of the screen is filled only when the
        // response arrives.
        getDocument(documentId)
    }

    /**
     * In this file it is called only from getDocument's success branch, after document is set; a
     * null result still renders, with empty texts and empty lists.
     */
    fun setupViews() {
        binding.toolbar.title = document?.title
        binding.txtRequestorName.text = document?.requestedByName
        binding.txtDate.text = document?.creationTime?.formattedDate("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS")

        // A missing status is treated as in progress
        if (document?.status ?: DocumentState.InProgress.value == DocumentState.InProgress.value) {
            // Reached when the status, with null read as InProgress.value, equals
            // InProgress.value; elvis binds tighter than ==, so a null status shows pending in
            // gray.
            binding.txtStatus.text = getString(R.string.status_pending)
            binding.txtStatus.setTextColor(ContextCompat.getColor(this, R.color.gray))
            binding.txtRejectedBy.visibility = View.GONE
            binding.txtRejectionComment.visibility = View.GONE

        } else if (document?.status ?: DocumentState.InProgress.value == DocumentState.Rejected.value) {
            binding.txtStatus.text = getString(R.string.status_rejected)
            // Joins the label and the name with a space; a null rejectedByName leaves only the
            // label and a trailing space.
            binding.txtRejectedBy.text = getString(R.string.rejected_by) + " " + (document?.rejectedByName ?: "")
            binding.txtRejectionComment.text = document?.rejectionComment
            binding.txtStatus.setTextColor(ContextCompat.getColor(this, R.color.red))

            binding.txtRejectedBy.visibility = View.VISIBLE
            // Hidden when the comment is null, empty or whitespace only, so no blank row appears
            // under the rejector's name.
            binding.txtRejectionComment.visibility =
                if (document?.rejectionComment.isNullOrBlank()) View.GONE else View.VISIBLE

        } else {
            // Any status value other than in progress or rejected is shown as approved.
            binding.txtStatus.text = getString(R.string.status_approved)
            binding.txtStatus.setTextColor(ContextCompat.getColor(this, R.color.green))
            binding.txtRejectedBy.visibility = View.GONE
            binding.txtRejectionComment.visibility = View.GONE
        }

        // The adapters never receive null: a missing list becomes an empty ArrayList.
        val parameters = document?.parameters ?: ArrayList()
        binding.rvParameters.adapter = DocumentParameterViewAdapter(this, parameters)

        val steps = document?.steps ?: ArrayList()
        binding.rvSteps.adapter = DocumentViewApprovalAdapter(this, steps)

        // The document card always appears once this runs, while the parameter and approval cards
        // appear only for non-null, non-empty lists.
        binding.cardDocumentDetails.visibility = View.VISIBLE
        binding.cardDetails.visibility = if (document?.parameters.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.cardApprovals.visibility = if (document?.steps.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Asks for an optional rejection comment in a confirmation dialog that back and outside taps
     * can't dismiss; only the reject button sends anything.
     */
    private fun rejectClicked() {
        Extensions.notNull(this.document) {

            val autoCompleteTextView = TextInputEditText(this)
            autoCompleteTextView.hint = getString(R.string.reject_add_comment)

            // The FrameLayout wrapper is the parent that the FrameLayout.LayoutParams and their
            // 16.px side margins apply to inside the dialog view.
            val frameLayout = FrameLayout(this)
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.rightMargin = 16.px
            layoutParams.leftMargin = 16.px
            autoCompleteTextView.layoutParams = layoutParams
            frameLayout.addView(autoCompleteTextView)

            // The field is read when the reject button is pressed, so an untouched field sends an
            // empty string as the comment.
            MaterialAlertDialogBuilder(this)
                .setTitle(getString(R.string.are_you_sure))
                .setMessage(getString(R.string.reject_document_warning))
                .setView(frameLayout)
                .setPositiveButton(getString(R.string.reject)
                ) { dialog, which ->
                    rejectDocument(autoCompleteTextView.text?.toString())
                }
                .setNegativeButton(getString(R.string.cancel), null)
                .setCancelable(false)
                .show()
        }
    }

    /**
     * Chooses between approving at once and editing first, by whether the current step has
     * parameters.
     */
    private fun approveClicked() {
        Extensions.notNull(this.document) { document ->

            val currentStep = document.currentStep
            // Null and empty both count as no parameters; the request then carries currentStepId
            // and an empty list.
            if (currentStep?.parameters.isNullOrEmpty()) {
                Utils.showDialog(
                    this,
                    getString(R.string.are_you_sure),
                    getString(R.string.approve_document_warning),
                    getString(R.string.approve),
                    { dialog, which ->
                        approveDocument(
                            DocumentStepApproveRequest(document.currentStepId, arrayListOf())
                        )
                    },
                    getString(R.string.cancel), null
                )

            } else {
                // The parameters to fill travel as JSON, and the current step id, not the document
                // id, is sent under the document_id key.
                startActivity(
                    Intent(this, DocumentEditActivity::class.java)
                        .putExtra("title", document.title)
                        .putExtra("document_id", document.currentStepId)
                        .putExtra("is_approval", true)
                        .putExtra(
                            "document_parameters",
                            Gson().toJson(currentStep?.parameters)
                        )
                )
                // Closes without setting a result, so a caller waiting for one gets
                // RESULT_CANCELED and no remove_item extra from this path.
                finish()
            }
        }
    }

    /**
     * Reached only after a successful reject or approve; it sets RESULT_OK with remove_item true
     * and the document id, then finishes.
     */
    fun documentStatusChanged() {
        val intent = Intent()
        intent.putExtra("remove_item", true)
        intent.putExtra("document_id", this.document?.id)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Shows the loading overlay, fetches on IO with the stored access token, then switches to the
     * main thread through scope to hide the overlay and handle the four NetworkResponse cases.
     */
    private fun getDocument(id: Long) {
        binding.loadingView.root.visibility = View.VISIBLE

        scope.launch(Dispatchers.IO) {
            val response = RetrofitBuilder.apiService.getDocument(
                LocalPreferences.getAccessToken(this@DocumentPreviewActivity), id
            )

            // Posted through scope, so once onDestroy has cancelled it this block does not run and
            // binding is not touched.
            scope.launch(Dispatchers.Main) {
                binding.loadingView.root.visibility = View.GONE

                when (response) {
                    is NetworkResponse.Success -> {
                        // Stored before setupViews, which reads only this field.
                        this@DocumentPreviewActivity.document = response.body.result
                        setupViews()
                    }

                    is NetworkResponse.ApiError -> {
                        // Only API errors carry a server message; network and unknown failures
                        // show just their error type.
                        Utils.showError(
                            this@DocumentPreviewActivity, ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }

                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@DocumentPreviewActivity, ErrorType.NETWORK_ERROR)
                    }

                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@DocumentPreviewActivity, ErrorType.UNKNOWN_ERROR)
                    }
                }
            }
        }
    }

    /**
     * Sends the current step id and the comment; document is read when the IO block runs, not when
     * the dialog closed.
     */
    private fun rejectDocument(comment: String?) {
        binding.loadingView.root.visibility = View.VISIBLE

        // A rejection or approval outlives the screen; only its answer is dropped once the screen
        // is gone.
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.rejectDocumentStep(
                LocalPreferences.getAccessToken(this@DocumentPreviewActivity),
                document?.currentStepId, comment
            )

            scope.launch(Dispatchers.Main) {
                binding.loadingView.root.visibility = View.GONE

                when (response) {
                    is NetworkResponse.Success -> {
                        Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT)
                            .show()

                        documentStatusChanged()
                    }

                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@DocumentPreviewActivity, ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }

                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@DocumentPreviewActivity, ErrorType.NETWORK_ERROR, null)
                    }

                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@DocumentPreviewActivity, ErrorType.UNKNOWN_ERROR, null)
                    }
                }
            }
        }
    }

    /**
     * Same flow as rejectDocument, also launched outside scope, but it sends the request built in
     * approveClicked, which in this file always has an empty parameter list.
     */
    private fun approveDocument(request: DocumentStepApproveRequest) {
        binding.loadingView.root.visibility = View.VISIBLE

        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.approveDocumentStep(
                LocalPreferences.getAccessToken(this@DocumentPreviewActivity), request
            )

            scope.launch(Dispatchers.Main) {
                binding.loadingView.root.visibility = View.GONE

                when (response) {
                    is NetworkResponse.Success -> {
                        Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT)
                            .show()

                        documentStatusChanged()
                    }

                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@DocumentPreviewActivity, ErrorType.API_ERROR,
                            response.body.error.message
                        )
                    }

                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@DocumentPreviewActivity, ErrorType.NETWORK_ERROR, null)
                    }

                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@DocumentPreviewActivity, ErrorType.UNKNOWN_ERROR, null)
                    }
                }
            }
        }
    }

}
