/*
 * Holds a set of optional message filter values (category, approval status, creator, subject, date
 * range, text, flags and section/grade/class) as one serializable value object.
 */
package com.mitanex.b12educator.models.message

import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so FilterOption() starts with nothing set; each
 * id has a matching name stored separately. Data-class equality compares all 21 properties. Dates
 * stay plain strings with no format check.
 */
data class FilterOption(
        var categoryId: Int? = null,
        var categoryName : String?=null,
        var approvalStatus: Int? = null,
        var approvalStatusName : String?=null,
        var creatorUserId: Long? = null,
        var creatorUserName : String?=null,
        var subjectId: Long? = null,
        var subjectName : String?=null,
        var startDate : String?=null,
        var endDate : String?=null,
        var searchText : String?=null,
        var isUrgent: Boolean? = null,
        var isHidden: Boolean? = null,
        var isDeleted: Boolean? = null,
        var isConversationClosed: Boolean? = null,
        var sectionId: Long? = null,
        var sectionName : String?=null,
        var gradeId: Long? = null,
        var gradeName : String?=null,
        var classId: Long? = null,
        var className : String?=null
) : Serializable
