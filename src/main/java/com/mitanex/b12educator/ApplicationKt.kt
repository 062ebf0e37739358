package com.mitanex.b12educator

/**
 * Passed to OneSignal.setAppId when the application starts.
 */
const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"
