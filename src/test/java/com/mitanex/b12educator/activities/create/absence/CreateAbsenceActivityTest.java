/*
 * Exercises the absence-recording screen as a teacher of school 1: students are added, a template
 * or free text is chosen, and send is pressed, after which the recorded absences are read back
 * through the principal's approvals list. The backend is reset and the teacher signed in before
 * each test. pendingAbsences returns a sorted map, so it can be compared with Map.of whatever
 * order the approvals come in.
 */
package com.mitanex.b12educator.activities.create.absence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class CreateAbsenceActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        TestSupport.resetBackend();
        TestSupport.signIn(context, TestSupport.TEACHER, 1);
    }

    /**
     * Lets queued work run through ViewSupport.settle before the test touches any views.
     */
    private CreateAbsenceActivity open() {
        CreateAbsenceActivity a = Robolectric.buildActivity(CreateAbsenceActivity.class, new Intent(context, CreateAbsenceActivity.class)).setup().get();
        ViewSupport.settle();
        return a;
    }

    /** The absences recorded here (not in the data file), waiting for approval: student → "excused|text". */
    private Map<String, String> pendingAbsences() {
        Map<String, String> out = new TreeMap<>();
        String principal = TestSupport.signIn(context, TestSupport.PRINCIPAL, 1);
        for (JsonElement e : ViewSupport.call("GET", "Approvals/GetAllApprovals", principal, null).getAsJsonObject().getAsJsonArray("behavioralOffences")) {
            JsonObject f = e.getAsJsonObject();
            // Only entries with an id of 5000 or more are counted as recorded by the test, which
            // leaves out the data file's own offences; of those, only Absence entries are kept, as
            // "excused|body", e.g. "true|Your child arrived late today.".
            if (f.get("id").getAsInt() >= 5000 && f.get("behavioralOffenceType").getAsString().equals("Absence"))
                out.put(f.get("userFullName").getAsString(), f.get("excuseed").getAsBoolean() + "|" + f.get("bodyText").getAsString());
        }
        return out;
    }

    /**
     * Compares only the latest toast, so each call must come right after the click that raised it.
     */
    private void toast(int id) {
        assertEquals(context.getString(id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeroomTeacherRecordsAbsencesWithATemplate() {
        CreateAbsenceActivity a = open();
        ViewSupport.addStudents(a, "Yousef Ali", "Mariam Ali");
        LinearLayout rows = a.findViewById(R.id.lay_recipients);
        // The rows follow the order of addition; turning on the excuse switch of the second row
        // means only Mariam Ali is recorded as excused.
        assertEquals(2, rows.getChildCount());
        assertEquals("Mariam Ali", ((TextView) rows.getChildAt(1).findViewById(R.id.txt_recipient_name)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.switch_excuse).performClick();
        // In template mode the chosen template's text becomes the body for every student.
        a.findViewById(R.id.btn_template).performClick();
        ViewSupport.pick(a.findViewById(R.id.sp_template), "Late arrival");
        a.findViewById(R.id.btn_send).performClick();
        ViewSupport.settle();
        toast(R.string.done_successfully);
        assertTrue(a.isFinishing());
        assertEquals(Map.of("Yousef Ali", "false|Your child arrived late today.",
                "Mariam Ali", "true|Your child arrived late today."), pendingAbsences());
    }

    @Test
    public void eachMissingPartIsAskedFor() {
        CreateAbsenceActivity a = open();
        // Each send stops at the first missing part, in a fixed order: recipient, then date, then
        // text.
        a.findViewById(R.id.btn_send).performClick();
        toast(R.string.need_to_select_recipient);
        EditText date = a.findViewById(R.id.et_date);
        String today = date.getText().toString();
        // Clearing the prefilled date gives both a toast and an error on the field; the saved
        // value is put back before the next check.
        date.setText("");
        a.findViewById(R.id.btn_send).performClick();
        toast(R.string.must_select_date);
        assertEquals(context.getString(R.string.must_select_date), date.getError().toString());
        date.setText(today);

        ViewSupport.addStudents(a, "Adam Fares");
        a.findViewById(R.id.btn_send).performClick();
        toast(R.string.must_write_text);
        // Template mode with no template picked gives must_select_template; going back to free
        // text and writing a body lets the send succeed, with excused false by default.
        a.findViewById(R.id.btn_template).performClick();
        a.findViewById(R.id.btn_send).performClick();
        toast(R.string.must_select_template);
        a.findViewById(R.id.btn_freeText).performClick();
        ((EditText) a.findViewById(R.id.et_text)).setText("Absent after the break.");
        a.findViewById(R.id.btn_send).performClick();
        ViewSupport.settle();
        assertTrue(a.isFinishing());
        assertEquals("false|Absent after the break.", pendingAbsences().get("Adam Fares"));
    }
}
