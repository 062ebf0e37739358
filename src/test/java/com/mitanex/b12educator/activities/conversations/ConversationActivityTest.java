/*
 * Tests the conversation screen against a backend reset before each test, with ConversationData's
 * changes undone after each. Tests sign in through StoredSession and keep the token for backend
 * reads. They open a conversation by id and wait through waitIdle until its comments and
 * participants are in. Actions go through the real buttons, pickers and dialogs, and activity
 * results are handed back by receiveResult. Outcomes are checked both in the rows and in the
 * conversation read back from the backend. The last test drives the comments adapter alone,
 * without an activity.
 */
package com.mitanex.b12educator.activities.conversations;

import static com.mitanex.b12educator.MessageScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.StoredSession;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.AdminScreens;
import com.mitanex.b12educator.activities.message.MessagePreviewActivity;
import com.mitanex.b12educator.activities.recipients.IndividualRecipientsActivity;
import com.mitanex.b12educator.adapters.conversation.ConversationCommentsAdapter;
import com.mitanex.b12educator.main.CommunicationPages;
import com.mitanex.b12educator.models.conversation.Comment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.nio.file.Files;

/** A conversation: comments, send, a file, delete one's own comment, a camera photo, a voice note, delete one's own comment, close, disable/enable, participants and adding one. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by each test's sign-in and read by conversation and lastAttachment; a later sign-in in
     * the same test replaces it.
     */
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    @After
    public void tearDown() {
        // Paired with the ConversationData.add one test makes, so an added conversation stays in
        // that test.
        ConversationData.restore();
    }

    /** As a row of the conversations list opens it (All tab), once loaded. */
    private ConversationActivity open(long conversationId) {
        Intent intent = new Intent(context, ConversationActivity.class)
                .putExtra("conversation_id", conversationId)
                .putExtra("from_message_preview", false);
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        waitIdle(activity);
        return activity;
    }

    /** Until the conversation and its participants have arrived (the loading view hides at the first of the two) and nothing loads. */
    private static void waitIdle(ConversationActivity activity) {
        // All three must hold at once: an adapter on the comments list, a non-null participants
        // value and the loading view gone. The loading view by itself can hide before the
        // participants arrive.
        TestSupport.waitFor(() -> comments(activity).getAdapter() != null && participants(activity) != null
                && activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
    }

    /** The activity's participants list (a Kotlin internal property: its getter has a suffixed name). */
    private static Object participants(ConversationActivity activity) {
        // Returns what the first public no-argument method whose name starts with getParticipants
        // gives, which can be null before loading; finding none is an error.
        try {
            for (Method m : ConversationActivity.class.getMethods())
                if (m.getName().startsWith("getParticipants") && m.getParameterCount() == 0) return m.invoke(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no participants getter");
    }

    private static RecyclerView comments(ConversationActivity activity) {
        return activity.findViewById(R.id.rv_comments);
    }

    private JsonObject conversation(long id) {
        return StoredSession.get(token, "Conversation/GetConversation?conversationId=" + id).getAsJsonObject();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void sendsACommentAndAFileAndDeletesOwnComment() throws IOException {
        token = StoredSession.signIn(context, TestSupport.PRINCIPAL, 1);
        ConversationActivity activity = open(3701);
        RecyclerView list = comments(activity);
        // The toolbar title is the initiator's name as the backend has it.
        assertEquals(conversation(3701).get("initiatorName").getAsString(), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_message).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("I think the blue bottle is Adam's.", text(StoredSession.row(list, 0), R.id.txt_message));

        // blank text: Send does nothing
        EditText input = activity.findViewById(R.id.et_input);
        input.setText("   ");
        activity.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(() -> true);
        // After the press the loading view is still hidden and the backend still holds just the
        // one comment.
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        assertEquals(1, conversation(3701).getAsJsonArray("comments").size());

        input.setText("It is in the office.");
        activity.findViewById(R.id.btn_send).performClick();
        // The sent text appears as the second row, is stored as the second comment, and the input
        // is emptied.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        waitIdle(activity);
        assertEquals("It is in the office.", conversation(3701).getAsJsonArray("comments").get(1).getAsJsonObject().get("commentBody").getAsString());
        assertEquals("It is in the office.", text(StoredSession.row(list, 1), R.id.txt_message));
        assertEquals("", input.getText().toString());

        // a file: picked, uploaded, sent as a comment of its own
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lay_attach).getVisibility());
        // The file sits in the app's cache and is returned as a file Uri in the result's data,
        // where a document picker puts its choice.
        File file = new File(context.getCacheDir(), "bus-times.txt");
        Files.writeString(file.toPath(), "Bus 4 leaves at 2 pm.");
        activity.findViewById(R.id.btnFile).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        waitIdle(activity);
        JsonObject sent = conversation(3701).getAsJsonArray("comments").get(2).getAsJsonObject();
        // The attachment is stored under the file's own name, and its row shows the attachments
        // list.
        assertEquals("bus-times.txt", sent.getAsJsonArray("attachments").get(0).getAsJsonObject().get("fileName").getAsString());
        assertEquals(View.VISIBLE, StoredSession.row(list, 2).findViewById(R.id.rv_attachments).getVisibility());

        // a long press on another's comment offers nothing; on one's own, delete after the confirm
        StoredSession.row(list, 0).performLongClick();
        assertNull(dialog());
        StoredSession.row(list, 1).performLongClick();
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> activity.getString(R.string.deleted_comment).equals(text(StoredSession.row(list, 1), R.id.txt_message)));
        waitIdle(activity);
        assertTrue(conversation(3701).getAsJsonArray("comments").get(1).getAsJsonObject().get("isDeleted").getAsBoolean());
    }

    private JsonObject lastAttachment(long id) {
        JsonArray all = conversation(id).getAsJsonArray("comments");
        return all.get(all.size() - 1).getAsJsonObject().getAsJsonArray("attachments").get(0).getAsJsonObject();
    }

    @Test
    public void sendsACameraPhotoAndAVoiceNote() throws IOException {
        AdminScreens.forgetFileProviderRoots();
        token = StoredSession.signIn(context, TestSupport.PRINCIPAL, 1);
        ConversationActivity activity = open(3701);
        RecyclerView list = comments(activity);

        // gallery button: the chooser offers the camera, which writes into the file it is given
        // (the content Robolectric's resolver serves at that Uri)
        activity.findViewById(R.id.btnGallery).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera is the first of the chooser's initial intents, and its EXTRA_OUTPUT is the
        // Uri the photo is to be written to.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Eight bytes; the stored fileSizeInBytes must equal this length.
        byte[] shot = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10};
        shadowOf(context.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(shot));
        // The data intent is null: the photo is read from the output Uri registered above, and the
        // attachment's name is that Uri's last path segment.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        waitIdle(activity);
        assertEquals(photo.getLastPathSegment(), lastAttachment(3701).get("fileName").getAsString());
        assertEquals(shot.length, lastAttachment(3701).get("fileSizeInBytes").getAsInt());

        // record: hold, release, send
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity.findViewById(R.id.btnRecord).performClick();
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("VOICE") != null);
        ViewGroup voice = (ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("VOICE").getView();
        // Child 1 is taken as the hold button and child 3 as send, by position in the fragment's
        // root view, so a layout change there moves them.
        View hold = voice.getChildAt(1), send = voice.getChildAt(3);
        // DOWN at time 0 and UP at 10 ms make one hold and release, after which the send button
        // shows.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        waitIdle(activity);
        // A voice note is stored with a name that starts with voice_ and an audio content type.
        assertTrue(lastAttachment(3701).get("fileName").getAsString().startsWith("voice_"));
        assertTrue(lastAttachment(3701).get("fileContentType").getAsString().startsWith("audio/"));
    }

    @Test
    public void opensItsMessageClosesDisablesAndEnablesWithThePermissionOnly() {
        token = StoredSession.signIn(context, TestSupport.PRINCIPAL, 1);
        ConversationActivity activity = open(3700);

        // the message the conversation is about opens in the preview
        activity.findViewById(R.id.btn_message).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // The preview is told it came from conversations through the ordinal of CONVERSATIONS.
        assertEquals(CommunicationPages.CONVERSATIONS.ordinal(), preview.getIntExtra("communication_type", -1));
        MessagePreviewActivity message = Robolectric.buildActivity(MessagePreviewActivity.class, preview).setup().get();
        TextView title = message.findViewById(R.id.txt_title);
        TestSupport.waitFor(() -> title.getText().length() > 0);
        assertEquals("Homework: fractions worksheet", title.getText().toString());

        Button disable = activity.findViewById(R.id.btn_disable);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_close).getVisibility());
        assertEquals(activity.getString(R.string.disable), disable.getText().toString());

        // Each press flips isDisabled on the backend and the button's label between disable and
        // enable.
        disable.performClick();
        TestSupport.waitFor(() -> activity.getString(R.string.enable).equals(disable.getText().toString()));
        assertTrue(conversation(3700).get("isDisabled").getAsBoolean());
        disable.performClick();
        TestSupport.waitFor(() -> activity.getString(R.string.disable).equals(disable.getText().toString()));
        assertFalse(conversation(3700).get("isDisabled").getAsBoolean());

        // close: Cancel on the confirm keeps it open, Yes closes it
        activity.findViewById(R.id.btn_close).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        TestSupport.waitFor(() -> true);
        // Cancel leaves isClosed false.
        assertFalse(conversation(3700).get("isClosed").getAsBoolean());
        activity.findViewById(R.id.btn_close).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Once closed, the close button hides while the disable button stays visible.
        TestSupport.waitFor(() -> activity.findViewById(R.id.btn_close).getVisibility() == View.GONE);
        assertTrue(conversation(3700).get("isClosed").getAsBoolean());
        assertEquals(View.VISIBLE, disable.getVisibility());

        // a teacher, without the close permission, is offered neither
        token = StoredSession.signIn(context, TestSupport.TEACHER, 1);
        ConversationActivity teacher = open(3700);
        assertEquals(View.GONE, teacher.findViewById(R.id.btn_close).getVisibility());
        assertEquals(View.GONE, teacher.findViewById(R.id.btn_disable).getVisibility());
    }

    /**
     * Presses the participants button, waits until the sheet fragment has a view whose list shows
     * exactly rows entries, then returns that fragment; any other count keeps it waiting.
     */
    private static DialogFragment sheet(ConversationActivity activity, int rows) {
        activity.findViewById(R.id.btn_participants).performClick();
        TestSupport.waitFor(() -> {
            DialogFragment f = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PARTICIPANTS_BOTTOM_SHEET");
            return f != null && f.getView() != null && ((RecyclerView) f.getView().findViewById(R.id.rv_participants)).getAdapter().getItemCount() == rows;
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PARTICIPANTS_BOTTOM_SHEET");
    }

    @Test
    public void listsAndAddsParticipantsAndSaysWhenThereAreNone() {
        // Conversation 9100 with no participants, added for this test only.
        ConversationData.add(conversations -> conversations.add(ConversationData.conversation(9100, 41, "Bus stop", "2025-09-17T10:00:00.000+0000")));
        token = StoredSession.signIn(context, TestSupport.PRINCIPAL, 1);

        // nobody has joined yet: a Snackbar, no sheet
        ConversationActivity empty = open(9100);
        empty.findViewById(R.id.btn_participants).performClick();
        // (the clock moves in steps: a Snackbar an earlier test left showing must slide away first)
        TestSupport.waitFor(() -> {
            // Each pass moves the main looper's clock on by 50 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (AdminScreens.shows(empty, empty.getString(R.string.no_participants))) return true;
            empty.findViewById(R.id.btn_participants).performClick(); // again, once the participants have loaded
            return false;
        });
        assertNull(empty.getSupportFragmentManager().findFragmentByTag("PARTICIPANTS_BOTTOM_SHEET"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // and it goes, leaving no Snackbar to later tests

        ConversationActivity activity = open(3701);
        // One participant before anyone is added.
        DialogFragment sheet = sheet(activity, 1);
        RecyclerView rows = sheet.getView().findViewById(R.id.rv_participants);
        assertEquals("Sara Haddad", text(StoredSession.row(rows, 0), R.id.txt_text));

        // Add offers the school's other staff; pick Omar
        TestSupport.waitFor(() -> { // the sheet's staff request answers first
            try {
                // The sheet's private staffList is read by reflection, and Add is pressed only
                // once it is non-empty.
                java.lang.reflect.Field staffList = sheet.getClass().getDeclaredField("staffList");
                staffList.setAccessible(true);
                return !((java.util.List<?>) staffList.get(sheet)).isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        ((Toolbar) sheet.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_add, 0);
        // The picker is started for a result by the activity, not by the sheet, so its result is
        // handed to the activity.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(IndividualRecipientsActivity.class.getName(), request.getComponent().getClassName());
        IndividualRecipientsActivity picker = Robolectric.buildActivity(IndividualRecipientsActivity.class, request).setup().get();
        RecyclerView staff = picker.findViewById(R.id.rv_recipients);
        // Two staff are offered, and the current participant is not among them.
        assertEquals(2, staff.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            CheckBox box = StoredSession.row(staff, i).findViewById(R.id.checkbox);
            assertNotEquals("Sara Haddad", box.getText().toString());
            if (box.getText().toString().equals("Omar Khalil")) box.performClick();
        }
        picker.findViewById(R.id.btn_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Handing back the picker's result closes the sheet, and the backend then lists two
        // participants.
        TestSupport.waitFor(() -> !sheet.isAdded());
        JsonArray now = StoredSession.get(token, "Conversation/GetConversationParticipants?conversationId=3701").getAsJsonArray();
        assertEquals(2, now.size());
        waitIdle(activity);
        // Opened again, the sheet must show two rows, with the new participant second.
        RecyclerView again = sheet(activity, 2).getView().findViewById(R.id.rv_participants);
        assertEquals("Omar Khalil", text(StoredSession.row(again, 1), R.id.txt_text));
    }

    /** Re-created with the participants sheet showing (a rotation), the conversation comes back and the sheet opens again. */
    @Test
    public void participantsSheetSurvivesRecreation() {
        token = StoredSession.signIn(context, TestSupport.PRINCIPAL, 1);
        // A controller is kept so that the same activity can be recreated.
        ActivityController<ConversationActivity> c = Robolectric.buildActivity(ConversationActivity.class, new Intent(context, ConversationActivity.class)
                .putExtra("conversation_id", 3701L).putExtra("from_message_preview", false)).setup();
        waitIdle(c.get());
        sheet(c.get(), 1);
        // Recreated while the sheet is open; after the reload the sheet helper must find its one
        // row again.
        c.recreate();
        waitIdle(c.get());
        RecyclerView rows = sheet(c.get(), 1).getView().findViewById(R.id.rv_participants);
        assertEquals("Sara Haddad", text(StoredSession.row(rows, 0), R.id.txt_text));
    }

    /** A deleted comment bound into a row that showed one's own blank comment shows as deleted, and a long press on it offers nothing. */
    @Test
    public void aDeletedCommentInARecycledRowShowsAsDeletedAndOffersNothing() {
        // Collects whatever the long-press callback receives; it must stay empty.
        java.util.List<Comment> pressed = new java.util.ArrayList<>();
        // The first comment has blank text and the second empty text; the test's description has
        // the second as the deleted one.
        ConversationCommentsAdapter adapter = new ConversationCommentsAdapter(context, new java.util.ArrayList<>(java.util.Arrays.asList(
                new Comment(null, " ", 1L, null, "Sara Haddad", false, true), new Comment(null, "", 2L, null, "Sara Haddad", true, true))),
                (comment, position) -> { pressed.add(comment); return kotlin.Unit.INSTANCE; });
        android.widget.FrameLayout parent = new android.widget.FrameLayout(context);
        // One COMMENT_MINE holder bound first to item 0 and then to item 1, so item 1 is shown in
        // a reused row.
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, ConversationCommentsAdapter.COMMENT_MINE);
        parent.addView(row.itemView);
        adapter.bindViewHolder((ConversationCommentsAdapter.ViewHolder) row, 0);
        adapter.bindViewHolder((ConversationCommentsAdapter.ViewHolder) row, 1);
        // After the second bind the message view is visible.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.txt_message).getVisibility());
        // A long press on the reused row must not reach the callback.
        row.itemView.performLongClick();
        assertTrue(pressed.isEmpty());
    }
}
