/*
 * Drives the document list, the type sheet and the document edit screen under Robolectric, with
 * the backend reset and teacher 1 signed in before each test. Tests build MyDocumentsActivity or
 * DocumentEditActivity, act on their views, and then read the created document back through
 * Document/GetMyDocuments, checking each parameter by its label. Answers arrive asynchronously, so
 * every check that depends on one polls with waitFor. Tests that submit also wait for the edit
 * screen to finish, so the create answer is consumed inside the same test. One test binds a single
 * view holder twice to check which parameter an edit lands in.
 */
package com.mitanex.b12educator.activities.document;

import static com.mitanex.b12educator.TestSupport.waitFor;
import static com.mitanex.b12educator.activities.AdminScreens.column;
import static com.mitanex.b12educator.activities.AdminScreens.get;
import static com.mitanex.b12educator.activities.AdminScreens.row;
import static com.mitanex.b12educator.activities.document.DocumentScreens.choose;
import static com.mitanex.b12educator.activities.document.DocumentScreens.parameter;
import static com.mitanex.b12educator.activities.document.DocumentScreens.pickToday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.document.dialogs.DocumentTypesBottomSheet;
import com.mitanex.b12educator.adapters.document.DocumentParameterEditableAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDocumentsActivityTest {
    /**
     * Teacher 1's sign-in token, renewed in setUp; myDocuments and the DocumentScreens readers
     * pass it to every direct API read.
     */
    String token;

    @Before
    public void setUp() {
        // The reset must come first: the list assertions expect exactly the two seeded documents,
        // and the create checks count from 2 to 3.
        TestSupport.resetBackend();
        token = TestSupport.signIn(RuntimeEnvironment.getApplication(), TestSupport.TEACHER, 1);
    }

    /**
     * Reads the teacher's documents from the API rather than from the screen. Its size tells a
     * test that a submit reached the server, and index 0 is the newest document, the one just
     * created.
     */
    JsonArray myDocuments() {
        return get(token, "Document/GetMyDocuments").getAsJsonArray();
    }

    /** The type sheet the toolbar's create opens (once the types have loaded). */
    static DocumentTypesBottomSheet openTypes(MyDocumentsActivity a) {
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // A one-element array lets the polled lambda hand the found sheet back to this method.
        DocumentTypesBottomSheet[] sheet = new DocumentTypesBottomSheet[1];
        // Each poll first looks for an attached sheet and taps create only if none is found. A tap
        // made before the types have loaded is therefore retried, and a sheet that is already
        // showing, as after recreation, is returned without a second tap.
        waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof DocumentTypesBottomSheet) sheet[0] = (DocumentTypesBottomSheet) f;
            if (sheet[0] == null) toolbar.getMenu().performIdentifierAction(R.id.menu_create, 0);
            return sheet[0] != null;
        });
        return sheet[0];
    }

    @Test
    public void myDocumentsAndCreatingOne() {
        // setup() runs the activity through create, start and resume. The list adapter is set only
        // once the documents answer arrives, hence the wait before reading any rows.
        ActivityController<MyDocumentsActivity> c = Robolectric.buildActivity(MyDocumentsActivity.class).setup();
        MyDocumentsActivity a = c.get();
        RecyclerView rv = a.findViewById(R.id.rv_documents);
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(List.of("Leave request", "Salary certificate"), column(rv, R.id.txt_title));
        assertEquals(List.of("Pending - 0/2", "Approved - 1/1"), column(rv, R.id.txt_status));

        // Row 1 of the sheet is "Salary certificate". Tapping it records a start of the edit
        // screen rather than launching it, so the test builds that screen itself from the captured
        // intent.
        RecyclerView types = openTypes(a).requireView().findViewById(R.id.rv_documentTypes);
        assertEquals(List.of("Leave request", "Salary certificate"), column(types, R.id.txt_text));
        row(types, 1).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(DocumentEditActivity.class.getName(), intent.getComponent().getClassName());

        DocumentEditActivity edit = Robolectric.buildActivity(DocumentEditActivity.class, intent).setup().get();
        assertEquals("Salary certificate", ((Toolbar) edit.findViewById(R.id.toolbar)).getTitle().toString());
        ((EditText) parameter(edit, 0).findViewById(R.id.et_text)).setText("Ministry of Labour");
        edit.findViewById(R.id.btn_done).performClick();
        // Polling the server count from 2 to 3 proves the create landed before its stored fields
        // are checked.
        waitFor(() -> myDocuments().size() == 3);
        JsonObject created = myDocuments().get(0).getAsJsonObject();
        assertEquals("Salary certificate", created.get("title").getAsString());
        assertEquals("Ministry of Labour", parameter(created, "Addressed to").get("text").getAsString());
        // Without this wait, the create answer could still be pending when the next test resets
        // the backend.
        waitFor(edit::isFinishing);

        // back on the list, it is reloaded
        c.pause().resume();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Salary certificate", "Leave request", "Salary certificate"), column(rv, R.id.txt_title));
        assertEquals("Pending - 0/1", column(rv, R.id.txt_status).get(0));
    }

    /** Re-created with the type sheet showing (a rotation), the list comes back and create opens the sheet again. */
    @Test
    public void typeSheetSurvivesRecreation() {
        ActivityController<MyDocumentsActivity> c = Robolectric.buildActivity(MyDocumentsActivity.class).setup();
        // Leaves the type sheet showing, so that recreate has a fragment to restore.
        openTypes(c.get());
        // After recreation, openTypes finds the restored sheet without tapping create. The
        // assertion then needs that sheet's list to be filled again in the new activity.
        c.recreate();
        RecyclerView types = openTypes(c.get()).requireView().findViewById(R.id.rv_documentTypes);
        assertEquals(List.of("Leave request", "Salary certificate"), column(types, R.id.txt_text));
    }

    @Test
    public void everyKindOfParameterIsSent() {
        // The list activity serves only as the Context for editIntent. editIntent builds, from the
        // types API, the same extras that the type sheet would pass.
        Activity from = Robolectric.buildActivity(MyDocumentsActivity.class).setup().get();
        DocumentEditActivity edit = Robolectric.buildActivity(DocumentEditActivity.class, DocumentScreens.editIntent(from, token, "Leave request")).setup().get();
        ((EditText) parameter(edit, 0).findViewById(R.id.et_text)).setText("Wedding");
        pickToday(edit, parameter(edit, 1).findViewById(R.id.et_date));
        ((EditText) parameter(edit, 2).findViewById(R.id.et_number)).setText("3");
        // Picking dropdown entry 1 is stored as chosenChoice 2, as the assertion below shows, so
        // the stored value is not the list position.
        choose(parameter(edit, 3).findViewById(R.id.tv_dropDown), 1);
        parameter(edit, 4).findViewById(R.id.checkbox).performClick();

        // the multiple choice is picked on its own screen
        parameter(edit, 5).findViewById(R.id.btnAdd).performClick();
        // The edit screen starts the choice screen for a result. Robolectric does not route that
        // result back by itself, so receiveResult below hands it over by hand.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        DocumentChoiceSelectionActivity choices = Robolectric.buildActivity(DocumentChoiceSelectionActivity.class, pick).setup().get();
        RecyclerView rv = choices.findViewById(R.id.rv_choices);
        row(rv, 1).findViewById(R.id.checkbox).performClick();
        choices.findViewById(R.id.btn_done).performClick();
        shadowOf(edit).receiveResult(pick, shadowOf(choices).getResultCode(), shadowOf(choices).getResultIntent());
        // One ticked row gives one chip. On the server it gives choices[1] checked and choices[0]
        // unchecked.
        assertEquals(1, ((android.view.ViewGroup) parameter(edit, 5).findViewById(R.id.chipGroup)).getChildCount());

        edit.findViewById(R.id.btn_done).performClick();
        waitFor(() -> myDocuments().size() == 3);
        waitFor(edit::isFinishing);   // the app's answer handled here, not in a later test
        JsonObject created = myDocuments().get(0).getAsJsonObject();
        assertEquals("Wedding", parameter(created, "Reason").get("text").getAsString());
        // The picked day is always today, so the test checks only that some date was sent.
        assertFalse(parameter(created, "From").get("dateTime").getAsString().isEmpty());
        assertEquals(3, parameter(created, "Days").get("number").getAsInt());
        assertEquals(2, parameter(created, "Kind").get("chosenChoice").getAsInt());
        assertTrue(parameter(created, "Half day").get("checkbox").getAsBoolean());
        JsonArray cover = parameter(created, "Lessons to cover").getAsJsonArray("choices");
        assertFalse(cover.get(0).getAsJsonObject().get("isChecked").getAsBoolean());
        assertTrue(cover.get(1).getAsJsonObject().get("isChecked").getAsBoolean());
    }

    @Test
    public void requiredParametersMustBeFilled() {
        Activity from = Robolectric.buildActivity(MyDocumentsActivity.class).setup().get();
        DocumentEditActivity edit = Robolectric.buildActivity(DocumentEditActivity.class, DocumentScreens.editIntent(from, token, "Leave request")).setup().get();
        String mustFill = edit.getString(R.string.must_fill_required_data);
        Runnable done = () -> edit.findViewById(R.id.btn_done).performClick();

        // Each press with a required field still invalid adds one toast and sends nothing. Trace:
        // everything empty gives 1; the text set to two spaces gives 2 (blank counts as empty);
        // "Course" gives 3 (no date); a date gives 4 (no number); the number "0" gives 5 (no
        // dropdown choice).
        done.run();
        assertEquals(mustFill, ShadowToast.getTextOfLatestToast());
        ((EditText) parameter(edit, 0).findViewById(R.id.et_text)).setText("  ");
        done.run();
        assertEquals(2, ShadowToast.shownToastCount());
        ((EditText) parameter(edit, 0).findViewById(R.id.et_text)).setText("Course");
        done.run();
        assertEquals(3, ShadowToast.shownToastCount());
        pickToday(edit, parameter(edit, 1).findViewById(R.id.et_date));
        done.run();
        assertEquals(4, ShadowToast.shownToastCount());
        ((EditText) parameter(edit, 2).findViewById(R.id.et_number)).setText("0");
        done.run();
        assertEquals(5, ShadowToast.shownToastCount());
        // Five refusals, and the server still holds only the two seeded documents.
        assertEquals(2, myDocuments().size());

        // the checkbox and the multiple choice are not required: unset, they are sent as false
        choose(parameter(edit, 3).findViewById(R.id.tv_dropDown), 0);
        // With the dropdown chosen, this press succeeds: no sixth toast appears, and the number 0
        // is accepted as a valid value.
        done.run();
        waitFor(() -> myDocuments().size() == 3);
        waitFor(edit::isFinishing);   // the app's answer handled here, not in a later test
        assertEquals(5, ShadowToast.shownToastCount());
        JsonObject created = myDocuments().get(0).getAsJsonObject();
        assertEquals(0, parameter(created, "Days").get("number").getAsInt());
        assertFalse(parameter(created, "Half day").get("checkbox").getAsBoolean());
        assertFalse(parameter(created, "Lessons to cover").getAsJsonArray("choices").get(0).getAsJsonObject().get("isChecked").getAsBoolean());
    }

    @Test
    public void aRecycledTextRowWritesOnlyItsOwnParameter() {
        // The intent carries only the parameter list: two text parameters (parameterType 0), A
        // holding "first" and B empty. No document id or title is needed to build the screen.
        DocumentEditActivity edit = Robolectric.buildActivity(DocumentEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), DocumentEditActivity.class)
                .putExtra("document_parameters", "[{\"parameterType\":0,\"label\":\"A\",\"text\":\"first\"},{\"parameterType\":0,\"label\":\"B\"}]")).setup().get();
        RecyclerView rv = edit.findViewById(R.id.rv_parameters);
        DocumentParameterEditableAdapter adapter = (DocumentParameterEditableAdapter) rv.getAdapter();
        // A single holder is bound to A and then rebound to B, as RecyclerView does when it
        // recycles a row. Typing after the rebind must update only B, so any listener left over
        // from A's binding must not write into A.
        DocumentParameterEditableAdapter.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("first", holder.getEtText().getText().toString());
        adapter.bindViewHolder(holder, 1);
        holder.getEtText().setText("second");
        assertEquals("first", adapter.getData().get(0).getText());
        assertEquals("second", adapter.getData().get(1).getText());
    }
}
