package com.mitanex.b12educator.main

/**
 * Kind of an organization unit (GroupRecipient.discriminatorId), from the school down to a class.
 */
enum class OrganizationUnitDiscriminator(val value: Int) {
    School(1),
    Section(2),
    Grade(3),
    EducationalClass(4)
}
