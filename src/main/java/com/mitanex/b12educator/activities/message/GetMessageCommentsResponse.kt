/*
 * Stores the fetched comment list on MessagePreviewActivity and rebuilds its display. The
 * firstCall flag picks the setup path: true calls setupCommentsSection and false calls
 * setupCommentsAdapter. Unlike the other handlers here, it never touches the loading overlay, and
 * its errors pass true as the fourth argument to Utils.showError.
 */
package com.mitanex.b12educator.activities.message

import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.ApiResponse
import com.mitanex.b12educator.models.message.MessageComment

internal fun MessagePreviewActivity.handleGetMessageCommentsResponse(response: NetworkResponse<ApiResponse<List<MessageComment>>, GenericApiError>, firstCall: Boolean) {
    when (response) {
        is NetworkResponse.Success -> {
            // Assigned before either setup call, so anything they read from comments is the new
            // result.
            comments = response.body.result
            if (firstCall) {
                setupCommentsSection()
            } else {
                setupCommentsAdapter()
            }
        }

        is NetworkResponse.ApiError -> Utils.showError(this@handleGetMessageCommentsResponse, ErrorType.API_ERROR, response.body.error.message, true)
        is NetworkResponse.NetworkError -> Utils.showError(this@handleGetMessageCommentsResponse, ErrorType.NETWORK_ERROR, null, true)
        is NetworkResponse.UnknownError -> Utils.showError(this@handleGetMessageCommentsResponse, ErrorType.UNKNOWN_ERROR, null, true)
    }
}
