/*
 * Tests the message preview reached by tapping a list row, with helpers the other tests reuse. tap
 * opens the preview the list started, menu fires a toolbar item, answer presses a button of the
 * showing confirm dialog, and back hands the preview's result to the list. The tests check which
 * menu items the Sent and inbox pages offer, and that delete and hide act only after a confirm and
 * then remove the row from both the list and the backend. They also check that the menu starts the
 * report, conversations, history and editor screens with message 1004, and that the history sheet
 * survives recreation.
 */
package com.mitanex.b12educator.activities.message;

import static com.mitanex.b12educator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.conversations.ConversationsListActivity;
import com.mitanex.b12educator.activities.message.dialogs.MessageActionHistoryBottomSheet;
import com.mitanex.b12educator.main.CommunicationPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MessagePreviewActivityTest {
    /**
     * Token of the signed-in user; the inbox test replaces it with the teacher's, so isRead reads
     * the teacher's inbox.
     */
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        token = KotlinSession.signIn(RuntimeEnvironment.getApplication(), TestSupport.PRINCIPAL, 1);
    }

    /** Taps the list row with this title and opens the preview the list starts. */
    public static MessagePreviewActivity tap(MessageListActivity list, String title) {
        RecyclerView rv = list.findViewById(R.id.rv_messages);
        // titles also lays out every row, so the view holder for this row exists; an unknown title
        // gives -1 and no holder.
        int row = MessageListActivityTest.titles(list).indexOf(title);
        rv.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Fails early if the row started anything other than the preview.
        assertEquals(MessagePreviewActivity.class.getName(), intent.getComponent().getClassName());
        MessagePreviewActivity preview = Robolectric.buildActivity(MessagePreviewActivity.class, intent).setup().get();
        // Both checks are needed: the loading view must be gone and the title shown before the
        // details and menu can be read.
        waitFor(() -> preview.findViewById(R.id.loadingView).getVisibility() == View.GONE && preview.findViewById(R.id.txt_title).getVisibility() == View.VISIBLE);
        return preview;
    }

    static String text(MessagePreviewActivity preview, int id) {
        return ((TextView) preview.findViewById(id)).getText().toString();
    }

    static boolean shown(MessagePreviewActivity preview, int item) {
        // Reads only whether the item is visible, not whether it is enabled.
        return ((Toolbar) preview.findViewById(R.id.toolbar)).getMenu().findItem(item).isVisible();
    }

    public static void menu(MessagePreviewActivity preview, int item) {
        Menu menu = ((Toolbar) preview.findViewById(R.id.toolbar)).getMenu();
        // performIdentifierAction returns false when no item with that id was performed, which
        // fails the test here.
        assertTrue(menu.performIdentifierAction(item, 0));
    }

    /** Presses this button of the confirm dialog that is showing. */
    static void answer(int button) {
        // Takes the most recently shown dialog, which must be the confirm just opened by menu.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
    }

    /** Hands the preview's result back to the list. */
    static void back(MessageListActivity list, MessagePreviewActivity preview) {
        waitFor(preview::isFinishing);
        // The original request is rebuilt as a new intent naming the preview, and the preview's
        // code and data are passed as its result.
        shadowOf(list).receiveResult(new Intent(list, MessagePreviewActivity.class), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
    }

    @Test
    public void sentMessageShowsItsDetailsAndDeleteAfterConfirmRemovesIt() {
        MessageListActivity list = MessageListActivityTest.open(1);
        MessagePreviewActivity preview = tap(list, "School closed on Sunday");
        assertEquals("School closed on Sunday", text(preview, R.id.txt_title));
        // The SMS text is kept apart from the title; it ends with a period.
        assertEquals("School closed on Sunday.", text(preview, R.id.txt_smsMessage));
        assertEquals(View.VISIBLE, preview.findViewById(R.id.card_urgent).getVisibility());
        // Recipients read as the "to" string followed by the group's name.
        assertEquals(preview.getString(R.string.to) + " Al Noor School", text(preview, R.id.txt_recipients));
        // sent page: edit, delete, report (approved), history and conversations; no hide
        for (int item : new int[]{R.id.menu_edit, R.id.menu_delete, R.id.menu_report, R.id.menu_history, R.id.menu_conversations})
            assertTrue(shown(preview, item));
        assertFalse(shown(preview, R.id.menu_hide));

        // Cancel on the confirm: nothing is deleted
        menu(preview, R.id.menu_delete);
        answer(DialogInterface.BUTTON_NEGATIVE);
        // After Cancel the preview stays open, so nothing was deleted.
        assertFalse(preview.isFinishing());
        // confirmed: deleted at the backend, and the list drops the row
        menu(preview, R.id.menu_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        back(list, preview);
        // The first check reads the open list, which removed the row on the result; the second
        // opens a fresh list, which shows that the backend deleted the message too.
        assertEquals(Arrays.asList("Please submit term grades", "Staff meeting on Thursday"), MessageListActivityTest.titles(list));
        assertEquals(Arrays.asList("Please submit term grades", "Staff meeting on Thursday"), MessageListActivityTest.titles(MessageListActivityTest.open(1)));
    }

    @Test
    public void inboxMessageIsMarkedReadAndHiddenAfterConfirm() {
        // The teacher is signed in again and the token replaced, so isRead checks the teacher's
        // inbox.
        token = KotlinSession.signIn(RuntimeEnvironment.getApplication(), TestSupport.TEACHER, 1);
        MessageListActivity list = MessageListActivityTest.open(0);
        // Message 1006 is unread until the preview opens it.
        assertFalse(isRead(1006));
        MessagePreviewActivity preview = tap(list, "Please submit term grades");
        // Opening marks the message as read at the backend, which happens in the background, hence
        // the wait.
        waitFor(() -> isRead(1006));
        // inbox: hide only
        assertTrue(shown(preview, R.id.menu_hide));
        // The inbox offers hide and none of delete, report, history or conversations.
        for (int item : new int[]{R.id.menu_delete, R.id.menu_report, R.id.menu_history, R.id.menu_conversations})
            assertFalse(shown(preview, item));

        menu(preview, R.id.menu_hide);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(preview.isFinishing());
        menu(preview, R.id.menu_hide);
        answer(DialogInterface.BUTTON_POSITIVE);
        back(list, preview);
        assertEquals(Arrays.asList("Staff meeting on Thursday"), MessageListActivityTest.titles(list));
        // A fresh list confirms that the backend keeps the message hidden, not only the list on
        // screen.
        assertEquals(Arrays.asList("Staff meeting on Thursday"), MessageListActivityTest.titles(MessageListActivityTest.open(0)));
    }

    @Test
    public void menusOpenTheEditorReportHistoryAndConversations() {
        MessageListActivity list = MessageListActivityTest.open(1);
        MessagePreviewActivity preview = tap(list, "School closed on Sunday");

        menu(preview, R.id.menu_report);
        Intent report = shadowOf(preview).getNextStartedActivity();
        assertEquals(MessageReadReportActivity.class.getName(), report.getComponent().getClassName());
        // 1004 is the id of "School closed on Sunday", passed on as message_id.
        assertEquals(1004L, report.getLongExtra("message_id", 0));

        menu(preview, R.id.menu_conversations);
        Intent conversations = shadowOf(preview).getNextStartedActivity();
        assertEquals(ConversationsListActivity.class.getName(), conversations.getComponent().getClassName());
        assertEquals(1004L, conversations.getLongExtra("message_id", 0));

        menu(preview, R.id.menu_history);
        // The history opens as a bottom sheet under the tag MESSAGE_HISTORY_BOTTOM_SHEET, which
        // the recreation test looks up as well.
        waitFor(() -> preview.getSupportFragmentManager().findFragmentByTag("MESSAGE_HISTORY_BOTTOM_SHEET") instanceof MessageActionHistoryBottomSheet);

        // edit: the editor gets the message as a request, and the preview closes
        menu(preview, R.id.menu_edit);
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(CreateMessageActivity.class.getName(), edit.getComponent().getClassName());
        // is_edit tells the editor to update the message instead of creating one.
        assertTrue(edit.getBooleanExtra("is_edit", false));
        // message_request carries the message as a JSON string; organizationUnitIds holds the
        // group 100.
        JsonObject request = JsonParser.parseString(edit.getStringExtra("message_request")).getAsJsonObject();
        assertEquals(1004L, request.get("id").getAsLong());
        assertEquals("School closed on Sunday", request.get("title").getAsString());
        assertEquals(100L, request.getAsJsonArray("organizationUnitIds").get(0).getAsLong());
        // Starting the editor also closes the preview.
        assertTrue(preview.isFinishing());
    }

    /** Re-created with the action history showing (a rotation), the preview comes back and the sheet lists the history again. */
    @Test
    public void historySheetSurvivesRecreation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagePreviewActivity.class)
                .putExtra("communication_type", CommunicationPages.SENT.ordinal()).putExtra("message_id", 1004L).putExtra("get_conflicts", false);
        ActivityController<MessagePreviewActivity> c = Robolectric.buildActivity(MessagePreviewActivity.class, intent).setup();
        waitFor(() -> c.get().findViewById(R.id.loadingView).getVisibility() == View.GONE && c.get().findViewById(R.id.txt_title).getVisibility() == View.VISIBLE);
        menu(c.get(), R.id.menu_history);
        // recreate tears the activity down and builds it again, as a rotation does, with the sheet
        // restored by the fragment manager.
        c.recreate();
        waitFor(() -> {
            // The sheet is looked up through c.get() on each check, because the activity is a new
            // one after recreation.
            MessageActionHistoryBottomSheet sheet = (MessageActionHistoryBottomSheet) c.get().getSupportFragmentManager().findFragmentByTag("MESSAGE_HISTORY_BOTTOM_SHEET");
            // Either the sheet or its view may not be back yet, so each step is checked for null.
            RecyclerView rows = sheet == null || sheet.getView() == null ? null : sheet.getView().findViewById(R.id.rv_history);
            // Message 1004 has one history entry.
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1;
        });
        waitFor(() -> c.get().findViewById(R.id.txt_title).getVisibility() == View.VISIBLE);   // the re-created preview loads the message anew, apart from the sheet's history
        // The title matches the message that was open before the recreation.
        assertEquals("School closed on Sunday", text(c.get(), R.id.txt_title));
    }

    private boolean isRead(long id) {
        // Looks message id up in the items of the inbox page and returns its isRead flag; a
        // message not in the inbox fails with an AssertionError.
        for (JsonElement m : KotlinSession.getJson(token, "Message/GetMessages?isInbox=true").getAsJsonObject().getAsJsonArray("items"))
            if (m.getAsJsonObject().get("id").getAsLong() == id) return m.getAsJsonObject().get("isRead").getAsBoolean();
        throw new AssertionError("not in the inbox: " + id);
    }
}
