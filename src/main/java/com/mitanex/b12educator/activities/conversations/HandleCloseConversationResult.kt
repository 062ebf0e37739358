/*
 * Reacts to the result of closing a conversation: the loading overlay is hidden on every outcome,
 * success removes the close button and confirms with a Snackbar, and each failure type shows its
 * matching error.
 */
package com.mitanex.b12educator.activities.conversations

import android.view.View
import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.google.android.material.snackbar.Snackbar
import okhttp3.ResponseBody

internal suspend fun ConversationActivity.handleCloseConversationResult(response: NetworkResponse<ResponseBody, GenericApiError>)
{
 binding.loadingView.root.visibility= View.GONE
 when(response) {
    is NetworkResponse.Success -> {
      // Unlike the disable-state handler, the activity stays open here; only the button for the
      // finished action is removed.
      binding.btnClose.visibility = View.GONE
      Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT).show()
    }
    is NetworkResponse.ApiError -> Utils.showError(this, ErrorType.API_ERROR, response.body.error.message)
    is NetworkResponse.NetworkError -> Utils.showError(this, ErrorType.NETWORK_ERROR)
    is NetworkResponse.UnknownError -> Utils.showError(this, ErrorType.UNKNOWN_ERROR)
 }
}
