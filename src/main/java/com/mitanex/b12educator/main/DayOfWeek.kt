package com.mitanex.b12educator.main

/**
 * Week days as the backend numbers them (timetable weekDay, working days, weekly plan days):
 * Sunday is 0.
 */
enum class DayOfWeek(val value: Int) {
    Sunday(0),
    Monday(1),
    Tuesday(2),
    Wednesday(3),
    Thursday(4),
    Friday(5),
    Saturday(6)
}
