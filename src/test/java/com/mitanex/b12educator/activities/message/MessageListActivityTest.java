/*
 * Tests the message list on its three pages, chosen by communication type: 0 for the inbox, 1 for
 * sent and 2 for FYI. It also supplies helpers that the other tests reuse: open builds the list
 * for a page and waits for its first load, layout gives every row a view, and titles reads the row
 * titles. The tests cover search from the toolbar, pull to refresh, paging in pages of 20, and a
 * refresh that arrives while the next page is still loading.
 */
package com.mitanex.b12educator.activities.message;

import static com.mitanex.b12educator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        token = KotlinSession.signIn(RuntimeEnvironment.getApplication(), TestSupport.PRINCIPAL, 1);
    }

    /**
     * Callers get a list whose first page has loaded, since the loading view is gone.
     */
    public static MessageListActivity open(int communicationType) {
        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageListActivity.class).putExtra("communication_type", communicationType)).setup().get();
        waitFor(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return activity;
    }

    /** Lays the list out on a tall screen, so every row has a view. */
    public static void layout(RecyclerView rv) {
        // An exact size of 1000 by 40000 pixels is tall enough for every row to be bound; without
        // it, findViewHolderForAdapterPosition returns null for rows that were never laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 40000);
    }

    /** The titles of the rows the list holds. */
    public static List<String> titles(MessageListActivity activity) {
        RecyclerView rv = activity.findViewById(R.id.rv_messages);
        // Laying out every row also brings the list to its end, which the paging test uses to make
        // the list ask for the next page.
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_title)).getText().toString());
        return out;
    }

    @Test
    public void inboxSentAndFyiListTheBackendsMessagesWithSearchRefreshAndPages() throws Exception {
        // Inbox (0): what reached the teacher (approved, to him or to a group he is in)
        KotlinSession.signIn(RuntimeEnvironment.getApplication(), TestSupport.TEACHER, 1);
        // The teacher's inbox holds two messages.
        assertEquals(Arrays.asList("Please submit term grades", "Staff meeting on Thursday"), titles(open(0)));
        // The principal is signed in again, so the rest of the test matches the token from setUp.
        KotlinSession.signIn(RuntimeEnvironment.getApplication(), TestSupport.PRINCIPAL, 1);

        // Sent (1): the principal's own messages, newest first
        MessageListActivity sent = open(1);
        assertEquals(Arrays.asList("Please submit term grades", "Staff meeting on Thursday", "School closed on Sunday"), titles(sent));
        // FYI (2): the others' messages that are not drafts
        assertEquals(Arrays.asList("Math quiz next week", "Football club trip", "Homework: fractions worksheet", "Reading week"), titles(open(2)));

        // search from the toolbar: the backend filters by the text
        SearchView search = (SearchView) ((androidx.appcompat.widget.Toolbar) sent.findViewById(R.id.toolbar)).getMenu().getItem(0).getActionView();
        // Submitting the query sends "meeting" to the backend, which narrows the Sent page to one
        // message.
        search.setQuery("meeting", true);
        waitFor(() -> titles(sent).size() == 1);
        assertEquals(Arrays.asList("Staff meeting on Thursday"), titles(sent));

        // closing the search lists all again
        search.setQuery("", false);
        // The query is emptied and then the close button is tapped; the list goes back to its
        // three messages.
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        waitFor(() -> titles(sent).size() == 3);

        // a message sent meanwhile shows after a pull to refresh
        KotlinSession.post(token, "Message/CreateMessage", "{\"title\":\"Bus times changed\",\"bodyHtml\":\"<p>New times</p>\",\"categoryId\":25,\"recipientIds\":[2],\"isDraft\":false}");
        SwipeRefreshLayout pull = sent.findViewById(R.id.pull_refresh);
        // The refresh listener is read by reflection and called directly, because setRefreshing
        // alone does not notify it as a real pull does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        waitFor(() -> titles(sent).size() == 4);
        // Newest first: the message just posted comes at the top.
        assertEquals("Bus times changed", titles(sent).get(0));

        // pages of 20: with 22 sent messages the first load holds 20, reaching the end loads the rest
        for (int i = 1; i <= 18; i++)
            KotlinSession.post(token, "Message/CreateMessage", "{\"title\":\"Note " + i + "\",\"bodyHtml\":\"<p>n</p>\",\"categoryId\":25,\"recipientIds\":[2],\"isDraft\":false}");
        // Three seeded messages, plus one posted above, plus 18 makes 22 sent messages, so the
        // first load holds 20.
        MessageListActivity paged = open(1);
        RecyclerView rv = paged.findViewById(R.id.rv_messages);
        assertEquals(20, rv.getAdapter().getItemCount());
        // Laying out all 20 rows reaches the end of the list, which makes it request the second
        // page.
        titles(paged);
        waitFor(() -> rv.getAdapter().getItemCount() == 22);
        // The oldest message, "School closed on Sunday", ends up last, at index 21.
        assertEquals("School closed on Sunday", titles(paged).get(21));
    }

    @Test
    public void aRefreshWhileTheNextPageLoadsReloadsTheList() throws Exception {
        // With 19 more messages the Sent page holds 22, so a next page exists after the first 20.
        for (int i = 1; i <= 19; i++)
            KotlinSession.post(token, "Message/CreateMessage", "{\"title\":\"Note " + i + "\",\"bodyHtml\":\"<p>n</p>\",\"categoryId\":25,\"recipientIds\":[2],\"isDraft\":false}");
        MessageListActivity paged = open(1);
        // This message is posted after the first load, so only a refresh can bring it into the
        // list.
        KotlinSession.post(token, "Message/CreateMessage", "{\"title\":\"Bus times changed\",\"bodyHtml\":\"<p>n</p>\",\"categoryId\":25,\"recipientIds\":[2],\"isDraft\":false}");
        // reaching the end asks for the next page; a pull to refresh comes before its answer
        layout(paged.findViewById(R.id.rv_messages));
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(paged.findViewById(R.id.pull_refresh))).onRefresh();
        // The refresh must not be lost to the page request that was still pending: the reloaded
        // list has to show the new message.
        waitFor(() -> titles(paged).contains("Bus times changed"));
    }
}
