/*
 * Loads the user's pending document approvals from the API and shows them in a list with an
 * empty-state view. getDocumentApprovals runs when the view is created, on pull-to-refresh and
 * when a preview returns without RESULT_OK. It fetches on the IO dispatcher, then on the main
 * thread clears the loading and refresh indicators and passes the results to setupAdapter, or an
 * empty list on any error. Tapping a document opens DocumentPreviewActivity in approval mode. A
 * RESULT_OK reply with remove_item set drops that document from the adapter locally instead of
 * refetching.
 */
package com.mitanex.b12educator.activities.approvals.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.mitanex.b12educator.activities.document.DocumentPreviewActivity
import com.mitanex.b12educator.adapters.document.DocumentsAdapter
import com.mitanex.b12educator.databinding.FragmentDocumentApprovalsBinding
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.Extensions.Companion.restoreState
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.document.Document
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DocumentApprovalsFragment : Fragment() {

    private lateinit var binding: FragmentDocumentApprovalsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        binding = FragmentDocumentApprovalsBinding.inflate(inflater, container, false)

        binding.pullRefresh.setOnRefreshListener { getDocumentApprovals() }

        getDocumentApprovals()

        return binding.root
    }

    private fun setupAdapter(data: List<Document>) {
        context.notNull { ctx ->
            binding.rvDocuments.restoreState()
            // A new adapter replaces the old one on every load and is built over a mutable copy of
            // the list.
            binding.rvDocuments.adapter = DocumentsAdapter(ctx, data.toMutableList(),
                true) { document ->
                documentPreviewResult.launch(
                    Intent(ctx, DocumentPreviewActivity::class.java)
                        .putExtra("document_id", document.id)
                        .putExtra("show_export", false)
                        .putExtra("is_approval", true)
                )
            }
        }


        // The empty-state view appears only for an empty list, so every error path also ends in
        // the empty state.
        binding.nothingToShowView.root.visibility =
            if (data.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * as the Activity Result API requires.
     */
    private var documentPreviewResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                it.data?.getBooleanExtra("remove_item", false).notNull { needToUpdateItem ->
                    val documentId = it.data?.getLongExtra("document_id", 0)
                    // A missing or zero id counts as no id, because 0 is the default passed to
                    // getLongExtra.
                    if (needToUpdateItem && documentId != null && documentId != 0L) {
                        (binding.rvDocuments.adapter as DocumentsAdapter?)?.removeItem(
                            documentId
                        )
                    }
                }
            } else {
                // Any non-OK return, such as leaving with Back, refetches so the list reflects
                // whatever happened in the preview.
                getDocumentApprovals()
            }
        }

    private fun getDocumentApprovals() {
        // The full-screen loader stays hidden when the swipe gesture's own spinner is already
        // showing.
        context.notNull { ctx ->
            binding.loadingView.root.visibility =
                if (binding.pullRefresh.isRefreshing) View.GONE else View.VISIBLE

            // The request runs off the main thread, and its result is switched back to Main
            // because views may only be changed there.
            CoroutineScope(Dispatchers.IO).launch {
                val response = RetrofitBuilder.apiService
                    .getDocumentApprovals(LocalPreferences.getAccessToken(ctx))

                CoroutineScope(Dispatchers.Main).launch {
                    binding.loadingView.root.visibility = View.GONE
                    binding.pullRefresh.isRefreshing = false

                    when (response) {
                        is NetworkResponse.Success -> setupAdapter(response.body.result)
                        is NetworkResponse.ApiError -> {
                            // Each failure branch first clears the list and then reports its error
                            // type, with the server's message for API errors.
                            setupAdapter(mutableListOf())
                            Utils.showError(ctx, ErrorType.API_ERROR,
                                response.body.error.message
                            )
                        }
                        is NetworkResponse.NetworkError -> {
                            setupAdapter(mutableListOf())
                            Utils.showError(ctx, ErrorType.NETWORK_ERROR)
                        }
                        is NetworkResponse.UnknownError -> {
                            setupAdapter(mutableListOf())
                            Utils.showError(ctx, ErrorType.UNKNOWN_ERROR)
                        }
                    }
                }
            }
        }
    }

}
