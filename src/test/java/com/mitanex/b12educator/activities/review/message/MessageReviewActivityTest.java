/*
 * Drives the message review screen through Robolectric against a backend that is reset before each
 * test. The first test opens a message from the inbox, sent, approvals and FYI lists, and from a
 * discussions intent, and checks the fields and popup menu that each source gives. The second
 * checks that inbox delete waits on its confirm dialog. The last two press approve, reject and
 * return with a comment, then check the status the backend reports. Reviews are built from the
 * intent that a real row tap starts, through tapInList, so they receive the same extras. Signing
 * in as another role partway through a test changes which lists and menus appear.
 */
package com.mitanex.b12educator.activities.review.message;

import static com.mitanex.b12educator.MessageScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.approvals.ApprovalsActivity;
import com.mitanex.b12educator.activities.discussions.MessageDiscussionsActivity;
import com.mitanex.b12educator.activities.edit.EditMessageActivity;
import com.mitanex.b12educator.activities.fyi.FyiActivity;
import com.mitanex.b12educator.activities.inbox.InboxActivity;
import com.mitanex.b12educator.activities.sent.SentMessagesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** A message opened from each list, its menu by page, read status and delete; approve, reject and return. */
@RunWith(RobolectricTestRunner.class)
public class MessageReviewActivityTest {
    /**
     * Resolves string resources, so menu and toast texts are compared as the app renders them in
     * the test locale rather than as literals.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every test starts from the same seeded backend, so ids such as 1000, 1001 and 1004 and the
     * list contents asserted below hold in each test.
     */
    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    /** Opens a list screen, taps the row holding the title and returns the intent it starts. */
    private static Intent tapInList(Class<? extends Activity> screen, String title) {
        // setup() takes the list activity through its start-up lifecycle; the wait that follows
        // lets its load fill the adapter before any row is read.
        Activity list = Robolectric.buildActivity(screen, new Intent()).setup().get();
        ListView view = list.findViewById(R.id.lv_messages);
        TestSupport.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        // Rows are matched by their shown title, not by position, and only the first match is
        // tapped; a title that no row shows fails the test.
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (title.equals(((TextView) row(view, i).findViewById(R.id.txt_title)).getText().toString())) {
                tapRow(view, i);
                // getNextStartedActivity returns the intent the tap asked to start without
                // launching it; review() then builds that intent into a real activity.
                return shadowOf(list).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static MessageReviewActivity review(Intent intent) {
        return Robolectric.buildActivity(MessageReviewActivity.class, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the menu item titles in order; the tests call clickPopup straight after, relying on
     * the popup still showing.
     */
    private List<String> menu(MessageReviewActivity a) {
        a.findViewById(R.id.iv_menu).performClick();
        return popupTitles();
    }

    /**
     * Maps resource ids to their texts in the same order, so a whole expected menu can be compared
     * with one assertEquals; for example, strings(R.string.edit, R.string.delete) gives a two-item
     * list.
     */
    private List<String> strings(int... ids) {
        String[] out = new String[ids.length];
        for (int i = 0; i < ids.length; i++) out[i] = context.getString(ids[i]);
        return Arrays.asList(out);
    }

    @Test
    public void opensFromEachListWithTheMenuOfThatList() {
        String token = signIn(context, TestSupport.TEACHER, 1);
        // Message 1000 starts unread for the teacher, which makes the later wait a real check that
        // opening it changes the backend.
        assertFalse(item(api(token, "GET", "Message/GetStaffInboxMessages"), 1000).get("isStaffRead").getAsBoolean());
        MessageReviewActivity inbox = review(tapInList(InboxActivity.class, "Staff meeting on Thursday"));
        assertEquals("Staff meeting on Thursday", text(inbox, R.id.txt_title));
        assertEquals("Sara Haddad", text(inbox, R.id.txt_senderName));
        assertEquals("Teachers", text(inbox, R.id.txt_recipients));
        // An inbox message shows no approval buttons, and its menu offers only delete.
        assertEquals(View.GONE, inbox.findViewById(R.id.lay_approvalButtons).getVisibility());
        assertEquals(strings(R.string.delete), menu(inbox));
        // opening from the inbox marks the message read at the backend
        TestSupport.waitFor(() -> item(api(token, "GET", "Message/GetStaffInboxMessages"), 1000).get("isStaffRead").getAsBoolean());

        // The returned token is not kept, because only screens are driven as the principal from
        // here on.
        signIn(context, TestSupport.PRINCIPAL, 1);
        MessageReviewActivity sent = review(tapInList(SentMessagesActivity.class, "School closed on Sunday"));
        assertEquals(View.VISIBLE, sent.findViewById(R.id.lay_urgent).getVisibility());
        // The SMS body is checked only by its ending after a line break, so whatever the screen
        // places before it is left free.
        assertTrue(text(sent, R.id.txt_smsBody).endsWith("\nSchool closed on Sunday."));
        assertEquals("Sara Haddad", text(sent, R.id.txt_approvalName));
        assertEquals(strings(R.string.edit, R.string.delete, R.string.report, R.string.message_action_history), menu(sent));
        clickPopup(context.getString(R.string.message_action_history));
        Intent history = shadowOf(sent).getNextStartedActivity();
        assertEquals(MessageActionHistoryActivity.class.getName(), history.getComponent().getClassName());
        // The history screen receives the sent message's id, 1004, as an int extra.
        assertEquals(1004, history.getIntExtra("message_id", 0));
        menu(sent);
        clickPopup(context.getString(R.string.edit));
        // Edit from the review first shows a dialog, and only its positive button starts the
        // editor, which gets message_type 22 and from_page 2, the same page value the sent list
        // passes.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent edit = shadowOf(sent).getNextStartedActivity();
        assertEquals(EditMessageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(22, edit.getIntExtra("message_type", 0));
        assertEquals(2, edit.getIntExtra("from_page", 0));

        // The principal reviewing a pending message gets the approval buttons and a menu without
        // report.
        MessageReviewActivity approval = review(tapInList(ApprovalsActivity.class, "Math quiz next week"));
        assertEquals(View.VISIBLE, approval.findViewById(R.id.lay_approvalButtons).getVisibility());
        assertEquals("Omar Khalil", text(approval, R.id.txt_senderName));
        assertEquals(View.VISIBLE, approval.findViewById(R.id.lay_calendar).getVisibility());
        assertEquals(strings(R.string.edit, R.string.delete, R.string.message_action_history), menu(approval));

        MessageReviewActivity fyi = review(tapInList(FyiActivity.class, "Homework: fractions worksheet"));
        assertEquals("Mathematics", text(fyi, R.id.txt_subject));
        assertEquals(View.VISIBLE, fyi.findViewById(R.id.lay_attachment).getVisibility());
        assertEquals(strings(R.string.edit, R.string.delete, R.string.report, R.string.message_action_history), menu(fyi));
        // Tapping expand hands the raw HTML body to a separate screen through the
        // message_body_html extra.
        fyi.findViewById(R.id.iv_expand).performClick();
        Intent body = shadowOf(fyi).getNextStartedActivity();
        assertEquals(MessageBodyReviewActivity.class.getName(), body.getComponent().getClassName());
        assertEquals("<p>Complete the worksheet by Monday.</p>", body.getStringExtra("message_body_html"));

        // from discussions: the teacher's message that parents discuss
        String teacher = signIn(context, TestSupport.TEACHER, 1);
        // The discussions list is not driven here; the intent is built by hand with from_page 4
        // and message 1002 as JSON.
        JsonObject discussed = item(api(teacher, "GET", "Message/GetDiscussionMessages"), 1002);
        MessageReviewActivity discussions = review(new Intent().putExtra("from_page", 4).putExtra("message_json", discussed.toString()));
        assertEquals(View.VISIBLE, discussions.findViewById(R.id.iv_discussion).getVisibility());
        // From discussions, the menu drops edit and delete and leads with discussions.
        assertEquals(strings(R.string.discussions, R.string.report, R.string.message_action_history), menu(discussions));
        clickPopup(context.getString(R.string.discussions));
        Intent threads = shadowOf(discussions).getNextStartedActivity();
        assertEquals(MessageDiscussionsActivity.class.getName(), threads.getComponent().getClassName());
        assertEquals(1002, threads.getIntExtra("message_id", 0));
    }

    @Test
    public void deleteFromTheInboxAsksFirst() {
        String token = signIn(context, TestSupport.TEACHER, 1);
        MessageReviewActivity review = review(tapInList(InboxActivity.class, "Please submit term grades"));
        com.mitanex.b12educator.ViewSupport.settle(); // its "mark as read" is answered within this test
        menu(review);
        clickPopup(context.getString(R.string.delete));
        // Cancel leaves the review open and message 1006 still present at the backend.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(review.isFinishing());
        assertNotNull(item(api(token, "GET", "Message/GetStaffInboxMessages"), 1006));

        menu(review);
        clickPopup(context.getString(R.string.delete));
        // Confirm removes only 1006: the review finishes with a success toast, and 1000 in the
        // same inbox is untouched.
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(review::isFinishing);
        assertEquals(context.getString(R.string.done_successfully), ShadowToast.getTextOfLatestToast());
        assertNull(item(api(token, "GET", "Message/GetStaffInboxMessages"), 1006));
        assertNotNull(item(api(token, "GET", "Message/GetStaffInboxMessages"), 1000));
    }

    /**
     * Reads message 1001's messageStatus straight from the backend; the tests expect 2 while it is
     * pending, 1 after approve, 3 after reject and 4 after return.
     */
    private int status(String token) {
        return api(token, "GET", "Message/GetMessageById?messageId=1001").getAsJsonObject().get("messageStatus").getAsInt();
    }

    @Test
    public void approvesRejectsAndReturnsWithAComment() {
        String token = signIn(context, TestSupport.PRINCIPAL, 1);
        MessageReviewActivity review = review(tapInList(ApprovalsActivity.class, "Math quiz next week"));
        // Approve needs no dialog; once the review finishes, 1001 has status 1 and the approvals
        // list is empty, so it was the only pending item.
        review.findViewById(R.id.txt_approve).performClick();
        TestSupport.waitFor(review::isFinishing);
        assertEquals(context.getString(R.string.done_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(1, status(token));
        assertEquals(0, api(token, "GET", "Approvals/GetAllApprovals").getAsJsonObject().getAsJsonArray("messages").size());

        // Each action needs a fresh backend, because the previous one took 1001 off the approvals
        // list and tapInList would otherwise find no row and throw.
        TestSupport.resetBackend();
        review = review(tapInList(ApprovalsActivity.class, "Math quiz next week"));
        review.findViewById(R.id.txt_reject).performClick();
        TestSupport.waitFor(review::isFinishing);
        assertEquals(3, status(token));

        // Reply with no text: a toast, nothing sent; with text: returned with that comment
        TestSupport.resetBackend();
        review = review(tapInList(ApprovalsActivity.class, "Math quiz next week"));
        review.findViewById(R.id.txt_reply).performClick();
        // Positive with the comment box empty shows must_add_message and leaves both the review
        // and status 2 unchanged; the second try first fills the EditText found in the dialog's
        // window.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.must_add_message), ShadowToast.getTextOfLatestToast());
        assertFalse(review.isFinishing());
        assertEquals(2, status(token));
        review.findViewById(R.id.txt_reply).performClick();
        find(dialog().getWindow().getDecorView(), EditText.class).setText("Please add the room number.");
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(review::isFinishing);
        assertEquals(4, status(token));
        // The comment is stored in the first rejection entry, together with the name of the
        // signed-in approver.
        JsonObject rejection = api(token, "GET", "Message/GetMessageById?messageId=1001").getAsJsonObject().getAsJsonArray("rejections").get(0).getAsJsonObject();
        assertEquals("Please add the room number.", rejection.get("messageRejectionComment").getAsString());
        assertEquals("Sara Haddad", rejection.get("messageRejectorName").getAsString());
    }

    @Test
    public void offlineNothingIsSent() {
        String token = signIn(context, TestSupport.PRINCIPAL, 1);
        MessageReviewActivity review = review(tapInList(ApprovalsActivity.class, "Math quiz next week"));
        // Marking the default network inactive makes each of the three actions stop at a
        // no_connection toast.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        review.findViewById(R.id.txt_approve).performClick();
        assertEquals(context.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        // Resetting toasts between clicks makes each assertion see the toast from its own click,
        // not the one before.
        ShadowToast.reset();
        review.findViewById(R.id.txt_reject).performClick();
        assertEquals(context.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        review.findViewById(R.id.txt_reply).performClick();
        find(dialog().getWindow().getDecorView(), EditText.class).setText("Please add the room number.");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(context.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> true);
        assertFalse(review.isFinishing());
        assertEquals(2, status(token));
    }
}
