/*
 * Stand-in for com.huawei.hms push (HMS Push Kit, not served on Maven Central): only the members
 * this app and OneSignal's HMS bridge use. Without Huawei Mobile Services on the device nothing
 * calls it, so the callbacks do nothing here.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onNewToken(String token, Bundle bundle) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
