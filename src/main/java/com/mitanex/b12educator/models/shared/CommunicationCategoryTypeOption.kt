/*
 * Groups a CategoryType and its name with the list of CommunicationCategoryOption entries nested
 * under it.
 */
package com.mitanex.b12educator.models.shared

import com.mitanex.b12educator.main.CategoryType

data class CommunicationCategoryTypeOption(
    val categoryType: CategoryType,
    val categoryTypeName: String,
    val categories: List<CommunicationCategoryOption>,
)
