/*
 * Robolectric tests for the preview screen of a lost item, reached the way a user reaches it: the
 * list is opened, a row is tapped and the preview is built from the intent that tap fired.
 * Deliver, decline and delete each ask in a dialog; the tests answer it and then read the backend
 * lists directly with the signed-in token, so the result is checked on the server and not only on
 * screen. A cancelled dialog must leave both the backend and the open activity unchanged, and the
 * conversation action must appear only for an item that has a conversation.
 */
package com.mitanex.b12educator.activities.lostAndFound;

import static com.mitanex.b12educator.TestSupport.waitFor;
import static com.mitanex.b12educator.activities.AdminScreens.column;
import static com.mitanex.b12educator.activities.AdminScreens.get;
import static com.mitanex.b12educator.activities.AdminScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.conversations.ConversationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LostAndFoundPreviewActivityTest {
    /**
     * Titles of the lost and requested tabs right after a reset. open passes them to the list
     * helper, so they hold only while no earlier step in the same test has removed one of them.
     */
    static final List<String> LOST = List.of("Blue water bottle", "Pencil case", "Sun hat"), REQUESTED = List.of("Blue water bottle", "Sun hat");
    /**
     * Kept from sign-in so that titles can query the backend directly.
     */
    String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        token = TestSupport.signIn(RuntimeEnvironment.getApplication(), TestSupport.PRINCIPAL, 1);
    }

    /** Opens the item with this title from a tab of the list, as a tap on its row does. */
    static LostAndFoundPreviewActivity open(int tab, String title) {
        // Any tab other than 0 makes the list wait for the requested titles, so this helper only
        // fits tabs 0 and 1.
        LostAndFoundActivity list = LostAndFoundActivityTest.open(tab, tab == 0 ? LOST : REQUESTED);
        RecyclerView rv = list.findViewById(R.id.rv_items);
        // The row is found by its title, so the title must appear in the tab's list.
        row(rv, column(rv, R.id.txt_title).indexOf(title)).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Building the preview from the list's own intent gives it exactly the extras a real tap
        // would pass.
        return Robolectric.buildActivity(LostAndFoundPreviewActivity.class, intent).setup().get();
    }

    List<String> titles(String path) {
        List<String> out = new ArrayList<>();
        // Reads item titles straight from a backend list endpoint, bypassing the UI, to confirm
        // what the server now holds.
        for (JsonElement e : get(token, path).getAsJsonArray()) out.add(e.getAsJsonObject().get("title").getAsString());
        return out;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void answerLatestDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void deliverARequestedItem() {
        LostAndFoundPreviewActivity a = open(1, "Sun hat");
        assertEquals("Sun hat", text(a.findViewById(android.R.id.content), R.id.txt_title));
        assertEquals("Samir Omari", text(a.findViewById(android.R.id.content), R.id.txt_guardian));
        assertEquals(a.getString(R.string.pending), text(a.findViewById(android.R.id.content), R.id.txt_status));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_deliver).getVisibility());

        a.findViewById(R.id.btn_deliver).performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // Waiting until the loading view is gone as well as for the backend change means the
        // screen has finished handling the answer before the next asserts run.
        waitFor(() -> titles("LostAndFound/GetDeliveredItems").contains("Sun hat") && a.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        // Of the two requested items, only the one not delivered is still requested.
        assertEquals(List.of("Blue water bottle"), titles("LostAndFound/GetRequestedItems"));
        // The screen closes after a delay once delivery succeeds, so the main looper clock is
        // moved 600 ms ahead before checking that it is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelKeepsTheItemThenDeclineAndDelete() {
        LostAndFoundPreviewActivity a = open(1, "Blue water bottle");
        a.findViewById(R.id.btn_decline).performClick();
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        a.findViewById(R.id.btn_deliver).performClick();
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        // The same 600 ms as after a successful action, so staying open here proves that neither
        // cancelled dialog started a close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(a.isFinishing());
        assertEquals(List.of("Blue water bottle", "Sun hat"), titles("LostAndFound/GetRequestedItems"));

        a.findViewById(R.id.btn_decline).performClick();
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        // A confirmed decline takes the item off the requested list.
        waitFor(() -> titles("LostAndFound/GetRequestedItems").equals(List.of("Sun hat")) && a.findViewById(R.id.loadingView).getVisibility() == View.GONE);

        // an item nobody asked for: no request details, no deliver/decline; delete removes it
        LostAndFoundPreviewActivity b = open(0, "Pencil case");
        assertEquals(View.GONE, b.findViewById(R.id.btn_deliver).getVisibility());
        assertEquals(View.GONE, b.findViewById(R.id.lay_guardian).getVisibility());
        Toolbar toolbar = b.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        answerLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        // A cancelled delete leaves the item on the server.
        assertTrue(titles("LostAndFound/GetLostItems").contains("Pencil case"));
        toolbar.getMenu().performIdentifierAction(R.id.menu_delete, 0);
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> !titles("LostAndFound/GetLostItems").contains("Pencil case") && b.findViewById(R.id.loadingView).getVisibility() == View.GONE);
    }

    @Test
    public void onlyAnItemWithAConversationOpensIt() {
        LostAndFoundPreviewActivity a = open(1, "Blue water bottle");
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_conversations).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.menu_conversations, 0);
        Intent conversation = shadowOf(a).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), conversation.getComponent().getClassName());
        // The conversation id is passed as a long extra. The default of 0 would only be returned
        // if the extra were missing.
        assertEquals(3701L, conversation.getLongExtra("conversation_id", 0));

        LostAndFoundPreviewActivity b = open(1, "Sun hat");
        // The other requested item has no conversation, so the action is hidden rather than shown
        // and disabled.
        assertFalse(((Toolbar) b.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_conversations).isVisible());
    }
}
