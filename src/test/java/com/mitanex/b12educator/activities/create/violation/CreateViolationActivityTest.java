/*
 * Checks the screen that records a behavioural violation, driving its real views under Robolectric
 * against the backend that TestSupport resets before each test. Each test opens the screen as a
 * teacher, picks a type (and for some a template, a subject and an "Other" text), adds students
 * through ViewSupport and taps Send. Once the screen has finished, the test signs in as the
 * principal and reads the approvals list to see what was stored. That second sign-in is left until
 * last, since the session it opens would serve any later call the screen made.
 */
package com.mitanex.b12educator.activities.create.violation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonElement;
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

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class CreateViolationActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // Resetting comes before signing in, so violations recorded by an earlier test are gone
        // and the teacher's session is new.
        TestSupport.resetBackend();
        TestSupport.signIn(context, TestSupport.TEACHER, 1);
    }

    private CreateViolationActivity open() {
        CreateViolationActivity a = Robolectric.buildActivity(CreateViolationActivity.class, new Intent(context, CreateViolationActivity.class)).setup().get();
        // Lets the lists the screen asks for on start arrive, so the first pick finds its options
        // loaded.
        ViewSupport.settle();
        return a;
    }

    /** The violations recorded here, waiting for approval: student → "type|text". */
    private Map<String, String> pendingViolations() {
        // A TreeMap keeps students in name order, and Map equality ignores order, so the Map.of
        // comparison holds whatever order the approvals come back in; a student listed twice keeps
        // only the last entry.
        Map<String, String> out = new TreeMap<>();
        String principal = TestSupport.signIn(context, TestSupport.PRINCIPAL, 1);
        for (JsonElement e : ViewSupport.call("GET", "Approvals/GetAllApprovals", principal, null).getAsJsonObject().getAsJsonArray("behavioralOffences")) {
            JsonObject f = e.getAsJsonObject();
            // Only ids of 5000 or more count as records made by the screen; any other approval is
            // left out, so it cannot match an expected student.
            if (f.get("id").getAsInt() >= 5000)
                out.put(f.get("userFullName").getAsString(), f.get("violaionType").getAsString() + "|" + f.get("bodyText").getAsString());
        }
        return out;
    }

    private void toast(int id) {
        // Only the newest toast is read, so each check has to follow the action that should raise
        // it.
        assertEquals(context.getString(id), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teacherRecordsAViolationWithATemplateAndSubject() {
        CreateViolationActivity a = open();
        ViewSupport.pick(a.findViewById(R.id.sp_violationType), "Disruptive behaviour");
        a.findViewById(R.id.btn_template).performClick();
        ViewSupport.pick(a.findViewById(R.id.sp_template), "Disruptive behaviour notice");
        MaterialSpinner subjects = a.findViewById(R.id.sp_subject);
        // The subject spinner must be shown by this point, or picking from it would test a hidden
        // control.
        assertEquals(View.VISIBLE, subjects.getVisibility());
        ViewSupport.pick(subjects, "Science");
        ViewSupport.addStudents(a, "Adam Fares", "Mariam Ali");
        a.findViewById(R.id.btn_send).performClick();
        ViewSupport.settle();
        toast(R.string.done_successfully);
        assertTrue(a.isFinishing());
        // Both students get the body text of the chosen template, so one Send makes one record per
        // student with the same text.
        assertEquals(Map.of("Adam Fares", "Disruptive behaviour|Your child disrupted the lesson.",
                "Mariam Ali", "Disruptive behaviour|Your child disrupted the lesson."), pendingViolations());
    }

    /** The extra text written for the type "Other" is recorded with the violation. */
    @Test
    public void otherTypeTextIsRecordedWithTheViolation() {
        CreateViolationActivity a = open();
        ViewSupport.pick(a.findViewById(R.id.sp_violationType), "Other");
        ((EditText) a.findViewById(R.id.et_other)).setText("Phone in class");
        ((EditText) a.findViewById(R.id.et_text)).setText("Used a phone during the test.");
        ViewSupport.addStudents(a, "Yousef Ali");
        a.findViewById(R.id.btn_send).performClick();
        ViewSupport.settle();
        assertTrue(a.isFinishing());
        String principal = TestSupport.signIn(context, TestSupport.PRINCIPAL, 1);
        // If nothing matches, other stays null and String.valueOf turns it into "null", so the
        // assertion fails with a message instead of a NullPointerException.
        JsonElement other = null;
        for (JsonElement e : ViewSupport.call("GET", "Approvals/GetAllApprovals", principal, null).getAsJsonObject().getAsJsonArray("behavioralOffences"))
            if (e.getAsJsonObject().get("id").getAsInt() >= 5000) other = e.getAsJsonObject().get("othersViolationType");
        // toString of a JSON string element keeps its quotes, so the expected text is quoted too.
        assertEquals("\"Phone in class\"", String.valueOf(other));
    }

    @Test
    public void typeOtherTextAndStudentsAreAskedFor() {
        CreateViolationActivity a = open();
        // Each tap with something missing raises one toast and keeps the screen open: first the
        // type, then the Other text, then the body, then the recipients, in the order the test
        // fills them in.
        a.findViewById(R.id.btn_send).performClick();
        toast(R.string.must_select_violation);
        ViewSupport.pick(a.findViewById(R.id.sp_violationType), "Other");
        assertEquals(View.VISIBLE, a.findViewById(R.id.lay_other).getVisibility());
        a.findViewById(R.id.btn_send).performClick();
        toast(R.string.must_specify_other_violation);
        ((EditText) a.findViewById(R.id.et_other)).setText("Phone in class");
        a.findViewById(R.id.btn_send).performClick();
        toast(R.string.must_write_text);
        ((EditText) a.findViewById(R.id.et_text)).setText("Used a phone during the test.");
        a.findViewById(R.id.btn_send).performClick();
        toast(R.string.need_to_select_recipient);
        ViewSupport.addStudents(a, "Yousef Ali");
        a.findViewById(R.id.btn_send).performClick();
        ViewSupport.settle();
        assertTrue(a.isFinishing());
        // Here the type is stored as "Other"; the test above finds the typed text in a separate
        // field.
        assertEquals("Other|Used a phone during the test.", pendingViolations().get("Yousef Ali"));
    }
}
