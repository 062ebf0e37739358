/*
 * Pairs a Fragment with an Int position; data-class equality compares both fields.
 */
package com.mitanex.b12educator.models.shared

import androidx.fragment.app.Fragment

data class FragmentOption(
    val position: Int,
    val fragment: Fragment,
)
