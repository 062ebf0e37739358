/*
 * Tests the approve and reject actions of a message preview opened the way the approvals page
 * opens it. The message's approval status is then read straight from the backend. Each completed
 * action closes the preview with RESULT_OK and a result that tells the caller to remove the row
 * for that message id. The statuses seen here are 2 while the message waits, 1 after approve, 3
 * after a reject with a blank comment and 4 after a reject with a comment.
 */
package com.mitanex.b12educator.activities.message;

import static com.mitanex.b12educator.MessageScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.StoredSession;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.main.CommunicationPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A message waiting for approval, opened from the approvals list, is approved, rejected or returned. */
@RunWith(RobolectricTestRunner.class)
public class MessageApprovalTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        // Signed in as the principal, who may act on messages waiting for approval.
        token = StoredSession.signIn(context, TestSupport.PRINCIPAL, 1);
    }

    /** The preview as MessageApprovalsFragment starts it, once the message shows. */
    private static MessagePreviewActivity open(long messageId) {
        // The same extras the approvals page sends: the page as an ordinal, the message id and
        // get_conflicts set to true.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePreviewActivity.class)
                .putExtra("communication_type", CommunicationPages.APPROVALS.ordinal())
                .putExtra("message_id", messageId)
                .putExtra("get_conflicts", true);
        MessagePreviewActivity activity = Robolectric.buildActivity(MessagePreviewActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.txt_title);
        // A filled title shows that the message has loaded and the action buttons can be used.
        TestSupport.waitFor(() -> title.getText().length() > 0);
        return activity;
    }

    private long status(long messageId) {
        // Reads approvalStatusId for the message from the backend, independent of what the screen
        // shows.
        return StoredSession.get(token, "Message/GetMessage?messageId=" + messageId).getAsJsonObject().get("approvalStatusId").getAsLong();
    }

    private static void assertRemoved(MessagePreviewActivity activity, long messageId) {
        // The preview finishes only after the backend has answered, so this waits for it.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // remove_item set to true asks the list to drop the row, and message_id says which row.
        assertTrue(result.getBooleanExtra("remove_item", false));
        assertEquals(messageId, result.getLongExtra("message_id", 0));
    }

    @Test
    public void approvesAfterTheConfirm() {
        MessagePreviewActivity activity = open(1001);
        assertEquals("Math quiz next week", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());

        // Cancel on the confirm: nothing is sent, the screen stays
        activity.findViewById(R.id.btn_approve).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);
        TestSupport.waitFor(() -> true);
        // After Cancel the screen stays open and the status is still 2: no request was sent.
        assertFalse(activity.isFinishing());
        assertEquals(2, status(1001));

        activity.findViewById(R.id.btn_approve).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertRemoved(activity, 1001);
        assertEquals(1, status(1001));
    }

    @Test
    public void rejectsWithoutACommentAndReturnsWithOne() {
        MessagePreviewActivity activity = open(1001);
        activity.findViewById(R.id.btn_reject).performClick();
        // A comment made only of spaces is treated as no comment.
        find(dialog().getWindow().getDecorView(), EditText.class).setText("   ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertRemoved(activity, 1001);
        // Status 3 follows a rejection without a comment.
        assertEquals(3, status(1001));

        // The backend is reset so that message 1001 is waiting for approval again before the
        // second rejection.
        TestSupport.resetBackend();
        activity = open(1001);
        activity.findViewById(R.id.btn_reject).performClick();
        find(dialog().getWindow().getDecorView(), EditText.class).setText("Please add the chapter pages.");
        press(DialogInterface.BUTTON_POSITIVE);
        assertRemoved(activity, 1001);
        // Status 4 follows a rejection with a comment, which returns the message to its sender.
        assertEquals(4, status(1001));
        // the comment goes with the return (the stand-in's Java view of the message lists it)
        assertEquals("Please add the chapter pages.", StoredSession.get(token, "Message/GetMessageById?messageId=1001").getAsJsonObject()
                .getAsJsonArray("rejections").get(0).getAsJsonObject().get("messageRejectionComment").getAsString());
    }
}
