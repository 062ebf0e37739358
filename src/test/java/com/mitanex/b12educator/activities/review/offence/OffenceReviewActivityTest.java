/*
 * Checks the offence review screen as the principal. Each test signs in on a freshly reset
 * backend, opens an offence as a row tap in the approvals list would, and then presses approve or
 * reject. pending() and open() both read the approvals endpoint's behavioralOffences array, so the
 * list state the tests assert is the backend's, not the screen's. The first test approves 3000 and
 * rejects 3002, checking that the pending ids shrink each time; the second cuts the network and
 * checks that nothing changes.
 */
package com.mitanex.b12educator.activities.review.offence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.ViewSupport;
import com.mitanex.b12educator.main.api.objects.BehavioralOffence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OffenceReviewActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private String principal;

    @Before
    public void signIn() {
        TestSupport.resetBackend();
        principal = TestSupport.signIn(context, TestSupport.PRINCIPAL, 1);
    }

    /** The ids of the offences waiting for approval. */
    private List<Integer> pending() {
        List<Integer> ids = new ArrayList<>();
        // Ids are kept in the backend's order, and the tests compare them with List.of literals,
        // so order matters.
        for (JsonElement f : ViewSupport.call("GET", "Approvals/GetAllApprovals", principal, null).getAsJsonObject().getAsJsonArray("behavioralOffences"))
            ids.add(f.getAsJsonObject().get("id").getAsInt());
        return ids;
    }

    /** Opens an offence as a tap on its row in the approvals list does (the row as JSON). */
    private OffenceReviewActivity open(int id) {
        JsonObject row = null;
        for (JsonElement f : ViewSupport.call("GET", "Approvals/GetAllApprovals", principal, null).getAsJsonObject().getAsJsonArray("behavioralOffences"))
            if (f.getAsJsonObject().get("id").getAsInt() == id) row = f.getAsJsonObject();
        // The row is round-tripped through BehavioralOffence, so the extra has that class's
        // serialized form; an id that is not pending leaves row null.
        String json = new Gson().toJson(new Gson().fromJson(row, BehavioralOffence.class));
        return Robolectric.buildActivity(OffenceReviewActivity.class,
                new Intent(context, OffenceReviewActivity.class).putExtra("behavioural_offence", json)).setup().get();
    }

    private static String text(OffenceReviewActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void approverApprovesAnAbsenceAndRejectsAViolation() {
        assertEquals(List.of(3000, 3002, 3004), pending());
        OffenceReviewActivity a = open(3000);
        assertEquals("Omar Khalil", text(a, R.id.txt_senderName));
        assertEquals("Yousef Ali", text(a, R.id.txt_recipients));
        assertEquals("Absence", text(a, R.id.txt_title));
        assertEquals(context.getString(R.string.no), text(a, R.id.txt_excused));
        // Only the end of the formatted offence date is checked, leaving the day part free.
        assertTrue(text(a, R.id.txt_offenceDate).endsWith("/09/2025"));
        a.findViewById(R.id.txt_approve).performClick();
        // settle() lets the approve request finish before the toast and finishing are checked.
        ViewSupport.settle();
        assertEquals(context.getString(R.string.done_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(List.of(3002, 3004), pending());

        a = open(3002);
        assertEquals("Lina Mansour", text(a, R.id.txt_senderName));
        assertEquals("Disruptive behaviour", text(a, R.id.txt_subject));
        // Unlike the absence, this offence hides the excused field.
        assertEquals(View.GONE, a.findViewById(R.id.txt_excused).getVisibility());
        a.findViewById(R.id.txt_reject).performClick();
        ViewSupport.settle();
        assertTrue(a.isFinishing());
        assertEquals(List.of(3004), pending());
    }

    @Test
    public void offlineApprovalOnlySaysSo() {
        OffenceReviewActivity a = open(3004);
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        // Giving the active network empty capabilities makes the screen see no connection, a
        // different route from the message review test's setDefaultNetworkActive(false).
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        a.findViewById(R.id.txt_approve).performClick();
        // Both actions are tried offline but only the latest toast is checked; all three offences
        // still pending shows that neither action reached the backend.
        a.findViewById(R.id.txt_reject).performClick();
        assertEquals(context.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(List.of(3000, 3002, 3004), pending());
    }
}
