/*
 * Pairs a document type id with a list of DocumentParameter values, serialized by Gson; both
 * default to null.
 */
package com.mitanex.b12educator.models.document

import com.google.gson.annotations.SerializedName

data class DocumentInitiateRequest(
    @SerializedName("documentTypeId")
    val documentTypeId: Long? = null,
    @SerializedName("parameters")
    val parameters: List<DocumentParameter>? = null
)
