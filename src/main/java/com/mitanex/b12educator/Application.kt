/*
 * Sets up OneSignal push notifications once at process start, giving it the app context, the app
 * ID and a handler for opened notifications.
 */
package com.mitanex.b12educator

import com.mitanex.b12educator.main.notification.NotificationOpenedHandler
import com.onesignal.OneSignal

const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"

class Application : android.app.Application() {
    override fun onCreate() {
        super.onCreate()

        OneSignal.initWithContext(this)
        OneSignal.setAppId(ONESIGNAL_APP_ID)
        OneSignal.setNotificationOpenedHandler(NotificationOpenedHandler(this))
    }
}
