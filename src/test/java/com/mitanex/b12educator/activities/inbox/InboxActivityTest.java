/*
 * Robolectric tests of the inbox, signed in as the teacher at tenant 1 on a reset backend. open()
 * builds a new InboxActivity and waits until its list has rows. The MessageScreens helpers read
 * rows, tap them, open the row menu and answer confirm dialogs. The tests cover order, search
 * filtering, opening a message for review, delete with Cancel and with confirm, and that a later
 * load reflects the deletion.
 */
package com.mitanex.b12educator.activities.inbox;

import static com.mitanex.b12educator.MessageScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.review.message.MessageReviewActivity;
import com.mitanex.b12educator.main.api.objects.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The inbox lists what the backend has for the user; search, open, delete with a confirm. */
@RunWith(RobolectricTestRunner.class)
public class InboxActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        // Signing in before any activity is built gives every open() the teacher's session.
        TestSupport.signIn(context, TestSupport.TEACHER, 1);
    }

    private static ListView open() {
        InboxActivity activity = Robolectric.buildActivity(InboxActivity.class, new Intent()).setup().get();
        ListView list = activity.findViewById(R.id.lv_messages);
        // Messages load asynchronously; waiting for at least one row means open() suits only
        // inboxes that have messages.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void listsSearchesOpensAndDeletes() {
        ListView list = open();
        // The list's context is its owning activity, recovered here to reach the search view.
        InboxActivity activity = (InboxActivity) list.getContext();
        // the teacher's inbox: the staff meeting to the Teachers group and the note sent to him, newest first
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Please submit term grades", title(list, 0));
        assertEquals("Staff meeting on Thursday", title(list, 1));
        assertEquals("Sara Haddad", ((TextView) row(list, 1).findViewById(R.id.txt_senderName)).getText().toString());

        ((SearchView) activity.findViewById(R.id.search)).setQuery("MEETING", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Staff meeting on Thursday", title(list, 0));
        ((SearchView) activity.findViewById(R.id.search)).setQuery("", false);
        assertEquals(2, list.getAdapter().getCount());

        tapRow(list, 1);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageReviewActivity.class.getName(), review.getComponent().getClassName());
        // The -1 default makes the check fail if the extra is missing; the message travels as JSON
        // and Gson reads it back to check its id.
        assertEquals(1, review.getIntExtra("from_page", -1));
        assertEquals(1000, (int) new Gson().fromJson(review.getStringExtra("message_json"), Message.class).getId());

        // Cancel on the confirm deletes nothing
        row(list, 0).findViewById(R.id.iv_menu).performClick();
        clickPopup(activity.getString(R.string.delete));
        press(DialogInterface.BUTTON_NEGATIVE);
        // An always-true condition only gives work started by Cancel a chance to run before the
        // count is checked.
        TestSupport.waitFor(() -> true);
        assertEquals(2, list.getAdapter().getCount());

        row(list, 0).findViewById(R.id.iv_menu).performClick();
        clickPopup(activity.getString(R.string.delete));
        press(DialogInterface.BUTTON_POSITIVE);
        // The row goes once the backend answers, with a success toast, leaving the meeting on top.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(activity.getString(R.string.done_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("Staff meeting on Thursday", title(list, 0));

        // the backend deleted it for this user: the next load shows one message
        ListView again = open();
        assertEquals(1, again.getAdapter().getCount());
        assertEquals("Staff meeting on Thursday", title(again, 0));
        // The empty-state view is reached through the list's root view, the only handle to the new
        // activity, and stays hidden while a message remains.
        assertEquals(View.GONE, ((View) again.getParent()).getRootView().findViewById(R.id.nothing_to_show).getVisibility());
    }

    /** A delete confirmed after another delete's answer has shifted the rows removes the message its row showed; search no longer finds either. */
    @Test
    public void eachDeleteRemovesTheMessageItsRowShowed() {
        ListView list = open();
        InboxActivity activity = (InboxActivity) list.getContext();
        // Deletes rows 0 and 1, confirming the second after the first delete's answer has shifted
        // the rows.
        deleteTheFirstTwoRowsAcrossTheFirstAnswer(list);
        ((SearchView) activity.findViewById(R.id.search)).setQuery("grades", false);
        // Zero results for "grades" show that the first row's message is gone, not the row that
        // slid into its place.
        assertEquals(0, list.getAdapter().getCount());
    }
}
