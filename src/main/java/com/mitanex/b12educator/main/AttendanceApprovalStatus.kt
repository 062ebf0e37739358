/*
 * Pairs the two attendance approval states with the integer codes 1 and 2.
 */
package com.mitanex.b12educator.main

enum class AttendanceApprovalStatus(val value: Int) {
    PendingApproval(1),
    Approved(2)
}
