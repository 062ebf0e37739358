/*
 * Exercises the weekly plan review screen as the principal. The screen is opened either with a
 * plan's JSON from the approvals list or, as from a notification, with only a plan id and subject
 * id that it loads itself. teacherSends creates a pending plan by posting as the teacher and then
 * signs back in as the principal, so the screens opened next act as the approver. pending() finds
 * a plan by name in the approvals endpoint, and plan() reads the stored plan; its approval status
 * is expected at 2 before any action, 1 after approve or edit, and 3 after reject. field() reaches
 * into one day's row of the expandable grid.
 */
package com.mitanex.b12educator.activities.review.weeklyPlan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.ViewSupport;
import com.mitanex.b12educator.main.api.objects.ClassSubjectWeeklyPlan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeeklyPlanReviewActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String principal;

    @Before
    public void signIn() {
        TestSupport.resetBackend();
        principal = TestSupport.signIn(context, TestSupport.PRINCIPAL, 1);
    }

    /** The plans waiting for approval, as the approvals list has them. */
    private JsonObject pending(String name) {
        // Returns null when no pending plan has that name, which the first test uses to show that
        // an approved plan has left the list.
        for (JsonElement p : ViewSupport.call("GET", "Approvals/GetAllApprovals", principal, null).getAsJsonObject()
                .getAsJsonArray("classSubjectWeeklyPlans"))
            if (p.getAsJsonObject().get("classSubjectWeeklyPlanName").getAsString().equals(name)) return p.getAsJsonObject();
        return null;
    }

    private JsonObject plan(int id) {
        // Both the approval status and the details array that the tests read come from this one
        // call.
        return ViewSupport.call("GET", "WeeklyPlan/GetTeacherClassSubjectWeeklyPlan?ClassWeeklyPlanId=" + id + "&SubjectId=0", principal, null).getAsJsonObject();
    }

    /** A teacher sends a plan for one class and subject of this week (Sunday topic only). */
    private void teacherSends(int classId, int subjectId, String sundayTopic) {
        // sundayTopic is placed inside the JSON string as is, so it must contain no quotes or
        // backslashes; weekRange 5 and a single record of type 1 are the same for every plan sent.
        ViewSupport.call("POST", "WeeklyPlan/CreateOrUpdateClassSubjectWeeklyPlan", TestSupport.signIn(context, TestSupport.TEACHER, 1),
                "{\"classId\":" + classId + ",\"subjectId\":" + subjectId + ",\"weekRange\":5,\"otherClassesIds\":[],"
                        + "\"classSubjectWeeklyPlanRecords\":[{\"weeklyPlanRecordType\":1,\"sundayPlan\":\"" + sundayTopic + "\"}]}");
        // Signs back in as the approver, so the screens opened afterwards act as the principal
        // again.
        TestSupport.signIn(context, TestSupport.PRINCIPAL, 1);
    }

    private WeeklyPlanReviewActivity fromNotification(int planId, int subjectId) {
        WeeklyPlanReviewActivity a = Robolectric.buildActivity(WeeklyPlanReviewActivity.class, new Intent(context, WeeklyPlanReviewActivity.class)
                .putExtra("weekly_plan_id", planId).putExtra("subject_id", subjectId).putExtra("from_notification", true)).setup().get();
        // settle() lets the screen's own load by id finish before the caller reads fields or
        // toasts.
        ViewSupport.settle();
        return a;
    }

    /**
     * Assumes each day's group is followed by one child row, so day d's fields are at child d*2+1
     * after populateItems lays out every item: day 0 reads child 1, and day 1 reads child 3.
     */
    private static TextView field(WeeklyPlanReviewActivity a, int day, int id) {
        ExpandableListView grid = a.findViewById(R.id.lv_data);
        shadowOf(grid).populateItems();
        return grid.getChildAt(day * 2 + 1).findViewById(id);
    }

    @Test
    public void approverApprovesEditsAndRejectsPlans() {
        // from the approvals list: the row's plan as JSON
        JsonObject row = pending("5A - Mathematics");
        // Round-tripping through ClassSubjectWeeklyPlan makes the extra match that class's
        // serialized form.
        String json = new Gson().toJson(new Gson().fromJson(row, ClassSubjectWeeklyPlan.class));
        WeeklyPlanReviewActivity a = Robolectric.buildActivity(WeeklyPlanReviewActivity.class,
                new Intent(context, WeeklyPlanReviewActivity.class).putExtra("weekly_plan_json", json)).setup().get();
        assertEquals("Omar Khalil", ((TextView) a.findViewById(R.id.txt_senderName)).getText().toString());
        assertEquals("Mathematics", ((TextView) a.findViewById(R.id.txt_subjectName)).getText().toString());
        // The week range is compared with the backend's own value, so this test does not fix its
        // format.
        assertEquals(row.get("classSubjectWeeklyPlanWeekRange").getAsString(), ((TextView) a.findViewById(R.id.txt_weekRange)).getText().toString());
        assertEquals("Fractions: halves and quarters", field(a, 0, R.id.et_topic).getText().toString());
        assertEquals("Short quiz", field(a, 1, R.id.et_exam).getText().toString());
        a.findViewById(R.id.txt_approve).performClick();
        ViewSupport.settle();
        assertEquals(context.getString(R.string.done_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(null, pending("5A - Mathematics"));
        // The test treats plan 2000 as that row's plan; after approve its status is 1.
        assertEquals(1, plan(2000).get("subjectWeeklyPlanApprovalStatus").getAsInt());

        // from a notification: the approver corrects a day and saves
        teacherSends(104, 300, "Percentages");
        // The new plan's id comes from the approvals list, because the reply to the post is not
        // read.
        int id = pending("5B - Mathematics").get("classWeeklyPlanId").getAsInt();
        a = fromNotification(id, 300);
        assertEquals("Percentages", field(a, 0, R.id.et_topic).getText().toString());
        // iv_edit makes the day fields editable and txt_edit saves; saving alone is expected to
        // leave the plan at status 1 with the corrected topic.
        a.findViewById(R.id.iv_edit).performClick();
        field(a, 0, R.id.et_topic).setText("Percentages and ratios");
        a.findViewById(R.id.txt_edit).performClick();
        ViewSupport.settle();
        assertTrue(a.isFinishing());
        assertEquals("Percentages and ratios", plan(id).getAsJsonArray("details").get(0).getAsJsonObject().get("sundayPlan").getAsString());
        assertEquals(1, plan(id).get("subjectWeeklyPlanApprovalStatus").getAsInt());

        // and rejects another
        teacherSends(104, 301, "Plants");
        id = pending("5B - Science").get("classWeeklyPlanId").getAsInt();
        a = fromNotification(id, 301);
        a.findViewById(R.id.txt_reject).performClick();
        ViewSupport.settle();
        assertTrue(a.isFinishing());
        assertEquals(3, plan(id).get("subjectWeeklyPlanApprovalStatus").getAsInt());
    }

    @Test
    public void missingIdsAndNoConnectionAreTold() {
        // An id of 0 makes the screen show something_went_wrong and finish instead of showing a
        // plan.
        WeeklyPlanReviewActivity a = fromNotification(0, 300);
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        a = fromNotification(2000, 300);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // With empty network capabilities, approve only shows a toast, and plan 2000 stays at
        // status 2.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        a.findViewById(R.id.txt_approve).performClick();
        assertEquals(context.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(2, plan(2000).get("subjectWeeklyPlanApprovalStatus").getAsInt());
    }

    @Test
    public void anEditStaysWhenItsDayIsFoldedAndOpenedAgain() {
        teacherSends(104, 300, "Percentages");
        int id = pending("5B - Mathematics").get("classWeeklyPlanId").getAsInt();
        WeeklyPlanReviewActivity a = fromNotification(id, 300);
        a.findViewById(R.id.iv_edit).performClick();
        field(a, 0, R.id.et_topic).setText("Percentages and ratios");
        ExpandableListView grid = a.findViewById(R.id.lv_data);
        // Collapsing and expanding day 0 makes the grid lay out its row again; the edited topic
        // must still show there and be the value that is saved.
        grid.collapseGroup(0);
        grid.expandGroup(0);
        assertEquals("Percentages and ratios", field(a, 0, R.id.et_topic).getText().toString());
        a.findViewById(R.id.txt_edit).performClick();
        ViewSupport.settle();
        assertEquals("Percentages and ratios", plan(id).getAsJsonArray("details").get(0).getAsJsonObject().get("sundayPlan").getAsString());
    }
}
