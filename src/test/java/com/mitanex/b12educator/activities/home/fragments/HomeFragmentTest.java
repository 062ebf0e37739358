/*
 * Checks that HomeFragment shows the dashboard counts the backend reports for the signed-in user.
 * It also checks that approvals are hidden for the teacher, that the settings button works, and
 * that the fragment survives removal while its requests are running. open() signs in, stores the
 * session, reads the profile, starts a HomeActivity and adds the fragment over its content.
 * count() reads each dashboard figure straight from the backend using the profile's academic year
 * and user id, and the tests compare those figures with the fragment's texts. Each test waits for
 * the relevant containers to become visible before reading any text.
 */
package com.mitanex.b12educator.activities.home.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.home.HomeActivity;
import com.mitanex.b12educator.activities.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The Home tab shows the stand-in's dashboard counts; its settings button opens settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These three fields are set by open(). Every helper below reads them, so open() must run
     * first in each test.
     */
    private HomeActivity home;
    private String token;
    private JsonObject profile;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    /** The Home tab in the Java home (the activity it casts its host to). */
    private void open(String email) {
        token = TestSupport.signIn(app, email, 1);
        KotlinSession.store(app, token);
        // The profile supplies the first name for the greeting and the two ids used in every count
        // query.
        profile = JsonParser.parseString(KotlinSession.get(token, "User/GetProfileInfo")).getAsJsonObject();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist when open() returns.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
    }

    /**
     * Builds Dashboard/Get plus what, with userFirst choosing the parameter order. For example,
     * with year 5 and user 2, count("MessagesCount", false) asks for
     * Dashboard/GetMessagesCount?academicYearId=5&userId=2.
     */
    private JsonObject count(String what, boolean userFirst) {
        String year = "academicYearId=" + profile.get("currentAcademicYearId").getAsString(), user = "userId=" + profile.get("id").getAsString();
        return JsonParser.parseString(KotlinSession.get(token, "Dashboard/Get" + what + "?" + (userFirst ? user + "&" + year : year + "&" + user))).getAsJsonObject();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads a member as a string, so it compares directly with the view text.
     */
    private String n(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    @Test
    public void countsOfThePrincipalAndSettingsButton() {
        open(TestSupport.PRINCIPAL);
        TestSupport.waitFor(() -> shown(R.id.container_messages) && shown(R.id.container_conversations) && shown(R.id.container_weekly_plans)
                && shown(R.id.container_approvals_message) && shown(R.id.container_approvals_weekly_plan) && shown(R.id.container_approvals_attendance));
        // The greeting is hello_user formatted with the profile's first name.
        assertEquals(app.getString(R.string.hello_user, profile.get("firstName").getAsString()), text(R.id.txt_user));

        assertEquals(n(count("MessagesCount", false), "totalUnreadMessages"), text(R.id.txt_unread_messages));
        JsonObject talks = count("ConversationsCount", false);
        assertEquals(n(talks, "totalOpenLastCommentIsNotBySchool"), text(R.id.txt_conversations_needs_reply));
        assertEquals(n(talks, "totalOpenLastCommentIsBySchool"), text(R.id.txt_conversations_open));
        assertEquals(n(talks, "totalClosedConversations"), text(R.id.txt_conversations_closed));
        JsonObject plans = count("WeeklyPlansCount", true);
        int total = plans.get("totalWeeklyPlan").getAsInt(), made = plans.get("totalCreatedWeeklyPlan").getAsInt();
        // Progress is made*100/total in integer division, or 0 when total is 0. For example, 3
        // made of 8 gives 300/8 = 37, shown as "37%".
        assertEquals((total > 0 ? made * 100 / total : 0) + "%", text(R.id.txt_weekly_plan_progress));
        assertEquals(n(plans, "weekRange"), text(R.id.txt_weekly_plan_range));
        assertEquals(n(plans, "totalCreatedWeeklyPlan"), text(R.id.txt_weekly_plan_created));
        assertEquals(n(plans, "totalDraftsWeeklyPlan"), text(R.id.txt_weekly_plan_draft));
        assertEquals(n(plans, "totalNotCreatedWeeklyPlan"), text(R.id.txt_weekly_plan_not_created));

        // Each row gives an endpoint suffix, the infix of its pending fields and the
        // approved-per-week field. Row 0 reads totalPendingMessages and
        // totalPendingMessagesPerWeek.
        String[][] approvals = {{"MessagesApprovalsCount", "Messages", "totalApprovedMessagesPerWeek"},
                {"WeeklyPlanApprovalsCount", "WeeklyPlanSubject", "totalApprovedWeeklyPlanSubjectPerWeek"},
                {"AttendanceApprovalsCount", "AbsenceAndTardiness", "totalApprovedAbsenceAndTardinessPerWeek"}};
        // View pairs in the same row order: the total-pending text, then the last-week text.
        int[][] views = {{R.id.txt_approval_messages, R.id.txt_approval_messages_week},
                {R.id.txt_approval_weekly_plans, R.id.txt_approval_weekly_plans_week},
                {R.id.txt_approval_attendance, R.id.txt_approval_attendance_week}};
        int pending = 0;
        for (int i = 0; i < 3; i++) {
            JsonObject c = count(approvals[i][0], false);
            int approvedWeek = c.get(approvals[i][2]).getAsInt(), pendingWeek = c.get("totalPending" + approvals[i][1] + "PerWeek").getAsInt();
            pending += c.get("totalPending" + approvals[i][1]).getAsInt();
            assertEquals(app.getString(R.string.total_number, c.get("totalPending" + approvals[i][1]).getAsInt()), text(views[i][0]));
            // The week text is approved out of approved plus pending for the week. For example, 4
            // approved and 2 pending give last_week_number(4, 6).
            assertEquals(app.getString(R.string.last_week_number, approvedWeek, approvedWeek + pendingWeek), text(views[i][1]));
        }
        // The pending total over all three kinds must exceed 1, so the backend data exercises
        // non-zero counts.
        assertEquals(true, pending > 1);

        home.findViewById(R.id.btn_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teacherSeesNoApprovals() {
        open(TestSupport.TEACHER);
        TestSupport.waitFor(() -> shown(R.id.container_messages) && shown(R.id.container_conversations) && shown(R.id.container_weekly_plans));
        assertEquals(n(count("MessagesCount", false), "totalUnreadMessages"), text(R.id.txt_unread_messages));
        // The whole approvals block is GONE for the teacher.
        assertEquals(View.GONE, home.findViewById(R.id.container_approvals).getVisibility());
    }

    /** Leaving the Home tab before its counts answer drops the late answers (no crash on the detached tab). */
    @Test
    public void leavingBeforeTheCountsAnswer() {
        // a crash in a coroutine goes to the main thread's handler, as on a device
        List<Throwable> crashes = new ArrayList<>();
        // Swaps the main thread's handler to collect exceptions. The finally block restores the
        // old one, so later tests are unaffected.
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler before = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            open(TestSupport.PRINCIPAL);
            // Removing the tab straight after it was added leaves its count requests running for a
            // fragment with no views.
            home.getSupportFragmentManager().beginTransaction().remove(home.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
            // a second Home tab, opened after, gets its counts once the first tab's answers are in too
            home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
            // This wait lasts until the second tab shows every container, so the first tab's late
            // answers arrive during it.
            TestSupport.waitFor(() -> shown(R.id.container_messages) && shown(R.id.container_conversations) && shown(R.id.container_weekly_plans)
                    && shown(R.id.container_approvals_message) && shown(R.id.container_approvals_weekly_plan) && shown(R.id.container_approvals_attendance));
        } finally {
            main.setUncaughtExceptionHandler(before);
        }
        // An empty list means no late answer threw on the removed tab.
        assertEquals(List.of(), crashes);
    }
}
