/*
 * Reacts to the result of deleting one comment, removing it from the adapter at the given position
 * on success or showing an error of the matching ErrorType otherwise.
 */
package com.mitanex.b12educator.activities.conversations

import android.view.View
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import okhttp3.ResponseBody

/**
 * Handles the response of deleting the comment at [position]
 * */
internal suspend fun ConversationActivity.handleDeleteCommentResult(
    response: NetworkResponse<ResponseBody, GenericApiError>,
    position: Int
) {
    // Runs before the branch, so the loading overlay is hidden whatever the result.
    binding.loadingView.root.visibility = View.GONE
    // position is passed unchanged to deleteCommentFromAdapter, so it must still index the same
    // comment when the response arrives.
    when (response) {
        is NetworkResponse.Success -> deleteCommentFromAdapter(position)
        is NetworkResponse.ApiError -> Utils.showError(this, ErrorType.API_ERROR, response.body.error.message)
        is NetworkResponse.NetworkError -> Utils.showError(this, ErrorType.NETWORK_ERROR)
        is NetworkResponse.UnknownError -> Utils.showError(this, ErrorType.UNKNOWN_ERROR)
    }
}
