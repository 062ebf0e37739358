/*
 * Relays Huawei Mobile Services push events to OneSignal: each new HMS token and each received
 * message is passed to OneSignalHmsEventBridge, with this service as context.
 */
package com.mitanex.b12educator.main.notification;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.onesignal.OneSignalHmsEventBridge;

public class CustomHmsMessageService extends HmsMessageService {
    @Override
    public void onNewToken(String token) {
        OneSignalHmsEventBridge.onNewToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        OneSignalHmsEventBridge.onMessageReceived(this, message);
    }
}
