package com.mitanex.b12educator.models.shared

import android.content.Intent

/**
 * intent is nullable, so a card option may carry no Intent.
 */
data class CardOption(
    val optionName: String,
    val optionIcon: Int,
    val intent: Intent?,
)
