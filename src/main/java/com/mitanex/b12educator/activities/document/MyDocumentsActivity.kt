/*
 * Shows the signed-in user's documents from the API and lets them start a new one by picking a
 * document type. onCreate wires up the toolbar and pull-to-refresh and loads the document types
 * once, while onResume reloads the document list every time the screen comes back. Both requests
 * run on the IO dispatcher inside documentsScope, then switch to Main to update views or show an
 * error. The scope is cancelled in onDestroy.
 */
package com.mitanex.b12educator.activities.document

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12educator.activities.document.dialogs.DocumentTypesBottomSheet
import com.mitanex.b12educator.adapters.document.DocumentsAdapter
import com.mitanex.b12educator.databinding.ActivityMyDocumentsBinding
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.restoreState
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.document.Document
import com.mitanex.b12educator.models.document.DocumentType
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyDocumentsActivity : AppCompatActivity() {

    lateinit var binding: ActivityMyDocumentsBinding

    /**
     * Stays null until getDocumentTypes succeeds; on any failure it keeps its old value, so the
     * create action does nothing.
     */
    private var documentTypes: List<DocumentType>? = null

    /**
     * Not bound to the activity lifecycle, so onDestroy must cancel it, or pending requests would
     * still touch this activity's views after it is gone.
     */
    private val documentsScope = CoroutineScope(Job())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMyDocumentsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.pullRefresh.setOnRefreshListener { getMyDocuments() }
        // Every toolbar menu item goes to createClicked; returning true marks the click as
        // handled.
        binding.toolbar.setOnMenuItemClickListener {
            createClicked()
            true
        }

        // Types are fetched only on creation, not on resume or refresh.
        getDocumentTypes()
    }

    override fun onResume() {
        super.onResume()
        // Also runs right after onCreate, so the first load happens here; returning from the
        // preview screen reloads the list.
        getMyDocuments()
    }

    override fun onDestroy() {
        documentsScope.cancel()
        super.onDestroy()
    }

    private fun createClicked() {
        // A null or empty list means the tap is silently ignored; no bottom sheet and no message.
        documentTypes?.let {
            if (it.isNotEmpty()) {
                val bottomSheet = DocumentTypesBottomSheet(it)
                bottomSheet.show(supportFragmentManager, "DOCUMENT_TYPES_BOTTOM_SHEET")
            }
        }
    }

    fun setupAdapter(result: List<Document>) {

        binding.rvDocuments.restoreState()
        // A new adapter is built from a mutable copy on each load. A click opens the preview with
        // the id, show_export set from isCompleted (a null counts as false), and the attachments
        // passed as a Gson JSON string.
        binding.rvDocuments.adapter = DocumentsAdapter(this, result.toMutableList(), false) {
            startActivity(
                Intent(this, DocumentPreviewActivity::class.java)
                    .putExtra("document_id", it.id)
                    .putExtra("show_export", it.isCompleted ?: false)
                    .putExtra("attachments", Gson().toJson(it.attachment))
            )
        }

        // An empty result shows the nothing-to-show view instead of a blank list.
        binding.nothingToShowView.root.visibility = if (result.isNotEmpty()) View.GONE else View.VISIBLE
    }

    private fun getMyDocuments() {
        // show loading
        binding.loadingView.root.visibility = if (!binding.pullRefresh.isRefreshing) View.VISIBLE else View.GONE
        // hit api
        documentsScope.launch(Dispatchers.IO) {
            val response = RetrofitBuilder.apiService.getMyDocuments(LocalPreferences.getAccessToken(this@MyDocumentsActivity))
            // Both indicators are cleared before the result is checked, so they stop whether the
            // call succeeded or failed.
            withContext(Dispatchers.Main) {
                // dismiss loading
                binding.loadingView.root.visibility = View.GONE
                // stop the pull refresh indicator
                binding.pullRefresh.isRefreshing = false
                // check response
                if (response is NetworkResponse.Success) {
                    // handle success
                    setupAdapter(response.body.result)
                } else if (response is NetworkResponse.ApiError) {
                    // handle api error
                    Utils.showError(this@MyDocumentsActivity, ErrorType.API_ERROR, response.body.error.message)
                } else if (response is NetworkResponse.NetworkError) {
                    // handle network error
                    Utils.showError(this@MyDocumentsActivity, ErrorType.NETWORK_ERROR)
                } else if (response is NetworkResponse.UnknownError) {
                    // handle unknown error
                    Utils.showError(this@MyDocumentsActivity, ErrorType.UNKNOWN_ERROR)
                }
            }
        }
    }

    private fun getDocumentTypes() {
        documentsScope.launch(Dispatchers.IO) {
            val response = RetrofitBuilder.apiService.getDocumentTypes(LocalPreferences.getAccessToken(this@MyDocumentsActivity))
            // Views and documentTypes are touched only on Main; an ApiError shows the server's
            // error message, and other failures show a generic one.
            withContext(Dispatchers.Main) {
                // check response
                if (response is NetworkResponse.Success) {
                    // handle success
                    documentTypes = response.body.result
                } else if (response is NetworkResponse.ApiError) {
                    // handle api error
                    Utils.showError(this@MyDocumentsActivity, ErrorType.API_ERROR, response.body.error.message)
                } else if (response is NetworkResponse.NetworkError) {
                    // handle network error
                    Utils.showError(this@MyDocumentsActivity, ErrorType.NETWORK_ERROR)
                } else if (response is NetworkResponse.UnknownError) {
                    // handle unknown error
                    Utils.showError(this@MyDocumentsActivity, ErrorType.UNKNOWN_ERROR)
                }
            }
        }
    }
}
