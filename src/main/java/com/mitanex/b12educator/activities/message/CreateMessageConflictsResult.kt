/*
 * Handles the reply to the message-conflicts request for CreateMessageActivity: the loading
 * overlay is hidden, a successful Conflict result is passed to setupConflictsView, and an API,
 * network or unknown failure is reported through Utils.showError with the matching ErrorType.
 */
package com.mitanex.b12educator.activities.message

import android.view.View
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.ApiResponse
import com.mitanex.b12educator.models.message.Conflict

internal suspend fun CreateMessageActivity.onMessageConflictsResult(
    response: NetworkResponse<ApiResponse<Conflict>, GenericApiError>
) {
    // Cleared first so that no outcome leaves the overlay on screen.
    binding.loadingView.root.visibility = View.GONE
    when (response) {
        is NetworkResponse.Success -> {
            setupConflictsView(response.body.result)
        }
        is NetworkResponse.ApiError -> {
            // The message shown comes from the error body the server returned.
            Utils.showError(this@onMessageConflictsResult, ErrorType.API_ERROR, response.body.error.message)
        }
        is NetworkResponse.NetworkError -> {
            Utils.showError(this@onMessageConflictsResult, ErrorType.NETWORK_ERROR)
        }
        is NetworkResponse.UnknownError -> {
            Utils.showError(this@onMessageConflictsResult, ErrorType.UNKNOWN_ERROR)
        }
    }
}
