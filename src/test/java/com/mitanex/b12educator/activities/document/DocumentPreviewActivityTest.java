/*
 * Robolectric tests of the document preview screen, where an approver approves or rejects a
 * document request and a requester views the result. open() starts the preview as the approvals
 * list would and waits for the document to load. document() reads the backend's copy of the
 * document, so each action is checked on the screen and in stored data. One test approves both
 * steps, the second needing parameters on the edit screen, and then views the finished document as
 * the requester; the other cancels both dialogs, then rejects with a comment.
 */
package com.mitanex.b12educator.activities.document;

import static com.mitanex.b12educator.TestSupport.waitFor;
import static com.mitanex.b12educator.activities.AdminScreens.column;
import static com.mitanex.b12educator.activities.AdminScreens.row;
import static com.mitanex.b12educator.activities.document.DocumentScreens.document;
import static com.mitanex.b12educator.activities.document.DocumentScreens.parameter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.attachment.AttachmentsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DocumentPreviewActivityTest {
    /**
     * The principal's token, used by document() to read backend state; it is not renewed after the
     * later sign-in as teacher.
     */
    String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        token = TestSupport.signIn(RuntimeEnvironment.getApplication(), TestSupport.PRINCIPAL, 1);
    }

    /** The preview as the approvals list opens it (is_approval), once the document has loaded. */
    static DocumentPreviewActivity open(long id, boolean approval) {
        // show_export is off, and is_approval decides whether approve and reject act on the
        // document.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DocumentPreviewActivity.class)
                .putExtra("document_id", id).putExtra("show_export", false).putExtra("is_approval", approval);
        DocumentPreviewActivity a = Robolectric.buildActivity(DocumentPreviewActivity.class, intent).setup().get();
        waitFor(() -> a.getDocument() != null);
        return a;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Searches depth first and returns the first EditText it finds, or null if the tree has none;
     * it finds the comment box in the reject dialog.
     */
    static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    @Test
    public void approveBothStepsThenTheRequesterOpensTheCompletedDocument() {
        DocumentPreviewActivity a = open(3610, true);
        assertEquals("Omar Khalil", text(a, R.id.txt_requestorName));
        // The document is pending, with two steps listed in order.
        assertEquals(a.getString(R.string.status_pending), text(a, R.id.txt_status));
        assertEquals(List.of("Head of section", "Principal"), column(a.findViewById(R.id.rv_steps), R.id.txt_label));

        // the first step has no parameters: a confirm approves it
        a.findViewById(R.id.btn_approve).performClick();
        // Confirming the first step finishes the preview with OK and remove_item set, and the
        // backend's current step index becomes 1.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("remove_item", false));
        assertEquals(1, document(token, 3610).get("currentStepIndex").getAsInt());

        // the second asks for its parameters on the edit screen, checked as when creating
        DocumentPreviewActivity b = open(3610, true);
        // A step with parameters does not approve at once: the preview starts the edit screen and
        // finishes itself.
        b.findViewById(R.id.btn_approve).performClick();
        Intent intent = shadowOf(b).getNextStartedActivity();
        assertTrue(b.isFinishing());
        DocumentEditActivity edit = Robolectric.buildActivity(DocumentEditActivity.class, intent).setup().get();
        assertEquals(edit.getString(R.string.approve), ((Button) edit.findViewById(R.id.btn_done)).getText().toString());
        // With the required number empty, Done only shows the must-fill toast; after it is filled,
        // Done asks for a confirmation.
        edit.findViewById(R.id.btn_done).performClick();
        assertEquals(edit.getString(R.string.must_fill_required_data), ShadowToast.getTextOfLatestToast());
        ((EditText) DocumentScreens.parameter(edit, 0).findViewById(R.id.et_number)).setText("2");
        edit.findViewById(R.id.btn_done).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        // Approving the last step sets the backend status to 0 and stores the entered number on
        // the second step.
        assertEquals(0, document(token, 3610).get("status").getAsInt());
        assertEquals(2, parameter(document(token, 3610).getAsJsonArray("steps").get(1).getAsJsonObject(), "Approved days").get("number").getAsInt());

        // the requester opens it from his documents: the completed document's file
        TestSupport.signIn(RuntimeEnvironment.getApplication(), TestSupport.TEACHER, 1);
        MyDocumentsActivity mine = Robolectric.buildActivity(MyDocumentsActivity.class).setup().get();
        RecyclerView rv = mine.findViewById(R.id.rv_documents);
        waitFor(() -> rv.getAdapter() != null);
        // The first row's status shows two of two steps approved; tapping it opens the preview
        // with the intent the list started.
        assertEquals(List.of("Approved - 2/2", "Approved - 1/1"), column(rv, R.id.txt_status));
        row(rv, 0).performClick();
        DocumentPreviewActivity done = Robolectric.buildActivity(DocumentPreviewActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        waitFor(() -> done.getDocument() != null);
        assertEquals(done.getString(R.string.status_approved), text(done, R.id.txt_status));
        // A finished document has no approve button, but the PDF menu item is shown.
        assertEquals(View.GONE, done.findViewById(R.id.btn_approve).getVisibility());
        Toolbar toolbar = done.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.menu_pdf).isVisible());
        // The menu action starts the attachments screen with the document's file in an attachments
        // JSON extra.
        toolbar.getMenu().performIdentifierAction(R.id.menu_pdf, 0);
        Intent file = shadowOf(done).getNextStartedActivity();
        assertEquals(AttachmentsActivity.class.getName(), file.getComponent().getClassName());
        JsonArray attachments = JsonParser.parseString(file.getStringExtra("attachments")).getAsJsonArray();
        assertEquals("document.txt", attachments.get(0).getAsJsonObject().get("fileName").getAsString());
    }

    @Test
    public void cancelThenRejectWithAComment() {
        DocumentPreviewActivity a = open(3612, true);
        // Cancelling the approve and reject dialogs leaves the preview open and the status at 1.
        a.findViewById(R.id.btn_approve).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        a.findViewById(R.id.btn_reject).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
        assertEquals(1, document(token, 3612).get("status").getAsInt());

        a.findViewById(R.id.btn_reject).performClick();
        AlertDialog reject = latestDialog();
        // The comment box is found by searching the dialog's view tree, since the test has no id
        // for it.
        editText(reject.getWindow().getDecorView()).setText("Please name the embassy's city.");
        reject.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        // Rejection finishes the preview and sets the backend status to 2.
        assertEquals(2, document(token, 3612).get("status").getAsInt());

        // Opened without the approval flag, the rejected document shows who rejected it and why,
        // and has no reject button.
        DocumentPreviewActivity b = open(3612, false);
        assertEquals(b.getString(R.string.status_rejected), text(b, R.id.txt_status));
        assertEquals("Rejected by: Sara Haddad", text(b, R.id.txt_rejectedBy));
        assertEquals("Please name the embassy's city.", text(b, R.id.txt_rejectionComment));
        assertEquals(View.GONE, b.findViewById(R.id.btn_reject).getVisibility());
    }
}
