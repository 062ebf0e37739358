/*
 * One student's mark row, read inside MarksDetails and written inside MarksRequest. Its fields are
 * var, so a row can be edited in place before it is sent back.
 */
package com.mitanex.b12educator.models.marks

import com.google.gson.annotations.SerializedName

data class StudentMark(
    @SerializedName("isFinalized")
    var isFinalized: Boolean? = null,
    @SerializedName("isReviewed")
    var isReviewed: Boolean? = null,
    @SerializedName("markNote")
    var markNote: String? = null,
    @SerializedName("markValue")
    var markValue: Double? = null,
    @SerializedName("studentFullName")
    var studentFullName: String? = null,
    @SerializedName("studentId")
    var studentId: Long? = null
)
