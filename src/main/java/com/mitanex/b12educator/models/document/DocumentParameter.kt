/*
 * Gson model for one document parameter, with a nullable slot for each kind of value: checkbox,
 * choices with the chosen one, date-time, number, text and attachment. A key missing from the JSON
 * leaves its slot null.
 */
package com.mitanex.b12educator.models.document

import com.google.gson.annotations.SerializedName

/**
 * Properties are var, unlike in the other document models, so a parameter can be filled in place
 * before it is sent back inside DocumentStepApproveRequest.
 */
data class DocumentParameter(
    @SerializedName("attachmentFileUrl")
    var attachmentFileUrl: String? = null,
    @SerializedName("attachmentId")
    var attachmentId: Long? = null,
    @SerializedName("checkbox")
    var checkbox: Boolean? = null,
    @SerializedName("choices")
    var choices: List<ParameterChoice>? = null,
    @SerializedName("chosenChoice")
    var chosenChoice: Long? = null,
    @SerializedName("dateTime")
    var dateTime: String? = null,
    @SerializedName("id")
    var id: Long? = null,
    @SerializedName("isRequired")
    var isRequired: Boolean? = null,
    @SerializedName("label")
    var label: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("number")
    var number: Int? = null,
    @SerializedName("parameterType")
    var parameterType: Int? = null,
    @SerializedName("text")
    var text: String? = null
)
