/*
 * Handles the server reply to hiding a message in MessagePreviewActivity. The loading overlay is
 * hidden for every outcome. Success shows the done confirmation and then calls
 * messageStatusChanged. API, network and unknown failures go to Utils.showError, and only the API
 * case passes the server's error text.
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

internal fun MessagePreviewActivity.handleHideMessageResponse(response: NetworkResponse<ResponseBody, GenericApiError>) {
    binding.loadingView.root.visibility = View.GONE
    when (response) {
        is NetworkResponse.Success -> {
            Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT).show()
            messageStatusChanged()
        }

        is NetworkResponse.ApiError -> Utils.showError(this@handleHideMessageResponse, ErrorType.API_ERROR, response.body.error.message)
        is NetworkResponse.NetworkError -> Utils.showError(this@handleHideMessageResponse, ErrorType.NETWORK_ERROR, null)
        is NetworkResponse.UnknownError -> Utils.showError(this@handleHideMessageResponse, ErrorType.UNKNOWN_ERROR, null)
    }
}
