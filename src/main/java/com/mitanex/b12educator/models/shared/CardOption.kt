/*
 * Holds a card's title, an Int icon and an Intent that may be null.
 */
package com.mitanex.b12educator.models.shared

import android.content.Intent

data class CardOption(
    val title: String,
    val icon: Int,
    val intent: Intent?,
)
