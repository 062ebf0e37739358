/*
 * Shows the messages awaiting approval, loaded from the API when the view is created and on
 * pull-to-refresh. getMessagesApprovals calls the API on an IO coroutine using the stored access
 * token. It then switches to the main thread, hides the indicators and hands the result to
 * setupMessagesAdapter, or an empty list on any error. setupMessagesAdapter builds the list
 * adapter once, only updates its data afterwards, and toggles an empty-state view. Tapping an item
 * opens a preview screen, whose result can remove that item locally without refetching.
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
import com.mitanex.b12educator.activities.message.MessagePreviewActivity
import com.mitanex.b12educator.adapters.message.MessageListAdapter
import com.mitanex.b12educator.databinding.FragmentMessageApprovalsBinding
import com.mitanex.b12educator.main.CommunicationPages
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.remote.ApiService
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.ApiResponse
import com.mitanex.b12educator.models.message.MessageList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MessageApprovalsFragment : Fragment() {

    lateinit var binding: FragmentMessageApprovalsBinding
    /**
     * Registered as a field initializer because the launcher must exist before the fragment is
     * created.
     */
    private val messagePreviewResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            it.data?.getBooleanExtra("remove_item", false).notNull { remove ->
                val messageId = it.data?.getLongExtra("message_id", 0)
                // A message_id of 0 is the default when the extra is absent, so it counts as no
                // id. For example, remove=true with id 0 leaves the list unchanged.
                if (remove && messageId != null && messageId != 0L) {
                    (binding.rvMessages.adapter as MessageListAdapter?)?.removeItem(messageId)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentMessageApprovalsBinding.inflate(inflater, container, false)

        // A pull refetches the list. getMessagesApprovals then skips the separate loading view
        // because the pull indicator is already showing.
        binding.pullRefresh.setOnRefreshListener { getMessagesApprovals() }
        getMessagesApprovals()

        return binding.root
    }

    fun setupMessagesAdapter(data: List<MessageList>) {

        context.notNull { context ->
            if (binding.rvMessages.adapter != null) {
                val adapter = (binding.rvMessages.adapter as MessageListAdapter?)
                adapter?.updateData(data)
            } else {
                binding.rvMessages.adapter = MessageListAdapter(
                    context,
                    data.toMutableList(),
                    CommunicationPages.APPROVALS.ordinal,
                    {
                        // Receives the tapped message and passes its id and whether conflicts must
                        // be fetched. The returned result is handled by messagePreviewResult.
                        messagePreviewResult.launch(
                            Intent(context, MessagePreviewActivity::class.java)
                                .putExtra("communication_type", CommunicationPages.APPROVALS.ordinal)
                                .putExtra("message_id", it.id)
                                .putExtra("get_conflicts", Utils.checkIfNeedConflicts(it))
                        )
                    }
                )
            }
        }

        // Runs even when context is null. Error branches pass an empty list, so failures also show
        // the empty-state view.
        if (data.isEmpty()) {
            binding.nothingToShowView.root.visibility = View.VISIBLE
        } else {
            binding.nothingToShowView.root.visibility = View.GONE
        }
    }

    /**
     * get approvals messages from API
     */
    private fun getMessagesApprovals() {

        context.notNull { context ->
            binding.loadingView.root.visibility = if (!binding.pullRefresh.isRefreshing) View.VISIBLE else View.GONE

            CoroutineScope(Dispatchers.IO).launch {
                val apiService: ApiService = RetrofitBuilder.apiService
                // Uses the context captured before the coroutine started. The token is read on the
                // IO thread.
                val token = LocalPreferences.getAccessToken(context)
                val response: NetworkResponse<ApiResponse<List<MessageList>>, GenericApiError> =
                    apiService.getApprovalMessages(token)

                // back to main thread
                CoroutineScope(Dispatchers.Main).launch {
                    binding.loadingView.root.visibility = View.GONE
                    binding.pullRefresh.isRefreshing = false
                    // Every outcome clears both indicators and calls setupMessagesAdapter. Only
                    // ApiError passes the server's message to the error display. The other errors
                    // show a generic message for their type.
                    when (response) {
                        is NetworkResponse.Success -> {
                            setupMessagesAdapter(response.body.result)
                        }
                        is NetworkResponse.ApiError -> {
                            setupMessagesAdapter(mutableListOf())
                            Utils.showError(context, ErrorType.API_ERROR, response.body.error.message)
                        }
                        is NetworkResponse.NetworkError -> {
                            setupMessagesAdapter(mutableListOf())
                            Utils.showError(context, ErrorType.NETWORK_ERROR)
                        }
                        is NetworkResponse.UnknownError -> {
                            setupMessagesAdapter(mutableListOf())
                            Utils.showError(context, ErrorType.UNKNOWN_ERROR)
                        }
                    }
                }
            }
        }
    }
}
