package com.mitanex.b12educator.models.attendance

import com.mitanex.b12educator.models.attachment.Attachment
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a default, so Kotlin also generates a no-argument constructor that
 * Gson can use, and any key missing from the JSON leaves that field null. Elements of
 * approverNames may themselves be null.
 */
data class Attendance(
    @SerializedName("approvalStatusId")
    val approvalStatusId: Int? = null,
    @SerializedName("approverName")
    val approverName: String? = null,
    @SerializedName("approverNames")
    val approverNames: List<String?>? = null,
    @SerializedName("arrivalTime")
    val arrivalTime: String? = null,
    @SerializedName("attachments")
    val attachments: List<Attachment>? = null,
    @SerializedName("creatorId")
    val creatorId: Long? = null,
    @SerializedName("creatorName")
    val creatorName: String? = null,
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("id")
    val id: Long? = null,
    @SerializedName("isExecused") // The JSON key is spelled "Execused", not "Excused"
    val isExcused: Boolean? = null,
    @SerializedName("isGuardianRead")
    val isGuardianRead: Boolean? = null,
    @SerializedName("messageId")
    val messageId: Long? = null,
    @SerializedName("sectionName")
    val sectionName: String? = null,
    @SerializedName("shouldSendToGuardians")
    val shouldSendToGuardians: Boolean? = null,
    @SerializedName("templateId")
    val templateId: Int? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("typeId")
    val typeId: Int? = null,
    @SerializedName("userId")
    val userId: Long? = null,
    @SerializedName("userName")
    val userName: String? = null
)
