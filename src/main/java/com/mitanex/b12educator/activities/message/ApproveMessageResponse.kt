/*
 * Handles the server reply to approving a message shown in MessagePreviewActivity. On success a
 * confirmation snackbar appears and messageStatusChanged is called. API, network and unknown
 * failures each go to Utils.showError, and only the API case carries the server's error message.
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

internal fun MessagePreviewActivity.handleApproveMessageResponse(response: NetworkResponse<ResponseBody, GenericApiError>) {
    // Runs for every outcome, so a failed call does not leave the overlay up.
    binding.loadingView.root.visibility = View.GONE
    when (response) {
        is NetworkResponse.Success -> {
            Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT).show()
            messageStatusChanged()
        }

        is NetworkResponse.ApiError -> Utils.showError(this@handleApproveMessageResponse, ErrorType.API_ERROR, response.body.error.message)
        is NetworkResponse.NetworkError -> Utils.showError(this@handleApproveMessageResponse, ErrorType.NETWORK_ERROR, null)
        is NetworkResponse.UnknownError -> Utils.showError(this@handleApproveMessageResponse, ErrorType.UNKNOWN_ERROR, null)
    }
}
