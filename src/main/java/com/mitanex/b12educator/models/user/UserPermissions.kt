/*
 * Holds one user's permission flags as nullable Booleans, one per page or announcement type, which
 * Gson reads from and writes to JSON using the key given in each @SerializedName.
 */
package com.mitanex.b12educator.models.user

import com.google.gson.annotations.SerializedName

/**
 * Every flag defaults to null, so a key that is missing from the JSON, or sent as null, leaves the
 * flag null rather than false, and callers must handle that third state, for example by testing ==
 * true. Gson matches the quoted key, not the Kotlin name. So hasActivityAnnouncement is filled
 * from "hasActivityAnouncement", and hasWeeklyPlansPage is filled from
 * "hasWeeklyPlanSubjectsPage". Changing a quoted key therefore changes which JSON field is read
 * and written, while renaming a property does not.
 */
data class UserPermissions(
    @SerializedName("hasUrgentMessages")
    val hasUrgentMessages: Boolean? = null,
    @SerializedName("hasAcademicAnnouncement")
    val hasAcademicAnnouncement: Boolean? = null,
    @SerializedName("hasAcademicAssignmentAnnouncement")
    val hasAcademicAssignmentAnnouncement: Boolean? = null,
    @SerializedName("hasAcademicExamAnnouncement")
    val hasAcademicExamAnnouncement: Boolean? = null,
    @SerializedName("hasActivityAnouncement")
    val hasActivityAnnouncement: Boolean? = null,
    @SerializedName("hasAdministrativeAnnouncement")
    val hasAdministrativeAnnouncement: Boolean? = null,
    @SerializedName("hasApprovalsPage")
    val hasApprovalsPage: Boolean? = null,
    @SerializedName("hasChildDismissalPage")
    val hasChildDismissalPage: Boolean? = null,
    @SerializedName("hasConversationsPage")
    val hasConversationsPage: Boolean? = null,
    @SerializedName("hasCounselingAnouncement")
    val hasCounselingAnnouncement: Boolean? = null,
    @SerializedName("hasFYIPage")
    val hasFYIPage: Boolean? = null,
    @SerializedName("hasFinancialAnouncement")
    val hasFinancialAnnouncement: Boolean? = null,
    @SerializedName("hasHealthAnouncement")
    val hasHealthAnnouncement: Boolean? = null,
    @SerializedName("hasLogisticsAnouncement")
    val hasLogisticsAnnouncement: Boolean? = null,
    @SerializedName("hasSMSAnnouncement")
    val hasSMSAnnouncement: Boolean? = null,
    @SerializedName("hasStaffAnouncement")
    val hasStaffAnnouncement: Boolean? = null,
    @SerializedName("hasStudentAffairsAnouncement")
    val hasStudentAffairsAnnouncement: Boolean? = null,
    @SerializedName("hasCloseConversation")
    val hasCloseConversation: Boolean? = null,
    @SerializedName("hasWeeklyPlanSubjectsPage")
    val hasWeeklyPlansPage: Boolean? = null,
    @SerializedName("hasWeeklyPlanSubjectsApprovalPage")
    val hasWeeklyPlansApprovalPage: Boolean? = null,
    @SerializedName("hasAttendancePage")
    val hasAttendancePage: Boolean? = null,
    @SerializedName("hasAttendanceApprovalPage")
    val hasAttendanceApprovalPage: Boolean? = null,
    @SerializedName("hasLostAndFoundPage")
    val hasLostAndFoundPage: Boolean? = null,
    @SerializedName("hasMarksPage")
    val hasMarksPage: Boolean? = null,
    @SerializedName("hasDocumentsApprovalPage")
    val hasDocumentsApprovalPage: Boolean? = null,
    @SerializedName("hasMyDocumentsPage")
    val hasMyDocumentsPage: Boolean? = null,
)
