package com.mitanex.b12educator.main

/**
 * Who receives a message (receivedById). 0 means not chosen, so codes start at 1.
 */
enum class ReceivedByOption(val value: Int) {
    Guardians(1),
    Students(2),
    GuardiansAndStudents(3)
}
