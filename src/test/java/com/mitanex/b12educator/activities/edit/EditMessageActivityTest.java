/*
 * Exercises the message edit screen under Robolectric with a reset backend. Each test opens
 * EditMessageActivity with message type, id and from_page extras, waits until the title field is
 * filled from the loaded message, changes fields and presses a save button. It then reads the
 * message back from the API to check what was stored. A teacher edits from the Sent list (page 2).
 * A principal, whose permission flags are saved locally first, edits from Approvals (page 3),
 * which brings edit-with-approval, a hidden recipients section and urgency.
 * CreateMessageActivityTest.Ui supplies the API reads and the date, file, dialog and row helpers.
 * The last test swaps the app's static API service for a proxy that holds back calls.
 */
package com.mitanex.b12educator.activities.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.create.message.CreateMessageActivityTest.Ui;
import com.mitanex.b12educator.main.api.ApiService;
import com.mitanex.b12educator.main.api.objects.UserPermissions;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

@RunWith(RobolectricTestRunner.class)
public class EditMessageActivityTest {
    /**
     * The application is used as the Context for intents, string lookups and sign-in.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        // Teacher 1's token, which stored() uses. Tests that switch to the principal read through
        // Ui.get with the principal's own token instead.
        token = TestSupport.signIn(app, TestSupport.TEACHER, 1);
    }

    /** As the Sent list's Edit starts it: the teacher's exam message 1001 (Mathematics, class 5A). */
    private EditMessageActivity open() {
        return open(20, 1001, 2);
    }

    /**
     * A non-empty title is the sign that the message has loaded and been bound to the form; every
     * test waits for it before touching fields.
     */
    private EditMessageActivity open(int type, int id, int page) {
        Intent intent = new Intent(app, EditMessageActivity.class)
                .putExtra("message_type", type).putExtra("message_id", id).putExtra("from_page", page);
        EditMessageActivity activity = Robolectric.buildActivity(EditMessageActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.et_title)).getText().length() > 0);
        return activity;
    }

    private JsonObject stored() {
        // Message 1001 as the server now holds it, read with the teacher's token.
        return Ui.get(token, "Message/GetMessageById?messageId=1001").getAsJsonObject();
    }

    @Test
    public void editedTitleAndBodyShowInTheNextRead() {
        EditMessageActivity activity = open();
        assertEquals("Math quiz next week", ((EditText) activity.findViewById(R.id.et_title)).getText().toString());
        assertEquals("Quiz on fractions, chapter 4.", ((EditText) activity.findViewById(R.id.et_body)).getText().toString());
        assertEquals("[5A]", Ui.texts(activity.findViewById(R.id.lay_recipients), R.id.txt_recipient_name).toString());
        assertEquals(1, ((android.widget.LinearLayout) activity.findViewById(R.id.added_reminders)).getChildCount());

        ((EditText) activity.findViewById(R.id.et_title)).setText("Math quiz moved to Monday");
        ((EditText) activity.findViewById(R.id.et_body)).setText("Quiz on fractions, chapters 4 and 5.");
        // On success the screen finishes and shows done_successfully; the wait on isFinishing
        // ensures the save answer has been handled before the stored copy is read.
        activity.findViewById(R.id.btn_edit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(app.getString(R.string.done_successfully), ShadowToast.getTextOfLatestToast());

        JsonObject m = stored();
        assertEquals("Math quiz moved to Monday", m.get("title").getAsString());
        assertEquals("Quiz on fractions, chapters 4 and 5.", m.get("bodyText").getAsString());
        // The untouched fields must round-trip unchanged: subject 300, the start time, group 5A
        // with id 103 and the single reminder. The save has to send them back rather than drop
        // them.
        assertEquals(300, m.get("subjectId").getAsInt());
        assertEquals("2025-09-21T06:00:00+0000", m.get("startEventDateTime").getAsString());
        assertEquals("[{\"id\":103,\"name\":\"5A\"}]", m.get("selectedGroupsRecipients").toString());
        assertEquals("2025-09-20T06:00:00+0000", m.getAsJsonArray("reminders").get(0).getAsJsonObject().get("reminderDateTime").getAsString());
    }

    /**
     * An approver edits the teacher's waiting exam from Approvals with approval: Cancel on the
     * confirm changes nothing; Yes saves the edit and approves the message.
     */
    @Test
    public void approverEditsWithApprovalAfterTheConfirm() {
        // Signing in as the principal replaces the teacher's session. Its permission flags are
        // saved before the activity is built, so the screen reads the approver's permissions.
        String principal = TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        LocalPreferences.savePermissions(app, new Gson().fromJson(Ui.get(principal, "User/GetUserPermissionsFlags"), UserPermissions.class));
        Intent intent = new Intent(app, EditMessageActivity.class)
                .putExtra("message_type", 20).putExtra("message_id", 1001).putExtra("from_page", 3);
        EditMessageActivity activity = Robolectric.buildActivity(EditMessageActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.et_title)).getText().length() > 0);
        // Opened from page 3, the recipients section is hidden.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.recipients_view).getVisibility());
        ((EditText) activity.findViewById(R.id.et_title)).setText("Math quiz (approved)");

        activity.findViewById(R.id.btn_editWithApproval).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor(() -> true);
        assertFalse(activity.isFinishing());
        assertEquals(2, Ui.get(principal, "Message/GetMessageById?messageId=1001").getAsJsonObject().get("messageStatus").getAsInt());

        activity.findViewById(R.id.btn_editWithApproval).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);
        JsonObject m = Ui.get(principal, "Message/GetMessageById?messageId=1001").getAsJsonObject();
        assertEquals("Math quiz (approved)", m.get("title").getAsString());
        assertEquals(1, m.get("messageStatus").getAsInt());
        assertEquals("Sara Haddad", m.get("approverUser").getAsString());
    }

    /** An end time after the shown start is taken, and a file whose name and folder have no dot is uploaded. */
    @Test
    public void endTimeAndFileWithoutExtensionAreSaved() throws IOException {
        EditMessageActivity activity = open();
        // Picks a date into the end-time field; the field is then expected to be non-empty.
        Ui.pickDate(activity, activity.findViewById(R.id.et_endTime), null);
        assertFalse(((EditText) activity.findViewById(R.id.et_endTime)).getText().toString().isEmpty());
        // Neither the temp folder prefix "quiz" nor the file name "pages" contains a dot. The
        // stored fileName must come back exactly as "pages", with nothing split off or added.
        File file = new File(Files.createTempDirectory("quiz").toFile(), "pages");
        Files.write(file.toPath(), "Pages 40-45.".getBytes());
        Ui.pickFile(activity, activity.findViewById(R.id.txt_file), file);
        activity.findViewById(R.id.btn_edit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        JsonObject m = stored();
        // The picked value depends on when the test runs, so only a change from the seeded end
        // time is checked.
        assertFalse(m.get("endEventDatetime").getAsString().equals("2025-09-21T07:00:00+0000"));
        assertEquals("pages", m.getAsJsonArray("attachments").get(0).getAsJsonObject().get("fileName").getAsString());
    }

    /** From Approvals an urgent message stays urgent when saved, and the switch makes another one urgent. */
    @Test
    public void approverKeepsAndSetsUrgency() {
        String principal = TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        LocalPreferences.savePermissions(app, new Gson().fromJson(Ui.get(principal, "User/GetUserPermissionsFlags"), UserPermissions.class));
        // Message 1004, type 22, is saved without touching the switch, and isUrgent must still be
        // true afterwards.
        EditMessageActivity activity = open(22, 1004, 3);
        activity.findViewById(R.id.btn_edit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(Ui.get(principal, "Message/GetMessageById?messageId=1004").getAsJsonObject().get("isUrgent").getAsBoolean());

        // A second screen on message 1001 turns urgency on, with minutes and SMS text filled, and
        // the server then reports it as urgent.
        EditMessageActivity other = open(20, 1001, 3);
        ((CompoundButton) other.findViewById(R.id.switch_urgent)).setChecked(true);
        ((EditText) other.findViewById(R.id.et_urgentMinutes)).setText("15");
        ((EditText) other.findViewById(R.id.et_urgentSMSText)).setText("Quiz moved");
        other.findViewById(R.id.btn_edit).performClick();
        TestSupport.waitFor(other::isFinishing);
        assertTrue(Ui.get(principal, "Message/GetMessageById?messageId=1001").getAsJsonObject().get("isUrgent").getAsBoolean());
    }

    /** An empty title is refused; Select in the individuals dialog with no one ticked adds no one. */
    @Test
    public void emptyTitleAndNoIndividualsAreRefused() {
        EditMessageActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_title)).setText("");
        // The refusal is checked at once, without waiting, and the stored title is confirmed
        // unchanged at the end of the test.
        activity.findViewById(R.id.btn_edit).performClick();
        assertEquals(app.getString(R.string.title_cant_be_empty), ShadowToast.getTextOfLatestToast());

        Dialog people = Ui.openDialog(activity.findViewById(R.id.txt_addIndividuals));
        // Select with no one ticked shows need_to_select_recipient and leaves the existing 5A
        // recipient as it was.
        people.findViewById(R.id.txt_select).performClick();
        assertEquals(app.getString(R.string.need_to_select_recipient), ShadowToast.getTextOfLatestToast());
        assertEquals("[5A]", Ui.texts(activity.findViewById(R.id.lay_recipients), R.id.txt_recipient_name).toString());

        // Lets pending work run, so the checks below prove nothing was saved or closed.
        TestSupport.waitFor(() -> true);
        assertFalse(activity.isFinishing());
        assertEquals("Math quiz next week", stored().get("title").getAsString());
    }

    /** A recipient added, one removed and the audience radio changed are saved with the edit. */
    @Test
    public void changedRecipientsAndAudienceAreSaved() {
        EditMessageActivity activity = open();
        Dialog people = Ui.openDialog(activity.findViewById(R.id.txt_addIndividuals));
        // Ticking this person adds a second chip next to 5A.
        Ui.checkRow(people.findViewById(R.id.lv_individuals), "Adam Fares");
        people.findViewById(R.id.txt_select).performClick();
        android.widget.LinearLayout chips = activity.findViewById(R.id.lay_recipients);
        // Tapping the first chip's name, 5A, asks for confirmation; the positive button removes
        // it, leaving one chip.
        chips.getChildAt(0).findViewById(R.id.txt_recipient_name).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> chips.getChildCount() == 1);
        ((CompoundButton) activity.findViewById(R.id.rad_guardians)).setChecked(true);
        activity.findViewById(R.id.btn_edit).performClick();
        TestSupport.waitFor(activity::isFinishing);
        JsonObject m = stored();
        assertEquals("[]", m.get("selectedGroupsRecipients").toString());
        assertEquals("[{\"id\":22,\"name\":\"Adam Fares\"}]", m.get("selectedUsersRecipients").toString());
        assertFalse(m.get("dispatchToRecipients").getAsBoolean());
    }

    /** A message without subject shows its recipients when the tree and individuals answer after it. */
    @Test
    public void recipientsShowWhenTheListsAnswerAfterTheMessage() throws ReflectiveOperationException {
        TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        // Keeps the real service so that the proxy can forward calls to it.
        ApiService api = com.mitanex.b12educator.main.Application.getApiService();
        List<Runnable> held = new ArrayList<>();
        Field field = com.mitanex.b12educator.main.Application.class.getDeclaredField("apiService");
        field.setAccessible(true);
        // Every call but the message's is sent only when the test lets it go.
        field.set(null, Proxy.newProxyInstance(ApiService.class.getClassLoader(), new Class<?>[]{ApiService.class}, (p, method, args) -> {
            Call<Object> call = (Call<Object>) method.invoke(api, args);
            return method.getName().equals("getMessageForEdit") ? call : Proxy.newProxyInstance(Call.class.getClassLoader(), new Class<?>[]{Call.class},
                    (c, callMethod, callArgs) -> callMethod.getName().equals("enqueue") ? held.add(() -> call.enqueue((Callback<Object>) callArgs[0])) : callMethod.invoke(call, callArgs));
        }));
        Intent intent = new Intent(app, EditMessageActivity.class)
                .putExtra("message_type", 22).putExtra("message_id", 1004).putExtra("from_page", 2);
        EditMessageActivity activity = Robolectric.buildActivity(EditMessageActivity.class, intent).setup().get();
        // A non-null message shows its answer has been handled; only then are the held calls sent.
        TestSupport.waitFor(() -> activity.message != null);
        held.forEach(Runnable::run);
        TestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.et_title)).getText().length() > 0);
        // The recipients still appear even though the tree and individuals lists answered after
        // the message.
        assertEquals("[Al Noor School]", Ui.texts(activity.findViewById(R.id.lay_recipients), R.id.txt_recipient_name).toString());
    }
}
