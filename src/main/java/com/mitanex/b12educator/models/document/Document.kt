/*
 * Holds one document record mapped by Gson from JSON, with its step progress, requester and
 * rejection details, typed parameters, steps and attachment. Every field is nullable, so code
 * reading a Document has to handle any value being absent.
 */
package com.mitanex.b12educator.models.document

import com.mitanex.b12educator.models.attachment.Attachment
import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * which Gson uses. A key missing from the JSON therefore keeps its default: null for most fields
 * and an empty list for parameters. An explicit JSON null still sets parameters to null.
 */
data class Document(
    @SerializedName("attachmetUrl")
    val attachmentUrl: String? = null,
    @SerializedName("completionTime")
    val completionTime: String? = null,
    @SerializedName("creationTime")
    val creationTime: String? = null,
    @SerializedName("currentStepIndex")
    val currentStepIndex: Int? = null,
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("isCompleted")
    val isCompleted: Boolean? = null,
    @SerializedName("numOfSteps")
    val numOfSteps: Int? = null,
    @SerializedName("rejectedByUserFullName")
    val rejectedByUserFullName: String? = null,
    @SerializedName("requestedByUserFullName")
    val requestedByUserFullName: String? = null,
    @SerializedName("status")
    val status: Int? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("currentStep")
    val currentStep: DocumentStep? = null,
    @SerializedName("currentStepId")
    val currentStepId: Long? = null,
    @SerializedName("documentTypeId")
    val documentTypeId: Int? = null,
    @SerializedName("documentTypeName")
    val documentTypeName: String? = null,

    @SerializedName("parameters")
    val parameters: List<DocumentParameter>? = emptyList(),

    @SerializedName("rejectedById")
    val rejectedById: Long? = null,
    @SerializedName("rejectedByName")
    val rejectedByName: String? = null,
    @SerializedName("rejectionComment")
    val rejectionComment: String? = null,
    @SerializedName("requestedById")
    val requestedById: Long? = null,
    @SerializedName("requestedByName")
    val requestedByName: String? = null,
    @SerializedName("steps")
    val steps: List<DocumentStep>? = null,
    @SerializedName("attachment")
    val attachment: Attachment? = null,
)
