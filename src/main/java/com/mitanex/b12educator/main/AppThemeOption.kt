/*
 * Three theme choices: follow the device, always light, always dark.
 */
package com.mitanex.b12educator.main

enum class AppThemeOption {
    MATCH_DEVICE,
    LIGHT,
    DARK
}
