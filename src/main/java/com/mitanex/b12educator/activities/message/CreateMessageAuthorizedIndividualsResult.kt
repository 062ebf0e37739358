/*
 * Handles the reply to the authorized-individuals request: the returned people are stored on the
 * activity, and when editing, chips are preselected for those whose ids appear in
 * messageRequest.recipientIds. Each failure kind goes to Utils.showError with its own ErrorType,
 * and the loading overlay is hidden in every case.
 */
package com.mitanex.b12educator.activities.message

import android.view.View
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.ApiResponse
import com.mitanex.b12educator.models.recipient.IndividualRecipient

internal suspend fun CreateMessageActivity.onAuthorizedIndividualsResult(
    response: NetworkResponse<ApiResponse<List<IndividualRecipient>>, GenericApiError>
) {
    binding.loadingView.root.visibility = View.GONE
    when (response) {
        is NetworkResponse.Success -> {
            // The list is kept even when creating a new message; only the chip setup below is
            // limited to editing.
            individuals = response.body.result
            if (isEdit) {
                val ids = messageRequest.recipientIds
                // Chips follow the order of the returned list, not of recipientIds. For example,
                // recipientIds [9, 2] and individuals 2, 4, 9 give chips 2 then 9. A null
                // recipientIds gives no chips.
                setupIndividualsChipsView(individuals.filter {
                    ids?.contains(it.id) ?: false
                })
            }
        }
        is NetworkResponse.ApiError -> {
            Utils.showError(this@onAuthorizedIndividualsResult, ErrorType.API_ERROR, response.body.error.message)
        }
        is NetworkResponse.NetworkError -> {
            Utils.showError(this@onAuthorizedIndividualsResult, ErrorType.NETWORK_ERROR)
        }
        is NetworkResponse.UnknownError -> {
            Utils.showError(this@onAuthorizedIndividualsResult, ErrorType.UNKNOWN_ERROR)
        }
    }
}
