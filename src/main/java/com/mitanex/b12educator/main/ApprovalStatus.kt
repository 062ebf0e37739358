/*
 * Maps each approval state to an integer code, from Approved 1 to Draft 5.
 */
package com.mitanex.b12educator.main

enum class ApprovalStatus(val value: Int) {
    Approved(1),
    PendingApproval(2),
    Rejected(3),
    ReturnedWithComment(4),
    Draft(5)
}
