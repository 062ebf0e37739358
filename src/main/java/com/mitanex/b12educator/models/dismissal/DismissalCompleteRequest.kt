/*
 * Carries the request ids that Gson writes under the JSON key "requestsIds".
 */
package com.mitanex.b12educator.models.dismissal

import com.google.gson.annotations.SerializedName

data class DismissalCompleteRequest(
    @SerializedName("requestsIds")
    val requestsIds: List<Long>? = null
)
