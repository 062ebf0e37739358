/*
 * Carries the group ids that Gson writes under the JSON key "groupIds".
 */
package com.mitanex.b12educator.models.dismissal

import com.google.gson.annotations.SerializedName

data class DismissalGroupFilterRequest(
    @SerializedName("groupIds")
    val groupIds: List<Long>? = null
)
