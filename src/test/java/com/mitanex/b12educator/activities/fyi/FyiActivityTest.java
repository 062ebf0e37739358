/*
 * Checks FyiActivity against a backend reset before each test. open() builds the activity and
 * waits for its loading view to hide. Tests then read list rows and drive row taps, the overflow
 * popup and the confirm dialogs through the MessageScreens helpers. Each action starts its screen
 * with the row's message id, and the review and edit screens also get page 5. A delete removes a
 * row only after a positive confirm and the server's answer, and the API is then queried to
 * confirm the server copy changed. The last two tests pass the list, or a factory for FYIAdapter,
 * to checks shared in MessageScreens.
 */
package com.mitanex.b12educator.activities.fyi;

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

import com.google.gson.Gson;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.edit.EditMessageActivity;
import com.mitanex.b12educator.activities.fyi.adapter.FYIAdapter;
import com.mitanex.b12educator.activities.report.MessageReportActivity;
import com.mitanex.b12educator.activities.review.message.MessageReviewActivity;
import com.mitanex.b12educator.main.api.objects.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The FYI list (others' messages an approver follows); open, edit, delete; empty for a teacher. */
@RunWith(RobolectricTestRunner.class)
public class FyiActivityTest {
    /**
     * The application is used for sign-in and for the expected strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    private static FyiActivity open() {
        FyiActivity activity = Robolectric.buildActivity(FyiActivity.class, new Intent()).setup().get();
        // The loading view turning GONE marks that the list answer has been handled; the activity
        // needs no extras.
        TestSupport.waitFor(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return activity;
    }

    private static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txt_title)).getText().toString();
    }

    @Test
    public void listsOpensEditsAndDeletes() {
        String token = signIn(context, TestSupport.PRINCIPAL, 1);
        FyiActivity activity = open();
        ListView list = activity.findViewById(R.id.lv_messages);
        // The principal's FYI list holds four messages, in this order.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Math quiz next week", title(list, 0));
        assertEquals("Football club trip", title(list, 1));
        assertEquals("Homework: fractions worksheet", title(list, 2));
        assertEquals("Reading week", title(list, 3));
        assertEquals("Mathematics", ((TextView) row(list, 2).findViewById(R.id.txt_subject)).getText().toString());

        // Tapping row 3 (message 1003) opens the review screen with from_page 5 and the message
        // serialized as JSON.
        tapRow(list, 3);
        Intent review = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(5, review.getIntExtra("from_page", -1));
        assertEquals(1003, (int) new Gson().fromJson(review.getStringExtra("message_json"), Message.class).getId());

        row(list, 1).findViewById(R.id.iv_menu).performClick();
        // Row 1's menu offers delete, edit and report, in that order. Edit asks for confirmation,
        // and the positive button starts EditMessageActivity for message 1005 with from_page 5.
        assertEquals(Arrays.asList(context.getString(R.string.delete), context.getString(R.string.edit), context.getString(R.string.report)), popupTitles());
        clickPopup(context.getString(R.string.edit));
        press(DialogInterface.BUTTON_POSITIVE);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditMessageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1005, edit.getIntExtra("message_id", 0));
        assertEquals(5, edit.getIntExtra("from_page", 0));

        row(list, 2).findViewById(R.id.iv_menu).performClick();
        // Report on row 2 starts the report screen directly, with no confirm, for message 1002 and
        // type 19.
        clickPopup(context.getString(R.string.report));
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(1002, report.getIntExtra("message_id", 0));
        assertEquals(19, report.getIntExtra("message_type", 0));

        row(list, 1).findViewById(R.id.iv_menu).performClick();
        clickPopup(context.getString(R.string.delete));
        // Negative on the delete confirm removes nothing: after pending work runs, the count is
        // still 4.
        press(DialogInterface.BUTTON_NEGATIVE);
        TestSupport.waitFor(() -> true);
        assertEquals(4, list.getAdapter().getCount());
        row(list, 1).findViewById(R.id.iv_menu).performClick();
        clickPopup(context.getString(R.string.delete));
        // Positive deletes message 1005. The row count drops to 3 only once the answer arrives,
        // and the server list no longer contains it.
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(context.getString(R.string.done_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(3, api(token, "GET", "Message/GetFYIMessages").getAsJsonObject().getAsJsonArray("items").size());
        assertNull(item(api(token, "GET", "Message/GetFYIMessages"), 1005));

        // a teacher has no FYI messages: the empty view shows
        signIn(context, TestSupport.TEACHER, 1);
        FyiActivity teacher = open();
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.nothing_to_show).getVisibility());
        assertEquals(0, ((ListView) teacher.findViewById(R.id.lv_messages)).getAdapter().getCount());
    }

    /** A delete confirmed after another delete's answer has shifted the rows removes the message its row showed; search no longer finds it. */
    @Test
    public void eachDeleteRemovesTheMessageItsRowShowed() {
        signIn(context, TestSupport.PRINCIPAL, 1);
        ListView list = open().findViewById(R.id.lv_messages);
        // The helper deletes the first two rows, confirming the second only after the first answer
        // has shifted the rows. The homework message then heads the list, and a search for
        // "football" finds nothing, so the football trip was among the messages removed.
        deleteTheFirstTwoRowsAcrossTheFirstAnswer(list);
        assertEquals("Homework: fractions worksheet", title(list, 0));
        ((SearchView) list.getRootView().findViewById(R.id.search)).setQuery("football", false);
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A card reused for another message shows only that message's title and approval. */
    @Test
    public void aRecycledCardShowsOnlyItsOwnTitleAndApproval() {
        // The factory lets the shared check build an FYIAdapter over the shown list and the full
        // list.
        assertRecycledCardShowsOnlyItsOwnTitleAndApproval((shown, all) -> new FYIAdapter(context, shown, all));
    }
}
