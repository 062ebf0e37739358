/*
 * Handles the result of a reject request on the message preview screen by hiding the loading
 * overlay, then either confirming success with a short snackbar and calling messageStatusChanged,
 * or passing each failure kind to Utils.showError.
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

internal fun MessagePreviewActivity.showRejectMessageResult(response: NetworkResponse<ResponseBody, GenericApiError>) {
    // Hidden before branching so the overlay clears on every outcome, success or failure.
    binding.loadingView.root.visibility = View.GONE

    // Only API errors carry a server message; network and unknown errors pass null.
    when (response) {
        is NetworkResponse.Success -> {
            Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT).show()
            messageStatusChanged()
        }

        is NetworkResponse.ApiError -> Utils.showError(
            this,
            ErrorType.API_ERROR,
            response.body.error.message
        )
        is NetworkResponse.NetworkError -> Utils.showError(this, ErrorType.NETWORK_ERROR, null)
        is NetworkResponse.UnknownError -> Utils.showError(this, ErrorType.UNKNOWN_ERROR, null)
    }
}
