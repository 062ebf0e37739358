/*
 * Collects a title, an optional description and at least one uploaded image, then posts them as a
 * lost-item listing. Tapping the image button opens a gallery/camera chooser, and each returned
 * URI is uploaded at once on an IO coroutine. The attachments the server returns are merged into
 * the shared `request`, which `isDataValid` fills from the form and `addLostItem` sends. Images
 * therefore have to be uploaded before Done can succeed. Every network result is handled on the
 * main dispatcher, which hides the loading view and then shows an error or the new state.
 */
package com.mitanex.b12educator.activities.lostAndFound

import android.Manifest
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.mitanex.b12educator.R
import com.mitanex.b12educator.databinding.ActivityAddLostItemBinding
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions
import com.mitanex.b12educator.main.Extensions.Companion.dateToString
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.FileUtils
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.attachment.Attachment
import com.mitanex.b12educator.models.lostAndFound.LostItem
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AddLostItemActivity : AppCompatActivity() {

    private lateinit var binding: ActivityAddLostItemBinding
    /**
     * Output URI handed to the chooser, so a camera capture, which returns no data URI, can still
     * be found afterwards. It is cleared after each upload.
     */
    private var cameraUri: Uri? = null
    /**
     * Listing body built up across several uploads and the validation step, then sent unchanged by
     * addLostItem.
     */
    private var request = LostItem()


    private val selectImageFromGalleryResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // Branches are checked in order: clipData covers multi-selection, data covers a
                // single pick, and anything else is treated as a camera capture.
                when {
                    result.data?.clipData != null -> {
                        uploadFiles(fileUris = Extensions.convertToUriList(result.data!!.clipData!!))
                    }
                    result.data?.data != null -> {
                        uploadFiles(
                            fileUris = arrayListOf(
                                result.data!!.data!!
                            )
                        )
                    }
                    else -> {
                        // A camera result typically has neither clipData nor data, so this branch
                        // uploads the file written to the temporary URI.
                        if (cameraUri != null)
                            uploadFiles(fileUris = arrayListOf(cameraUri!!))
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddLostItemBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnImage.setOnClickListener {
            // Camera/storage permissions are only requested below API 33
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                // If any permission is missing, the gallery opens later from
                // onRequestPermissionsResult, once the user has answered the prompt.
                if (Utils.allPermissionsGranted(this, GALLERY_PERMISSION)) {
                    openGallery()
                } else {
                    ActivityCompat.requestPermissions(
                        this, GALLERY_PERMISSION,
                        REQUEST_CODE_GALLERY
                    )
                }
            } else {
                openGallery()
            }
        }
        binding.btnDone.setOnClickListener { if (isDataValid()) addLostItem() }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The gallery opens only for this request code and only when every permission in the group
        // is granted. On a denial the screen stays as it is.
        if (requestCode == REQUEST_CODE_GALLERY &&
            Utils.allPermissionsGranted(this, GALLERY_PERMISSION)
        ) openGallery()
    }


    private fun openGallery() {
        // A fresh temporary URI is made for each chooser launch, so an earlier capture is not
        // picked up again.
        cameraUri = FileUtils.getTmpFileUri(this)
        cameraUri.notNull {
            selectImageFromGalleryResult.launch(Utils.getGalleryCameraChooserIntent(it))
        }
    }

    /**
     * Besides validating, this writes title, description and listing date into request. The title
     * is stored before the attachment check, so a failure on missing images still updates it. The
     * description is set only when it is non-blank, which otherwise keeps the earlier value.
     */
    private fun isDataValid(): Boolean {
        if (binding.etTitle.text.isNullOrBlank()) {
            Snackbar.make(
                binding.root,
                getString(R.string.must_enter_title),
                Snackbar.LENGTH_SHORT
            ).show()
            return false
        }
        request.title = binding.etTitle.text.toString()
        if (request.attachments.isNullOrEmpty()) {
            Snackbar.make(
                binding.root,
                getString(R.string.must_add_images),
                Snackbar.LENGTH_SHORT
            ).show()
            return false
        }
        if (!binding.etDescription.text.isNullOrBlank())
            request.description = binding.etDescription.text.toString()

        // The listing date is the moment Done was tapped, not the moment the form was opened.
        request.listingDate = Calendar.getInstance().time.dateToString()
        return true
    }

    /**
     * Appends the new attachments to the existing ones and rebuilds every chip from the whole
     * list. For example, two earlier attachments plus one new upload give three chips. A null
     * result adds nothing but still redraws the chips.
     */
    internal fun setupAttachmentsView(result: List<Attachment>?) {
        if (request.attachments == null) request.attachments = arrayListOf()
        request.attachments?.addAll(result ?: arrayListOf())
        binding.attachmentsChipGroup.removeAllViews()
        request.attachments?.forEach { attachment ->
            lateinit var chip: View
            chip = Utils.setupChip(this, attachment.fileName) {
                binding.attachmentsChipGroup.removeView(chip)
                // Removing the attachment from request as well as the view keeps it out of the
                // submitted listing. The Boolean result is what the callback returns.
                request.attachments?.remove(attachment) == true
            }
            binding.attachmentsChipGroup.addView(chip)
        }
    }

    /**
     * The upload runs on IO, and the result is then posted to Main for UI work. cameraUri is reset
     * whatever the outcome.
     */
    private fun uploadFiles(fileUris: List<Uri>? = null, file: File? = null) {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.getApiService().uploadFiles(
                LocalPreferences.getAccessToken(this@AddLostItemActivity),
                FileUtils.createFilesFromAttachments(this@AddLostItemActivity, fileUris, file)
            )
            // View updates and Snackbars must run on the main thread, so the result handling is
            // launched on the main dispatcher.
            CoroutineScope(Dispatchers.Main).launch {
                binding.loadingView.root.visibility = View.GONE
                cameraUri = null
                when (response) {
                    is NetworkResponse.Success -> setupAttachmentsView(response.body.result)
                    is NetworkResponse.ApiError -> Utils.showError(
                        this@AddLostItemActivity,
                        ErrorType.API_ERROR,
                        response.body.error.message
                    )
                    is NetworkResponse.NetworkError -> Utils.showError(
                        this@AddLostItemActivity, ErrorType.NETWORK_ERROR
                    )
                    is NetworkResponse.UnknownError -> Utils.showError(
                        this@AddLostItemActivity, ErrorType.UNKNOWN_ERROR
                    )
                }
            }
        }
    }


    /**
     * Sends the request prepared by isDataValid, including the attachments gathered from earlier
     * uploads.
     */
    private fun addLostItem() {
        binding.loadingView.root.visibility = View.VISIBLE
        CoroutineScope(Dispatchers.IO).launch {
            val response = RetrofitBuilder.getApiService().addLostItem(
                LocalPreferences.getAccessToken(this@AddLostItemActivity),
                request
            )
            CoroutineScope(Dispatchers.Main).launch {
                binding.loadingView.root.visibility = View.GONE
                when (response) {
                    is NetworkResponse.Success -> {
                        Snackbar.make(
                            binding.root,
                            getString(R.string.done_successfully),
                            Snackbar.LENGTH_SHORT
                        ).show()
                        // The suspension keeps the success Snackbar visible for half a second
                        // before the screen closes.
                        delay(500)
                        finish()
                    }
                    is NetworkResponse.ApiError -> Utils.showError(
                        this@AddLostItemActivity,
                        ErrorType.API_ERROR,
                        response.body.error.message
                    )
                    is NetworkResponse.NetworkError -> Utils.showError(
                        this@AddLostItemActivity, ErrorType.NETWORK_ERROR
                    )
                    is NetworkResponse.UnknownError -> Utils.showError(
                        this@AddLostItemActivity, ErrorType.UNKNOWN_ERROR
                    )
                }
            }
        }
    }

    companion object {
        /**
         * These permissions are checked as a group, so all of them must be granted.
         */
        private val GALLERY_PERMISSION =
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        /**
         * Matched in onRequestPermissionsResult to tell this prompt apart from others.
         */
        private const val REQUEST_CODE_GALLERY = 13
    }
}
