/*
 * Applies an attachment upload result to CreateMessageActivity: hides the loading overlay and
 * clears the stored camera URI, then either shows the returned attachments or reports the failure
 * through Utils.showError.
 */
package com.mitanex.b12educator.activities.message

import android.view.View
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.ApiResponse
import com.mitanex.b12educator.models.attachment.Attachment

internal class UploadResultHandler(
    private val activity: CreateMessageActivity,
    private val response: NetworkResponse<ApiResponse<List<Attachment>>, GenericApiError>,
) {
    fun handle() {
        activity.binding.loadingView.root.visibility = View.GONE
        // Reset on every outcome, success or failure, before the response is examined.
        activity.cameraUri = null

        // Only the ApiError branch passes along a message from the response body; the other
        // failures show an error by type alone.
        when (response) {
            is NetworkResponse.Success -> activity.setupAttachmentsView(response.body.result)

            is NetworkResponse.NetworkError -> Utils.showError(activity, ErrorType.NETWORK_ERROR)

            is NetworkResponse.ApiError -> {
                Utils.showError(activity, ErrorType.API_ERROR, response.body.error.message)
            }

            is NetworkResponse.UnknownError -> Utils.showError(activity, ErrorType.UNKNOWN_ERROR)
        }
    }
}
