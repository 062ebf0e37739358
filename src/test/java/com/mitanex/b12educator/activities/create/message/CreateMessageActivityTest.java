package com.mitanex.b12educator.activities.create.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.main.api.objects.UserPermissions;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;
import com.stepstone.stepper.StepperLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class CreateMessageActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    private CreateMessageActivity open(int type) {
        Intent intent = new Intent(app, CreateMessageActivity.class).putExtra("message_type", type);
        return Robolectric.buildActivity(CreateMessageActivity.class, intent).setup().get();
    }

    /** A teacher sends an academic announcement to a class and a student; Sent then lists it. */
    @Test
    public void academicAnnouncementIsSentAndListedInSent() throws IOException {
        String token = TestSupport.signIn(app, TestSupport.TEACHER, 1);
        CreateMessageActivity activity = open(21);
        View step = activity.findViewById(R.id.stepperLayout);
        // the stepper only: the Kotlin form's fields (same layout) are not shown
        assertTrue(step.isShown());
        assertFalse(activity.findViewById(R.id.btn_addClass).isShown() || activity.findViewById(R.id.btn_done).isShown());

        // subject: the teacher's subjects from the stand-in; pick Science
        com.jaredrummler.materialspinner.MaterialSpinner subject = step.findViewById(R.id.sp_subject);
        TestSupport.waitFor(() -> subject.getVisibility() == View.VISIBLE);
        assertEquals("Mathematics", subject.getText().toString());
        Ui.pick(subject, "Science");

        // groups: the academic tree of Science (5B in Grade 5, 6A in Grade 6); choose 6A
        Dialog groups = Ui.openDialog(step.findViewById(R.id.txt_addClasses));
        LinearLayout levels = groups.findViewById(R.id.lay_dropDown);
        Ui.pick(Ui.spinner(levels, 2), "Grade 6");
        assertEquals("6A", Ui.spinner(levels, 3).getText().toString());
        groups.findViewById(R.id.txt_select).performClick();

        // individuals: the Science students; choose Mariam Ali (5B)
        Dialog people = Ui.openDialog(step.findViewById(R.id.txt_addIndividuals));
        Ui.checkRow(people.findViewById(R.id.lv_individuals), "Mariam Ali");
        people.findViewById(R.id.txt_select).performClick();
        assertEquals("[6A, Mariam Ali]", Ui.texts(step.findViewById(R.id.lay_recipients), R.id.txt_recipient_name).toString());

        Ui.next(activity);
        ((EditText) step.findViewById(R.id.et_title)).setText("Science fair on Sunday");
        ((EditText) step.findViewById(R.id.et_body)).setText("Bring your projects.");
        // a file from the picker
        File file = new File(app.getFilesDir(), "fair-rules.txt");
        Files.write(file.toPath(), "One project per pupil.".getBytes());
        Ui.pickFile(activity, step.findViewById(R.id.txt_file), file);
        Ui.next(activity);
        Ui.next(activity);
        assertEquals("4 / 4", Ui.progress(activity));
        assertEquals("6A, Mariam Ali", ((TextView) Ui.visible(step, R.id.txt_recipients)).getText().toString());
        assertEquals("[fair-rules.txt]", Ui.texts(step.findViewById(R.id.lay_attachment), R.id.txt_name).toString());
        Ui.next(activity); // Complete
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(app.getString(R.string.sent_successfully), ShadowToast.getTextOfLatestToast());

        JsonObject sent = null;
        for (JsonElement m : Ui.get(token, "Message/GetSentMessages").getAsJsonObject().getAsJsonArray("items"))
            if ("Science fair on Sunday".equals(m.getAsJsonObject().get("title").getAsString())) sent = m.getAsJsonObject();
        assertNotNull(sent);
        assertEquals(21, sent.get("categoryId").getAsInt());
        assertEquals(301, sent.get("subjectId").getAsInt());
        assertEquals("Bring your projects.", sent.get("bodyText").getAsString());
        assertEquals("[\"6A\"]", sent.get("selectedGroupsRecipients").toString());
        assertEquals("[\"Mariam Ali\"]", sent.get("selectedUsersRecipients").toString());
        assertEquals(2, sent.get("messageStatus").getAsInt()); // a teacher's message waits for approval
        JsonObject attachment = sent.getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals("fair-rules.txt", attachment.get("fileName").getAsString());
        assertEquals("One project per pupil.", Ui.fetch(attachment.get("fileURL").getAsString()));
    }

    /** A financial announcement takes its recipients from the non-academic lists of category type 6. */
    @Test
    public void financialAnnouncementGoesToNonAcademicMembers() {
        String token = TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        CreateMessageActivity activity = open(38);
        View step = activity.findViewById(R.id.stepperLayout);
        Dialog people = Ui.openDialog(step.findViewById(R.id.txt_addIndividuals));
        ListView list = people.findViewById(R.id.lv_individuals);
        assertEquals(5, list.getAdapter().getCount()); // every student of the principal's classes
        Ui.checkRow(list, "Zaid Omari");
        people.findViewById(R.id.txt_select).performClick();
        ((android.widget.RadioButton) step.findViewById(R.id.rad_guardians)).setChecked(true);
        Ui.next(activity);
        ((EditText) step.findViewById(R.id.et_title)).setText("Fees for term 2");
        Ui.next(activity);
        Ui.next(activity);
        Ui.next(activity);
        TestSupport.waitFor(activity::isFinishing);

        JsonObject sent = null;
        for (JsonElement m : Ui.get(token, "Message/GetSentMessages").getAsJsonObject().getAsJsonArray("items"))
            if ("Fees for term 2".equals(m.getAsJsonObject().get("title").getAsString())) sent = m.getAsJsonObject();
        assertNotNull(sent);
        assertEquals(38, sent.get("categoryId").getAsInt());
        assertEquals(6, sent.get("categoryType").getAsInt());
        assertEquals("[\"Zaid Omari\"]", sent.get("selectedUsersRecipients").toString());
        assertTrue(sent.get("dispatchToGuardiansOnBehalfOfStudents").getAsBoolean());
        assertFalse(sent.get("dispatchToRecipients").getAsBoolean());
        assertEquals(1, sent.get("messageStatus").getAsInt()); // the principal's own message is approved at once
    }

    /**
     * A file whose name and folder have no dot stays attached after Back and is sent; a calendar
     * start picked and then switched off is not sent.
     */
    @Test
    public void fileKeptAfterBackAndCalendarSwitchedOffIsNotSent() throws IOException {
        String token = TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        CreateMessageActivity activity = open(38);
        View step = activity.findViewById(R.id.stepperLayout);
        feeReceiptWithFile(activity, new File(Files.createTempDirectory("fees").toFile(), "receipt"));
        ((android.widget.CompoundButton) step.findViewById(R.id.switch_calendar)).setChecked(true);
        Ui.pickDate(activity, step.findViewById(R.id.et_startTime), null);
        ((android.widget.CompoundButton) step.findViewById(R.id.switch_calendar)).setChecked(false);
        Ui.bar(activity).getChildAt(0).performClick(); // Back
        Ui.next(activity);
        Ui.next(activity);
        Ui.next(activity); // Complete
        TestSupport.waitFor(activity::isFinishing);

        JsonObject sent = null;
        for (JsonElement m : Ui.get(token, "Message/GetSentMessages").getAsJsonObject().getAsJsonArray("items"))
            if ("Fee receipt".equals(m.getAsJsonObject().get("title").getAsString())) sent = m.getAsJsonObject();
        assertEquals("receipt", sent.getAsJsonArray("attachments").get(0).getAsJsonObject().get("fileName").getAsString());
        assertTrue(sent.get("startEventDateTime").isJsonNull());
    }

    /**
     * The checks on the way: no recipients keeps the first step; Select with no group picked; an
     * empty title; urgent without minutes; reminders on but none; a calendar entry without a
     * start; an end before the start.
     */
    @Test
    public void stepsRefuseMissingOrWrongInput() {
        String token = TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        // the permissions Home stores at start (the urgent switch needs them)
        LocalPreferences.savePermissions(app, new Gson().fromJson(Ui.get(token, "User/GetUserPermissionsFlags"), UserPermissions.class));
        CreateMessageActivity activity = open(25);
        View step = activity.findViewById(R.id.stepperLayout);

        Ui.next(activity);
        assertEquals("1 / 4", Ui.progress(activity));

        // staff groups Teachers and Administration: Select before picking one adds nothing
        Dialog groups = Ui.openDialog(step.findViewById(R.id.txt_addClasses));
        LinearLayout levels = groups.findViewById(R.id.lay_dropDown);
        groups.findViewById(R.id.txt_select).performClick();
        assertEquals(app.getString(R.string.need_to_select_recipient), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) step.findViewById(R.id.lay_recipients)).getChildCount());
        Ui.pick(Ui.spinner(levels, 0), "Administration");
        groups.findViewById(R.id.txt_select).performClick();
        assertEquals("[Administration]", Ui.texts(step.findViewById(R.id.lay_recipients), R.id.txt_recipient_name).toString());
        Ui.next(activity);
        assertEquals("2 / 4", Ui.progress(activity));

        Ui.next(activity);
        assertEquals("2 / 4", Ui.progress(activity));
        assertEquals(app.getString(R.string.title_cant_be_empty), ((EditText) step.findViewById(R.id.et_title)).getError().toString());
        ((EditText) step.findViewById(R.id.et_title)).setText("Timetable changes");
        ((android.widget.CompoundButton) step.findViewById(R.id.switch_urgent)).setChecked(true);
        Ui.next(activity);
        assertEquals("2 / 4", Ui.progress(activity));
        assertEquals(app.getString(R.string.must_provide_number_of_minutes), ShadowToast.getTextOfLatestToast());
        ((EditText) step.findViewById(R.id.et_urgentMinutes)).setText("30");
        ((EditText) step.findViewById(R.id.et_urgentSMSText)).setText("New timetable online");
        Ui.next(activity);
        assertEquals("3 / 4", Ui.progress(activity));

        ((android.widget.CompoundButton) step.findViewById(R.id.switch_reminders)).setChecked(true);
        Ui.next(activity);
        assertEquals("3 / 4", Ui.progress(activity));
        assertEquals(app.getString(R.string.reminder_time_is_required), ShadowToast.getTextOfLatestToast());
        ((android.widget.CompoundButton) step.findViewById(R.id.switch_reminders)).setChecked(false);

        ((android.widget.CompoundButton) step.findViewById(R.id.switch_calendar)).setChecked(true);
        Ui.next(activity);
        assertEquals("3 / 4", Ui.progress(activity));
        assertEquals(app.getString(R.string.start_time_required), ShadowToast.getTextOfLatestToast());

        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2); // not tomorrow: "in five minutes" below can be tomorrow already
        Ui.pickDate(activity, step.findViewById(R.id.et_startTime), later);
        Ui.pickDate(activity, step.findViewById(R.id.et_endTime), null); // the picker's default: in five minutes
        assertEquals(app.getString(R.string.end_time_must_be_after_start_time), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) step.findViewById(R.id.et_endTime)).getText().toString());
        Ui.next(activity);
        assertEquals("4 / 4", Ui.progress(activity));
        assertEquals(app.getString(R.string.send_message_urgent_text) + " 30" + app.getString(R.string.minutes),
                ((TextView) step.findViewById(R.id.txt_urgentText)).getText().toString());
        assertTrue(((TextView) step.findViewById(R.id.txt_calendarText)).getText().toString().startsWith(app.getString(R.string.on) + " "));
        assertFalse(activity.isFinishing());
    }

    /** Lists refused after the screen was left (no session) show nothing and do not crash the app. */
    @Test
    public void listsRefusedAfterTheScreenWasLeftDoNotCrash() {
        org.robolectric.android.controller.ActivityController<CreateMessageActivity> c = Robolectric.buildActivity(CreateMessageActivity.class,
                new Intent(app, CreateMessageActivity.class).putExtra("message_type", 38)).create().start(); // the step asks for its lists
        c.get().findViewById(R.id.iv_back).performClick();
        c.stop().destroy(); // before the answers: the controller handles no queued task
        com.mitanex.b12educator.ViewSupport.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** After the file is uploaded, the loading view stays shown while the message itself is sent. */
    @Test
    public void loadingStaysWhileTheMessageIsSentAfterItsUpload() throws IOException {
        TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        CreateMessageActivity activity = open(38);
        View step = activity.findViewById(R.id.stepperLayout);
        feeReceiptWithFile(activity, new File(app.getFilesDir(), "receipt.txt"));
        Ui.next(activity);
        Ui.bar(activity).getChildAt(2).performClick(); // Complete: the upload goes first, then the message
        // whenever the app waits for an answer, the loading view shows, until the screen closes
        TestSupport.waitFor(() -> {
            assertTrue(activity.isFinishing() || Ui.visible(step, R.id.loadingView).getVisibility() == View.VISIBLE);
            return activity.isFinishing();
        });
        assertEquals(app.getString(R.string.sent_successfully), ShadowToast.getTextOfLatestToast());
    }

    /** Driving the stepper and the pickers the app uses, through their views. */
    /** Picks Zaid Omari, titles the message "Fee receipt" and attaches this file, ending on the next step. */
    private static void feeReceiptWithFile(CreateMessageActivity activity, File file) throws IOException {
        View step = activity.findViewById(R.id.stepperLayout);
        Dialog people = Ui.openDialog(step.findViewById(R.id.txt_addIndividuals));
        Ui.checkRow(people.findViewById(R.id.lv_individuals), "Zaid Omari");
        people.findViewById(R.id.txt_select).performClick();
        Ui.next(activity);
        ((EditText) step.findViewById(R.id.et_title)).setText("Fee receipt");
        Files.write(file.toPath(), "Paid.".getBytes());
        Ui.pickFile(activity, step.findViewById(R.id.txt_file), file);
        Ui.next(activity);
    }

    public static final class Ui {
        /** The result of a GET to the stand-in, as the signed-in user. */
        public static JsonElement get(String token, String path) {
            try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(TestSupport.backend() + "api/services/app/" + path).header("Authorization", "Bearer " + token).build()).execute()) {
                return com.google.gson.JsonParser.parseString(r.body().string()).getAsJsonObject().get("result");
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The body of a file the stand-in serves. */
        public static String fetch(String url) {
            try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
                return r.body().string();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Taps a file button and hands the file back as the picker does, with storage permission granted. */
        public static void pickFile(android.app.Activity a, View button, File file) {
            shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            button.performClick();
            Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
            shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_file_path", file.getPath()));
        }

        public static StepperLayout stepper(android.app.Activity a) {
            return a.findViewById(R.id.stepperLayout);
        }

        /** The stand-in stepper's bar: Back, "n / count", Next. */
        public static LinearLayout bar(android.app.Activity a) {
            StepperLayout s = stepper(a);
            return (LinearLayout) s.getChildAt(s.getChildCount() - 1);
        }

        public static void next(android.app.Activity a) {
            bar(a).getChildAt(2).performClick();
            TestSupport.waitFor(() -> true);
        }

        public static String progress(android.app.Activity a) {
            return ((TextView) bar(a).getChildAt(1)).getText().toString();
        }

        /** The view with this id that is shown (each step is a fragment of its own). */
        public static View visible(View root, int id) {
            java.util.List<View> found = new java.util.ArrayList<>();
            collect(root, id, found);
            for (View v : found) if (v.isShown()) return v;
            return found.get(0);
        }

        private static void collect(View v, int id, java.util.List<View> out) {
            if (v.getId() == id) out.add(v);
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), id, out);
        }

        /** Clicks until the list behind the button has loaded and its dialog opens. */
        public static Dialog openDialog(View button) {
            Dialog before = ShadowDialog.getLatestDialog();
            TestSupport.waitFor(() -> {
                button.performClick();
                return ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing();
            });
            return ShadowDialog.getLatestDialog();
        }

        /** The MaterialSpinner of a level in the groups dialog. */
        public static com.jaredrummler.materialspinner.MaterialSpinner spinner(LinearLayout levels, int level) {
            return levels.getChildAt(level).findViewById(R.id.spinner);
        }

        /** Picks an item from the spinner's drop-down, as a tap on its row does, after the calls under way; waits for the calls it starts. */
        public static void pick(com.jaredrummler.materialspinner.MaterialSpinner spinner, String text) {
            com.mitanex.b12educator.ViewSupport.settle(); // a list still loading would answer after the pick's
            ListView list = spinner.getListView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(null, i, i);
                    com.mitanex.b12educator.ViewSupport.settle();
                    return;
                }
            }
            throw new AssertionError(text + " is not offered");
        }

        /** The row at this position as the list shows it (laid out in a tall window). */
        public static View shownRow(ListView list, int position) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 5000);
            return list.getChildAt(position - list.getFirstVisiblePosition());
        }

        /** Lays the list out and ticks the row showing this name. */
        public static void checkRow(ListView list, String name) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = shownRow(list, i);
                if (name.equals(((TextView) row.findViewById(R.id.txt_name)).getText().toString())) {
                    row.findViewById(R.id.cb_individual).performClick();
                    return;
                }
            }
            throw new AssertionError(name + " is not listed");
        }

        public static java.util.List<String> texts(LinearLayout rows, int id) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (int i = 0; i < rows.getChildCount(); i++) out.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
            return out;
        }

        /** Taps the time field and confirms the date-time dialog, on this day (null: its default). */
        public static void pickDate(androidx.fragment.app.FragmentActivity a, View field, Calendar day) {
            field.performClick();
            TestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog_time") != null
                    && ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog_time")).getDialog() != null);
            android.app.AlertDialog d = (android.app.AlertDialog) ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog_time")).getDialog();
            if (day != null) {
                DatePicker picker = find(d.getWindow().getDecorView(), DatePicker.class);
                picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            }
            Button ok = d.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
            ok.performClick();
            TestSupport.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("dialog_time") == null);
        }

        public static <T extends View> T find(View v, Class<T> type) {
            if (type.isInstance(v)) return type.cast(v);
            if (v instanceof android.view.ViewGroup)
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                    T t = find(((android.view.ViewGroup) v).getChildAt(i), type);
                    if (t != null) return t;
                }
            return null;
        }
    }
}
