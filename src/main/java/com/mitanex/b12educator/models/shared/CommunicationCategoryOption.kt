/*
 * Pairs a Category value with a separate name string; data-class equality compares both.
 */
package com.mitanex.b12educator.models.shared

import com.mitanex.b12educator.main.Category

data class CommunicationCategoryOption(
    val category: Category,
    val categoryName: String,
)
