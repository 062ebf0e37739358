/*
 * Handles the reply to the assessment-element request for CreateMessageActivity: a successful list
 * goes to setupTermView, and each failure kind is reported through Utils.showError with its
 * matching ErrorType.
 */
package com.mitanex.b12educator.activities.message

import android.view.View
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.ApiResponse
import com.mitanex.b12educator.models.assessmentElement.AssessmentElement

internal suspend fun CreateMessageActivity.onAssessmentElementsResult(
    response: NetworkResponse<ApiResponse<List<AssessmentElement>>, GenericApiError>
) {
    // The overlay is hidden before branching, so it disappears on success and on every failure
    // kind alike.
    binding.loadingView.root.visibility = View.GONE
    when (response) {
        is NetworkResponse.Success -> {
            setupTermView(response.body.result)
        }
        is NetworkResponse.ApiError -> {
            // Only the API error carries a server message; the other failure kinds pass just their
            // ErrorType.
            Utils.showError(this@onAssessmentElementsResult, ErrorType.API_ERROR, response.body.error.message)
        }
        is NetworkResponse.NetworkError -> {
            Utils.showError(this@onAssessmentElementsResult, ErrorType.NETWORK_ERROR)
        }
        is NetworkResponse.UnknownError -> {
            Utils.showError(this@onAssessmentElementsResult, ErrorType.UNKNOWN_ERROR)
        }
    }
}
