/*
 * Applies the result of loading a conversation. It stores it in the activity's conversation field
 * and rebuilds the screen. Success sets the new value and runs both setupToolbarAndButtons and
 * setupConversationAdapter. Every failure clears the field, still sets up the adapter, and then
 * shows an error of the matching ErrorType.
 */
package com.mitanex.b12educator.activities.conversations

import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.ApiResponse
import com.mitanex.b12educator.models.conversation.Conversation

/**
 * Handles the response of loading the conversation
 * */
internal suspend fun ConversationActivity.handleGetConversationResult(response: NetworkResponse<ApiResponse<Conversation>, GenericApiError>) {
    // Unlike the other result handlers, this one does not hide the loading overlay.
    when (response) {
        is NetworkResponse.Success -> {
            // conversation is assigned before the setup calls, so anything they read from it
            // reflects this response.
            conversation = response.body.result
            setupToolbarAndButtons()
            setupConversationAdapter()
        }
        is NetworkResponse.ApiError -> {
            // The adapter is still set up with conversation null, so it is built on failure too.
            // The toolbar and buttons are set up only on success.
            conversation = null
            setupConversationAdapter()
            Utils.showError(this, ErrorType.API_ERROR, response.body.error.message)
        }
        is NetworkResponse.NetworkError -> {
            conversation = null
            setupConversationAdapter()
            Utils.showError(this, ErrorType.NETWORK_ERROR)
        }
        is NetworkResponse.UnknownError -> {
            conversation = null
            setupConversationAdapter()
            Utils.showError(this, ErrorType.UNKNOWN_ERROR)
        }
    }
}
