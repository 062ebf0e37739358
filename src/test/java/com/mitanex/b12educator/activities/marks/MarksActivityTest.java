/*
 * Robolectric tests for the marks entry screen, signed in as a teacher. open fills the class,
 * subject and term spinners in that order, then forces the list to build its rows so that names
 * and marks can be read and typed per row. Saving or sending to review asks first and closes the
 * screen. The tests then reopen it to see the stored marks, and call the marks endpoint directly
 * to read its submitForReview flag. They also check that a mark above the assessment's maximum
 * cannot be typed, that saving offline only shows a message, and that leaving through the back
 * arrow asks first.
 */
package com.mitanex.b12educator.activities.marks;

import static com.mitanex.b12educator.ViewSupport.YES;
import static com.mitanex.b12educator.ViewSupport.pick;
import static com.mitanex.b12educator.ViewSupport.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.ViewSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarksActivityTest {
    /**
     * The application context, used for intents, string resources and the connectivity service.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private String token;

    @Before
    public void signIn() {
        TestSupport.resetBackend();
        // Kept so the tests can call the marks endpoint directly and read submitForReview.
        token = TestSupport.signIn(context, TestSupport.TEACHER, 1);
    }

    /** Opens the screen as the Academic › Marks entry does and picks class, subject and term. */
    private MarksActivity open(String className, String subject, String term) {
        MarksActivity a = Robolectric.buildActivity(MarksActivity.class, new Intent(context, MarksActivity.class)).setup().get();
        MaterialSpinner classes = a.findViewById(R.id.sp_classes), subjects = a.findViewById(R.id.sp_subject), terms = a.findViewById(R.id.sp_term);
        // Lets the asynchronous class load finish so that the spinner's items are filled before
        // they are counted.
        ViewSupport.settle();
        assertEquals(classes.getItems().size(), classes.getListView().getCount());   // nothing picked: every class offered
        // The spinners are picked in this order. The class-switch check at the end of the first
        // test shows that the subject and term must be chosen again after the class changes.
        pick(classes, className);
        pick(subjects, subject);
        pick(terms, term);
        // Robolectric does not lay out the ListView on its own; populateItems creates its child
        // views so that getChildAt returns real rows.
        shadowOf((ListView) a.findViewById(R.id.lv_marks)).populateItems();
        return a;
    }

    /**
     * Formats a row as its name, "=", then the mark text, so an empty mark reads as the name
     * followed by "=" alone.
     */
    private static String row(MarksActivity a, int i) {
        ListView marks = a.findViewById(R.id.lv_marks);
        return ((TextView) marks.getChildAt(i).findViewById(R.id.txt_name)).getText() + "="
                + ((EditText) marks.getChildAt(i).findViewById(R.id.et_mark)).getText();
    }

    private static EditText mark(MarksActivity a, int i) {
        return ((ListView) a.findViewById(R.id.lv_marks)).getChildAt(i).findViewById(R.id.et_mark);
    }

    @Test
    public void teacherEntersMarksSavesAndSendsToReview() {
        MarksActivity a = open("5A", "Mathematics", "Term 1 exam");
        // The chosen class, subject and term list two students, both already marked.
        assertEquals(2, ((ListView) a.findViewById(R.id.lv_marks)).getAdapter().getCount());
        assertEquals("Yousef Ali=87", row(a, 0));
        assertEquals("Adam Fares=74", row(a, 1));

        mark(a, 1).setText("91");
        a.findViewById(R.id.btn_save).performClick();
        press(YES);
        // Saving closes the screen on success, so waiting for isFinishing is the sign that the
        // save has completed.
        TestSupport.waitFor(a::isFinishing);
        assertEquals(context.getString(R.string.done_successfully), ShadowToast.getTextOfLatestToast());

        // After a plain save the endpoint reports the marks as not yet submitted for review.
        assertFalse(ViewSupport.call("POST", "Mark/InitializeClassSubjectMarks?assessmentElementId=3400&subjectId=300&classId=103", token, null)
                .getAsJsonObject().get("submitForReview").getAsBoolean());
        // the next visit shows what was saved; another class's marks are its own
        a = open("5A", "Mathematics", "Term 1 exam");
        assertEquals("Yousef Ali=87", row(a, 0));
        assertEquals("Adam Fares=91", row(a, 1));
        // The first row's mark is cleared before sending, and the next visit shows it empty, so an
        // empty mark is stored as empty rather than kept.
        mark(a, 0).setText("");
        a.findViewById(R.id.btn_sendToReview).performClick();
        press(YES);
        TestSupport.waitFor(a::isFinishing);

        // Sending to review flips the flag to true for the same class, subject and assessment.
        assertTrue(ViewSupport.call("POST", "Mark/InitializeClassSubjectMarks?assessmentElementId=3400&subjectId=300&classId=103", token, null)
                .getAsJsonObject().get("submitForReview").getAsBoolean());
        a = open("5A", "Mathematics", "Term 1 exam");
        assertEquals("Yousef Ali=", row(a, 0));
        assertEquals("Adam Fares=91", row(a, 1));
        a = open("5B", "Science", "Term 1 coursework");
        assertEquals("Mariam Ali=", row(a, 0));
        // another class picked: nothing to save until its subject and term are chosen
        pick(a.findViewById(R.id.sp_classes), "5A");
        a.findViewById(R.id.btn_save).performClick();
        // No confirmation dialog appears, which shows that save does nothing until the new class's
        // subject and term are chosen.
        assertEquals(null, ViewSupport.dialogMessage());
    }

    @Test
    public void markAboveMaximumCannotBeTypedAndLeavingAsks() {
        MarksActivity a = open("5B", "Mathematics", "Term 1 coursework");   // max 20
        EditText et = mark(a, 0);
        et.setText("");
        // Each keystroke is checked against the whole number it would make, not its digit count: 1
        // then 8 gives 18, which is within the maximum of 20. 185 and 30 are refused, and the text
        // stays as it was before that keystroke.
        et.getText().append("1");
        et.getText().append("8");
        assertEquals("18", et.getText().toString());
        et.getText().append("5");   // 185 > 20
        assertEquals("18", et.getText().toString());
        et.setText("");
        et.getText().append("3");
        et.getText().append("0");   // 30 > 20
        assertEquals("3", et.getText().toString());

        // offline, saving only says so
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // Empty network capabilities make the active network report no connection.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        a.findViewById(R.id.btn_save).performClick();
        press(YES);
        assertEquals(context.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        // With no connection the toast is shown and the screen stays open, so nothing is lost.
        assertFalse(a.isFinishing());

        // the system back does nothing; the back arrow asks first
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btn_back).performClick();
        // The back arrow shows the exit warning, and only confirming it finishes the screen.
        assertEquals(context.getString(R.string.warning_exit), ViewSupport.dialogMessage().toString());
        press(YES);
        assertTrue(a.isFinishing());
    }
}
