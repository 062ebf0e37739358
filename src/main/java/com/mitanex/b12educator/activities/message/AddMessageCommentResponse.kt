/*
 * Handles the server reply to posting a comment on a message inside MessagePreviewActivity. The
 * loading overlay is hidden first. A success then refreshes the comment list, empties the input
 * box and shows a short confirmation. Each failure kind goes to Utils.showError with its own
 * ErrorType.
 */
package com.mitanex.b12educator.activities.message

import android.view.View
import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.google.android.material.snackbar.Snackbar
import okhttp3.ResponseBody

internal fun MessagePreviewActivity.handleAddMessageCommentResponse(response: NetworkResponse<ResponseBody, GenericApiError>) {
    // Hidden before the branch, so the overlay goes away whatever the outcome.
    binding.loadingView.root.visibility = View.GONE
    when (response) {
        is NetworkResponse.Success -> {
            /* reload the comments and clear the input */
            getMessageComments(false)
            binding.etComment.setText(null)
            Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT).show()
        }

        is NetworkResponse.ApiError -> Utils.showError(this@handleAddMessageCommentResponse, ErrorType.API_ERROR, response.body.error.message)
        is NetworkResponse.NetworkError -> Utils.showError(this@handleAddMessageCommentResponse, ErrorType.NETWORK_ERROR, null)
        is NetworkResponse.UnknownError -> Utils.showError(this@handleAddMessageCommentResponse, ErrorType.UNKNOWN_ERROR, null)
    }
}
