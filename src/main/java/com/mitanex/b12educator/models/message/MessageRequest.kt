/*
 * Holds the body of a message request for Gson, mapping each annotated property to the JSON key in
 * its SerializedName. subjectName and id have no annotation, so their JSON keys come from Gson's
 * field naming instead. The lists, such as recipientIds and organizationUnitIds, are mutable and
 * every property is a var, so a caller can build a request and fill it in step by step.
 */
package com.mitanex.b12educator.models.message

import com.mitanex.b12educator.models.attachment.Attachment
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default: the lists start empty, isCommentAllowed starts true, and the rest
 * start null. With Gson's default settings, null fields are left out of the output while empty
 * lists are kept. For example, MessageRequest(title = "x") serializes to attachments,
 * organizationUnitIds, recipientIds and reminders as [], isCommentAllowed as true, and title as
 * "x", with every other key omitted.
 */
data class MessageRequest (

    @SerializedName("attachments"                   ) var attachments                   : MutableList<Attachment>?     = arrayListOf(),
    @SerializedName("bodyHtml"                      ) var bodyHtml                      : String?               = null,
    @SerializedName("bodyText"                      ) var bodyText                      : String?               = null,
    @SerializedName("categoryId"                    ) var categoryId                    : Int?                  = null,
    @SerializedName("educationalAssessmentElementId") var educationalAssessmentElementId: Int?                  = null,
    @SerializedName("endTime"                       ) var endTime                       : String?               = null,
    @SerializedName("examTableText"                 ) var examTableText                 : String?               = null,
    @SerializedName("isCommentAllowed"              ) var isCommentAllowed              : Boolean?              = true,
    @SerializedName("isDraft"                       ) var isDraft                       : Boolean?                          = null,
    @SerializedName("isUrgent"                      ) var isUrgent                      : Boolean?              = null,
    @SerializedName("organizationUnitIds"           ) var organizationUnitIds           : MutableList<Long>?           = arrayListOf(),
    @SerializedName("receivedById"                  ) var receivedById                  : Int?                  = null,
    @SerializedName("recipientIds"                  ) var recipientIds                  : MutableList<Long>?           = arrayListOf(),
    @SerializedName("reminders"                     ) var reminders                     : MutableList<String>?         = arrayListOf(),
    @SerializedName("scheduleTime"                  ) var scheduleTime                  : String?               = null,
    @SerializedName("smsMessage"                    ) var smsMessage                    : String?               = null,
    @SerializedName("smsMinutesToWait"              ) var smsMinutesToWait              : Int?                  = null,
    @SerializedName("startTime"                     ) var startTime                     : String?               = null,
    @SerializedName("subjectId"                     ) var subjectId                     : Long?                   = null,
    @SerializedName("title"                         ) var title                         : String?               = null,
    var subjectName:String? =null,
    var id:Long? = null
)
