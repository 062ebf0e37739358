/*
 * Holds one message record as a value type read from and written to JSON by Gson. Its nested lists
 * reuse the shared models: approvers and recipients are IndividualRecipient, organizationUnits are
 * GroupRecipient, and attachments are Attachment. Conflict is not imported, so it resolves from
 * this same package.
 */
package com.mitanex.b12educator.models.message

import com.mitanex.b12educator.models.attachment.Attachment
import com.mitanex.b12educator.models.recipient.GroupRecipient
import com.mitanex.b12educator.models.recipient.IndividualRecipient
import com.google.gson.annotations.SerializedName

data class Message(
    @SerializedName("approvalStatusId")
    val approvalStatusId: Int? = null,
    @SerializedName("approvers")
    val approvers: List<IndividualRecipient>? = null,
    @SerializedName("attachments")
    val attachments: List<Attachment>? = null,
    @SerializedName("bodyHtml")
    val bodyHtml: String? = null,
    @SerializedName("categoryId")
    val categoryId: Int? = null,
    @SerializedName("categoryTypeId")
    val categoryTypeId: Int? = null,
    @SerializedName("conflict")
    val conflict: Conflict? = null,
    @SerializedName("creatorUserId")
    val creatorUserId: Long? = null,
    @SerializedName("educationalAssessmentElementDisplayName")
    val educationalAssessmentElementDisplayName: String? = null,
    @SerializedName("educationalAssessmentElementId")
    val educationalAssessmentElementId: Int? = null,
    @SerializedName("endTime")
    val endTime: String? = null,
    @SerializedName("examTableText")
    val examTableText: String? = null,
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("isCommentAllowed")
    val isCommentAllowed: Boolean? = null,
    @SerializedName("isEditable")
    val isEditable: Boolean? = null,
    @SerializedName("isUrgent")
    val isUrgent: Boolean? = null,
    @SerializedName("organizationUnits")
    val organizationUnits: List<GroupRecipient>? = null,
    @SerializedName("receivedById")
    val receivedById: Int? = null,
    @SerializedName("recipients")
    val recipients: List<IndividualRecipient>? = null,
    @SerializedName("reminders")
    val reminders: List<String>? = null,
    @SerializedName("scheduleTime")
    val scheduleTime: String? = null,
    @SerializedName("smsMessage")
    val smsMessage: String? = null,
    @SerializedName("smsMinutesToWait")
    val smsMinutesToWait: Int? = null,
    @SerializedName("startTime")
    val startTime: String? = null,
    @SerializedName("subjectId")
    val subjectId: Long? = null,
    @SerializedName("subjectName")
    val subjectName: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("lastModificationDate")
    val lastModificationDate: String? = null,
)
