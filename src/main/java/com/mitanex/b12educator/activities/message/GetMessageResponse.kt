/*
 * Loads a single message into MessagePreviewActivity. The loading overlay is hidden, and on
 * success the result is stored in message before populateData runs. Failures go to Utils.showError
 * with true as the fourth argument, as in the comments loader and unlike the approve, delete, hide
 * and add-comment handlers.
 */
package com.mitanex.b12educator.activities.message

import android.view.View
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.ApiResponse
import com.mitanex.b12educator.models.message.Message

internal fun MessagePreviewActivity.handleGetMessageResponse(response: NetworkResponse<ApiResponse<Message>, GenericApiError>) {
    binding.loadingView.root.visibility = View.GONE
    when (response) {
        is NetworkResponse.Success -> {
            message = response.body.result
            populateData()
        }

        is NetworkResponse.ApiError -> Utils.showError(this@handleGetMessageResponse, ErrorType.API_ERROR, response.body.error.message, true)
        is NetworkResponse.NetworkError -> Utils.showError(this@handleGetMessageResponse, ErrorType.NETWORK_ERROR, null, true)
        is NetworkResponse.UnknownError -> Utils.showError(this@handleGetMessageResponse, ErrorType.UNKNOWN_ERROR, null, true)
    }
}
