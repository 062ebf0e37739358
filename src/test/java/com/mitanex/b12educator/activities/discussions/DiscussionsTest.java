/*
 * Robolectric tests of the message discussion screens, run as a signed-in teacher against a
 * backend that is reset before each test. openThread reaches one parent's thread the way a user
 * does: from the discussions list, through a card's popup menu and the list of authors, to the
 * thread screen. Tests then act on that screen and check both the shown list and the backend's
 * JSON, read with the sign-in token. The last two tests skip the backend and build adapters from
 * Gson-parsed objects, to check recycled cards and attachment taps on their own.
 */
package com.mitanex.b12educator.activities.discussions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.create.message.CreateMessageActivityTest.Ui;
import com.mitanex.b12educator.activities.discussions.adapters.DiscussionsAdapter;
import com.mitanex.b12educator.activities.discussions.adapters.UserMessageDiscussionAdapter;
import com.mitanex.b12educator.activities.review.message.AttachmentPreviewActivity;
import com.mitanex.b12educator.main.api.objects.Message;
import com.mitanex.b12educator.main.api.objects.UserComment;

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
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A teacher answers a parent's discussion on his homework message (1002). */
@RunWith(RobolectricTestRunner.class)
public class DiscussionsTest {
    /**
     * The Robolectric application, used to look up strings, to reach the files directory and to
     * find the latest popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept from signIn so that comments() and the discussions query read the backend as the same
     * teacher the screens run as.
     */
    private String token;

    @Before
    public void setUp() {
        // The backend is reset before signing in, so every test starts from the same fixture; the
        // counts asserted below (one message card, two authors, three comments) depend on this.
        TestSupport.resetBackend();
        token = TestSupport.signIn(app, TestSupport.TEACHER, 1);
    }

    /**
     * Builds a new row from the adapter with no view to reuse, so it shows the item at that
     * position; the view is not the child the ListView itself displays.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Waits for an adapter with at least one item, so it must not be used for a list that is
     * expected to stay empty.
     */
    private static ListView loaded(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Takes the intent the activity last started, checks its target class, and builds the target
     * through create, start and resume with that same intent, so its extras reach the new screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The thread of Ahmad Ali (guardian 40), reached from the Discussions tile as the user goes. */
    private UserMessageDiscussionActivity openThread() {
        DiscussionsActivity discussions = Robolectric.buildActivity(DiscussionsActivity.class, new Intent(app, DiscussionsActivity.class)).setup().get();
        ListView messages = loaded(discussions, R.id.lv_messages);
        // The fixture holds exactly one message with discussions; its card opens a popup menu from
        // the menu icon.
        assertEquals(1, messages.getAdapter().getCount());
        View card = row(messages, 0);
        assertEquals("Homework: fractions worksheet", ((TextView) card.findViewById(R.id.txt_title)).getText().toString());
        card.findViewById(R.id.iv_menu).performClick();
        // Uses a condition that is already true, so only the waitFor call itself runs between the
        // click and reading the popup below.
        TestSupport.waitFor(() -> true);
        // Finds the menu item whose title equals the discussions string and clicks it; if no title
        // matches, no activity is started and next() below fails.
        ListView menu = Ui.find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < menu.getAdapter().getCount(); i++)
            if (app.getString(R.string.discussions).contentEquals(((MenuItem) menu.getAdapter().getItem(i)).getTitle()))
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, menu.getAdapter().getItemId(i));

        MessageDiscussionsActivity threads = next(discussions, MessageDiscussionsActivity.class);
        ListView authors = loaded(threads, R.id.lv_discussions);
        // Two discussion authors exist for this message; row 0 is the thread every test opens.
        assertEquals(2, authors.getAdapter().getCount());
        assertEquals("Ahmad Ali", ((TextView) row(authors, 0).findViewById(R.id.txt_guardian)).getText().toString());
        assertEquals("Rania Fares", ((TextView) row(authors, 1).findViewById(R.id.txt_guardian)).getText().toString());
        authors.performItemClick(row(authors, 0), 0, 0);
        return next(threads, UserMessageDiscussionActivity.class);
    }

    /**
     * Re-reads the thread from the backend on every call, so a waitFor that calls it sees each new
     * state rather than a cached one.
     */
    private JsonArray comments() {
        return Ui.get(token, "Discussion/GetMessageDiscussionComments?messageId=1002&discussionAuthorId=40").getAsJsonArray();
    }

    private static String text(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txt_message)).getText().toString();
    }

    @Test
    public void teacherReadsAnswersAndDeletesHisComment() {
        UserMessageDiscussionActivity thread = openThread();
        ListView list = loaded(thread, R.id.lv_comments);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Thank you. Can he hand it in on paper?", text(list, 2));
        // the load marks the thread read up to its last comment
        TestSupport.waitFor(() -> !comments().get(2).getAsJsonObject().get("isRead").isJsonNull()
                && comments().get(2).getAsJsonObject().get("isRead").getAsBoolean());

        ((EditText) thread.findViewById(R.id.et_input)).setText("Yes, paper is fine.");
        // Sending adds the comment to the list as item 3, clears the input and stores the text in
        // the backend at the same index.
        thread.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("Yes, paper is fine.", text(list, 3));
        assertEquals("", ((EditText) thread.findViewById(R.id.et_input)).getText().toString());
        assertEquals("Yes, paper is fine.", comments().get(3).getAsJsonObject().get("commentBody").getAsString());

        // his own comment can be deleted with a long press and a confirm
        View mine = Ui.shownRow(list, 3);
        mine.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A deleted comment keeps its place at index 3 in the backend with isUserDeleted set; it
        // is not removed from the array.
        TestSupport.waitFor(() -> comments().get(3).getAsJsonObject().get("isUserDeleted").getAsBoolean());
        TestSupport.waitFor(() -> app.getString(R.string.this_comment_was_deleted).equals(((TextView) mine.findViewById(R.id.txt_message)).getText().toString()));
    }

    /** A file goes up through uploadFiles and comes back as the comment's attachment, which opens in the preview. */
    @Test
    public void fileIsSentAsAnAttachmentComment() throws IOException {
        UserMessageDiscussionActivity thread = openThread();
        ListView list = loaded(thread, R.id.lv_comments);
        // The file is written into the app's files directory so the picker helper can hand it to
        // the screen.
        File file = new File(app.getFilesDir(), "worksheet-answers.txt");
        Files.write(file.toPath(), "1/2, 3/4, 5/8".getBytes());

        Ui.pickFile(thread, thread.findViewById(R.id.txt_file), file);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);

        JsonObject sent = comments().get(3).getAsJsonObject();
        // A comment sent for a picked file has an empty body; the file travels only in its
        // attachments.
        assertEquals("", sent.get("commentBody").getAsString());
        JsonObject attachment = sent.getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals("worksheet-answers.txt", attachment.get("fileName").getAsString());
        // Fetching the stored URL returns the exact bytes written above, so the upload reached the
        // backend unchanged.
        assertEquals("1/2, 3/4, 5/8", Ui.fetch(attachment.get("fileURL").getAsString()));

        LinearLayout thumbnails = row(list, 3).findViewById(R.id.lay_attachment);
        assertEquals(1, thumbnails.getChildCount());
        // One attachment gives one thumbnail; tapping it starts the preview with an extra that
        // contains this attachment's URL.
        thumbnails.getChildAt(0).performClick();
        Intent preview = shadowOf(thread).getNextStartedActivity();
        assertEquals(AttachmentPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("selected_attachment").contains(attachment.get("fileURL").getAsString()));
    }

    /** Blank text sends nothing; Select with no one ticked adds no one; a ticked colleague is added. */
    @Test
    public void blankTextAndEmptyParticipantsAreRefused() {
        UserMessageDiscussionActivity thread = openThread();
        ListView list = loaded(thread, R.id.lv_comments);
        ((EditText) thread.findViewById(R.id.et_input)).setText("   ");
        thread.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(3, comments().size());
        assertEquals(3, list.getAdapter().getCount());

        // the staff list comes with the thread; a dialog opened before it lists no one
        Dialog[] opened = new Dialog[1];
        // The holder array lets the lambda replace the dialog on each try; each earlier dialog is
        // dismissed first, so only the last one stays open once it lists any staff.
        TestSupport.waitFor(() -> {
            if (opened[0] != null) opened[0].dismiss();
            opened[0] = Ui.openDialog(thread.findViewById(R.id.txt_addTeacher));
            return ((ListView) opened[0].findViewById(R.id.lv_individuals)).getAdapter().getCount() > 0;
        });
        Dialog staff = opened[0];
        ListView people = staff.findViewById(R.id.lv_individuals);
        assertEquals(2, people.getAdapter().getCount());
        // Select with no one ticked shows the need-a-recipient toast and leaves the dialog open.
        staff.findViewById(R.id.txt_select).performClick();
        assertEquals(app.getString(R.string.need_to_select_recipient), ShadowToast.getTextOfLatestToast());
        assertTrue(staff.isShowing());

        Ui.checkRow(people, "Lina Mansour");
        staff.findViewById(R.id.txt_select).performClick();
        // Success is read from the toast; the backend is then queried for the discussion whose
        // author id is 40, scanning every discussion of the message.
        TestSupport.waitFor(() -> app.getString(R.string.done_successfully).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject ahmad = null;
        for (JsonElement d : Ui.get(token, "Discussion/GetMessageDiscussions?messageId=1002").getAsJsonArray())
            if (d.getAsJsonObject().get("discussionAuthorId").getAsInt() == 40) ahmad = d.getAsJsonObject();
        assertNotNull(ahmad);
        // The ticked colleague's first name now follows the one already allowed, in the order the
        // backend returns them.
        assertEquals("[\"Omar\",\"Lina\"]", firstNames(ahmad.getAsJsonArray("allowedParticipants")));
    }

    /** A picked file without an extension is sent as an attachment comment; the text typed meanwhile stays in the box. */
    @Test
    public void aFileWithoutAnExtensionIsSentAndTheTypedTextKept() throws IOException {
        UserMessageDiscussionActivity thread = openThread();
        ListView list = loaded(thread, R.id.lv_comments);
        // Because neither the name nor the directory has a dot, the file has no extension, and the
        // stored fileName must still be the bare name.
        File file = new File(Files.createTempDirectory("picked").toFile(), "answers"); // no dot anywhere in the path
        Files.write(file.toPath(), "1/2".getBytes());
        ((EditText) thread.findViewById(R.id.et_input)).setText("One more question");

        Ui.pickFile(thread, thread.findViewById(R.id.txt_file), file);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("answers", comments().get(3).getAsJsonObject().getAsJsonArray("attachments").get(0).getAsJsonObject().get("fileName").getAsString());
        // Only the file is sent, so the text typed before picking it stays in the input.
        assertEquals("One more question", ((EditText) thread.findViewById(R.id.et_input)).getText().toString());
    }

    /** A card reused for another message shows only that message's approval: approver and approval date, or nothing. */
    @Test
    public void aRecycledCardShowsOnlyItsOwnApproval() {
        // Gson builds the messages straight from JSON; any field left out keeps its Java default.
        Gson gson = new Gson();
        List<Message> messages = Arrays.asList(gson.fromJson("{'messageStatus':2,'title':'Trip'}", Message.class),
                gson.fromJson("{'messageStatus':1,'approverUser':'Sara Haddad','creationTime':'2025-09-01T08:00:00.000','approvalDateTime':'2025-09-02T09:30:00.000'}", Message.class),
                gson.fromJson("{'messageStatus':4}", Message.class));
        DiscussionsAdapter adapter = new DiscussionsAdapter(app, new ArrayList<>(messages), messages);
        // The view made for message 0 is passed in to be reused for message 1, so any field not
        // reset would still show the first message's title.
        View card = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", ((TextView) card.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.txt_date).getVisibility());
        // The card shows the approval time, not the creation time, as day/month/year with a
        // 12-hour clock.
        assertEquals("02/09/2025 09:30 AM", ((TextView) card.findViewById(R.id.txt_date)).getText().toString());
        // The same card is reused again, now for a message with no approver, so the approver line
        // must be emptied.
        card = adapter.getView(2, card, null);
        assertEquals("", ((TextView) card.findViewById(R.id.txt_approvedBy)).getText().toString());
    }

    /** The second of a comment's two attachments opens the preview at that attachment. */
    @Test
    public void theTappedAttachmentOpensInThePreview() {
        // A recipient's comment with two attachments; the flag is set so that the row is built for
        // a recipient comment.
        UserComment comment = new Gson().fromJson("{'isMessageRecipientComment':true,'attachments':[{'fileName':'a.txt','fileExtension':'txt'},{'fileName':'b.txt','fileExtension':'txt'}]}", UserComment.class);
        // A plain host activity is enough, because the adapter only needs a context whose started
        // intents can be read through its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new UserMessageDiscussionAdapter(host, Collections.singletonList(comment)).getView(0, null, null);
        ((LinearLayout) row.findViewById(R.id.lay_attachment)).getChildAt(1).performClick();
        // The default of -1 tells a missing extra apart from index 0; tapping the second thumbnail
        // must send 1.
        assertEquals(1, shadowOf(host).getNextStartedActivity().getIntExtra("selected_attachment_index", -1));
    }

    /**
     * Gathers each participant's firstName into a JSON array and returns its text, so one string
     * comparison checks both the order and the count.
     */
    private static String firstNames(JsonArray participants) {
        JsonArray names = new JsonArray();
        for (JsonElement p : participants) names.add(p.getAsJsonObject().get("firstName"));
        return names.toString();
    }
}
