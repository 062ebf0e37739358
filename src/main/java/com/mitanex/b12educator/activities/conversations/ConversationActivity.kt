/*
 * Shows one conversation's comments and lets the user post text, picked files, gallery or camera
 * images and voice recordings as comments, as well as close or disable the conversation and open
 * its participants. onCreate reads the conversation id, wires the views and starts two fetches:
 * the conversation and its participants. Every server call runs on an IO coroutine and then
 * applies its result in a second coroutine on the main dispatcher. A successful conversation fetch
 * stores `conversation` and rebuilds the toolbar, buttons and comment list from it. Attachments
 * move through a chain: a picker or recorder result goes to uploadFiles, the uploaded attachments
 * go to addComment, and a successful comment triggers a new getConversation.
 */
package com.mitanex.b12educator.activities.conversations

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.asynctaskcoffee.audiorecorder.uikit.LangObj
import com.asynctaskcoffee.audiorecorder.uikit.VoiceSenderDialog
import com.asynctaskcoffee.audiorecorder.worker.AudioRecordListener
import com.mitanex.b12educator.R
import com.mitanex.b12educator.activities.conversations.dialogs.ConversationParticipantsBottomSheet
import com.mitanex.b12educator.activities.message.MessagePreviewActivity
import com.mitanex.b12educator.adapters.conversation.ConversationCommentsAdapter
import com.mitanex.b12educator.databinding.ActivityConversationBinding
import com.mitanex.b12educator.main.CommunicationPages
import com.mitanex.b12educator.main.Extensions
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.FileUtils
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.attachment.Attachment
import com.mitanex.b12educator.models.conversation.CommentRequest
import com.mitanex.b12educator.models.conversation.Conversation
import com.mitanex.b12educator.models.user.User
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements AudioRecordListener; the three listener methods at the end handle the outcome of a
 * voice recording.
 */
class ConversationActivity : AppCompatActivity(), AudioRecordListener {

    companion object {

        /**
         * Request code that onRequestPermissionsResult matches before it opens the gallery.
         */
        private const val REQUEST_CODE_GALLERY = 13

        /**
         * Requested only on Android versions below 13, in the gallery button handler.
         */
        private val GALLERY_PERMISSION = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Replaced on every openGallery call, and read by the gallery result when the chooser returns
     * neither clipData nor data.
     */
    internal var cameraUri: Uri? = null
    internal lateinit var binding: ActivityConversationBinding
    /**
     * Stays 0 when the intent has no "conversation_id" extra; the send button then does nothing,
     * but the fetches still send 0.
     */
    private var conversationId: Long = 0L
    /**
     * Null until the first successful fetch; the setup methods read it with safe calls, so a null
     * gives a null title and default button states.
     */
    internal var conversation: Conversation? = null
    /**
     * Null until the participants fetch succeeds; a failed fetch keeps the previous list.
     */
    internal var participants: List<User>? = null

    /**
     * clipData is checked first because it holds a multi-item selection; three picked images give
     * a clipData of three, which is converted to one list and sent in a single upload.
     */
    private val selectImageFromGalleryResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // A cancelled result uploads nothing and leaves cameraUri set.
            if (it.resultCode == RESULT_OK) {
                val intent = it.data
                when {
                    intent?.clipData != null -> {
                        uploadFiles(
                            Extensions.convertToUriList(
                                intent.clipData!!
                            )
                        )
                    }
                    intent?.data != null -> {
                        uploadFiles(arrayListOf(intent.data!!))
                    }
                    cameraUri != null -> {
                        // no picked data: the photo was taken with the camera into cameraUri
                        uploadFiles(arrayListOf(cameraUri!!))
                    }
                    else -> {}
                }
            }
        }

    private val selectFileResult = registerForActivityResult(
        ActivityResultContracts.OpenMultipleDocuments()
    ) { uris ->
        if (uris.isNullOrEmpty().not()) {
            uploadFiles(uris)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityConversationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        conversationId = intent.getLongExtra("conversation_id", 0L)
        // When this flag is true the message button is hidden at the end of onCreate.
        val fromMessagePreview = intent.getBooleanExtra("from_message_preview", false)

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        binding.pullRefresh.setOnRefreshListener {
            getConversation()
        }

        binding.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The attachment layout is visible only while the input is empty, and typing any
                // character hides it.
                binding.layAttach.visibility = if (s.isNullOrEmpty()) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

        binding.btnFile.setOnClickListener {
            selectFileResult.launch(arrayOf("*/*"))
        }

        binding.btnRecord.setOnClickListener {
            // Only the first three labels of LangObj are given localized text; the last four are
            // empty strings.
            VoiceSenderDialog(
                this,
                LangObj(
                    this.getString(R.string.start_recording),
                    this.getString(R.string.hold_to_record),
                    this.getString(R.string.release_to_end_recording),
                    "",
                    "",
                    "",
                    ""
                )
            ).show(supportFragmentManager, "VOICE")
        }

        binding.btnGallery.setOnClickListener {
            // Below Android 13, camera and storage permissions must already be granted. Otherwise
            // they are requested, and the gallery opens once they are granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (!Utils.allPermissionsGranted(
                        this,
                        GALLERY_PERMISSION
                    )
                ) {
                    ActivityCompat.requestPermissions(
                        this,
                        GALLERY_PERMISSION,
                        REQUEST_CODE_GALLERY
                    )
                } else {
                    openGallery()
                }
            } else {
                openGallery()
            }
        }

        binding.btnSend.setOnClickListener {
            // Blank text or a missing id ends the click, and a text comment is sent with an empty
            // attachment list.
            if (binding.etInput.text.isNullOrBlank() || conversationId == 0L) return@setOnClickListener

            addComment(arrayListOf())
        }

        // The conversation and participants requests run in parallel with no ordering between
        // them.
        getConversation()

        getConversationParticipants()

        binding.btnMessage.visibility =
            if (fromMessagePreview) View.GONE else View.VISIBLE
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The gallery opens only if every permission was granted; if any is denied, nothing
        // happens.
        if (requestCode == REQUEST_CODE_GALLERY &&
            Utils.allPermissionsGranted(this, GALLERY_PERMISSION)
        ) openGallery()
    }

    private fun openGallery() {
        // A new temporary uri is taken on each call, replacing the one from any earlier camera
        // capture.
        cameraUri = FileUtils.getTmpFileUri(this)
        cameraUri.notNull { nonNullUri ->
            selectImageFromGalleryResult.launch(Utils.getGalleryCameraChooserIntent(nonNullUri))
        }
    }

    /**
     * Runs after every successful fetch, so the listeners are set again each time and reflect the
     * latest conversation state.
     */
    internal fun setupToolbarAndButtons() {
        binding.toolbar.title = conversation?.initiatorName
        // The Arabic subject name is shown when the device is set to Arabic, and the default
        // subject name otherwise.
        binding.toolbar.subtitle = if (Utils.isDeviceArabic())
            conversation?.subjectNameAr
        else
            conversation?.subjectName

        binding.btnMessage.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    MessagePreviewActivity::class.java
                ).putExtra(
                    "communication_type",
                    CommunicationPages.CONVERSATIONS.ordinal
                )
                    .putExtra("message_id", conversation?.messageId as Serializable?)
                    .putExtra("get_conflicts", false)
            )
        }

        binding.btnParticipants.setOnClickListener {
            // A null or empty participant list shows a snackbar instead of the bottom sheet.
            if (this.participants.isNullOrEmpty()) {
                Snackbar.make(
                    binding.root,
                    getString(R.string.no_participants),
                    Snackbar.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // The bottom sheet gets a callback, and a true argument refetches the participants.
            ConversationParticipantsBottomSheet(
                this.conversationId,
                this.participants!!,
                { refresh: Boolean ->
                    if (refresh) getConversationParticipants()
                }
            ).show(
                supportFragmentManager,
                "PARTICIPANTS_BOTTOM_SHEET"
            )
        }

        binding.btnClose.setOnClickListener {
            // The yes button runs closeConversation, and cancel passes a null listener.
            Utils.showDialog(
                this,
                this.getString(R.string.are_you_sure), this.getString(R.string.close_conversation),
                this.getString(R.string.yes), { _, _ -> closeConversation() },
                this.getString(R.string.cancel), null
            )
        }

        binding.btnDisable.setOnClickListener { changeDisableState() }
        // The label names the action a tap would take, so a disabled conversation shows "enable".
        binding.btnDisable.text = getString(
            if (conversation?.isDisabled == true) R.string.enable else R.string.disable
        )

        val permissions = LocalPreferences.getUserPermissions(this)

        // Close is offered only while the conversation is not closed and the user has the close
        // permission; missing preferences count as no permission.
        val hasClose = conversation?.isClosed != true
                && (permissions?.hasCloseConversation ?: false)
        binding.btnClose.visibility =
            if (hasClose) View.VISIBLE else View.GONE

        // The disable button uses the same close permission and stays visible even after the
        // conversation is closed.
        val hasDisable = permissions?.hasCloseConversation ?: false
        binding.btnDisable.visibility =
            if (hasDisable) View.VISIBLE else View.GONE
    }

    internal fun setupConversationAdapter() {
        // The adapter is created once, on the first successful fetch; later fetches hand the new
        // comments to updateData.
        if (binding.rvComments.adapter == null) {
            with(binding.rvComments) {
                adapter = ConversationCommentsAdapter(
                    this@ConversationActivity,
                    conversation?.comments?.toMutableList() ?: mutableListOf(),
                    CommentItemClickListener(this, this@ConversationActivity)
                )
            }
        } else {
            (binding.rvComments.adapter as? ConversationCommentsAdapter)?.updateData(
                conversation?.comments ?: mutableListOf()
            )
        }

        if (conversation?.comments.isNullOrEmpty().not())
            // The target is the comment count, which is one past the last index (5 for five
            // comments).
            binding.rvComments.smoothScrollToPosition(conversation?.comments?.size ?: 0)

        // This is where a successful fetch ends, so both the pull-to-refresh spinner and the
        // loading view are cleared here.
        binding.pullRefresh.isRefreshing = false
        binding.loadingView.root.visibility = View.GONE

        // The empty-state view appears when the conversation is null or has no comments.
        binding.nothingToShowView.root.visibility =
            if (conversation?.comments.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Removes the row locally without a refetch; deleteComment calls it only after the server has
     * confirmed the delete.
     */
    internal fun deleteCommentFromAdapter(position: Int) {
        (binding.rvComments.adapter as? ConversationCommentsAdapter)?.deleteComment(position)
    }

    internal fun getConversation() {
        // The full-screen loading view is skipped during a pull-to-refresh, which already shows
        // its own spinner.
        binding.loadingView.root.visibility =
            if (binding.pullRefresh.isRefreshing) View.GONE else View.VISIBLE
        // The request runs off the main thread, and the results are applied on Dispatchers.Main
        // because views may only be touched there.
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.getConversationById(
                LocalPreferences.getAccessToken(this@ConversationActivity),
                conversationId
            )
            CoroutineScope(Dispatchers.Main).launch {
                when (response) {
                    is NetworkResponse.Success -> {
                        // A success replaces the whole conversation, and the two setup calls
                        // rebuild the screen from it.
                        conversation = response.body.result
                        setupToolbarAndButtons()
                        setupConversationAdapter()
                    }
                    else -> {
                        // On failure the previous conversation and comments stay on screen.
                        binding.pullRefresh.isRefreshing = false
                        binding.loadingView.root.visibility = View.GONE
                    }
                }
            }
        }
    }

    internal fun getConversationParticipants() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.getConversationParticipants(
                LocalPreferences.getAccessToken(this@ConversationActivity),
                conversationId
            )
            CoroutineScope(Dispatchers.Main).launch {
                if (response is NetworkResponse.Success) {
                    // Any response other than Success leaves participants unchanged.
                    participants = response.body.result
                }
                binding.loadingView.root.visibility = View.GONE
            }
        }
    }

    internal fun deleteComment(
        id: Long,
        position: Int
    ) {
        // The position is an adapter index, and the row is removed only after the server call
        // succeeds.
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.deleteComment(
                LocalPreferences.getAccessToken(this@ConversationActivity),
                id
            )
            CoroutineScope(Dispatchers.Main).launch {
                if (response is NetworkResponse.Success) {
                    deleteCommentFromAdapter(position)
                }
                binding.loadingView.root.visibility = View.GONE
            }
        }
    }

    internal fun addComment(attachments: List<Attachment>) {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            // The input text is read from the view inside the IO coroutine; blank text is sent as
            // null, so a comment with only attachments carries no text.
            val response = RetrofitBuilder.apiService.addComment(
                LocalPreferences.getAccessToken(this@ConversationActivity),
                CommentRequest(
                    this@ConversationActivity.conversationId,
                    this@ConversationActivity.conversation?.messageId,
                    if (binding.etInput.text.isNullOrBlank()) {
                        null
                    } else {
                        binding.etInput.text.toString()
                    },
                    attachments
                )
            )
            CoroutineScope(Dispatchers.Main).launch {
                when (response) {
                    is NetworkResponse.Success -> {
                        // On success the input is cleared and the conversation is refetched, and
                        // that fetch hides the loading view.
                        binding.etInput.text?.clear()
                        getConversation()
                    }
                    else -> binding.loadingView.root.visibility = View.GONE
                }
            }
        }
    }

    private fun closeConversation() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.closeConversation(
                LocalPreferences.getAccessToken(this@ConversationActivity),
                this@ConversationActivity.conversationId
            )
            CoroutineScope(Dispatchers.Main).launch {
                when (response) {
                    is NetworkResponse.Success -> getConversation()
                    else -> binding.loadingView.root.visibility = View.GONE
                }
            }
        }
    }

    private fun changeDisableState() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.disableConversation(
                LocalPreferences.getAccessToken(this@ConversationActivity),
                this@ConversationActivity.conversationId,
                conversation?.isDisabled != true
            )
            CoroutineScope(Dispatchers.Main).launch {
                when (response) {
                    is NetworkResponse.Success -> getConversation()
                    else -> binding.loadingView.root.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Accepts a list of uris, a single file, or both; FileUtils turns them into the upload
     * payload, and a successful upload goes on to addComment.
     */
    private fun uploadFiles(fileUris: List<Uri>? = null, file: File? = null) {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.apiService.uploadFiles(
                LocalPreferences.getAccessToken(this@ConversationActivity),
                FileUtils.createFilesFromAttachments(
                    this@ConversationActivity,
                    fileUris,
                    file
                )
            )
            CoroutineScope(Dispatchers.Main).launch {
                when (response) {
                    // the uploaded files are sent as the attachments of a new comment
                    is NetworkResponse.Success -> addComment(response.body.result)
                    else -> binding.loadingView.root.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Needs no action before recording starts.
     */
    override fun onReadyForRecord() {
        //nothing
    }

    override fun onAudioReady(audioUri: String?) {
        // The returned path string is wrapped in a File and uploaded through the single-file
        // argument.
        audioUri.notNull {
            uploadFiles(file = File(it))
        }
    }

    override fun onRecordFailed(errorMessage: String?) {
        // When no error message is given, the localized record_failed string is shown.
        Snackbar.make(
            binding.root,
            errorMessage ?: this.getString(R.string.record_failed),
            Snackbar.LENGTH_SHORT
        ).show()
    }
}
