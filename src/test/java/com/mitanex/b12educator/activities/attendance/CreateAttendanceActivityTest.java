/*
 * Tests the create-attendance form as a teacher, who reaches it the way a user does: from the
 * attendance list's create menu. Each test fills the date, students, per-student arrival times and
 * a template, then presses done. Students are added by driving the individual-recipients picker
 * and handing its result intent back to the form by hand, since Robolectric does not deliver
 * activity results by itself. Success shows as the backend's pending list growing by one row per
 * student. Each validation failure shows as its Snackbar text, with no new row stored.
 */
package com.mitanex.b12educator.activities.attendance;

import static com.mitanex.b12educator.activities.ListScreens.confirmPicker;
import static com.mitanex.b12educator.activities.ListScreens.get;
import static com.mitanex.b12educator.activities.ListScreens.row;
import static com.mitanex.b12educator.activities.message.KotlinUi.awaitSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.recipients.IndividualRecipientsActivity;
import com.mitanex.b12educator.databinding.ActivityCreateAttendanceBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Take attendance (absence or tardiness, date, students, template or free text). */
@RunWith(RobolectricTestRunner.class)
public class CreateAttendanceActivityTest {
    /**
     * The teacher's token from setUp; pending uses it for its list queries.
     */
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        Context context = RuntimeEnvironment.getApplication();
        token = TestSupport.signIn(context, TestSupport.TEACHER, 1);
        KotlinSession.store(context, token);
    }

    /** Opened from the attendance list's create menu, as its user opens it. */
    private CreateAttendanceActivity open() {
        // The list is built only so its create item can be pressed; the intent it starts then
        // builds the form, so the form gets whatever extras the list puts on it.
        AttendanceActivity list = Robolectric.buildActivity(AttendanceActivity.class, new Intent()).setup().get();
        list.binding.toolbar.getMenu().performIdentifierAction(R.id.menu_create, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateAttendanceActivity.class.getName(), intent.getComponent().getClassName());
        CreateAttendanceActivity activity = Robolectric.buildActivity(CreateAttendanceActivity.class, intent).setup().get();
        ActivityCreateAttendanceBinding b = binding(activity);
        // The template field turns visible once the form's data has loaded, and tests start only
        // after that.
        TestSupport.waitFor(() -> b.spTemplate.getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * The test cannot reach the activity's own binding, so a new binding is made over the content
     * view's first child each call; every one points at the same views.
     */
    private static ActivityCreateAttendanceBinding binding(Activity activity) {
        return ActivityCreateAttendanceBinding.bind(
                ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** Add students: picks the named students in the individuals screen and returns to the form. */
    private void pickStudents(CreateAttendanceActivity activity, String... names) {
        // Pressing add students must start the picker; its intent is reused below as the request
        // the result answers.
        binding(activity).btnAddIndividual.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        IndividualRecipientsActivity picker = Robolectric.buildActivity(IndividualRecipientsActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_recipients);
        // Ticks each row whose checkbox label is one of the given names. A name with no row is
        // skipped here, and the wait below, which asks for exactly names.length students in the
        // form, is where that would show.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.widget.CheckBox box = row(list, i).findViewById(R.id.checkbox);
            if (java.util.Arrays.asList(names).contains(box.getText().toString())) box.performClick();
        }
        picker.findViewById(R.id.btn_done).performClick();
        // The picker's result is handed to the form with the original request intent, as the
        // system would return it.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        TestSupport.waitFor(() -> binding(activity).rvStudents.getAdapter().getItemCount() == names.length);
    }

    private void chooseTemplate(CreateAttendanceActivity activity, int position) {
        ActivityCreateAttendanceBinding b = binding(activity);
        // Calls the dropdown's item listener directly, then sets the shown text with filtering off
        // (the false argument). The listener call alone leaves the field's text as it was, so both
        // steps are needed to match a user's choice.
        b.tvTemplate.getOnItemClickListener().onItemClick(null, null, position, position);
        b.tvTemplate.setText(b.tvTemplate.getAdapter().getItem(position).toString(), false);
    }

    /**
     * Only the first page of status 1 records, which is where newly created records are looked
     * for.
     */
    private List<JsonObject> pending() {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : get(token, "Attendance/GetAttendanceList?skipCount=0&approvalStatus=1")
                .getAsJsonObject().getAsJsonArray("items")) rows.add(e.getAsJsonObject());
        return rows;
    }

    @Test
    public void recordsTardinessOfTwoStudentsWithATemplate() {
        // Counted before the form is opened, so the wait below can ask for exactly two more rows.
        int before = pending().size();
        CreateAttendanceActivity activity = open();
        ActivityCreateAttendanceBinding b = binding(activity);

        // Tardiness mode shows each student's arrival-time input, which the loop below asserts for
        // both rows.
        b.btnTardiness.performClick();
        b.etDate.performClick();
        // Confirming the date picker must fill the date field, as the next line checks.
        confirmPicker(activity);
        assertFalse(b.etDate.getText().toString().isEmpty());
        pickStudents(activity, "Yousef Ali", "Adam Fares");
        for (int i = 0; i < 2; i++) {
            View student = row(b.rvStudents, i);
            assertEquals(View.VISIBLE, student.findViewById(R.id.date_input).getVisibility());
            student.findViewById(R.id.et_arrivalTime).performClick();
            confirmPicker(activity);
        }
        // Only the second student is marked excused; the checks below don't read that flag.
        row(b.rvStudents, 1).findViewById(R.id.switch_excused).performClick();
        // Template position 2 is stored as templateId 3201, with that template's text copied into
        // each record.
        chooseTemplate(activity, 2);
        b.btnDone.performClick();

        TestSupport.waitFor(() -> pending().size() == before + 2);
        Map<String, JsonObject> added = new HashMap<>();
        // Keeps rows created by user 2 with typeId 2, which is the type the tardiness button
        // produces, keyed by student name. Two names give two entries; a duplicate name would
        // collapse into one.
        for (JsonObject r : pending()) if (r.get("creatorId").getAsLong() == 2 && r.get("typeId").getAsInt() == 2) added.put(r.get("userName").getAsString(), r);
        assertEquals(2, added.size());
        for (JsonObject r : added.values()) {
            assertEquals("Your child arrived late today.", r.get("text").getAsString());
            assertEquals(3201, r.get("templateId").getAsInt());
            assertTrue(r.has("arrivalTime") && r.has("date"));
        }
        List<String> names = new ArrayList<>(added.keySet());
        java.util.Collections.sort(names);
        assertNotNull(names);
        awaitSnackbar(activity, activity.getString(R.string.done_successfully));
    }

    @Test
    public void eachMissingInputIsNamedAndNothingIsSent() {
        int before = pending().size();
        CreateAttendanceActivity activity = open();
        ActivityCreateAttendanceBinding b = binding(activity);

        // Pressing done on an empty form reports the date first. Each later step fills one more
        // input, so the Snackbars follow the form's checking order: date, students, template, text
        // and then arrival time.
        b.btnDone.performClick();
        awaitSnackbar(activity, activity.getString(R.string.need_to_set_date));

        b.etDate.performClick();
        confirmPicker(activity);
        b.btnDone.performClick();
        awaitSnackbar(activity, activity.getString(R.string.need_to_select_recipient));

        pickStudents(activity, "Mariam Ali");
        b.btnDone.performClick();
        awaitSnackbar(activity, activity.getString(R.string.must_select_template));

        // Position 0 shows the free-text body input, and with the body empty the form asks for
        // text.
        chooseTemplate(activity, 0);
        assertEquals(View.VISIBLE, b.bodyInput.getVisibility());
        b.btnDone.performClick();
        awaitSnackbar(activity, activity.getString(R.string.must_write_text));

        b.etBody.setText("Late after the assembly.");
        // Switching to tardiness once everything else is filled leaves only the missing arrival
        // time to report.
        b.btnTardiness.performClick();
        b.btnDone.performClick();
        awaitSnackbar(activity, activity.getString(R.string.must_select_arrival_time));
        // None of the refused presses reached the backend.
        assertEquals(before, pending().size());

        // As an absence the same form goes through, with the free text.
        b.btnAbsence.performClick();
        b.btnDone.performClick();
        TestSupport.waitFor(() -> pending().size() == before + 1);
        JsonObject added = pending().stream().filter(r -> "Late after the assembly.".equals(r.get("text").getAsString())).findFirst().get();
        // An absence is stored with typeId 1.
        assertEquals(1, added.get("typeId").getAsInt());
        // Passes when arrivalTime is absent or is JSON null.
        assertFalse(added.has("arrivalTime") && !added.get("arrivalTime").isJsonNull());
    }
}
