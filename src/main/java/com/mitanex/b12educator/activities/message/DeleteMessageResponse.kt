/*
 * Handles the server reply to deleting a message in MessagePreviewActivity, with the same shape as
 * the approve and hide handlers. The loading overlay is hidden first. Success shows a confirmation
 * and calls messageStatusChanged, and each failure type maps to its ErrorType in Utils.showError.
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

internal fun MessagePreviewActivity.handleDeleteMessageResponse(response: NetworkResponse<ResponseBody, GenericApiError>) {
    binding.loadingView.root.visibility = View.GONE
    when (response) {
        is NetworkResponse.Success -> {
            Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT).show()
            // Called only after a Success, so failures leave the screen's message state untouched
            // here.
            messageStatusChanged()
        }

        is NetworkResponse.ApiError -> Utils.showError(this@handleDeleteMessageResponse, ErrorType.API_ERROR, response.body.error.message)
        is NetworkResponse.NetworkError -> Utils.showError(this@handleDeleteMessageResponse, ErrorType.NETWORK_ERROR, null)
        is NetworkResponse.UnknownError -> Utils.showError(this@handleDeleteMessageResponse, ErrorType.UNKNOWN_ERROR, null)
    }
}
