/*
 * Suspending extension that handles a message update response: it hides the loading overlay, then
 * on success confirms and closes the activity, while each failure kind shows its matching error
 * and leaves the screen open.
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

suspend fun CreateMessageActivity.handleUpdateMessageResult(
    response: NetworkResponse<ResponseBody, GenericApiError>
) {
    binding.loadingView.root.visibility = View.GONE

    when (response) {
        is NetworkResponse.Success -> {
            Snackbar.make(binding.root, getString(R.string.done_successfully), Snackbar.LENGTH_SHORT)
                .show()
            // A suspending pause, so the caller must run this in a coroutine; it keeps the
            // snackbar on screen for half a second before finish() closes the activity.
            delay(500)
            finish()
        }

        is NetworkResponse.ApiError -> Utils.showError(
            this,
            ErrorType.API_ERROR,
            response.body.error.message
        )

        is NetworkResponse.NetworkError -> Utils.showError(this, ErrorType.NETWORK_ERROR)
        is NetworkResponse.UnknownError -> Utils.showError(this, ErrorType.UNKNOWN_ERROR)
    }
}
