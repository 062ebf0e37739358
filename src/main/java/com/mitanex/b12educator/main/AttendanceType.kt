/*
 * Gives the two kinds of attendance record, absence and tardiness, the codes 1 and 2.
 */
package com.mitanex.b12educator.main

enum class AttendanceType(val value: Int) {
    Absence(1),
    Tardiness(2)
}
