/*
 * Stores the result of loading a conversation's participants in the activity's participants field.
 * The loading overlay is hidden first. Success stores the returned list, and every failure clears
 * the field and shows an error of the matching ErrorType.
 */
package com.mitanex.b12educator.activities.conversations

import android.view.View
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.ApiResponse
import com.mitanex.b12educator.models.user.User

/**
 * Handles the response of loading the conversation participants
 * */
internal suspend fun ConversationActivity.handleGetConversationParticipantsResult(response: NetworkResponse<ApiResponse<List<User>>, GenericApiError>) {
    binding.loadingView.root.visibility = View.GONE
    when (response) {
        is NetworkResponse.Success -> participants = response.body.result
        is NetworkResponse.ApiError -> {
            // Each failure branch sets participants to null, so a list from an earlier load is not
            // kept. Code reading the field must treat null as failed or not yet loaded.
            participants = null
            Utils.showError(this, ErrorType.API_ERROR, response.body.error.message)
        }
        is NetworkResponse.NetworkError -> {
            participants = null
            Utils.showError(this, ErrorType.NETWORK_ERROR)
        }
        is NetworkResponse.UnknownError -> {
            participants = null
            Utils.showError(this, ErrorType.UNKNOWN_ERROR)
        }
    }
}
