/*
 * Checks the weekly-plan screen, where a teacher fills in one class and subject for a week, day by
 * day, and can copy that week to other classes. Each test opens the screen as a teacher and waits
 * for its lists. Choosing a class and a subject fills a grid with a header and a row of fields for
 * each day. Because Robolectric does not lay lists out, the tests fill the grid's children
 * themselves before reading or writing a field. To check a save, a test reopens the screen, which
 * reloads the plan from the backend. Last, it signs in as the principal to read the approvals
 * list.
 */
package com.mitanex.b12educator.activities.create.weeklyPlan;

import static com.mitanex.b12educator.ViewSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.ViewSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateWeeklyPlanActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void signIn() {
        TestSupport.resetBackend();
        token = TestSupport.signIn(context, TestSupport.TEACHER, 1);
    }

    /** Opens the screen as Academic › Weekly plan does; the current week is chosen by itself. */
    private CreateWeeklyPlanActivity open() {
        CreateWeeklyPlanActivity a = Robolectric.buildActivity(CreateWeeklyPlanActivity.class,
                new Intent(context, CreateWeeklyPlanActivity.class)).setup().get();
        ViewSupport.settle();
        return a;
    }

    private static void choose(CreateWeeklyPlanActivity a, String className, String subject) {
        pick(a.findViewById(R.id.sp_classes), className);
        pick(a.findViewById(R.id.sp_subject), subject);
        // Without populating, the grid has no child views and getChildAt in field returns null;
        // this has to run again whenever a new pick reloads the grid.
        shadowOf((ExpandableListView) a.findViewById(R.id.lv_data)).populateItems();
    }

    /** The field of a day (0 = first shown day) in the grid: et_topic, et_assignment, et_exam or et_notes. */
    private static TextView field(CreateWeeklyPlanActivity a, int day, int id) {
        ExpandableListView grid = a.findViewById(R.id.lv_data);
        // Children alternate between a day's header and its field row, so day 0 is child 1 and day
        // 2 is child 5.
        return grid.getChildAt(day * 2 + 1).findViewById(id);
    }

    @Test
    public void teacherWritesAWeekAndCopiesItToAnotherClass() {
        CreateWeeklyPlanActivity a = open();
        MaterialSpinner weeks = a.findViewById(R.id.sp_weekRange);
        // The shown label is passed as the failure message, so a wrong week appears in the report.
        assertTrue(weeks.getText().toString(), weeks.getText().toString().startsWith("Week 5 "));
        choose(a, "5B", "Mathematics");

        // 5A is the other class of the grade with Mathematics; it has a plan this week
        ListView others = a.findViewById(R.id.lv_otherClasses);
        assertEquals(View.VISIBLE, others.getVisibility());
        // The list of other classes also needs populating before its first row can be read and
        // ticked.
        shadowOf(others).populateItems();
        assertEquals(1, others.getAdapter().getCount());
        assertEquals("5A", ((TextView) others.getChildAt(0).findViewById(R.id.txt_className)).getText().toString());
        ((CheckBox) others.getChildAt(0).findViewById(R.id.cb_selectClass)).performClick();

        // Seven groups, one for each day of the week.
        assertEquals(7, ((ExpandableListView) a.findViewById(R.id.lv_data)).getExpandableListAdapter().getGroupCount());
        field(a, 0, R.id.et_topic).setText("Decimals");
        field(a, 2, R.id.et_exam).setText("Decimals quiz");
        a.findViewById(R.id.btn_send).performClick();
        ViewSupport.settle();
        assertEquals(context.getString(R.string.done_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        // both classes now hold the week, waiting for approval
        a = open();
        choose(a, "5B", "Mathematics");
        assertEquals("Decimals", field(a, 0, R.id.et_topic).getText().toString());
        assertEquals("Decimals quiz", field(a, 2, R.id.et_exam).getText().toString());
        a = open();
        choose(a, "5A", "Mathematics");
        assertEquals("Decimals", field(a, 0, R.id.et_topic).getText().toString());
        // 5A keeps its earlier assignment next to the copied topic; the test expects the copy not
        // to clear fields that were left empty.
        assertEquals("Page 40, 1-10", field(a, 0, R.id.et_assignment).getText().toString());
        JsonObject approvals = ViewSupport.call("GET", "Approvals/GetAllApprovals",
                TestSupport.signIn(context, TestSupport.PRINCIPAL, 1), null).getAsJsonObject();
        // The names are sorted before being joined, so the comparison does not depend on the order
        // of the approvals.
        assertEquals("[\"5A - Mathematics\",\"5B - Mathematics\"]", new com.google.gson.Gson().toJson(
                approvals.getAsJsonArray("classSubjectWeeklyPlans").asList().stream()
                        .map(p -> p.getAsJsonObject().get("classSubjectWeeklyPlanName").getAsString()).sorted().toArray()));
    }

    /** Picking another week shows that week's plan, not the one of the week shown before. */
    @Test
    public void anotherWeekShowsItsOwnPlan() {
        CreateWeeklyPlanActivity a = open();
        choose(a, "5B", "Mathematics");
        pick(a.findViewById(R.id.sp_weekRange), "Week 4 ");
        // Changing the week reloads the grid, so it is populated again before its first day is
        // read.
        shadowOf((ExpandableListView) a.findViewById(R.id.lv_data)).populateItems();
        assertEquals("Place value", field(a, 0, R.id.et_topic).getText().toString());
    }

    @Test
    public void sendWithoutClassAsksForTheRequiredData() {
        CreateWeeklyPlanActivity a = open();
        a.findViewById(R.id.btn_send).performClick();
        assertEquals(context.getString(R.string.fill_required_data), ShadowToast.getTextOfLatestToast());
        pick(a.findViewById(R.id.sp_classes), "5B");
        a.findViewById(R.id.btn_send).performClick();
        // With a class but no subject, Send still asks for the required data and the screen stays
        // open.
        assertEquals(context.getString(R.string.fill_required_data), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }
}
