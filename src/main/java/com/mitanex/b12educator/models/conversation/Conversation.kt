/*
 * Holds one conversation record as Gson maps it from JSON, with each property tied to its JSON key
 * by an explicit SerializedName annotation. All properties are nullable and default to null, so a
 * key missing from the payload simply leaves that property null and every reader must handle null.
 * Dates such as the last comment date stay as raw strings and are not parsed here.
 */
package com.mitanex.b12educator.models.conversation

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor for this
 * class, and the nested lists of related children and comments stay null, not empty, when absent.
 */
data class Conversation(
    @SerializedName("conversationId")
    val conversationId: Long? = null,
    @SerializedName("details")
    val details: String? = null,
    @SerializedName("initiatedWithId")
    val initiatedWithId: Long? = null,
    @SerializedName("initiatedWithName")
    val initiatedWithName: String? = null,
    @SerializedName("initiatorId")
    val initiatorId: Long? = null,
    @SerializedName("initiatorName")
    val initiatorName: String? = null,
    @SerializedName("isClosed")
    val isClosed: Boolean? = null,
    @SerializedName("isDisabled")
    val isDisabled: Boolean? = null,
    @SerializedName("lastCommentDate")
    val lastCommentDate: String? = null,
    @SerializedName("lastCommentIsBySchool")
    val lastCommentIsBySchool: Boolean? = null,
    @SerializedName("lastCommentRead")
    val lastCommentRead: Boolean? = null,
    @SerializedName("messageId")
    val messageId: Long? = null,
    @SerializedName("relatedChildren")
    val relatedChildren: List<RelatedChildren>? = null,
    @SerializedName("subjectName")
    val subjectName: String? = null,
    @SerializedName("subjectNameAr")
    val subjectNameAr: String? = null,
    @SerializedName("categoryId")
    val categoryId: Int? = null,
    @SerializedName("comments")
    val comments: List<Comment>? = null
)
