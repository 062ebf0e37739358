/*
 * Gson-mapped selectable choice, in which only isChecked can change after creation.
 */
package com.mitanex.b12educator.models.document

import com.google.gson.annotations.SerializedName

data class ParameterChoice(
    @SerializedName("id") val id: Long?  = null,
    @SerializedName("index") val index: Int?  = null,
    @SerializedName("isChecked") var isChecked: Boolean?  = null,
    @SerializedName("label") val label: String?  = null,
) {
    override fun toString(): String {
        // A null label prints as an empty string rather than as null.
        return label ?: ""
    }
}
