/*
 * Checks the teacher's weekly plans list against GetWeeklyPlans. The screen opens on week 5 with
 * four rows that match expected(). Tapping a row without a plan and confirming creates one and
 * opens the edit screen with its id. Tapping a row that has a plan opens its preview. The second
 * test switches to week 4 and cancels a creation, so no plan is added and nothing starts. The
 * principal, who teaches no class, sees an empty list with the no-authorization text.
 */
package com.mitanex.b12educator.activities.weeklyPlan;

import static com.mitanex.b12educator.activities.ListScreens.dialog;
import static com.mitanex.b12educator.activities.ListScreens.get;
import static com.mitanex.b12educator.activities.ListScreens.row;
import static com.mitanex.b12educator.activities.ListScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The weekly plans of a week (a row per class and subject) and creating a missing plan. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyPlansActivityTest {
    /**
     * Set by open() and used by plans() and the direct backend reads.
     */
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    private WeeklyPlansActivity open(String email) {
        Context context = RuntimeEnvironment.getApplication();
        token = TestSupport.signIn(context, email, 1);
        KotlinSession.store(context, token);
        WeeklyPlansActivity activity = Robolectric.buildActivity(WeeklyPlansActivity.class, new Intent()).setup().get();
        TestSupport.waitFor(() -> activity.binding.rvWeeklyPlans.getAdapter() != null);
        return activity;
    }

    /** The rows the screen should show for a week: "subject | class | status". */
    private List<String> expected(WeeklyPlansActivity activity, int week) {
        List<String> rows = new ArrayList<>();
        for (JsonElement e : plans(week)) {
            JsonObject p = e.getAsJsonObject();
            String status = !p.get("hasWeeklyPlan").getAsBoolean() ? activity.getString(R.string.not_created)
                    : p.get("approvalStatus").getAsInt() == 2 ? activity.getString(R.string.status_pending)
                    : p.get("approvalStatus").getAsInt() == 1 ? activity.getString(R.string.status_approved)
                    : activity.getString(R.string.status_draft);
            rows.add(p.get("subjectName").getAsString() + " | " + p.get("sectionName").getAsString() + " | " + status);
        }
        return rows;
    }

    private JsonArray plans(int week) {
        // isMine=true limits the list to the teacher's rows, and includeNotCreated=true adds the
        // rows that have no plan yet.
        return get(token, "WeeklyPlan/GetWeeklyPlans?weekId=" + week + "&isMine=true&includeNotCreated=true").getAsJsonArray();
    }

    @Test
    public void listsTheCurrentWeekAndCreatesAMissingPlan() {
        WeeklyPlansActivity activity = open(TestSupport.TEACHER);
        assertTrue(activity.binding.tvWeek.getText().toString().startsWith("Week 5 "));
        List<String> shown = rows(activity.binding.rvWeeklyPlans);
        assertEquals(expected(activity, 5), shown);
        // The opening week has four rows.
        assertEquals(4, shown.size());

        int missing = -1;
        JsonArray before = plans(5);
        // Keeps the last row without a plan. If there were none it would stay -1, and row() would
        // fail.
        for (int i = 0; i < before.size(); i++) if (!before.get(i).getAsJsonObject().get("hasWeeklyPlan").getAsBoolean()) missing = i;
        row(activity.binding.rvWeeklyPlans, missing).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Creating the plan happens before the edit screen starts, so the test waits for the
        // started intent.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditWeeklyPlanActivity.class.getName(), edit.getComponent().getClassName());
        long id = edit.getLongExtra("weekly_plan_id", 0);
        JsonObject created = get(token, "WeeklyPlan/GetWeeklyPlan?id=" + id).getAsJsonObject();
        assertEquals(before.get(missing).getAsJsonObject().get("sectionId"), created.get("sectionId"));
        assertEquals(before.get(missing).getAsJsonObject().get("subjectId"), created.get("subjectId"));
        // The new plan has the row's section and subject and starts with status 5.
        assertEquals(5, created.get("approvalStatus").getAsInt());

        // A row with a plan opens its preview.
        int made = -1;
        // Keeps the last row that already has a plan.
        for (int i = 0; i < before.size(); i++) if (before.get(i).getAsJsonObject().get("hasWeeklyPlan").getAsBoolean()) made = i;
        row(activity.binding.rvWeeklyPlans, made).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeeklyPlanPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(before.get(made).getAsJsonObject().get("id").getAsLong(), preview.getLongExtra("weekly_plan_id", 0));
    }

    @Test
    public void anotherWeekCancelAndNothingToPlan() {
        WeeklyPlansActivity activity = open(TestSupport.TEACHER);
        // Calls the week dropdown's click listener directly with position 3. The wait that follows
        // expects week 4's rows.
        activity.binding.tvWeek.getOnItemClickListener().onItemClick(null, null, 3, 3);
        TestSupport.waitFor(() -> rows(activity.binding.rvWeeklyPlans).equals(expected(activity, 4)));
        assertTrue(rows(activity.binding.rvWeeklyPlans).get(0).contains(activity.getString(R.string.status_approved))
                || rows(activity.binding.rvWeeklyPlans).stream().anyMatch(r -> r.endsWith(activity.getString(R.string.status_approved))));

        // Counts every plan, not only this teacher's and without not-created rows, so a plan
        // created anywhere would change the number.
        int plansBefore = get(token, "WeeklyPlan/GetWeeklyPlans?isMine=false&includeNotCreated=false").getAsJsonArray().size();
        List<String> shown = rows(activity.binding.rvWeeklyPlans);
        int missing = -1;
        // Finds a not-created row by the text at its end, since this week's backend rows are not
        // read.
        for (int i = 0; i < shown.size(); i++) if (shown.get(i).endsWith(activity.getString(R.string.not_created))) missing = i;
        row(activity.binding.rvWeeklyPlans, missing).performClick();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(dialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(plansBefore, get(token, "WeeklyPlan/GetWeeklyPlans?isMine=false&includeNotCreated=false").getAsJsonArray().size());

        // The principal teaches no class: the list is empty and says so.
        WeeklyPlansActivity principal = open(TestSupport.PRINCIPAL);
        TestSupport.waitFor(() -> principal.binding.txtNoAuthorization.getVisibility() == View.VISIBLE);
        assertEquals(0, principal.binding.rvWeeklyPlans.getAdapter().getItemCount());
    }
}
