/*
 * Handles a tap on a OneSignal push notification by opening MainActivity with the notification's
 * routing data. It reads five optional string fields from the payload's additional data. It passes
 * them on as Intent extras, together with a from_notification flag.
 */
package com.mitanex.b12educator.main.notification;

import android.content.Context;
import android.content.Intent;

import com.mitanex.b12educator.activities.MainActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

//This place is only call when user click on push notification...
public class NotificationOpenedHandler implements OneSignal.OSNotificationOpenedHandler {

    private final Context context;

    public NotificationOpenedHandler(Context c) {
        context = c;
    }

    @Override
    public void notificationOpened(final OSNotificationOpenedResult result) {
        OSNotification notification = result.getNotification();
        JSONObject data = notification.getAdditionalData();
        String notificationType = null, messageId = null, classWeeklyPlanId = null, subjectId = null, discussionAuthorId = null;

        // When the payload has no additional data, every extra is sent as null, but the activity
        // still opens.
        if (data != null) {
            // optString with a null fallback gives null for a missing key and converts other
            // values to text, so a numeric MessageId of 42 arrives as "42".
            notificationType = data.optString("NotificationType", null);
            messageId = data.optString("MessageId", null);
            classWeeklyPlanId = data.optString("ClassWeeklyPlanId", null);
            subjectId = data.optString("SubjectId", null);
            discussionAuthorId = data.optString("DiscussionAuthorId", null);
        }

        // FLAG_ACTIVITY_NEW_TASK is needed because the stored context may not be an Activity.
        // CLEAR_TOP reuses an existing MainActivity and finishes the activities above it, instead
        // of stacking a new copy.
        context.startActivity(new Intent(context, MainActivity.class)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("from_notification", true)
            .putExtra("notification_type", notificationType)
            .putExtra("message_id", messageId)
            .putExtra("weekly_plan_id", classWeeklyPlanId)
            .putExtra("subject_id", subjectId)
            .putExtra("discussion_author_id", discussionAuthorId)
        );
    }
}
