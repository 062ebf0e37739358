/*
 * Robolectric tests that show MessageApprovalsFragment in a bare host and compare its rows with
 * the backend's message approvals list. The first test has a teacher create one more non-draft
 * message over plain HTTP, then signs in as the principal, so the list holds more than one entry.
 * The rows must then match the fetched titles in order, the empty-state view must be gone, and a
 * tap must start the message preview with that item's id. The second test checks that a teacher
 * gets no rows and sees the empty-state view.
 */
package com.mitanex.b12educator.activities.approvals.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.FragmentHost;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.message.MessagePreviewActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message approvals fragment, in a plain host, lists the stand-in's pending messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageApprovalsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    @Test
    public void pendingMessagesAreListedAndOpenInPreview() throws Exception {
        // a second message waits for approval: a teacher sends one
        String teacher = TestSupport.signIn(app, TestSupport.TEACHER, 1);
        // The message is created with a direct request carrying the teacher's bearer token,
        // outside the app's screens, so the fragment sees it only through its own fetch.
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(TestSupport.backend() + "api/services/app/Message/CreateMessage")
                .header("Authorization", "Bearer " + teacher)
                .post(RequestBody.create("{\"title\":\"Science fair projects\",\"bodyText\":\"Bring your models on Monday\",\"categoryId\":20,"
                        + "\"subjectId\":300,\"organizationUnitIds\":[103],\"isDraft\":false}", MediaType.get("application/json"))).build()).execute()) {
            // A failed create stops the test here, before a wrong row count could be blamed on the
            // fragment.
            assertEquals(200, r.code());
        }
        // The principal signs in after the teacher's post, so the expected list and the fragment
        // below both belong to the principal.
        String token = TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        JsonArray pending = JsonParser.parseString(KotlinSession.get(token, "Approvals/GetMessagesApprovals")).getAsJsonArray();
        AppCompatActivity host = FragmentHost.show(new MessageApprovalsFragment());
        RecyclerView list = host.findViewById(R.id.rv_messages);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // This acts as assertTrue: position 1 must exist for the tap further down.
        assertEquals(true, pending.size() > 1);
        assertEquals(pending.size(), list.getAdapter().getItemCount());
        // A layout pass creates a holder for each position before the loop reads them.
        FragmentHost.laidOut(list);
        for (int i = 0; i < pending.size(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(pending.get(i).getAsJsonObject().get("title").getAsString(),
                    ((TextView) row.itemView.findViewById(R.id.txt_title)).getText().toString());
        }
        // With rows present, the empty-state view must be GONE, not merely INVISIBLE.
        assertEquals(View.GONE, host.findViewById(R.id.nothingToShowView).getVisibility());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(MessagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // With 0 as the default, a missing message_id extra cannot match a real id.
        assertEquals(pending.get(1).getAsJsonObject().get("id").getAsLong(), preview.getLongExtra("message_id", 0));
    }

    @Test
    public void teacherHasNothingToApprove() {
        TestSupport.signIn(app, TestSupport.TEACHER, 1);
        AppCompatActivity host = FragmentHost.show(new MessageApprovalsFragment());
        RecyclerView list = host.findViewById(R.id.rv_messages);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());
        // A teacher's empty list must show the empty-state view.
        assertEquals(View.VISIBLE, host.findViewById(R.id.nothingToShowView).getVisibility());
    }
}
