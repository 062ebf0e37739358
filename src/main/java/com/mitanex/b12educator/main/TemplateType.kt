package com.mitanex.b12educator.main

/**
 * The templateType the backend filters templates by; the Java absence screen asks for 1 too.
 */
enum class TemplateType(val value: Int) {
    Attendance(1)
}
