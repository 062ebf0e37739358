/*
 * Robolectric tests that show DocumentApprovalsFragment in a bare host activity and check its list
 * against the backend's answer to the same document approvals query. Each test resets the backend
 * and signs a user in through the application before the fragment is shown, then polls until the
 * list has an adapter. For the principal, the rows must match the fetched list item for item, and
 * a tap must start the document preview in approval mode. For a teacher, the list is empty and the
 * empty-state view shows.
 */
package com.mitanex.b12educator.activities.approvals.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.FragmentHost;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.document.DocumentPreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The document approvals fragment, in a plain host, lists the steps waiting for the user. */
@RunWith(RobolectricTestRunner.class)
public class DocumentApprovalsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The reset before each test keeps writes from other tests out of the pending lists
        // counted here.
        TestSupport.resetBackend();
    }

    @Test
    public void pendingDocumentsListedWithRequesterAndOpenForApproval() {
        String token = TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        // The expected rows are fetched with the same signed-in user, so their order and content
        // come from the backend itself.
        JsonArray pending = JsonParser.parseString(KotlinSession.get(token, "Document/GetDocumentApprovals")).getAsJsonArray();
        AppCompatActivity host = FragmentHost.show(new DocumentApprovalsFragment());
        RecyclerView list = host.findViewById(R.id.rv_documents);
        // The adapter is only checked once the fragment's load has set it, so polling for it waits
        // out the asynchronous request.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // View holders exist only after a layout pass; without it,
        // findViewHolderForAdapterPosition below would return null.
        FragmentHost.laidOut(list);
        // At least two items are needed so that the tap on position 1 reaches a real second row.
        assertTrue(pending.size() > 1);
        assertEquals(pending.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < pending.size(); i++) {
            JsonObject d = pending.get(i).getAsJsonObject();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(d.get("title").getAsString(), ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
            // In these rows, the txt_status view carries the requester's full name.
            assertEquals(d.get("requestedByUserFullName").getAsString(), ((TextView) row.findViewById(R.id.txt_status)).getText().toString());
        }
        // The second row is tapped rather than the first, so the checked id must come from the
        // tapped item.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent preview = shadowOf(host).getNextStartedActivity();
        assertEquals(DocumentPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(pending.get(1).getAsJsonObject().get("id").getAsLong(), preview.getLongExtra("document_id", 0));
        // The false default makes the assertion fail if the extra was never put.
        assertTrue(preview.getBooleanExtra("is_approval", false));
    }

    @Test
    public void teacherHasNoDocumentToApprove() {
        TestSupport.signIn(app, TestSupport.TEACHER, 1);
        AppCompatActivity host = FragmentHost.show(new DocumentApprovalsFragment());
        RecyclerView list = host.findViewById(R.id.rv_documents);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // Zero rows must come with the empty-state view visible.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.nothingToShowView).getVisibility());
    }
}
