/*
 * Robolectric tests of MessageReportActivity, reached the way a user reaches it: reportFromSent
 * opens the sent list, finds a row by title, taps its menu and the report item, and takes the
 * intent that tap started. open then builds the report screen from that intent and waits for its
 * loading view to go. The first test checks counters, row reuse and search for a class message,
 * then a staff announcement; the second starts the screen with message id 0.
 */
package com.mitanex.b12educator.activities.report;

import static com.mitanex.b12educator.MessageScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.sent.SentMessagesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Who read a message, counted for guardians and students; staff messages have no counters. */
@RunWith(RobolectricTestRunner.class)
public class MessageReportActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    /** The report intent that the sent list's row menu starts for the row with this title. */
    private Intent reportFromSent(String title) {
        // The sent list shows the messages of the account signed in last, which is why each test
        // signs in before calling this.
        SentMessagesActivity sent = Robolectric.buildActivity(SentMessagesActivity.class, new Intent()).setup().get();
        ListView list = sent.findViewById(R.id.lv_messages);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((TextView) row(list, i).findViewById(R.id.txt_title)).getText().toString())) {
                row(list, i).findViewById(R.id.iv_menu).performClick();
                clickPopup(context.getString(R.string.report));
                // getNextStartedActivity returns the intent the menu tap started without running
                // that activity, so open can build it under Robolectric.
                return shadowOf(sent).getNextStartedActivity();
            }
        }
        // Reached only when no loaded row has that title, and the test fails naming it.
        throw new AssertionError("no row " + title);
    }

    private static MessageReportActivity open(Intent intent) {
        MessageReportActivity activity = Robolectric.buildActivity(MessageReportActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void countsReadersAndSearchesRecipients() {
        signIn(context, TestSupport.TEACHER, 1);
        MessageReportActivity report = open(reportFromSent("Homework: fractions worksheet"));
        ListView rows = report.findViewById(R.id.lv_data);
        // 5A and 5B: Yousef (he and his father read it), Adam (nobody), Mariam (her father read it)
        assertEquals(3, rows.getAdapter().getCount());
        // Counters read matches over recipients: two of the three guardians and one of the three
        // students read it, and all three guardians were reached.
        assertEquals("2 / 3", text(report, R.id.txt_readGuardian));
        assertEquals("1 / 3", text(report, R.id.txt_readStudent));
        assertEquals("3 / 3", text(report, R.id.txt_coveredGuardian));
        // Yousef's readers, opened, are not kept when his row is reused for Adam
        View yousef = row(rows, 0);
        yousef.findViewById(R.id.btn_showMore).performClick();
        // Passing the expanded first row as the convert view for position 1 must give back
        // collapsed details, so the adapter resets expansion per position instead of carrying it
        // with the view.
        assertEquals(View.GONE, rows.getAdapter().getView(1, yousef, rows).findViewById(R.id.lay_moreDetails).getVisibility());
        ((SearchView) report.findViewById(R.id.search)).setQuery("ali", false);
        // The search filters rows by name, "ali" leaving two of three, and an empty query brings
        // all three back.
        assertEquals(2, rows.getAdapter().getCount());
        ((SearchView) report.findViewById(R.id.search)).setQuery("", false);
        assertEquals(3, rows.getAdapter().getCount());

        // a staff announcement: one row per staff member, no counters
        signIn(context, TestSupport.PRINCIPAL, 1);
        MessageReportActivity staff = open(reportFromSent("Staff meeting on Thursday"));
        // Staff messages hide the counter panel and list one row per staff member.
        assertEquals(View.GONE, staff.findViewById(R.id.lay_info).getVisibility());
        ListView staffRows = staff.findViewById(R.id.lv_data);
        assertEquals(2, staffRows.getAdapter().getCount());
        assertEquals("Omar Khalil", ((TextView) row(staffRows, 0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void withoutAMessageItSaysSoAndCloses() {
        signIn(context, TestSupport.PRINCIPAL, 1);
        // Message id 0 leaves nothing to load, so the screen must toast the generic error and
        // finish rather than show an empty report.
        MessageReportActivity report = Robolectric.buildActivity(MessageReportActivity.class,
                new Intent().putExtra("message_id", 0).putExtra("message_type", 25)).setup().get();
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }
}
