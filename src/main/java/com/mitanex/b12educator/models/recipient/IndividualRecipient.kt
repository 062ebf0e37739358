/*
 * Holds one person recipient that Gson fills from JSON, and isSelected, which carries no
 * SerializedName annotation, starts as false.
 */
package com.mitanex.b12educator.models.recipient

import com.google.gson.annotations.SerializedName

data class IndividualRecipient(
    @SerializedName("fullName")
    var fullName: String? = null,
    @SerializedName("id")
    var id: Long = 0,
    @SerializedName("userTypeId")
    var userTypeId: Int? = null,
    @SerializedName("classId")
    var classId: Long? = null,
    @SerializedName("className")
    var className: String? = null,
    var isSelected: Boolean = false
){

    override fun toString(): String {
        // A null fullName shows as an empty string instead of "null".
        return fullName ?: ""
    }
}
