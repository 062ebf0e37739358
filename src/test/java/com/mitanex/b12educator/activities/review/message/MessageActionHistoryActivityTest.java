/*
 * Robolectric tests of MessageActionHistoryActivity, which opens on a message id and lists its
 * actions in the order they were done, each with the user who did it. open waits for the loading
 * view to go before any assertion reads the list. One test approves a message through the API and
 * reopens its history to find the new row; the other opens a message with no actions.
 */
package com.mitanex.b12educator.activities.review.message;

import static com.mitanex.b12educator.MessageScreens.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What was done to a message, by whom; a message without history says so and closes. */
@RunWith(RobolectricTestRunner.class)
public class MessageActionHistoryActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    private static MessageActionHistoryActivity open(int messageId) {
        MessageActionHistoryActivity activity = Robolectric.buildActivity(MessageActionHistoryActivity.class,
                new Intent().putExtra("message_id", messageId)).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return activity;
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheActionsDone() {
        String token = signIn(context, TestSupport.PRINCIPAL, 1);
        // returned with a comment by the principal, after Lina created it
        ListView list = open(1005).findViewById(R.id.lv_actions);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Lina Mansour", text(list, 0, R.id.txt_actionCreator));
        assertEquals(context.getString(R.string.created), text(list, 0, R.id.txt_action));
        assertEquals("Sara Haddad", text(list, 1, R.id.txt_actionCreator));
        assertEquals(context.getString(R.string.return_with_comment), text(list, 1, R.id.txt_action));

        // an approval adds a row
        api(token, "POST", "Message/ApproveMessage?messageId=1001");
        ListView approved = open(1001).findViewById(R.id.lv_actions);
        assertEquals(2, approved.getAdapter().getCount());
        assertEquals(context.getString(R.string.approved), text(approved, 1, R.id.txt_action));
    }

    @Test
    public void noHistorySaysSoAndCloses() {
        // Under this other account message 1102 has no actions, so the screen shows the toast and
        // finishes instead of an empty list.
        signIn(context, "khaled.nasser@greenvalley.example", 2);
        MessageActionHistoryActivity activity = open(1102);
        assertEquals(context.getString(R.string.no_actions_history_available), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
