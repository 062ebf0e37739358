/*
 * Drives the conversations list screen under Robolectric against the test backend and checks what
 * it shows against the backend's own answers, fetched with the signed-in token through
 * StoredSession.get, so expected titles, names and ids come from the data instead of being written
 * into the tests. Each test signs in, opens the activity through open, which waits for the first
 * load to end, then reads rows by index and inspects the Intent that a tap starts. The backend is
 * reset before each test, and tearDown calls ConversationData.restore so that extra conversations
 * added by one test do not carry into the next.
 */
package com.mitanex.b12educator.activities.conversations;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.StoredSession;
import com.mitanex.b12educator.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The conversations list: All and Chat tabs, search, a page more on scrolling, one message's conversations; a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class ConversationsListActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    @After
    public void tearDown() {
        ConversationData.restore();
    }

    /**
     * Builds and fully sets up the activity, then blocks until the first load has ended, so
     * callers can read the adapter's item count straight away.
     */
    private ConversationsListActivity open(Intent intent) {
        ConversationsListActivity activity = Robolectric.buildActivity(ConversationsListActivity.class, intent).setup().get();
        waitLoaded(activity);
        return activity;
    }

    private static RecyclerView list(ConversationsListActivity activity) {
        return activity.findViewById(R.id.rv_messages);
    }

    private static void waitLoaded(ConversationsListActivity activity) {
        // Also used after tab switches and searches, when the adapter is already set, so there the
        // loading view being GONE again is the condition that decides.
        TestSupport.waitFor(() -> list(activity).getAdapter() != null && activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asks the backend for the first page of up to 20 conversations, with the extra filter given
     * in query, e.g. "isChat=true&searchText=bottle"; the answer gives the expected order and
     * contents of the list.
     */
    private static JsonArray items(String token, String query) {
        return StoredSession.get(token, "Conversation/GetConversations?skipCount=0&maxCount=20&" + query).getAsJsonObject().getAsJsonArray("items");
    }

    /**
     * Reads one field of the i-th item as a string; a missing key makes get return null and the
     * call throws.
     */
    private static String s(JsonArray items, int i, String key) {
        return items.get(i).getAsJsonObject().get(key).getAsString();
    }

    @Test
    public void listsAllAndChatsSearchesAndOpensOne() {
        String token = StoredSession.signIn(context, TestSupport.PRINCIPAL, 1);
        ConversationsListActivity activity = open(new Intent(context, ConversationsListActivity.class));
        RecyclerView list = list(activity);

        // All: every conversation of the school, latest comment first, titled by its details
        JsonArray all = items(token, "isChat=false");
        // The school holds three non-chat conversations; the adapter must show the same count, and
        // row i must carry item i's details, so the screen keeps the backend's order.
        assertEquals(3, all.size());
        assertEquals(3, list.getAdapter().getItemCount());
        for (int i = 0; i < all.size(); i++) assertEquals(s(all, i, "details"), text(StoredSession.row(list, i), R.id.txt_title));
        assertEquals(activity.getString(R.string.from) + " " + s(all, 0, "initiatorName"), text(StoredSession.row(list, 0), R.id.txt_sender));

        // A tap on an All row opens ConversationActivity for that conversation with
        // from_message_preview false; the default of true passed to getBooleanExtra makes a
        // missing extra fail the check.
        StoredSession.row(list, 0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(all.get(0).getAsJsonObject().get("conversationId").getAsLong(), opened.getLongExtra("conversation_id", 0));
        assertFalse(opened.getBooleanExtra("from_message_preview", true));

        // Chat: the one-to-one conversations, titled by who started them; no filters button
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        // The second tab reloads the list with isChat=true, and waitLoaded is needed before
        // counting; chat rows are titled by initiatorName instead of details.
        tabs.getTabAt(1).select();
        waitLoaded(activity);
        JsonArray chats = items(token, "isChat=true");
        assertEquals(2, chats.size());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(s(chats, 1, "initiatorName"), text(StoredSession.row(list, 1), R.id.txt_title));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_filters).getVisibility());
        StoredSession.row(list, 1).performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(chats.get(1).getAsJsonObject().get("conversationId").getAsLong(), opened.getLongExtra("conversation_id", 0));
        // Here the default is false, so the extra must be present and true.
        assertTrue(opened.getBooleanExtra("from_message_preview", false));

        // search
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().getItem(0).getActionView()).setQuery("bottle", true);
        // The Chat tab is still selected, so the expected result uses isChat=true together with
        // searchText; waiting for a count of one keeps the check from reading the two unfiltered
        // chats.
        waitLoaded(activity);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(s(items(token, "isChat=true&searchText=bottle"), 0, "initiatorName"), text(StoredSession.row(list, 0), R.id.txt_title));
    }

    @Test
    public void fromAMessageShowsItsConversationsOnly() {
        String token = StoredSession.signIn(context, TestSupport.TEACHER, 1);
        // as MessagePreviewActivity's conversations item starts it for the homework message
        ConversationsListActivity activity = open(new Intent(context, ConversationsListActivity.class).putExtra("message_id", 1002L));
        RecyclerView list = list(activity);
        // With a message_id extra the tabs are hidden and the toolbar has no menu, so there is no
        // search, and the list holds only that message's conversations, as the messageId=1002
        // query does.
        assertEquals(View.GONE, activity.findViewById(R.id.tab_layout).getVisibility());
        assertEquals(0, ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().size());

        JsonArray mine = items(token, "isChat=false&messageId=1002");
        assertEquals(1, mine.size());
        assertEquals(1, list.getAdapter().getItemCount());
        View row = StoredSession.row(list, 0);
        // For such rows the title is the initiator and the sender line is the first related child
        // as "fullName - sectionName", e.g. "Adam Fares - 5A" for a child with those two fields.
        JsonObject child = mine.get(0).getAsJsonObject().getAsJsonArray("relatedChildren").get(0).getAsJsonObject();
        assertEquals(s(mine, 0, "initiatorName"), text(row, R.id.txt_title));
        assertEquals(child.get("fullName").getAsString() + " - " + child.get("sectionName").getAsString(), text(row, R.id.txt_sender));
        assertEquals(activity.getString(R.string.open), text(row, R.id.txt_status));

        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The conversation id is checked against the fixed value 3700 here rather than read from
        // mine.
        assertEquals(3700, opened.getLongExtra("conversation_id", 0));
        assertTrue(opened.getBooleanExtra("from_message_preview", false));
    }

    @Test
    public void loadsTheNextPageOnScrolling() {
        // Adds 22 conversations, ids 9000 to 9021, each started by user 40 with participant 1 and
        // one comment whose id is the conversation id times ten, e.g. 90000; comment times are a
        // day apart from day 1 to day 22, so "Question 0" is the oldest.
        ConversationData.add(conversations -> {
            for (int i = 0; i < 22; i++)
                conversations.add(ConversationData.conversation(9000 + i, 40, "Question " + i, String.format("2025-08-%02dT10:00:00.000+0000", i + 1), 1));
        });
        StoredSession.signIn(context, TestSupport.PRINCIPAL, 1);
        ConversationsListActivity activity = open(new Intent(context, ConversationsListActivity.class));
        RecyclerView list = list(activity);
        // The first page stops at 20 rows, while the total is 25: the 3 conversations of the data
        // file plus the 22 added.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals(25, activity.getTotalMessagesCount());

        // Scrolling to the last loaded row, index 19, makes the screen fetch the next page, which
        // brings the remaining 5.
        list.scrollToPosition(19);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 25);
        // the oldest comes last
        assertEquals("Question 0", text(StoredSession.row(list, 24), R.id.txt_title));
    }

    /** A search submitted while the tab's list is still loading replaces that load. */
    @Test
    public void aSearchSubmittedWhileTheTabLoadsShowsItsOwnResults() {
        // The tab switch and the search are issued back to back with no wait between them, so the
        // Chat load is still running when the search starts; a single row shows that the search
        // result was not overwritten by that load's two chats.
        StoredSession.signIn(context, TestSupport.PRINCIPAL, 1);
        ConversationsListActivity activity = open(new Intent(context, ConversationsListActivity.class));
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        ((SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().getItem(0).getActionView()).setQuery("bottle", true);
        waitLoaded(activity);
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }
}
