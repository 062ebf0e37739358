/*
 * Gson model of a document type, listing the parameters that a document of that type carries, each
 * as a DocumentParameter.
 */
package com.mitanex.b12educator.models.document

import com.google.gson.annotations.SerializedName

data class DocumentType(
        @SerializedName("id")
        val id: Long? = null,

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("parameters")
        val parameters: List<DocumentParameter>? = null
)
