/*
 * Tests the edit-attendance form as a principal, building it from the intent the preview's edit
 * item starts. Each test changes record 3000 or 3004 through the form, then reads the record back
 * from the backend to see what the save stored, polling until typeId changes. Refused saves are
 * checked by their Snackbar and by the record keeping its old values.
 */
package com.mitanex.b12educator.activities.attendance;

import static com.mitanex.b12educator.activities.ListScreens.confirmPicker;
import static com.mitanex.b12educator.activities.ListScreens.get;
import static com.mitanex.b12educator.activities.ListScreens.send;
import static com.mitanex.b12educator.activities.message.KotlinUi.awaitSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.databinding.ActivityEditAttendanceBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Edit an attendance record (opened from the preview's edit menu). */
@RunWith(RobolectricTestRunner.class)
public class EditAttendanceActivityTest {
    /**
     * The principal's token from setUp, used by record and by the direct PUT in one test.
     */
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        Context context = RuntimeEnvironment.getApplication();
        token = TestSupport.signIn(context, TestSupport.PRINCIPAL, 1);
        KotlinSession.store(context, token);
    }

    private EditAttendanceActivity open(long id) {
        AttendancePreviewActivity preview = Robolectric.buildActivity(AttendancePreviewActivity.class,
                new Intent().putExtra("attendance_id", id)).setup().get();
        // The preview must finish loading before its edit item is pressed; the edit screen is then
        // built from the intent that press starts.
        TestSupport.waitFor(() -> preview.binding.txtStudentName.getText().length() > 0);
        preview.binding.toolbar.getMenu().performIdentifierAction(R.id.menu_edit, 0);
        Intent intent = shadowOf(preview).getNextStartedActivity();
        EditAttendanceActivity activity = Robolectric.buildActivity(EditAttendanceActivity.class, intent).setup().get();
        // A visible template field marks the edit form as loaded.
        TestSupport.waitFor(() -> binding(activity).spTemplate.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * A new binding over the content view's first child, because the activity's own binding isn't
     * reached from here.
     */
    private static ActivityEditAttendanceBinding binding(Activity activity) {
        return ActivityEditAttendanceBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static void chooseTemplate(ActivityEditAttendanceBinding b, int position) {
        // The same two steps as a user's choice: the item listener first, then the field's text
        // with filtering off.
        b.tvTemplate.getOnItemClickListener().onItemClick(null, null, position, position);
        b.tvTemplate.setText(b.tvTemplate.getAdapter().getItem(position).toString(), false);
    }

    private JsonObject record(long id) {
        return get(token, "Attendance/GetAttendance?id=" + id).getAsJsonObject();
    }

    @Test
    public void changesTheRecordToAnExcusedTardinessWithAnotherTemplate() {
        EditAttendanceActivity activity = open(3000);
        ActivityEditAttendanceBinding b = binding(activity);
        // An existing record opens with its template's name already in the field.
        assertEquals("Unexcused absence", b.tvTemplate.getText().toString());

        // Tardiness needs an arrival time, so one is picked before the save.
        b.btnTardiness.performClick();
        b.etArrivalTime.performClick();
        confirmPicker(activity);
        b.switchExcused.performClick();
        chooseTemplate(b, 2);
        b.btnDone.performClick();

        // typeId turning to 2 marks the save as done; the other fields are then read from the
        // record that save wrote.
        TestSupport.waitFor(() -> record(3000).get("typeId").getAsInt() == 2);
        JsonObject after = record(3000);
        // One save stores the excused switch, template 3201 with its text, and a non-null arrival
        // time.
        assertTrue(after.get("isExecused").getAsBoolean());
        assertEquals(3201, after.get("templateId").getAsInt());
        assertEquals("Your child arrived late today.", after.get("text").getAsString());
        assertFalse(after.get("arrivalTime").isJsonNull());
        awaitSnackbar(activity, activity.getString(R.string.done_successfully));
    }

    @Test
    public void aRecordWhoseTemplateIsNotAnAttendanceTemplateOpensAndEdits() {
        // With template 3202, which the preview shows as a dash, the edit form still opens, with
        // an empty template field.
        assertEquals(200, send("PUT", token, "Attendance/UpdateAttendance?id=3004", "{\"templateId\":3202}"));
        ActivityEditAttendanceBinding b = binding(open(3004));
        assertEquals("", b.tvTemplate.getText().toString());
    }

    @Test
    public void refusesAMissingDateTextOrArrivalTime() {
        EditAttendanceActivity activity = open(3004);
        ActivityEditAttendanceBinding b = binding(activity);

        // The date field's end icon empties it, so done then reports the missing date.
        b.dateInput.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        b.btnDone.performClick();
        awaitSnackbar(activity, activity.getString(R.string.need_to_set_date));

        b.etDate.performClick();
        confirmPicker(activity);
        // Position 0 is the free-text choice; with the body set to empty the form reports
        // must_select_template.
        chooseTemplate(b, 0);
        assertEquals(View.VISIBLE, b.bodyInput.getVisibility());
        b.etBody.setText("");
        b.btnDone.performClick();
        awaitSnackbar(activity, activity.getString(R.string.must_select_template));

        b.etBody.setText("Came back from the clinic late.");
        // Body filled and tardiness chosen, the only input left missing is the arrival time.
        b.btnTardiness.performClick();
        b.btnDone.performClick();
        awaitSnackbar(activity, activity.getString(R.string.must_select_arrival_time));
        // After three refused saves the record still has its absence type and its template's text.
        JsonObject unchanged = record(3004);
        assertEquals(1, unchanged.get("typeId").getAsInt());
        assertEquals("Your child was absent today without notice.", unchanged.get("text").getAsString());

        // with the arrival time it is saved as free text, without the old template
        b.etArrivalTime.performClick();
        confirmPicker(activity);
        b.btnDone.performClick();
        // Saved as free text, the record keeps the typed text and its templateId becomes JSON
        // null.
        TestSupport.waitFor(() -> record(3004).get("typeId").getAsInt() == 2);
        assertEquals("Came back from the clinic late.", record(3004).get("text").getAsString());
        assertTrue(record(3004).get("templateId").isJsonNull());
    }
}
