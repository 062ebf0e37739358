/*
 * Extension on CreateMessageActivity that handles a subjects request: it hides the loading
 * overlay, then passes the returned subject list to setupSubjectView or shows an error chosen by
 * the response kind.
 */
package com.mitanex.b12educator.activities.message

import android.view.View
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.ApiResponse
import com.mitanex.b12educator.models.subject.Subject

fun CreateMessageActivity.handleSubjectsResponse(
    response: NetworkResponse<ApiResponse<List<Subject>>, GenericApiError>
) {
    // Hidden before branching, so it disappears on every outcome.
    binding.loadingView.root.visibility = View.GONE

    // Only ApiError passes a server message to showError; network and unknown errors show just
    // their error type.
    when (response) {
        is NetworkResponse.Success -> setupSubjectView(response.body.result)
        is NetworkResponse.ApiError -> Utils.showError(
            this,
            ErrorType.API_ERROR,
            response.body.error.message
        )

        is NetworkResponse.NetworkError -> Utils.showError(this, ErrorType.NETWORK_ERROR)
        is NetworkResponse.UnknownError -> Utils.showError(this, ErrorType.UNKNOWN_ERROR)
    }
}
