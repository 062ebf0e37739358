/*
 * Robolectric tests for the message form, opened as the categories sheet opens it. The helpers
 * drive each screen the form starts (group tree, individual list, rich editor, document picker),
 * then hand that screen's result back to the form with receiveResult, because separately built
 * activities do not return results to each other here. Sending or saving a draft closes the form
 * after a short delay, and the tests then read the newest sent message from the backend with the
 * session token. The tests cover a full announcement with groups, people, body and file, the exam
 * date and date-conflict checks, the form's validation order with a draft save, and an exam that
 * is sent rather than drafted.
 */
package com.mitanex.b12educator.activities.message;

import static com.mitanex.b12educator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.recipients.GroupRecipientsActivity;
import com.mitanex.b12educator.activities.recipients.IndividualRecipientsActivity;
import com.mitanex.b12educator.main.Category;
import com.mitanex.b12educator.main.CustomRichEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreateMessageActivityTest {
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        // This token reads the sent list in newestSent. Tests that sign in again replace it, so
        // the reads follow the last account signed in.
        token = KotlinSession.signIn(RuntimeEnvironment.getApplication(), TestSupport.PRINCIPAL, 1);
    }

    /** Opens the form as the categories sheet does (title, category, not an edit). */
    static CreateMessageActivity open(Category category, String title) {
        // These are the three extras the form reads: its title, its category and whether it edits
        // an existing message (here it does not).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateMessageActivity.class)
                .putExtra("create_message_title", title).putExtra("create_message_category", category).putExtra("is_edit", false);
        CreateMessageActivity create = Robolectric.buildActivity(CreateMessageActivity.class, intent).setup().get();
        // The form loads its data when it opens; until the loading view is gone, its controls may
        // not be ready.
        waitFor(() -> create.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return create;
    }

    static List<View> rows(RecyclerView rv) {
        // The RecyclerView is measured and laid out 40000 pixels tall so that every adapter
        // position gets a bound view holder. findViewHolderForAdapterPosition returns null for
        // rows that are not laid out, and itemView would then fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 40000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) out.add(rv.findViewHolderForAdapterPosition(i).itemView);
        return out;
    }

    /** Add class: in the tree the form opens, expands every branch and ticks the named groups. */
    static void pickGroups(CreateMessageActivity create, String... names) {
        // The picker is given the form's groups, so the test waits until they have loaded before
        // opening it.
        waitFor(() -> !create.getGroups().isEmpty());
        create.findViewById(R.id.btn_addClass).performClick();
        Intent intent = shadowOf(create).getNextStartedActivity();
        assertEquals(GroupRecipientsActivity.class.getName(), intent.getComponent().getClassName());
        GroupRecipientsActivity picker = Robolectric.buildActivity(GroupRecipientsActivity.class, intent).setup().get();
        RecyclerView rv = picker.findViewById(R.id.tree_view);
        // Expands one branch at a time: a visible arrow with no rotation counts as collapsed.
        // After each click the rows are rebuilt and the scan starts over, because expanding adds
        // rows. The loop ends after a full pass finds nothing left to expand.
        for (boolean expanded = true; expanded; ) {
            expanded = false;
            for (View row : rows(rv))
                if (row.findViewById(R.id.iv_arrow).getVisibility() == View.VISIBLE && row.findViewById(R.id.iv_arrow).getRotation() == 0f) {
                    row.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    expanded = true;
                    break;
                }
        }
        // For each name, only the first row with that node text is ticked. A name with no matching
        // row is skipped without failing here.
        for (String name : names)
            for (View row : rows(rv))
                if (name.equals(((TextView) row.findViewById(R.id.txt_node)).getText().toString())) {
                    row.findViewById(R.id.checkbox).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    break;
                }
        picker.findViewById(R.id.btn_done).performClick();
        // Passes the picker's result code and data back to the form as if the picker had returned
        // normally.
        shadowOf(create).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Add individual: ticks the named people in the list the form opens. */
    static void pickIndividuals(CreateMessageActivity create, String... names) {
        // Like the group picker, this list is filled from the form's loaded individuals.
        waitFor(() -> !create.getIndividuals().isEmpty());
        create.findViewById(R.id.btn_addIndividual).performClick();
        Intent intent = shadowOf(create).getNextStartedActivity();
        assertEquals(IndividualRecipientsActivity.class.getName(), intent.getComponent().getClassName());
        IndividualRecipientsActivity picker = Robolectric.buildActivity(IndividualRecipientsActivity.class, intent).setup().get();
        for (String name : names)
            for (View row : rows(picker.findViewById(R.id.rv_recipients)))
                if (name.equals(((CheckBox) row.findViewById(R.id.checkbox)).getText().toString())) {
                    row.findViewById(R.id.checkbox).performClick();
                    break;
                }
        picker.findViewById(R.id.btn_done).performClick();
        shadowOf(create).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the body, writes this HTML in the rich editor and saves it back. */
    static void writeBody(CreateMessageActivity create, String html) {
        View body = create.findViewById(R.id.body_input);
        // The body opens the editor on a touch down followed by up at the same point, not through
        // performClick, so a raw touch pair is dispatched.
        body.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        body.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        Intent intent = shadowOf(create).getNextStartedActivity();
        assertEquals(RichEditorActivity.class.getName(), intent.getComponent().getClassName());
        RichEditorActivity editor = Robolectric.buildActivity(RichEditorActivity.class, intent).setup().get();
        ((CustomRichEditor) editor.findViewById(R.id.editor)).setHtml(html);
        Toolbar toolbar = editor.findViewById(R.id.toolbar);
        // The first toolbar item saves the HTML back. assertTrue fails if no menu item handled the
        // action.
        assertTrue(toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0));
        // The editor's result carries the HTML back into the form's body.
        shadowOf(create).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the chip labels in the order the ChipGroup holds them.
     */
    static List<String> chips(Activity activity, int group) {
        ChipGroup g = activity.findViewById(group);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) out.add(((TextView) g.getChildAt(i)).getText().toString());
        return out;
    }

    /** Waits for the form to close (it waits half a second after the success snackbar). */
    static void waitClosed(Activity activity) {
        waitFor(() -> {
            // Each poll moves the main looper 100 ms forward, so the half-second close delay
            // passes after about five polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return activity.isFinishing();
        });
    }

    /** The sender's newest message at the stand-in, as the sent list reads it. */
    private JsonObject newestSent() {
        // Takes the first item of the sent list, which the tests treat as the newest.
        return KotlinSession.getJson(token, "Message/GetMessages?isSent=true").getAsJsonObject().getAsJsonArray("items").get(0).getAsJsonObject();
    }

    @Test
    public void announcementWithGroupsPeopleBodyAndFileIsSent() throws Exception {
        CreateMessageActivity create = open(Category.ADMINISTRATIVE_ANNOUNCEMENT, "Administrative announcement");
        // the form only: the Java screen's stepper (same layout) is not shown
        assertFalse(create.findViewById(R.id.stepperLayout).isShown() || create.findViewById(R.id.iv_back).isShown());
        assertTrue(create.findViewById(R.id.btn_addClass).isShown() && create.findViewById(R.id.btn_done).isShown());
        setText(create, R.id.et_title, "Parents evening");
        writeBody(create, "<p>Parents evening on <b>Monday</b></p>");
        // The tree is fully expanded first, so a class can be ticked even when it is nested.
        pickGroups(create, "5A", "6A");
        assertEquals(Arrays.asList("5A", "6A"), chips(create, R.id.groupsChipGroup));
        pickIndividuals(create, "Mariam Ali");
        assertEquals(Arrays.asList("Mariam Ali"), chips(create, R.id.individualsChipGroup));

        // a file from the document picker is uploaded and shown as a chip
        File file = File.createTempFile("agenda", ".txt");
        Files.writeString(file.toPath(), "18:00 welcome");
        create.findViewById(R.id.btnFile).performClick();
        Intent picker = shadowOf(create).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The picked document comes back as a file Uri, which the form uploads before showing its
        // chip.
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload is asynchronous, so the chip appears only once it has finished.
        waitFor(() -> chips(create, R.id.attachmentsChipGroup).size() == 1);
        assertEquals(file.getName(), chips(create, R.id.attachmentsChipGroup).get(0));

        create.findViewById(R.id.btn_done).performClick();
        waitClosed(create);
        JsonObject sent = newestSent();
        assertEquals("Parents evening", sent.get("title").getAsString());
        // Groups and people are stored by name, compared here as their JSON array text.
        assertEquals("[\"5A\",\"6A\"]", sent.get("organizationUnits").toString());
        assertEquals("[\"Mariam Ali\"]", sent.get("recipients").toString());
        // The body and attachments are read from the single-message endpoint by the sent item's
        // id.
        JsonObject message = KotlinSession.getJson(token, "Message/GetMessage?messageId=" + sent.get("id").getAsLong()).getAsJsonObject();
        assertEquals("<p>Parents evening on <b>Monday</b></p>", message.get("bodyHtml").getAsString());
        assertEquals(file.getName(), message.getAsJsonArray("attachments").get(0).getAsJsonObject().get("fileName").getAsString());
    }

    @Test
    public void examOnADayWithAnotherExamAsksBeforeSending() {
        // Signing in again as a teacher replaces the setUp token, so later reads of the sent list
        // are the teacher's.
        token = KotlinSession.signIn(RuntimeEnvironment.getApplication(), TestSupport.TEACHER, 1);
        CreateMessageActivity create = open(Category.ACADEMIC_EXAM, "Exam");
        // recipients come after a subject is picked
        assertEquals(View.GONE, create.findViewById(R.id.btn_addClass).getVisibility());
        // The subject field is usable only once its adapter is set.
        waitFor(() -> ((android.widget.AutoCompleteTextView) create.findViewById(R.id.tv_subject)).getAdapter() != null);
        KotlinUi.choose(create.findViewById(R.id.tv_subject), "Mathematics (National)");
        // Picking a subject starts another load that fills the groups, and recipients can be added
        // only after it.
        waitFor(() -> create.findViewById(R.id.loadingView).getVisibility() == View.GONE && !create.getGroups().isEmpty());
        pickGroups(create, "5A");
        setText(create, R.id.et_title, "Fractions test");

        // an exam needs its date
        create.findViewById(R.id.btn_done).performClick();
        // The date check comes before anything is sent.
        KotlinUi.awaitSnackbar(create, create.getString(R.string.need_to_set_date));
        create.findViewById(R.id.et_startTime).performClick();
        KotlinUi.confirmDateTime(create, 9);
        // The exam time is taken from the request so that the conflicting exam below uses exactly
        // the same start.
        String start = create.getMessageRequest().getStartTime();

        // another exam for 5A that day (sent meanwhile): the form lists the conflict; Cancel sends nothing
        KotlinSession.post(token, "Message/CreateMessage", "{\"title\":\"Science quiz\",\"categoryId\":20,\"subjectId\":301,\"startTime\":\"" + start
                + "\",\"organizationUnitIds\":[103],\"bodyHtml\":\"<p>q</p>\",\"isDraft\":false}");
        // The count is taken after the conflicting exam was posted, so it can later prove that
        // Cancel added nothing.
        int before = KotlinSession.getJson(token, "Message/GetMessages?isSent=true").getAsJsonObject().get("totalCount").getAsInt();
        create.findViewById(R.id.btn_done).performClick();
        // The conflict check is asynchronous, so the test waits for a dialog to be showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog conflicts = (AlertDialog) ShadowDialog.getLatestDialog();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < conflicts.getListView().getAdapter().getCount(); i++) lines.add(conflicts.getListView().getAdapter().getItem(i).toString());
        // The expected line is built from the same string resource, using the category name for id
        // 20 and the other exam's title. The collected lines are the failure message.
        assertTrue(lines.toString(), lines.contains(create.getString(R.string.date_conflict_text, com.mitanex.b12educator.main.Utils.INSTANCE.getCategoryNameFromId(create, 20), "Science quiz")));
        conflicts.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(before, KotlinSession.getJson(token, "Message/GetMessages?isSent=true").getAsJsonObject().get("totalCount").getAsInt());

        // Continue sends it
        create.findViewById(R.id.btn_done).performClick();
        // A new dialog, not the cancelled one, must appear before Continue is pressed.
        waitFor(() -> ShadowDialog.getLatestDialog() != conflicts && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitClosed(create);
        JsonObject sent = newestSent();
        assertEquals("Fractions test", sent.get("title").getAsString());
        JsonObject message = KotlinSession.getJson(token, "Message/GetMessage?messageId=" + sent.get("id").getAsLong()).getAsJsonObject();
        // Only the first 16 characters of the two times are compared, so anything after them, such
        // as seconds or a zone suffix, may differ.
        assertEquals(start.substring(0, 16), message.get("startTime").getAsString().substring(0, 16));
        // The stored subject id matches the subject picked, not the 301 used for the conflicting
        // exam.
        assertEquals(300L, message.get("subjectId").getAsLong());
    }

    @Test
    public void formRefusesMissingRecipientsTitleAndSmsTextThenSavesADraft() {
        CreateMessageActivity create = open(Category.ADMINISTRATIVE_ANNOUNCEMENT, "Administrative announcement");
        // The checks run in a fixed order: recipients first, then title, then SMS text, each shown
        // as its own snackbar.
        create.findViewById(R.id.btn_done).performClick();
        KotlinUi.awaitSnackbar(create, create.getString(R.string.must_select_recipients));
        pickGroups(create, "5B");
        create.findViewById(R.id.btn_done).performClick();
        KotlinUi.awaitSnackbar(create, create.getString(R.string.must_enter_title));
        setText(create, R.id.et_title, "Early pickup");
        // urgent needs an SMS text
        create.findViewById(R.id.switch_urgent).performClick();
        create.findViewById(R.id.btn_done).performClick();
        KotlinUi.awaitSnackbar(create, create.getString(R.string.must_enter_sms_text));
        // an end date needs a start date first
        create.findViewById(R.id.switch_calendar).performClick();
        create.findViewById(R.id.et_endTime).performClick();
        KotlinUi.awaitSnackbar(create, create.getString(R.string.need_to_set_start_time));
        int before = KotlinSession.getJson(token, "Message/GetMessages?isSent=true").getAsJsonObject().get("totalCount").getAsInt();
        // A reset backend holds 3 sent messages for this account, and none of the refused attempts
        // added one.
        assertEquals(3, before);

        setText(create, R.id.et_smsText, "Pickup at noon today");
        // Once the SMS text is filled in, the draft saves even though the calendar switch was
        // turned on without a start date.
        create.findViewById(R.id.btn_draft).performClick();
        waitClosed(create);
        JsonObject draft = newestSent();
        assertEquals("Early pickup", draft.get("title").getAsString());
        // A draft is stored with approval status 5, compared with 2 for the exam that is sent in
        // the last test.
        assertEquals(5, draft.get("approvalStatusId").getAsInt());
        assertTrue(draft.get("isUrgent").getAsBoolean());
    }

    @Test
    public void examSentAfterADraftAttemptIsNotADraft() {
        token = KotlinSession.signIn(RuntimeEnvironment.getApplication(), TestSupport.TEACHER, 1);
        CreateMessageActivity create = open(Category.ACADEMIC_EXAM, "Exam");
        waitFor(() -> ((android.widget.AutoCompleteTextView) create.findViewById(R.id.tv_subject)).getAdapter() != null);
        KotlinUi.choose(create.findViewById(R.id.tv_subject), "Mathematics (National)");
        waitFor(() -> !create.getIndividuals().isEmpty() && !create.getGroups().isEmpty());
        pickGroups(create, "5A");
        setText(create, R.id.et_title, "Fractions test");
        create.findViewById(R.id.et_startTime).performClick();
        KotlinUi.confirmDateTime(create, 9);
        // a draft attempt that did not go through leaves the request marked as a draft
        create.getMessageRequest().setDraft(true);
        // the terms' answer hides the loading view too: it must be in before the wait below, which is for the conflicts' answer
        waitFor(() -> ((android.widget.AutoCompleteTextView) create.findViewById(R.id.tv_term)).getAdapter() != null);
        create.findViewById(R.id.btn_done).performClick();
        // Only after the loading view is gone is any dialog for this send certain to have
        // appeared.
        waitFor(() -> create.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        // a day the school is closed is asked about first
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing())
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitClosed(create);
        assertEquals("Fractions test", newestSent().get("title").getAsString());
        // Status 2 rather than the draft's 5 shows that sending cleared the draft flag set on the
        // request earlier.
        assertEquals(2, newestSent().get("approvalStatusId").getAsInt());
    }
}
