/*
 * Drives the attendance preview against a backend that each test resets, signing in as a principal
 * or a teacher so the approve item's visibility can be compared. Each test opens the preview with
 * an attendance_id extra and waits until the student name has loaded. It then acts through toolbar
 * menu items and the confirm dialog. Outcomes are checked on the finishing activity's result
 * intent and by querying the attendance list with the token that signIn keeps in the token field.
 */
package com.mitanex.b12educator.activities.attendance;

import static com.mitanex.b12educator.activities.ListScreens.dialog;
import static com.mitanex.b12educator.activities.ListScreens.get;
import static com.mitanex.b12educator.activities.ListScreens.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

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

/** Attendance preview, approve and delete. */
@RunWith(RobolectricTestRunner.class)
public class AttendancePreviewActivityTest {
    /**
     * Set by signIn and read by listed, so a test must sign in before it checks any list.
     */
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    private void signIn(String email) {
        Context context = RuntimeEnvironment.getApplication();
        // The token is kept for the test's own backend queries and is also stored through
        // KotlinSession before any activity is built, so the screen and the checks act as the same
        // user.
        token = TestSupport.signIn(context, email, 1);
        KotlinSession.store(context, token);
    }

    /** Opened from the attendance list's row, as its user opens it. */
    private AttendancePreviewActivity open(long id) {
        AttendancePreviewActivity activity = Robolectric.buildActivity(AttendancePreviewActivity.class,
                new Intent().putExtra("attendance_id", id)).setup().get();
        // A non-empty student name is taken as the sign that the record has loaded; every assert
        // on the other fields relies on this wait.
        TestSupport.waitFor(() -> activity.binding.txtStudentName.getText().length() > 0);
        return activity;
    }

    /**
     * Scans only the first page (skipCount=0) of records with the given approval status, so a
     * record beyond that page reads as not listed. In these tests, approving 3000 moves it from
     * status 1 to status 2.
     */
    private boolean listed(long id, int status) {
        for (JsonElement e : get(token, "Attendance/GetAttendanceList?skipCount=0&approvalStatus=" + status)
                .getAsJsonObject().getAsJsonArray("items")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return true;
        }
        return false;
    }

    @Test
    public void showsApprovesAndDeletesRecords() {
        signIn(TestSupport.PRINCIPAL);
        JsonObject record = get(token, "Attendance/GetAttendance?id=3000").getAsJsonObject();
        AttendancePreviewActivity activity = open(3000);
        assertEquals(record.get("userName").getAsString(), activity.binding.txtStudentName.getText().toString());
        assertEquals(record.get("sectionName").getAsString(), activity.binding.txtSectionName.getText().toString());
        assertEquals(activity.getString(R.string.category_absence), activity.binding.txtType.getText().toString());
        assertEquals("Unexcused absence", activity.binding.txtTemplate.getText().toString());
        assertTrue(activity.binding.toolbar.getMenu().findItem(R.id.menu_approve).isVisible());

        // The menu item only opens a confirm dialog; nothing changes until its positive button is
        // pressed.
        activity.binding.toolbar.getMenu().performIdentifierAction(R.id.menu_approve, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);
        // The result intent carries the approved id back to the screen that opened the preview.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3000L, shadowOf(activity).getResultIntent().getLongExtra("attendance_id", 0));
        assertTrue(listed(3000, 2));
        assertFalse(listed(3000, 1));

        // A second preview in the same test: deleting 3004 ends with a remove_item flag in the
        // result, and the record leaves the status 1 list.
        AttendancePreviewActivity other = open(3004);
        other.binding.toolbar.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(other::isFinishing);
        assertTrue(shadowOf(other).getResultIntent().getBooleanExtra("remove_item", false));
        assertFalse(listed(3004, 1));
    }

    @Test
    public void cancelKeepsTheRecordAndATeacherCannotApprove() {
        signIn(TestSupport.TEACHER);
        AttendancePreviewActivity activity = open(3004);
        // A teacher can open the preview, but the approve item is hidden.
        assertFalse(activity.binding.toolbar.getMenu().findItem(R.id.menu_approve).isVisible());

        activity.binding.toolbar.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        // The negative button closes the dialog, the activity stays open and the record is still
        // pending.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(dialog());
        assertFalse(activity.isFinishing());
        assertTrue(listed(3004, 1));
    }

    @Test
    public void aRecordWhoseTemplateIsNotAnAttendanceTemplateShowsADash() {
        signIn(TestSupport.PRINCIPAL);
        // The record is first pointed at template 3202 through the backend; the preview then shows
        // a dash in the template field.
        assertEquals(200, send("PUT", token, "Attendance/UpdateAttendance?id=3004", "{\"templateId\":3202}"));
        assertEquals("-", open(3004).binding.txtTemplate.getText().toString());
    }
}
