/*
 * Identifies a class by id, name and code, and is read from the "class" key of ChildTransportation
 * and DismissalRequest.
 */
package com.mitanex.b12educator.models.dismissal

import com.google.gson.annotations.SerializedName

data class UserSection(
    @SerializedName("classId")
    val classId: Long? = null,
    @SerializedName("className")
    val className: String? = null,
    @SerializedName("code")
    val code: String? = null
)
