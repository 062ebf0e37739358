/*
 * Drives the sent messages list as the principal on a freshly reset backend. The first test checks
 * the three seeded rows and their order, search filtering, and the intent a row tap starts. It
 * also runs each row menu action: report opens its screen, edit goes through a warning dialog, and
 * delete goes through a confirm that removes the message at the backend. The other two tests hand
 * the list or an adapter factory to shared checks for shifted deletes and recycled cards.
 */
package com.mitanex.b12educator.activities.sent;

import static com.mitanex.b12educator.MessageScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.edit.EditMessageActivity;
import com.mitanex.b12educator.activities.report.MessageReportActivity;
import com.mitanex.b12educator.activities.review.message.MessageReviewActivity;
import com.mitanex.b12educator.activities.sent.adapter.SentAdapter;
import com.mitanex.b12educator.main.api.objects.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sent list; open, report, edit behind its warning, delete behind its confirm. */
@RunWith(RobolectricTestRunner.class)
public class SentMessagesActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Principal token from setUp, used for direct reads of the sent list.
     */
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        token = signIn(context, TestSupport.PRINCIPAL, 1);
    }

    /**
     * Reads a text view inside the row that row() gives for a position.
     */
    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsOpensReportsEditsAndDeletes() {
        SentMessagesActivity activity = Robolectric.buildActivity(SentMessagesActivity.class, new Intent()).setup().get();
        ListView list = activity.findViewById(R.id.lv_messages);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // the principal's three messages, newest first, with their recipients
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Please submit term grades", text(list, 0, R.id.txt_title));
        assertEquals("Omar Khalil", text(list, 0, R.id.txt_recipients));
        assertEquals("Staff meeting on Thursday", text(list, 1, R.id.txt_title));
        assertEquals("Teachers", text(list, 1, R.id.txt_recipients));
        assertEquals("School closed on Sunday", text(list, 2, R.id.txt_title));
        assertEquals("Administrative announcement", text(list, 2, R.id.txt_category));

        ((SearchView) activity.findViewById(R.id.search)).setQuery("sunday", false);
        // The lower-case query "sunday" leaves a single row, and an empty query brings back all
        // three.
        assertEquals(1, list.getAdapter().getCount());
        ((SearchView) activity.findViewById(R.id.search)).setQuery("", false);
        assertEquals(3, list.getAdapter().getCount());

        tapRow(list, 2);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageReviewActivity.class.getName(), review.getComponent().getClassName());
        // A row tap passes from_page 2 and the whole message as JSON; decoding it back to Message
        // gives id 1004 for the third row.
        assertEquals(2, review.getIntExtra("from_page", -1));
        assertEquals(1004, (int) new Gson().fromJson(review.getStringExtra("message_json"), Message.class).getId());

        row(list, 1).findViewById(R.id.iv_menu).performClick();
        // The row menu order here is delete, edit, report, unlike the review screen's menu.
        assertEquals(java.util.Arrays.asList(context.getString(R.string.delete), context.getString(R.string.edit),
                context.getString(R.string.report)), popupTitles());
        clickPopup(context.getString(R.string.report));
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1000, report.getIntExtra("message_id", 0));
        // Row 1 is message 1000, with message_type 25.
        assertEquals(25, report.getIntExtra("message_type", -1));

        // Cancel on the edit warning stays on the list; OK opens the editor
        row(list, 1).findViewById(R.id.iv_menu).performClick();
        clickPopup(context.getString(R.string.edit));
        assertEquals(context.getString(R.string.edit_warning), ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        // Cancel on the warning starts nothing, so no next intent is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(list, 1).findViewById(R.id.iv_menu).performClick();
        clickPopup(context.getString(R.string.edit));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditMessageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1000, edit.getIntExtra("message_id", 0));
        assertEquals(25, edit.getIntExtra("message_type", 0));
        assertEquals(2, edit.getIntExtra("from_page", 0));

        row(list, 1).findViewById(R.id.iv_menu).performClick();
        clickPopup(context.getString(R.string.delete));
        press(DialogInterface.BUTTON_POSITIVE);
        // Deletion is awaited by the row count dropping to 2; the former row 2 then moves up to
        // position 1, and the backend's sent list holds two items without 1000.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(context.getString(R.string.done_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("School closed on Sunday", text(list, 1, R.id.txt_title));
        assertNull(item(api(token, "GET", "Message/GetSentMessages"), 1000));
        assertEquals(2, api(token, "GET", "Message/GetSentMessages").getAsJsonObject().getAsJsonArray("items").size());
    }

    /** A delete confirmed after another delete's answer has shifted the rows removes the message its row showed; search no longer finds it. */
    @Test
    public void eachDeleteRemovesTheMessageItsRowShowed() {
        SentMessagesActivity activity = Robolectric.buildActivity(SentMessagesActivity.class, new Intent()).setup().get();
        ListView list = activity.findViewById(R.id.lv_messages);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // After both deletes, only the third message remains, now at row 0; a search for "meeting"
        // finding nothing shows that the deleted row 1 did not return.
        deleteTheFirstTwoRowsAcrossTheFirstAnswer(list);
        assertEquals("School closed on Sunday", text(list, 0, R.id.txt_title));
        ((SearchView) activity.findViewById(R.id.search)).setQuery("meeting", false);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A card reused for another message shows only that message's title and approval. */
    @Test
    public void aRecycledCardShowsOnlyItsOwnTitleAndApproval() {
        // The lambda lets the shared check build a SentAdapter from the shown list and the full
        // list, so the check itself does not depend on this adapter type.
        assertRecycledCardShowsOnlyItsOwnTitleAndApproval((shown, all) -> new SentAdapter(context, shown, all));
    }
}
