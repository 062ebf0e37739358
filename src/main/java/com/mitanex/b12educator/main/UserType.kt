package com.mitanex.b12educator.main

/**
 * IndividualRecipient.userTypeId of staff members; other recipients are students.
 */
enum class UserType(val value: Int) {
    Staff(1)
}
