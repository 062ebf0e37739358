/*
 * Robolectric tests of ChildRequestsActivity under the principal's session, where the picked
 * classes filter the list of child pickup requests. pickGroup drives the class picker dialog the
 * screen opens, shown reads back the rows on screen, and open asks the backend which requests it
 * still returns, so each test checks screen and stored state together. Completing a request and
 * removing a class chip both go through a confirm dialog.
 */
package com.mitanex.b12educator.activities.request;

import static com.mitanex.b12educator.ViewSupport.YES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.ViewSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChildRequestsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Token of the principal's session, set before each test and used by open to query the backend
     * directly.
     */
    private String principal;

    @Before
    public void signIn() {
        TestSupport.resetBackend();
        principal = TestSupport.signIn(context, TestSupport.PRINCIPAL, 1);
    }

    /** In the open class picker, picks each item at the last level (which shows its children next), and presses Select. */
    private static void pickGroup(String... path) {
        // For the path "Grade 5", "5A" the grade is chosen in the last level, then 5A in the level
        // that choice opened.
        Dialog d = ShadowDialog.getLatestDialog();
        LinearLayout levels = d.findViewById(R.id.lay_dropDown);
        for (String name : path)
            ViewSupport.pick(levels.getChildAt(levels.getChildCount() - 1).findViewById(R.id.spinner), name);
        d.findViewById(R.id.txt_select).performClick();
    }

    private static List<String> shown(ChildRequestsActivity a) {
        ListView list = a.findViewById(R.id.lv_requests);
        // populateItems makes the ListView lay out its rows; without it getChildCount would stay 0
        // under Robolectric.
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_studentName)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.txt_className)).getText());
        return out;
    }

    private List<Integer> open() {
        List<Integer> ids = new ArrayList<>();
        // Reads the ids straight from the backend, so a completion is checked where it is stored,
        // not only on screen.
        for (JsonElement r : ViewSupport.call("GET", "Child/GetChildPickupRequests", principal, null).getAsJsonArray())
            ids.add(r.getAsJsonObject().get("id").getAsInt());
        return ids;
    }

    @Test
    public void gateStaffPicksClassesAndCompletesARequest() {
        ChildRequestsActivity a = Robolectric.buildActivity(ChildRequestsActivity.class, new Intent(context, ChildRequestsActivity.class)).setup().get();
        ViewSupport.settle();
        // the picker opens by itself, the single school and section already chosen
        assertEquals(3, ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lay_dropDown)).getChildCount());
        // A grade with no class picked is enough to filter: both rows come from 6A.
        pickGroup("Grade 6");
        String cls = context.getString(R.string.class_name) + " ";
        assertEquals(List.of("Noor Fares " + cls + "6A", "Zaid Omari " + cls + "6A"), shown(a));

        // Adding a class appends its rows after those already shown instead of replacing them.
        a.findViewById(R.id.btn_addClass).performClick();
        pickGroup("Grade 5", "5A");
        assertEquals(List.of("Noor Fares " + cls + "6A", "Zaid Omari " + cls + "6A", "Yousef Ali " + cls + "5A"), shown(a));

        ListView list = a.findViewById(R.id.lv_requests);
        // The first row is completed only after the yes in its confirm dialog; it then leaves the
        // screen and the backend, which returns two requests.
        list.getChildAt(0).findViewById(R.id.btn_done).performClick();
        ViewSupport.press(YES);
        ViewSupport.settle();
        assertEquals(List.of("Zaid Omari " + cls + "6A", "Yousef Ali " + cls + "5A"), shown(a));
        assertEquals(List.of(3300, 3302), open());
    }

    @Test
    public void removingAClassAsksFirst() {
        ChildRequestsActivity a = Robolectric.buildActivity(ChildRequestsActivity.class, new Intent(context, ChildRequestsActivity.class)).setup().get();
        ViewSupport.settle();
        pickGroup("Grade 6");
        LinearLayout chips = a.findViewById(R.id.classes_layout);
        assertEquals(1, chips.getChildCount());
        // The confirm message ends with the class, and declining keeps the chip and the two 6A
        // rows.
        chips.getChildAt(0).findViewById(R.id.txt_recipient_name).performClick();
        assertTrue(ViewSupport.dialogMessage().toString().endsWith(" 6A"));
        ViewSupport.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, chips.getChildCount());
        assertEquals(2, shown(a).size());
        chips.getChildAt(0).findViewById(R.id.txt_recipient_name).performClick();
        ViewSupport.press(YES);
        // With the last chip removed the filter is empty, and the list shows three rows instead of
        // none.
        assertEquals(0, chips.getChildCount());
        assertEquals(3, shown(a).size());
    }
}
