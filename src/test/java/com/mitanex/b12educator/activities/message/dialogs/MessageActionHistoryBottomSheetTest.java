/*
 * Opens the preview of a sent message as the signed-in teacher, presses the history item of its
 * toolbar menu and checks the bottom sheet that appears. The sheet is found through the fragment
 * manager by its tag, and its rows are read only after its list has an adapter. The expected rows
 * come from the seeded data that setUp resets: a creation followed by an approval.
 */
package com.mitanex.b12educator.activities.message.dialogs;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.StoredSession;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.message.MessagePreviewActivity;
import com.mitanex.b12educator.main.CommunicationPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The history item of a sent message's menu lists who did what to it. */
@RunWith(RobolectricTestRunner.class)
public class MessageActionHistoryBottomSheetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        StoredSession.signIn(context, TestSupport.TEACHER, 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheMessageActions() {
        // The page type travels as the int ordinal of CommunicationPages.SENT rather than as the
        // enum itself.
        Intent intent = new Intent(context, MessagePreviewActivity.class)
                .putExtra("communication_type", CommunicationPages.SENT.ordinal())
                .putExtra("message_id", 1002L)
                .putExtra("get_conflicts", false);
        MessagePreviewActivity activity = Robolectric.buildActivity(MessagePreviewActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.txt_title);
        // Waiting for a non-empty title holds the menu press back until the message has been
        // shown.
        TestSupport.waitFor(() -> title.getText().length() > 0);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_history).isVisible());
        // performIdentifierAction runs the item through the menu's callback as a tap would; the
        // sheet is then looked up under the tag MESSAGE_HISTORY_BOTTOM_SHEET.
        toolbar.getMenu().performIdentifierAction(R.id.menu_history, 0);
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("MESSAGE_HISTORY_BOTTOM_SHEET") != null);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MESSAGE_HISTORY_BOTTOM_SHEET");
        assertTrue(sheet.getDialog().isShowing());
        RecyclerView rows = sheet.getView().findViewById(R.id.rv_history);
        TestSupport.waitFor(() -> rows.getAdapter() != null);

        // created by the teacher, then approved by the principal
        assertEquals(2, rows.getAdapter().getItemCount());
        // Rows follow the order the actions were done, so position 0 is the creation and position
        // 1 the approval.
        View created = StoredSession.row(rows, 0), approved = StoredSession.row(rows, 1);
        assertEquals(activity.getString(R.string.created), text(created, R.id.txt_action));
        assertEquals("Omar Khalil", text(created, R.id.txt_name));
        assertEquals(activity.getString(R.string.approved), text(approved, R.id.txt_action));
        assertEquals("Sara Haddad", text(approved, R.id.txt_name));
        // The timeline's connector lines are trimmed at the ends: the first row has no line above
        // it and the last none below it.
        assertEquals(View.GONE, created.findViewById(R.id.topLine).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.bottomLine).getVisibility());
    }
}
