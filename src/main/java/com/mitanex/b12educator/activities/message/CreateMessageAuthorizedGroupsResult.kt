/*
 * Handles the reply to the authorized-groups request: the returned groups are stored on the
 * activity, and when editing, chips are shown for the groups whose ids are already in
 * messageRequest.organizationUnitIds. Failures are reported through Utils.showError by kind.
 */
package com.mitanex.b12educator.activities.message

import android.view.View
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.GenericApiError
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.models.ApiResponse
import com.mitanex.b12educator.models.recipient.GroupRecipient

internal suspend fun CreateMessageActivity.onAuthorizedGroupsResult(
    response: NetworkResponse<ApiResponse<List<GroupRecipient>>, GenericApiError>
) {
    binding.loadingView.root.visibility = View.GONE
    when (response) {
        is NetworkResponse.Success -> {
            // The full list is stored whether or not isEdit is set; only the chip setup depends on
            // editing.
            groups = response.body.result
            if (isEdit) {
                val ids = messageRequest.organizationUnitIds
                // For example, ids [3, 7] and groups with ids 1, 3 and 5 give one chip, for 3. An
                // id with no matching group is dropped, and a null id list gives an empty chip
                // list.
                setupGroupsChipsView(groups.filter {
                    ids?.contains(it.id) ?: false
                })
            }
        }
        is NetworkResponse.ApiError -> {
            Utils.showError(this@onAuthorizedGroupsResult, ErrorType.API_ERROR, response.body.error.message)
        }
        is NetworkResponse.NetworkError -> {
            Utils.showError(this@onAuthorizedGroupsResult, ErrorType.NETWORK_ERROR)
        }
        is NetworkResponse.UnknownError -> {
            Utils.showError(this@onAuthorizedGroupsResult, ErrorType.UNKNOWN_ERROR)
        }
    }
}
