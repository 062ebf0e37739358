/*
 * Checks which screens the app opens when a push notification is tapped. Each test signs in
 * against a freshly reset test backend. tap() builds a OneSignal payload, turns it into an open
 * result through OneSignal's own non-public builder, and passes it to the handler the app
 * registered; it then returns the MainActivity intent that the handler started. stack() runs
 * MainActivity with that intent and collects the intents it started, in start order. classes() and
 * names() reduce both sides to bare class names so they can be compared. review() opens a message
 * screen and waits for its content to load.
 */
package com.mitanex.b12educator.main.notification;

import static com.mitanex.b12educator.MessageScreens.signIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.MainActivity;
import com.mitanex.b12educator.activities.approvals.ApprovalsActivity;
import com.mitanex.b12educator.activities.discussions.DiscussionsActivity;
import com.mitanex.b12educator.activities.discussions.MessageDiscussionsActivity;
import com.mitanex.b12educator.activities.discussions.UserMessageDiscussionActivity;
import com.mitanex.b12educator.activities.home.HomeActivity;
import com.mitanex.b12educator.activities.inbox.InboxActivity;
import com.mitanex.b12educator.activities.review.message.MessageReviewActivity;
import com.mitanex.b12educator.activities.review.weeklyPlan.WeeklyPlanReviewActivity;
import com.mitanex.b12educator.activities.sent.SentMessagesActivity;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A tapped push notification. The tap is played as OneSignal 4.8.12 plays it: the library makes
 * the OSNotificationOpenedResult from the push payload (its generateNotificationOpenedResult) and hands
 * it to the handler the app registered; MainActivity then refreshes the token and stacks the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationOpenedHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The backend is reset before signing in, so each test starts with a fresh session and a
        // refresh token that stack() can watch change.
        TestSupport.resetBackend();
        signIn(app, TestSupport.PRINCIPAL, 1);
    }

    /** Taps a notification whose additional data is this (null: none) and returns the intent it starts. */
    private Intent tap(JSONObject data) throws Exception {
        // The notification id goes under "i". Additional data goes under "a" only when data is
        // given, so tap(null) produces a notification with no data at all.
        JSONObject custom = new JSONObject().put("i", "4d1c5e2a-0f6b-4c38-9a57-2b8e6f1d3c90");
        if (data != null) custom.put("a", data);
        JSONObject payload = new JSONObject().put("alert", "A message").put("title", "B12").put("custom", custom.toString());
        // The builder is non-public and static, so it is reached by reflection and invoked with a
        // null receiver.
        Method make = OneSignal.class.getDeclaredMethod("generateNotificationOpenedResult", JSONArray.class);
        make.setAccessible(true);
        OSNotificationOpenedResult result = (OSNotificationOpenedResult) make.invoke(null, new JSONArray().put(payload));
        // This reads the static field holding the registered handler. The instanceof check fails
        // on null too, so the test breaks if the app registered nothing or registered some other
        // handler.
        Field registered = OneSignal.class.getDeclaredField("notificationOpenedHandler");
        registered.setAccessible(true);
        OneSignal.OSNotificationOpenedHandler handler = (OneSignal.OSNotificationOpenedHandler) registered.get(null);
        assertTrue(handler instanceof NotificationOpenedHandler);
        handler.notificationOpened(result);
        // Taking the MainActivity intent here removes it from the started list, so stack() later
        // drains only the screens that MainActivity itself starts.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** Runs MainActivity with the intent until it has refreshed the token and moved on; the intents it started, in order. */
    private List<Intent> stack(Intent main) {
        // The token is read before MainActivity runs. The wait below ends only once the activity
        // is finishing and the stored token differs, so the screens are counted after the refresh
        // has happened.
        String refresh = LocalPreferences.getRefreshToken(app);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TestSupport.waitFor(() -> activity.isFinishing() && !refresh.equals(LocalPreferences.getRefreshToken(app)));
        List<Intent> out = new ArrayList<>();
        // Started intents are drained until none remain. The reverse below turns the result into
        // start order, so HomeActivity comes first.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) out.add(i);
        Collections.reverse(out);
        return out;
    }

    private static List<String> classes(List<Intent> intents) {
        List<String> out = new ArrayList<>();
        // The greedy pattern strips everything up to the last dot. For example,
        // ".activities.inbox.InboxActivity" becomes "InboxActivity", matching what getSimpleName
        // gives in names().
        for (Intent i : intents) out.add(i.getComponent().getShortClassName().replaceFirst(".*\\.", ""));
        return out;
    }

    private static List<String> names(Class<?>... classes) {
        List<String> out = new ArrayList<>();
        for (Class<?> c : classes) out.add(c.getSimpleName());
        return out;
    }

    private static MessageReviewActivity review(Intent intent) {
        MessageReviewActivity review = Robolectric.buildActivity(MessageReviewActivity.class, intent).setup().get();
        // A hidden loading view means the message has been fetched and its fields are filled in.
        TestSupport.waitFor(() -> review.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return review;
    }

    @Test
    public void eachTypeOpensItsScreens() throws Exception {
        // The handler passes the data through as string extras, and an id that was not sent, such
        // as weekly_plan_id here, is absent.
        Intent main = tap(new JSONObject().put("NotificationType", "0").put("MessageId", "1004"));
        assertTrue(main.getBooleanExtra("from_notification", false));
        assertEquals("0", main.getStringExtra("notification_type"));
        assertEquals("1004", main.getStringExtra("message_id"));
        assertNull(main.getStringExtra("weekly_plan_id"));
        List<Intent> inbox = stack(main);
        assertEquals(names(HomeActivity.class, InboxActivity.class, MessageReviewActivity.class), classes(inbox));
        // from_page tells the review screen where it was opened from: 1 for the inbox, 2 for sent
        // messages and 4 for discussions, as the other cases show.
        assertEquals(1, inbox.get(2).getIntExtra("from_page", 0));
        // the message is fetched by its id
        assertEquals("School closed on Sunday", ((TextView) review(inbox.get(2)).findViewById(R.id.txt_title)).getText().toString());

        // The ids arrive as strings "2000" and "300" but reach the weekly plan screen as int
        // extras, so MainActivity parses them.
        List<Intent> plan = stack(tap(new JSONObject().put("NotificationType", "1").put("ClassWeeklyPlanId", "2000").put("SubjectId", "300")));
        assertEquals(names(HomeActivity.class, ApprovalsActivity.class, WeeklyPlanReviewActivity.class), classes(plan));
        assertEquals(2000, plan.get(2).getIntExtra("weekly_plan_id", 0));
        assertEquals(300, plan.get(2).getIntExtra("subject_id", 0));

        List<Intent> approval = stack(tap(new JSONObject().put("NotificationType", "2").put("MessageId", "1001")));
        assertEquals(names(HomeActivity.class, ApprovalsActivity.class, MessageReviewActivity.class), classes(approval));
        MessageReviewActivity pending = review(approval.get(2));
        assertEquals("Math quiz next week", ((TextView) pending.findViewById(R.id.txt_title)).getText().toString());
        // A type "2" message opens with its approval buttons showing.
        assertEquals(View.VISIBLE, pending.findViewById(R.id.lay_approvalButtons).getVisibility());

        // A type "3" notification stacks five screens, ending at one author's discussion thread on
        // message 1002.
        List<Intent> discussion = stack(tap(new JSONObject().put("NotificationType", "3").put("MessageId", "1002").put("DiscussionAuthorId", "40")));
        assertEquals(names(HomeActivity.class, DiscussionsActivity.class, MessageReviewActivity.class, MessageDiscussionsActivity.class,
                UserMessageDiscussionActivity.class), classes(discussion));
        assertEquals(4, discussion.get(2).getIntExtra("from_page", 0));
        assertEquals(1002, discussion.get(4).getIntExtra("message_id", 0));
        assertEquals(40, discussion.get(4).getIntExtra("discussion_author_id", 0));

        // Types "4" and "5" lead to the same stack.
        for (String type : Arrays.asList("4", "5")) {
            List<Intent> sent = stack(tap(new JSONObject().put("NotificationType", type).put("MessageId", "1006")));
            assertEquals(names(HomeActivity.class, SentMessagesActivity.class, MessageReviewActivity.class), classes(sent));
            assertEquals(2, sent.get(2).getIntExtra("from_page", 0));
            assertEquals(1006, sent.get(2).getIntExtra("message_id", 0));
        }
    }

    @Test
    public void unknownOrMissingDataOpensHomeAndNullIdsAreZero() throws Exception {
        // An unknown type opens only Home, even when it carries a MessageId.
        assertEquals(names(HomeActivity.class), classes(stack(tap(new JSONObject().put("NotificationType", "9").put("MessageId", "1000")))));
        assertEquals(names(HomeActivity.class), classes(stack(tap(null))));
        // ids the server sends as JSON null arrive as "null" and become 0
        Intent main = tap(new JSONObject().put("NotificationType", "0").put("MessageId", JSONObject.NULL));
        assertEquals("null", main.getStringExtra("message_id"));
        List<Intent> inbox = stack(main);
        assertEquals(names(HomeActivity.class, InboxActivity.class, MessageReviewActivity.class), classes(inbox));
        // The default of -1 shows that the extra was set to 0, not left out.
        assertEquals(0, inbox.get(2).getIntExtra("message_id", -1));
    }
}
