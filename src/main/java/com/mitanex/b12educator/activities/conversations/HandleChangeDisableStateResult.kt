/*
 * Reacts to the result of changing a conversation's disable state by hiding the loading overlay,
 * then either confirming and closing the activity or showing an error of the matching ErrorType.
 */
package com.mitanex.b12educator.activities.conversations

import android.view.View
import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.delay
import okhttp3.ResponseBody

/**
 * Handles the response of changing the disable state; on success the activity closes after a short delay
 * */
internal suspend fun ConversationActivity.handleChangeDisableStateResult(response: NetworkResponse<ResponseBody, GenericApiError>)
{
 // Hidden before branching, so the overlay goes away on every outcome, including errors.
 binding.loadingView.root.visibility = View.GONE
 when(response) {
    is NetworkResponse.Success -> {
      // The Snackbar hangs off binding.root, which leaves with the activity, so it needs the pause
      // below to be seen.
      Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT).show()
      // delay suspends the coroutine for 500 ms without blocking the main thread, so the Snackbar
      // can appear before finish runs.
      delay(500)
      finish()
    }
    is NetworkResponse.ApiError -> Utils.showError(this, ErrorType.API_ERROR, response.body.error.message)
    is NetworkResponse.NetworkError -> Utils.showError(this, ErrorType.NETWORK_ERROR)
    is NetworkResponse.UnknownError -> Utils.showError(this, ErrorType.UNKNOWN_ERROR)
 }
}
