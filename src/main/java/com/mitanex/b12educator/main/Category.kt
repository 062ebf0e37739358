package com.mitanex.b12educator.main

/**
 * Codes are neither contiguous nor in declaration order, so map by value and never by ordinal.
 * Regions only group by name prefix, and any new entry needs an unused code.
 */
enum class Category(val value: Int) {
    //region Feedback
    ACADEMIC_FEEDBACK(1),
    ADMINISTRATIVE_FEEDBACK(2),
    ACTIVITIES_FEEDBACK(46),
    STUDENT_AFFAIRS_FEEDBACK(47),
    FINANCIAL_FEEDBACK(48),
    COUNSELING_FEEDBACK(49),
    HEALTH_FEEDBACK(50),
    LOGISTICS_FEEDBACK(51),
    STAFF_FEEDBACK(52),
    //endregion

    //region Academic
    ACADEMIC_ASSIGNMENT(19),
    ACADEMIC_EXAM(20),
    ACADEMIC_ANNOUNCEMENT(21),
    ACADEMIC_COMMENT(23),
    ACADEMIC_WEEKLY_PLAN(28),
    ACADEMIC_ONLINE_MEETING(29),
    //endregion

    //region Administrative
    ADMINISTRATIVE_ANNOUNCEMENT(22),
    ADMINISTRATIVE_ABSENCE(32),
    ADMINISTRATIVE_VIOLATION(33),
    ADMINISTRATIVE_WARNING(34),
    ADMINISTRATIVE_CALENDAR(35),
    ADMINISTRATIVE_SMS_ANNOUNCEMENT(42),
    //endregion

    //region Logistics
    LOGISTICS_ANNOUNCEMENT(27),
    //endregion

    //region Activity
    ACTIVITY_ANNOUNCEMENT(24),
    //endregion

    //region Staff
    STAFF_ANNOUNCEMENT(25),
    //endregion

    //region Staff
    STAFF_PREPARATION(26),
    //endregion

    //region Financial
    FINANCIAL_ANNOUNCEMENT(38),
    //endregion

    //region Counseling
    COUNSELING_ANNOUNCEMENT(40),
    //endregion

    //region Student affairs
    STUDENT_AFFAIRS_ANNOUNCEMENT(39),
    //endregion

    //region Health
    HEALTH_ANNOUNCEMENT(45),
    //endregion
}
