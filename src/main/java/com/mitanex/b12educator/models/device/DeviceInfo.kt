/*
 * Carries the app version, device identifiers, OS details, several enabled-or-not settings,
 * locale, push identifiers and time zone as one Gson-mapped value whose JSON keys match the
 * property names exactly.
 */
package com.mitanex.b12educator.models.device

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; Gson can build
 * instances through it, and any key missing from the JSON then leaves that property null.
 */
data class DeviceInfo(
    @SerializedName("appVersion")
    val appVersion: String? = null,
    @SerializedName("deviceId")
    val deviceId: String? = null,
    @SerializedName("deviceManufacturer")
    val deviceManufacturer: String? = null,
    @SerializedName("deviceModelNumber")
    val deviceModelNumber: String? = null,
    @SerializedName("deviceOs")
    val deviceOs: Int? = null,
    @SerializedName("deviceOsVersion")
    val deviceOsVersion: String? = null,
    @SerializedName("isAccessibilityEnabled")
    val isAccessibilityEnabled: Boolean? = null,
    @SerializedName("isGpsEnabled")
    val isGpsEnabled: Boolean? = null,
    @SerializedName("isPowerSavingModeEnabled")
    val isPowerSavingModeEnabled: Boolean? = null,
    @SerializedName("isPushNotificationEnabled")
    val isPushNotificationEnabled: Boolean? = null,
    @SerializedName("locale")
    val locale: String? = null,
    @SerializedName("oneSignalPlayerId")
    val oneSignalPlayerId: String? = null,
    @SerializedName("pushNotificationNumber")
    val pushNotificationNumber: String? = null,
    @SerializedName("timeZoneId")
    val timeZoneId: String? = null
)
