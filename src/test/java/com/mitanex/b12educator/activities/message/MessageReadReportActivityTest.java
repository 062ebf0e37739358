/*
 * Robolectric tests of MessageReadReportActivity that sign in, fetch the raw read report from the
 * backend, then open the screen for the same message and compare each counter and row with that
 * report. Expected values are computed from the JSON with count, flag and time instead of being
 * written out, so the checks follow the seeded data. open is called only after signIn, since the
 * screen loads its report as soon as it is set up.
 */
package com.mitanex.b12educator.activities.message;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.StoredSession;
import com.mitanex.b12educator.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

/** The read report of a sent message: counters and one row per recipient, for parents/students or for staff. */
@RunWith(RobolectricTestRunner.class)
public class MessageReadReportActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    /** As MessagePreviewActivity's report item starts it, once the list shows. */
    private MessageReadReportActivity open(long messageId, int receivedBy, int categoryTypeId) {
        // The three extras choose the message, its audience (receivedBy) and its category, which
        // together decide which counter cards show and which report the screen reads; setup()
        // takes the activity through create, start and resume before the wait.
        Intent intent = new Intent(context, MessageReadReportActivity.class)
                .putExtra("message_id", messageId)
                .putExtra("received_by", receivedBy)
                .putExtra("category_type_id", categoryTypeId);
        MessageReadReportActivity activity = Robolectric.buildActivity(MessageReadReportActivity.class, intent).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv_report);
        // Returning before the adapter exists would let the assertions read counters that the
        // report has not filled yet.
        TestSupport.waitFor(() -> rows.getAdapter() != null);
        return activity;
    }

    /**
     * Looks the text up inside the named card, so each counter is read from the card the test
     * means.
     */
    private static String counter(MessageReadReportActivity activity, int card, int text) {
        return ((TextView) activity.findViewById(card).findViewById(text)).getText().toString();
    }

    /**
     * Formats a count as the screen does, matches over total: a report of three rows with two
     * passing the predicate gives "2 / 3", an empty report "0 / 0".
     */
    private static String count(JsonArray report, Predicate<JsonElement> which) {
        int n = 0;
        for (JsonElement row : report) if (which.test(row)) n++;
        return n + " / " + report.size();
    }

    /**
     * The key must be present, because JsonObject.get returns null for a missing key and
     * getAsBoolean then throws NullPointerException.
     */
    private static boolean flag(JsonElement row, String key) {
        return row.getAsJsonObject().get(key).getAsBoolean();
    }

    /**
     * A time counts as set only when the key exists, is not JSON null and is not blank, so a row
     * with "readTime": "" or no readTime at all counts as unread.
     */
    private static boolean time(JsonElement row, String key) {
        JsonElement v = row.getAsJsonObject().get(key);
        return v != null && !v.isJsonNull() && !v.getAsString().isBlank();
    }

    @Test
    public void showsWhoReadAMessageToParents() {
        String token = StoredSession.signIn(context, TestSupport.TEACHER, 1);
        // More than one row is required so the counters and row count are checked against several
        // recipients.
        JsonArray report = StoredSession.get(token, "Message/GetMessageReadReport?messageId=1002").getAsJsonArray();
        assertTrue(report.size() > 1);

        // the homework went to the parents only (receivedById 1), academic category (type 1)
        MessageReadReportActivity activity = open(1002, 1, 1);
        // With receivedBy 1 only the parent cards are filled: read counts rows with isGuardianRead
        // true, sent counts isGuardianDelivered.
        assertEquals(count(report, r -> flag(r, "isGuardianRead")), counter(activity, R.id.card_parent_read, R.id.txt_parentRead));
        assertEquals(count(report, r -> flag(r, "isGuardianDelivered")), counter(activity, R.id.card_parent_sent, R.id.txt_parentSent));
        assertEquals(View.GONE, activity.findViewById(R.id.card_student_read).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_staff_read).getVisibility());
        RecyclerView rows = activity.findViewById(R.id.rv_report);
        assertEquals(report.size(), rows.getAdapter().getItemCount());
        // The first row must carry the first entry's name, so the list keeps the report's order;
        // in a parents-only message each row hides the student read mark and shows the parent one.
        View first = StoredSession.row(rows, 0);
        assertEquals(report.get(0).getAsJsonObject().get("userFullName").getAsString(), ((TextView) first.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.txt_studentRead).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.txt_parentRead).getVisibility());
    }

    @Test
    public void staffCategoryUsesTheStaffReportAndBothAudiencesShowAllCounters() {
        String token = StoredSession.signIn(context, TestSupport.PRINCIPAL, 1);
        // the staff meeting (staff category, type 5): counted from the read and delivery times
        JsonArray staff = StoredSession.get(token, "Message/GetStaffMessageReadReport?messageId=1000").getAsJsonArray();
        MessageReadReportActivity activity = open(1000, 1, 5);
        // The staff report is checked by times rather than flags: a row counts as read or
        // delivered when readTime or deliveredTime holds a non-blank value.
        assertEquals(count(staff, r -> time(r, "readTime")), counter(activity, R.id.card_staff_read, R.id.txt_staffRead));
        assertEquals(count(staff, r -> time(r, "deliveredTime")), counter(activity, R.id.card_staff_sent, R.id.txt_staffSent));
        // Keeps the check above from passing trivially: if nobody had read the meeting, a screen
        // that counted nothing would also show "0 / n".
        assertNotEquals("0 / " + staff.size(), counter(activity, R.id.card_staff_read, R.id.txt_staffRead));
        assertEquals(View.GONE, activity.findViewById(R.id.card_parent_read).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_student_sent).getVisibility());

        // reading week went to parents and students (3): both pairs of counters
        JsonArray both = StoredSession.get(token, "Message/GetMessageReadReport?messageId=1003").getAsJsonArray();
        activity = open(1003, 3, 1);
        // For receivedBy 3 the student read counter counts isRead and the parent one
        // isGuardianRead over the same report, while the staff cards stay hidden.
        assertEquals(count(both, r -> flag(r, "isRead")), counter(activity, R.id.card_student_read, R.id.txt_studentRead));
        assertEquals(count(both, r -> flag(r, "isGuardianRead")), counter(activity, R.id.card_parent_read, R.id.txt_parentRead));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_student_sent).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_parent_sent).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.card_staff_sent).getVisibility());
    }
}
