/*
 * Reacts to the result of posting a comment in ConversationActivity. The loading overlay is hidden
 * first, then the response type picks the outcome: on success the input is cleared and
 * getConversation is called, and on any failure an error of the matching ErrorType is shown.
 */
package com.mitanex.b12educator.activities.conversations

import android.view.View
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import okhttp3.ResponseBody

/**
* Handles the response of adding a comment
* */
internal suspend fun ConversationActivity.handleAddCommentResult(response: NetworkResponse<ResponseBody, GenericApiError>)
{
 binding.loadingView.root.visibility = View.GONE
 when(response) {
    is NetworkResponse.Success -> {
      // Only the success branch clears the input, so on any error the typed text stays for a
      // retry.
      binding.etInput.text.clear()
      getConversation()
    }
    is NetworkResponse.ApiError -> Utils.showError(this, ErrorType.API_ERROR, response.body.error.message)
    is NetworkResponse.NetworkError -> Utils.showError(this, ErrorType.NETWORK_ERROR)
    is NetworkResponse.UnknownError -> Utils.showError(this, ErrorType.UNKNOWN_ERROR)
 }
}
