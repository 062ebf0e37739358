/*
 * Robolectric tests of the dismissal requests screen, signed in as a principal. pickGroups fakes
 * the group picker: it clicks the add-class button, picks the named groups out of the hierarchy
 * the screen passes in, and sends them back as the picker's result. The list then shows requests
 * for the chosen groups. The tests complete one request through a confirm dialog and narrow the
 * list by closing group chips. The transportation tests reuse pickGroups and the layout step in
 * names().
 */
package com.mitanex.b12educator.activities.dismissal;

import static com.mitanex.b12educator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.android.material.chip.Chip;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.recipients.GroupRecipientsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DismissalActivityTest {

    @Before
    public void setUp() {
        // Each test starts from the reset fixture, so the request names and counts below are
        // fixed.
        TestSupport.resetBackend();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), TestSupport.PRINCIPAL, 1);
    }

    /** The rows' first lines (child names), after laying the list out. */
    static List<String> names(RecyclerView rv) {
        // A RecyclerView creates view holders only for laid-out children, so it is measured and
        // laid out first; at 4000 pixels tall every fixture row fits, and a row off screen would
        // have no holder, which would fail.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_name)).getText().toString());
        return out;
    }

    /** Picks these groups (by name) in the group picker the screen opens, as the picker returns them. */
    static void pickGroups(Activity activity, String... names) {
        // The add-class button must start the group picker, and its groups_hierarchy extra is the
        // JSON list searched below.
        activity.findViewById(R.id.btn_addClass).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupRecipientsActivity.class.getName(), picker.getComponent().getClassName());
        JsonArray chosen = new JsonArray();
        // Groups are collected in hierarchy order, not in the order of the names given.
        for (JsonElement g : JsonParser.parseString(picker.getStringExtra("groups_hierarchy")).getAsJsonArray())
            for (String n : names)
                if (n.equals(g.getAsJsonObject().get("displayName").getAsString())) chosen.add(g);
        // The count check makes a misspelt or missing name fail here and not later in the list.
        assertEquals(names.length, chosen.size());
        // Delivers the chosen groups to the screen as if the picker had finished with OK.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selected_groups", chosen.toString()));
    }

    @Test
    public void pickClassesAndCompleteARequest() {
        // The controller is kept so that destroy() can be called at the end of the test.
        ActivityController<DismissalActivity> c = Robolectric.buildActivity(DismissalActivity.class).setup();
        DismissalActivity a = c.get();
        RecyclerView rv = a.findViewById(R.id.rv_requests);
        // The picker's hierarchy extra must already hold the named groups, so the test waits for
        // the screen to load them first.
        waitFor(() -> !a.getGroups().isEmpty());

        pickGroups(a, "5A", "Grade 6");
        // The two groups together have three requests, listed in the order asserted.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        assertEquals(List.of("Yousef Ali", "Noor Fares", "Zaid Omari"), names(rv));

        // Tapping a request asks for confirmation; confirming completes it, and the list drops it
        // while the others keep their order.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Yousef Ali", "Zaid Omari"), names(rv));
        c.destroy();
    }

    @Test
    public void removingGroupsNarrowsAndFinallyEmptiesTheList() {
        ActivityController<DismissalActivity> c = Robolectric.buildActivity(DismissalActivity.class).setup();
        DismissalActivity a = c.get();
        RecyclerView rv = a.findViewById(R.id.rv_requests);
        // This view shows whenever the list has no items.
        View empty = a.findViewById(R.id.nothingToShowView);
        // before any group is chosen the list is empty (set by the refresh timer's first run, on its own thread)
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        waitFor(() -> !a.getGroups().isEmpty());

        pickGroups(a, "5A", "Grade 6");
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, empty.getVisibility());

        // Cancel on the confirm: nothing is completed
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The chips appear in the order the groups were picked; the second is checked by name
        // before it is closed.
        Chip grade6 = (Chip) ((android.view.ViewGroup) a.findViewById(R.id.groupsChipGroup)).getChildAt(1);
        assertEquals("Grade 6", grade6.getText().toString());
        // Closing a chip's icon drops that group, leaving only the other group's single request.
        grade6.performCloseIconClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Yousef Ali"), names(rv));

        ((Chip) ((android.view.ViewGroup) a.findViewById(R.id.groupsChipGroup)).getChildAt(0)).performCloseIconClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        c.destroy();
    }
}
