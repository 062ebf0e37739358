/*
 * Request body for approving a step, pairing its id with parameter values, where list elements may
 * be null.
 */
package com.mitanex.b12educator.models.document

import com.google.gson.annotations.SerializedName

data class DocumentStepApproveRequest(
        @SerializedName("id")
        val id: Long? = null,
        @SerializedName("parameters")
        val parameters: List<DocumentParameter?>? = null
)
