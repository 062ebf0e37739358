/*
 * Robolectric tests of AttendanceActivity against the test backend, signed in as the principal.
 * Expected names come from direct reads of the attendance list for a given approval status, and
 * the rendered rows are compared by their first column. The tests cover tab switching, paging with
 * 25 pending records split into pages of 20, a tab switch during a refresh, and a next page that
 * fails because the stored token was replaced.
 */
package com.mitanex.b12educator.activities.attendance;

import static com.mitanex.b12educator.activities.ListScreens.get;
import static com.mitanex.b12educator.activities.ListScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.ViewSupport;
import com.mitanex.b12educator.activities.ListScreens;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The attendance list, pending and approved tabs, pages of 20. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        Context context = RuntimeEnvironment.getApplication();
        token = TestSupport.signIn(context, TestSupport.PRINCIPAL, 1);
        // The token is kept both in the field, for direct reads through ListScreens, and through
        // KotlinSession.store with the application context.
        KotlinSession.store(context, token);
    }

    /** Student names of the backend's records with this approval status, newest first. */
    private List<String> backendNames(int status) {
        List<String> names = new ArrayList<>();
        // Only the first page is read (skipCount=0), so at most one page of names is returned;
        // these tests compare lists of two.
        for (JsonElement e : get(token, "Attendance/GetAttendanceList?skipCount=0&approvalStatus=" + status)
                .getAsJsonObject().getAsJsonArray("items")) {
            names.add(e.getAsJsonObject().get("userName").getAsString());
        }
        return names;
    }

    private static List<String> firstColumn(List<String> rows) {
        List<String> names = new ArrayList<>();
        // Each rendered row is text with columns joined by " | ". split takes a regex, so the pipe
        // is escaped, and column 0 is the student name.
        for (String row : rows) names.add(row.split(" \\| ")[0]);
        return names;
    }

    @Test
    public void listsPendingThenApprovedRecords() {
        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class, new Intent()).setup().get();
        List<String> pending = backendNames(1);
        // The wait ends when the row count equals the backend's pending count, not merely when an
        // adapter appears.
        TestSupport.waitFor(() -> activity.binding.rvAttendance.getAdapter() != null
                && activity.binding.rvAttendance.getAdapter().getItemCount() == pending.size());
        assertEquals(2, pending.size());
        assertEquals(pending, firstColumn(rows(activity.binding.rvAttendance)));
        // Column 2 of the first row must show the localized absence category.
        assertEquals(activity.getString(R.string.category_absence), rows(activity.binding.rvAttendance).get(0).split(" \\| ")[2]);

        List<String> approved = backendNames(2);
        // Selecting the second tab reloads the list. The wait compares names because both tabs
        // hold two records, so a count alone would not show the switch.
        activity.binding.tabLayout.getTabAt(1).select();
        TestSupport.waitFor(() -> firstColumn(rows(activity.binding.rvAttendance)).equals(approved));
        assertEquals(2, approved.size());
    }

    /** Adds 23 pending absences for student 20: with the two seeded, 25 pending records, two pages. */
    private void seedSecondPage() {
        StringBuilder body = new StringBuilder("[");
        // Only i == 0 skips the comma, so the 23 records, days 01 to 23, form one valid JSON
        // array.
        for (int i = 0; i < 23; i++) {
            body.append(i == 0 ? "" : ",").append("{\"typeId\":1,\"userId\":20,\"date\":\"2025-10-")
                    .append(String.format("%02d", i + 1)).append("T05:00:00.000+0000\",\"text\":\"Absent\"}");
        }
        // The POST must answer 200, or the paging tests would run on one page.
        assertEquals(200, ListScreens.send("POST", token, "Attendance/CreateAttendances", body.append("]").toString()));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        seedSecondPage();
        JsonObject page = get(token, "Attendance/GetAttendanceList?skipCount=0&approvalStatus=1").getAsJsonObject();
        // totalCount confirms the 25 pending records on the backend before the activity opens.
        assertEquals(25, page.get("totalCount").getAsInt());

        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class, new Intent()).setup().get();
        TestSupport.waitFor(() -> activity.binding.rvAttendance.getAdapter() != null
                && activity.binding.rvAttendance.getAdapter().getItemCount() == 20);

        // Scrolling to position 19, the last row of the first page, is what the activity answers
        // by asking for the next page.
        activity.binding.rvAttendance.scrollToPosition(19);
        TestSupport.waitFor(() -> {
            // rows is called on every poll so that the list is laid out again and the newly added
            // rows get bound.
            rows(activity.binding.rvAttendance);
            return activity.binding.rvAttendance.getAdapter().getItemCount() == 25;
        });
        // The second page holds the two seeded records, the oldest.
        List<String> all = firstColumn(rows(activity.binding.rvAttendance));
        assertEquals(25, all.size());
        // Scrolling must not start any other activity.
        assertEquals(shadowOf(activity).getNextStartedActivity(), null);
    }

    /** Switching tabs while a refresh is still loading lists the new tab's records. */
    @Test
    public void aTabSwitchDuringARefreshListsTheNewTab() throws Exception {
        List<String> approved = backendNames(2);
        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class, new Intent()).setup().get();
        TestSupport.waitFor(() -> activity.binding.rvAttendance.getAdapter() != null);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.binding.pullRefresh)).onRefresh();
        activity.binding.tabLayout.getTabAt(1).select();
        // The list must end with the approved tab's names, not those from the refresh begun on the
        // pending tab.
        TestSupport.waitFor(() -> firstColumn(rows(activity.binding.rvAttendance)).equals(approved));
    }

    /** A later page that fails keeps the rows already listed and hides the paging spinner. */
    @Test
    public void aFailedNextPageKeepsTheList() {
        seedSecondPage();
        AttendanceActivity activity = Robolectric.buildActivity(AttendanceActivity.class, new Intent()).setup().get();
        TestSupport.waitFor(() -> activity.binding.rvAttendance.getAdapter() != null
                && activity.binding.rvAttendance.getAdapter().getItemCount() == 20);
        // Replacing the saved token after the first page means only the next page's request fails.
        LocalPreferences.saveAccessToken(activity, "expired");
        // Laying the rows out reaches the end of the first page and starts the failing request.
        rows(activity.binding.rvAttendance);
        TestSupport.waitFor(() -> ViewSupport.dialogMessage() != null);
        assertEquals(20, activity.binding.rvAttendance.getAdapter().getItemCount());
        // The paging spinner must be hidden again after the failure, with the 20 rows kept.
        assertEquals(View.GONE, activity.binding.paginationLoadingView.getVisibility());
    }
}
