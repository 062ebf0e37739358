/*
 * Handles the reply to submitting the message. The response body is not read; on success a short
 * confirmation snackbar is shown and the activity closes after a brief pause. On failure the
 * activity stays open, and the error is reported by kind through Utils.showError.
 */
package com.mitanex.b12educator.activities.message

import android.view.View
import com.mitanex.b12educator.R
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.delay
import okhttp3.ResponseBody

internal suspend fun CreateMessageActivity.onCreateMessageResult(
    response: NetworkResponse<ResponseBody, GenericApiError>
) {
    binding.loadingView.root.visibility = View.GONE
    when (response) {
        is NetworkResponse.Success -> {
            Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT)
                .show()
            // Suspends for 500 ms so the snackbar is visible before finish closes the screen.
            // Without the pause, the activity would close as soon as the snackbar was shown.
            delay(500)
            finish()
        }
        is NetworkResponse.ApiError -> {
            // The activity is not finished on any failure kind.
            Utils.showError(this@onCreateMessageResult, ErrorType.API_ERROR, response.body.error.message)
        }
        is NetworkResponse.NetworkError -> {
            Utils.showError(this@onCreateMessageResult, ErrorType.NETWORK_ERROR)
        }
        is NetworkResponse.UnknownError -> {
            Utils.showError(this@onCreateMessageResult, ErrorType.UNKNOWN_ERROR)
        }
    }
}
