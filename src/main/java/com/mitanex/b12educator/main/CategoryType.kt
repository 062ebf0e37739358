/*
 * Assigns the integer codes 1 to 11 to the category groups, in declaration order.
 */
package com.mitanex.b12educator.main

enum class CategoryType(val value: Int) {
    Academic(1),
    Administrative(2),
    Logistics(3),
    Activity(4),
    Staff(5),
    Financial(6),
    Counseling(7),
    StudentAffairs(8),
    Health(9),
    HomeRoomTeacher(10),
    B12(11)
}
