/*
 * An extension on ConversationActivity that finishes an attachment upload. It hides the loading
 * overlay and clears the pending camera URI. It then either adds the uploaded attachments as a
 * comment or shows an error for the kind of failure.
 */
package com.mitanex.b12educator.activities.conversations

import android.view.View
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.ApiResponse
import com.mitanex.b12educator.models.attachment.Attachment

internal fun ConversationActivity.handleUploadResult(
    it: NetworkResponse<ApiResponse<List<Attachment>>, GenericApiError>
) {
    binding.apply {
        loadingView.root.visibility = View.GONE
    }
    // Cleared before the branch, so it is reset on success and on every error kind alike.
    cameraUri = null
    when (it) {
        is NetworkResponse.Success -> {
            // The attachment list from the response body goes straight to addComment.
            addComment(it.body.result)
        }

        is NetworkResponse.ApiError -> {
            // Only this branch passes a message taken from the response body; the other two pass
            // just the error type.
            Utils.showError(
                this@handleUploadResult, ErrorType.API_ERROR, it.body.error.message
            )
        }

        is NetworkResponse.NetworkError -> {
            Utils.showError(this@handleUploadResult, ErrorType.NETWORK_ERROR)
        }

        is NetworkResponse.UnknownError -> {
            Utils.showError(this@handleUploadResult, ErrorType.UNKNOWN_ERROR)
        }
    }
}
