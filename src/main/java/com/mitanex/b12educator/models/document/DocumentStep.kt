/*
 * Read-only Gson model of one approval step of a document, holding its index, label, approver
 * details, approval state and its parameters.
 */
package com.mitanex.b12educator.models.document

import com.google.gson.annotations.SerializedName

/**
 * Every constructor argument defaults to null, so Kotlin also emits a no-argument constructor that
 * Gson can use.
 */
data class DocumentStep(
        @SerializedName("approvalDateTime")
    val approvalDateTime: String? = null,
        @SerializedName("approverId")
    val approverId: Long? = null,
        @SerializedName("approverName")
    val approverName: String? = null,
        @SerializedName("approverStaffGroup")
    val approverStaffGroup: String? = null,
        @SerializedName("id")
    val id: Long? = null,
        @SerializedName("index")
    val index: Int? = null,
        @SerializedName("isApproved")
    val isApproved: Boolean? = null,
        @SerializedName("label")
    val label: String? = null,
        @SerializedName("parameters")
    val parameters: List<DocumentParameter>? = null
)
