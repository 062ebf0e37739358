/*
 * Tests the comment card of a preview opened as the Sent page opens a row, with the teacher signed
 * in. The card first shows the one existing comment with its author and opens when the arrow is
 * tapped. A blank comment sends nothing. A real comment is then posted, after which both the list
 * on screen and the backend hold two comments and the input is emptied. backendComments counts the
 * comments on message 1001 at the backend, apart from what the screen shows.
 */
package com.mitanex.b12educator.activities.message;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** The sender comments on his message from the Sent page; a blank comment sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class MessageCommentsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        // The teacher posts the new comment, so its row is expected to carry his name, Omar
        // Khalil.
        token = StoredSession.signIn(context, TestSupport.TEACHER, 1);
    }

    private int backendComments() {
        return StoredSession.get(token, "Message/GetMessageComments?messageId=1001").getAsJsonArray().size();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void addsACommentAndShowsTheNewList() {
        // as MessageListActivity opens a row of the Sent page
        Intent intent = new Intent(context, MessagePreviewActivity.class)
                .putExtra("communication_type", CommunicationPages.SENT.ordinal())
                .putExtra("message_id", 1001L)
                .putExtra("get_conflicts", true);
        MessagePreviewActivity activity = Robolectric.buildActivity(MessagePreviewActivity.class, intent).setup().get();
        RecyclerView comments = activity.findViewById(R.id.rv_comments);
        // The comments arrive in the background: the adapter must exist, the card must be visible
        // and the loading view must be gone before rows can be read.
        TestSupport.waitFor(() -> comments.getAdapter() != null && activity.findViewById(R.id.card_comments).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        // The seeded message 1001 holds one comment, from Sara Haddad.
        assertEquals(1, comments.getAdapter().getItemCount());
        assertEquals("Please add the pages to revise.", text(StoredSession.row(comments, 0), R.id.txt_comment));
        assertEquals("Sara Haddad", text(StoredSession.row(comments, 0), R.id.txt_name));

        // the card opens on the arrow
        activity.findViewById(R.id.iv_arrow).performClick();
        assertEquals(View.VISIBLE, comments.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_addComment).getVisibility());

        // blank: the button does nothing
        EditText input = activity.findViewById(R.id.et_comment);
        input.setText("  ");
        // Two spaces count as blank: the button starts no loading and the backend still holds one
        // comment.
        activity.findViewById(R.id.btn_addComment).performClick();
        TestSupport.waitFor(() -> true);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
        assertEquals(1, backendComments());

        input.setText("Pages 40 to 52.");
        activity.findViewById(R.id.btn_addComment).performClick();
        // The list grows to two rows once the post is answered and the comments are loaded again.
        TestSupport.waitFor(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals(2, backendComments());
        assertEquals("Pages 40 to 52.", text(StoredSession.row(comments, 1), R.id.txt_comment));
        assertEquals("Omar Khalil", text(StoredSession.row(comments, 1), R.id.txt_name));
        // The input is emptied after a successful post.
        assertEquals("", input.getText().toString());
    }
}
