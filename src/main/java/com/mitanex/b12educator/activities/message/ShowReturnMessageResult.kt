/*
 * Handles the result of a return request on the preview screen the same way as the reject handler:
 * the loading overlay is dropped, success shows a snackbar and triggers messageStatusChanged, and
 * failures go to Utils.showError.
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

internal fun MessagePreviewActivity.showReturnMessageResult(response: NetworkResponse<ResponseBody, GenericApiError>) {
    // Done first so no response branch leaves the overlay showing.
    binding.loadingView.root.visibility = View.GONE

    when (response) {
        is NetworkResponse.Success -> {
            Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT).show()
            messageStatusChanged()
        }

        is NetworkResponse.ApiError -> Utils.showError(this, ErrorType.API_ERROR, response.body.error.message)
        is NetworkResponse.NetworkError -> Utils.showError(this, ErrorType.NETWORK_ERROR, null)
        is NetworkResponse.UnknownError -> Utils.showError(this, ErrorType.UNKNOWN_ERROR, null)
    }
}
