/*
 * Subclasses the HMS push message receiver and adds nothing, keeping all inherited behaviour.
 */
package com.mitanex.b12educator.main.notification;

import com.huawei.hms.support.api.push.PushMsgReceiver;

public class CustomPushReceiver extends PushMsgReceiver {
}
