/*
 * Robolectric tests that host WeeklyPlanApprovalFragment and AttendanceApprovalsFragment alone and
 * check their rows against the backend's matching queries. The plan test first has the teacher
 * submit plan 2002 over plain HTTP, then signs in as the principal. The attendance tests rely on
 * the reset data, and showTwoPages adds 23 records so that 25 are pending, which takes two pages
 * of 20. Those paging tests then start a pull-to-refresh while the next page loads, or break the
 * stored token so that the next page fails, and check the spinners and the rows already shown.
 */
package com.mitanex.b12educator.activities.approvals.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.FragmentHost;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.ViewSupport;
import com.mitanex.b12educator.activities.attendance.AttendancePreviewActivity;
import com.mitanex.b12educator.activities.weeklyPlan.WeeklyPlanPreviewActivity;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The weekly plan and attendance approvals fragments, in a plain host, list the stand-in's pending items. */
@RunWith(RobolectricTestRunner.class)
public class PlanAndAttendanceApprovalsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    /**
     * Reads a row's TextView by id as a plain String; if the id names a view of another kind, the
     * cast fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pendingWeeklyPlansListedAndOpen() throws Exception {
        // a second plan waits for approval: the teacher hands in another week's plan
        String teacher = TestSupport.signIn(app, TestSupport.TEACHER, 1);
        // PUT on plan 2002 with isDraft false hands the plan in as the teacher, before the
        // principal signs in below.
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(TestSupport.backend() + "api/services/app/WeeklyPlan/UpdateWeeklyPlan?id=2002")
                .header("Authorization", "Bearer " + teacher)
                .put(RequestBody.create("{\"days\":[{\"dayOfWeek\":0,\"topic\":\"Decimals\"}],\"isDraft\":false}", MediaType.get("application/json"))).build()).execute()) {
            assertEquals(200, r.code());
        }
        String token = TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        // The fragment's rows are compared with this query's answer; the update above must make it
        // hold exactly two plans.
        JsonArray pending = JsonParser.parseString(KotlinSession.get(token, "WeeklyPlan/GetWeeklyPlans?approvalStatus=2")).getAsJsonArray();
        AppCompatActivity host = FragmentHost.show(new WeeklyPlanApprovalFragment());
        RecyclerView list = host.findViewById(R.id.rv_weeklyPlans);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // Laying out the list creates the view holders that the loop reads.
        FragmentHost.laidOut(list);
        assertEquals(2, pending.size());
        assertEquals(pending.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < pending.size(); i++) {
            JsonObject p = pending.get(i).getAsJsonObject();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(p.get("sectionName").getAsString(), text(row, R.id.txt_section));
            assertEquals(p.get("subjectName").getAsString(), text(row, R.id.txt_subject));
        }
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(WeeklyPlanPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(pending.get(1).getAsJsonObject().get("id").getAsLong(), preview.getLongExtra("weekly_plan_id", 0));
    }

    @Test
    public void pendingAttendanceListedAndOpen() {
        String token = TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        // The attendance answer is paged: rows sit under "items", and skipCount=0 asks for the
        // first page.
        JsonArray pending = JsonParser.parseString(KotlinSession.get(token, "Attendance/GetAttendanceList?skipCount=0&approvalStatus=1"))
                .getAsJsonObject().getAsJsonArray("items");
        AppCompatActivity host = FragmentHost.show(new AttendanceApprovalsFragment());
        RecyclerView list = host.findViewById(R.id.rv_attendance);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        FragmentHost.laidOut(list);
        assertTrue(pending.size() > 1);
        assertEquals(pending.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < pending.size(); i++) {
            JsonObject a = pending.get(i).getAsJsonObject();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // In these rows, the student column shows the record's userName field.
            assertEquals(a.get("userName").getAsString(), text(row, R.id.txt_studentName));
            assertEquals(a.get("sectionName").getAsString(), text(row, R.id.txt_sectionName));
        }
        // Position 0 is tapped here; the id extra must match the first fetched record.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(AttendancePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(pending.get(0).getAsJsonObject().get("id").getAsLong(), preview.getLongExtra("attendance_id", 0));
    }

    /** Shows the attendance approvals with 25 pending records (23 added to the two seeded) and waits for the first page of 20. */
    private AppCompatActivity showTwoPages() {
        String token = TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        // Builds a JSON array of 23 absences for user 20, one for each day of the month from 01 to
        // 23. Only i == 0 skips the leading comma, so the array stays valid.
        StringBuilder body = new StringBuilder("[");
        for (int i = 0; i < 23; i++)
            body.append(i == 0 ? "" : ",").append("{\"typeId\":1,\"userId\":20,\"date\":\"2025-10-")
                    .append(String.format("%02d", i + 1)).append("T05:00:00.000+0000\",\"text\":\"Absent\"}");
        KotlinSession.post(token, "Attendance/CreateAttendances", body.append("]").toString());
        AppCompatActivity host = FragmentHost.show(new AttendanceApprovalsFragment());
        RecyclerView list = host.findViewById(R.id.rv_attendance);
        // Waiting for exactly 20 rows pins the state where the first page has loaded and the
        // second has not yet been asked for.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        return host;
    }

    /** A pull to refresh while the next page loads reloads the list and stops the spinner. */
    @Test
    public void aRefreshWhileTheNextPageLoadsStopsTheSpinner() throws Exception {
        AppCompatActivity host = showTwoPages();
        SwipeRefreshLayout pull = host.findViewById(R.id.pull_refresh);
        // Laying out binds the last rows of the first page, which starts the next-page load that
        // the refresh below has to overlap.
        FragmentHost.laidOut(host.findViewById(R.id.rv_attendance));
        // setRefreshing only shows the spinner and does not call the listener. So the private
        // mListener is read by reflection and its onRefresh is called directly, as a real pull
        // would.
        pull.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // This wait is the test's only check: the spinner must turn off even though a page load
        // was under way when the refresh began.
        TestSupport.waitFor(() -> !pull.isRefreshing());
    }

    /** A later page that fails keeps the rows already listed and hides the paging spinner. */
    @Test
    public void aFailedNextPageKeepsTheList() {
        AppCompatActivity host = showTwoPages();
        RecyclerView list = host.findViewById(R.id.rv_attendance);
        // The saved token is swapped after the first page has loaded with a valid one, so only the
        // next page's request carries the bad token.
        LocalPreferences.saveAccessToken(app, "expired");
        // The layout pass binds the end of the list and so asks for the next page, which now
        // fails.
        FragmentHost.laidOut(list);
        // The failure surfaces as a dialog; its message appearing marks the failed load as
        // handled.
        TestSupport.waitFor(() -> ViewSupport.dialogMessage() != null);
        // The 20 rows from the first page must survive the failed load.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(View.GONE, host.findViewById(R.id.paginationLoadingView).getVisibility());
    }
}
