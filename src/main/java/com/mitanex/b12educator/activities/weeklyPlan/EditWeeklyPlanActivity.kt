/*
 * Loads one weekly plan by id, lets the user attach images to its days, and saves it as a draft or
 * as final. onCreate reads the id and calls getWeeklyPlan, whose result goes to populateData,
 * which builds the editable day adapter. The adapter's image callback records the tapped day and
 * opens a gallery or camera chooser; the chosen files go through uploadFiles, and addImageToDay
 * gives the first uploaded attachment to that day. Saving reads the days back from the adapter.
 * Network calls run on the IO dispatcher, and screen updates go through the MainScope, which
 * onDestroy cancels.
 */
package com.mitanex.b12educator.activities.weeklyPlan

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.mitanex.b12educator.R
import com.mitanex.b12educator.adapters.weeklyPlan.WeeklyPlanDayEditableAdapter
import com.mitanex.b12educator.databinding.ActivityEditWeeklyPlanBinding
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.convertToUriList
import com.mitanex.b12educator.main.FileUtils
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.attachment.Attachment
import com.mitanex.b12educator.models.weeklyPlan.WeeklyPlan
import com.mitanex.b12educator.models.weeklyPlan.WeeklyPlanRequest
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.net.Uri

class EditWeeklyPlanActivity : AppCompatActivity() {
    private lateinit var binding: ActivityEditWeeklyPlanBinding
    /**
     * Falls back to 0 when the intent has no id, and the same value is used both to fetch and to
     * save the plan.
     */
    private var id: Long = 0
    private var weeklyPlan: WeeklyPlan? = null
    /**
     * Day index waiting for an image. It is set before the chooser opens and cleared only after an
     * attachment is added, so a failed or empty upload leaves it set.
     */
    private var imageDayPosition: Int? = null
    /**
     * Temporary file the camera app can write into. It is read only when the chooser result
     * carries no picked files.
     */
    private var cameraUri: Uri? = null
    private val scope = MainScope()

    /**
     * Registered as a field initializer so it exists before the activity starts. Any result code
     * other than RESULT_OK is ignored, and nothing is uploaded.
     */
    private val selectImageFromGalleryResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                when {
                    // Several picked files arrive in clipData and a single pick arrives in data.
                    // clipData is checked first, so a multi-selection is never reduced to one Uri.
                    result.data?.clipData != null -> {
                        uploadFiles(result.data!!.clipData!!.convertToUriList())
                    }
                    result.data?.data != null -> {
                        uploadFiles(arrayListOf(result.data?.data!!))
                    }
                    else -> {
                        // A camera capture returns neither clipData nor data, so the temporary
                        // file is uploaded. If that Uri is null, nothing is uploaded.
                        cameraUri?.let {
                            uploadFiles(arrayListOf(it))
                        }
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditWeeklyPlanBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }

        id = intent.getLongExtra("weekly_plan_id", 0)
        // Both buttons send the same request; only the draft flag differs.
        binding.btnDone.setOnClickListener { editWeeklyPlan(isDraft = false) }
        binding.btnDraft.setOnClickListener { editWeeklyPlan(isDraft = true) }

        getWeeklyPlan()
    }

    override fun onDestroy() {
        // Cancelling first stops pending fetch and upload coroutines before they touch the views.
        // The save request in editWeeklyPlan runs outside this scope and is not stopped.
        scope.cancel()
        super.onDestroy()
    }

    private fun populateData() {
        weeklyPlan?.let {
            binding.toolbar.title = "${it.classDisplayName} - ${it.subjectName}"
            // A plan with null days shows an empty list. The callback receives the position of the
            // day whose image button was tapped.
            binding.rvWeeklyPlan.adapter = WeeklyPlanDayEditableAdapter(this, it.days ?: arrayListOf()) { position ->
                // Below Android 13 the camera and storage permissions must be granted first
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (Utils.allPermissionsGranted(this, GALLERY_PERMISSION)) {
                        // The position is stored in both branches, so when the permission result
                        // later opens the gallery, the image still goes to the tapped day.
                        imageDayPosition = position
                        openGallery()
                    } else {
                        imageDayPosition = position
                        ActivityCompat.requestPermissions(this, GALLERY_PERMISSION, REQUEST_CODE_GALLERY)
                    }
                } else {
                    imageDayPosition = position
                    openGallery()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The gallery opens only if every permission in GALLERY_PERMISSION is now granted. On a
        // denial nothing happens, and imageDayPosition keeps the old index.
        if (requestCode == REQUEST_CODE_GALLERY &&
            Utils.allPermissionsGranted(this, GALLERY_PERMISSION)
        ) openGallery()
    }

    private fun openGallery() {
        // A fresh temporary Uri is made for every chooser launch. If none can be made, the chooser
        // is not shown.
        cameraUri = FileUtils.getTmpFileUri(this)
        cameraUri?.let {
            selectImageFromGalleryResult.launch(Utils.getGalleryCameraChooserSingleSelectIntent(it))
        }
    }

    private fun getWeeklyPlan() {
        binding.loadingView.root.visibility = View.VISIBLE
        scope.launch(Dispatchers.IO) {
            // The access token is read on the IO thread, together with the request.
            val apiResponse = RetrofitBuilder.apiService.getWeeklyPlan(LocalPreferences.getAccessToken(this@EditWeeklyPlanActivity), id)

            withContext(Dispatchers.Main) {
                binding.loadingView.root.visibility = View.GONE
                when (apiResponse) {
                    is NetworkResponse.Success -> {
                        // If the body holds no result, weeklyPlan stays null, populateData does
                        // nothing, and the screen stays without an adapter.
                        weeklyPlan = apiResponse.body.result
                        populateData()
                    }

                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@EditWeeklyPlanActivity,
                            ErrorType.API_ERROR,
                            apiResponse.body.error.message,
                            true
                        )
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(
                            this@EditWeeklyPlanActivity,
                            ErrorType.NETWORK_ERROR,
                            null,
                            true
                        )
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(
                            this@EditWeeklyPlanActivity,
                            ErrorType.UNKNOWN_ERROR,
                            null,
                            true
                        )
                    }
                }
            }
        }
    }

    private fun editWeeklyPlan(isDraft: Boolean) {
        (binding.rvWeeklyPlan.adapter as? WeeklyPlanDayEditableAdapter)?.days?.let { days ->
            binding.loadingView.root.visibility = View.VISIBLE
            // The save itself outlives the screen; only its answer is dropped once the screen is gone.
            CoroutineScope(Dispatchers.IO).launch {
                val apiResponse =
                    RetrofitBuilder.apiService.editWeeklyPlan(
                        LocalPreferences.getAccessToken(this@EditWeeklyPlanActivity),
                        id,
                        WeeklyPlanRequest(days, isDraft)
                    )

                // MainScope runs this block on the main thread. Once the activity is destroyed,
                // the scope is cancelled and the response is simply not shown.
                scope.launch {
                    binding.loadingView.root.visibility = View.GONE
                    when (apiResponse) {
                        is NetworkResponse.Success -> {
                            Snackbar.make(
                                binding.root,
                                getString(R.string.done_successfully),
                                Snackbar.LENGTH_SHORT
                            ).show()

                            // Waiting 500 ms keeps the success snackbar on screen briefly before
                            // the activity closes.
                            delay(500)
                            finish()
                        }

                        is NetworkResponse.ApiError -> {
                            Utils.showError(
                                this@EditWeeklyPlanActivity,
                                ErrorType.API_ERROR,
                                apiResponse.body.error.message
                            )
                        }
                        is NetworkResponse.NetworkError -> {
                            Utils.showError(this@EditWeeklyPlanActivity, ErrorType.NETWORK_ERROR)
                        }
                        is NetworkResponse.UnknownError -> {
                            Utils.showError(this@EditWeeklyPlanActivity, ErrorType.UNKNOWN_ERROR)
                        }
                    }
                }
            }
        }
    }

    /**
     * The selected Uris become upload parts via FileUtils. The returned attachment list is passed
     * to addImageToDay.
     */
    private fun uploadFiles(fileUris: List<Uri>? = null) {
        binding.loadingView.root.visibility = View.VISIBLE
        scope.launch(Dispatchers.IO) {
            val apiResponse =
                RetrofitBuilder.apiService.uploadFiles(
                    LocalPreferences.getAccessToken(this@EditWeeklyPlanActivity),
                    FileUtils.createFilesFromAttachments(this@EditWeeklyPlanActivity, fileUris, null)
                )

            withContext(Dispatchers.Main) {
                binding.loadingView.root.visibility = View.GONE
                // The temporary Uri is dropped whatever the outcome, because openGallery makes a
                // new one before each chooser.
                cameraUri = null
                when (apiResponse) {
                    is NetworkResponse.Success -> {
                        addImageToDay(apiResponse.body.result)
                    }

                    is NetworkResponse.ApiError -> {
                        Utils.showError(
                            this@EditWeeklyPlanActivity,
                            ErrorType.API_ERROR,
                            apiResponse.body.error.message
                        )
                    }
                    is NetworkResponse.NetworkError -> {
                        Utils.showError(this@EditWeeklyPlanActivity, ErrorType.NETWORK_ERROR)
                    }
                    is NetworkResponse.UnknownError -> {
                        Utils.showError(this@EditWeeklyPlanActivity, ErrorType.UNKNOWN_ERROR)
                    }
                }
            }
        }
    }

    private fun addImageToDay(result: List<Attachment>) {
        // Only the first attachment is used. For example, if three files are picked and all three
        // upload, only result[0] is added to the stored day.
        if (imageDayPosition != null && result.isNotEmpty()) {
            (binding.rvWeeklyPlan.adapter as? WeeklyPlanDayEditableAdapter)?.addImageToDay(
                imageDayPosition!!,
                result.first()
            )
            imageDayPosition = null
        }
    }

    companion object {
        /**
         * These permissions are checked only below Android 13, in populateData.
         */
        private val GALLERY_PERMISSION = arrayOf(CAMERA, WRITE_EXTERNAL_STORAGE)

        /**
         * Matched in onRequestPermissionsResult to tell this request from any other permission
         * request the activity receives.
         */
        private const val REQUEST_CODE_GALLERY = 13
    }
}
