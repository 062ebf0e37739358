/*
 * Checks the timetable screen against the backend's own answers. After signing in as a teacher,
 * the test compares the visibility of the seven day buttons with User/GetWorkingDays. It checks
 * that the selected day is today when today is a working day, and the first working day otherwise.
 * The list rows must match expected(), which builds them from GetTeacherTimetable. Clicking a
 * second working day must then show that day's rows.
 */
package com.mitanex.b12educator.activities.timetable;

import static com.mitanex.b12educator.activities.ListScreens.get;
import static com.mitanex.b12educator.activities.ListScreens.rows;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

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
import java.util.Calendar;
import java.util.List;

/** The teacher's timetable: the school's working days, today's periods (or the first day's). */
@RunWith(RobolectricTestRunner.class)
public class TimetableActivityTest {
    /**
     * Set by open() and read by expected() and the test's own get calls, so open() must run first.
     */
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    private TimetableActivity open(String email) {
        Context context = RuntimeEnvironment.getApplication();
        token = TestSupport.signIn(context, email, 1);
        KotlinSession.store(context, token);
        TimetableActivity activity = Robolectric.buildActivity(TimetableActivity.class, new Intent()).setup().get();
        // The adapter being set marks the end of the first load. Until then the list has no rows
        // to compare.
        TestSupport.waitFor(() -> activity.binding.rvTimeTable.getAdapter() != null);
        return activity;
    }

    /**
     * Ordered Sunday to Saturday, so an array index equals the weekDay number 0 to 6 used by the
     * backend.
     */
    private Button[] buttons(TimetableActivity a) {
        return new Button[]{a.binding.btnSun, a.binding.btnMon, a.binding.btnTue, a.binding.btnWed,
                a.binding.btnThu, a.binding.btnFri, a.binding.btnSat};
    }

    /** "Period n | subject (program) | class" rows the stand-in's timetable gives for a day. */
    private List<String> expected(TimetableActivity activity, int weekDay) {
        // The signed-in user's profile id is passed as teacherId, so only this teacher's timetable
        // is read.
        long me = get(token, "User/GetProfileInfo").getAsJsonObject().get("id").getAsLong();
        List<String> rows = new ArrayList<>();
        for (JsonElement d : get(token, "Timetable/GetTeacherTimetable?teacherId=" + me).getAsJsonObject().getAsJsonArray("days")) {
            // Skips every other day; a day with no periods gives an empty list.
            if (d.getAsJsonObject().get("weekDay").getAsInt() != weekDay) continue;
            for (JsonElement e : d.getAsJsonObject().getAsJsonArray("periods")) {
                JsonObject p = e.getAsJsonObject();
                // Builds each row the way the screen shows it. For example, index 3, subject
                // "Math", program "A" and section "5B" give the period string for 3, then " | Math
                // (A) | 5B".
                rows.add(activity.getString(R.string.period, p.get("index").getAsInt()) + " | " + p.get("subjectName").getAsString()
                        + " (" + p.get("programName").getAsString() + ") | " + p.get("sectionName").getAsString());
            }
        }
        return rows;
    }

    @Test
    public void showsTheWorkingDaysAndTodaysPeriods() {
        TimetableActivity activity = open(TestSupport.TEACHER);
        List<Integer> working = new ArrayList<>();
        for (JsonElement d : get(token, "User/GetWorkingDays").getAsJsonArray()) working.add(d.getAsInt());
        Button[] days = buttons(activity);
        for (int d = 0; d < 7; d++) {
            assertEquals(working.contains(d) ? View.VISIBLE : View.GONE, days[d].getVisibility());
        }
        // Calendar.SUNDAY is 1, so subtracting 1 maps Sunday to 0 and Tuesday (3) to 2, matching
        // the button index.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        // Falls back to the first working day in the order the backend listed them.
        int shown = working.contains(today) ? today : working.get(0);
        assertEquals(days[shown].getId(), activity.binding.toggleButton.getCheckedButtonId());
        assertEquals(expected(activity, shown), rows(activity.binding.rvTimeTable));

        // Another day shows that day's periods.
        int other = shown == working.get(0) ? working.get(1) : working.get(0);
        days[other].performClick();
        assertEquals(expected(activity, other), rows(activity.binding.rvTimeTable));
        // Stops the comparison above from passing with both lists empty.
        assertEquals(false, expected(activity, other).isEmpty());
    }
}
