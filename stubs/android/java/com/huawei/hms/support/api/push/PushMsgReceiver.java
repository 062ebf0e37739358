/*
 * Stand-in for com.huawei.hms push (HMS Push Kit, not served on Maven Central): only the members
 * this app uses. Only Huawei Mobile Services send its broadcasts, so it ignores them here.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PushMsgReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
