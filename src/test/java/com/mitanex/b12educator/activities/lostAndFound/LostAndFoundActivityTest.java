/*
 * Robolectric tests that drive the lost-and-found list screen against a backend reset before each
 * test. They check what each of the three tabs lists, that tapping a row or the toolbar's create
 * action starts the right screen, and that an account with no items shows the empty view. Loading
 * is asynchronous, so every check first waits for the title column to reach the expected list
 * instead of asserting right after a tab is selected. The static open helper is also used by the
 * preview tests, so its tab-and-titles contract is shared between both files.
 */
package com.mitanex.b12educator.activities.lostAndFound;

import static com.mitanex.b12educator.TestSupport.waitFor;
import static com.mitanex.b12educator.activities.AdminScreens.column;
import static com.mitanex.b12educator.activities.AdminScreens.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.models.lostAndFound.LostItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LostAndFoundActivityTest {

    @Before
    public void setUp() {
        // Resetting before each test keeps deliveries, declines and deletes made by other tests
        // from changing the lists asserted here.
        TestSupport.resetBackend();
    }

    /** Opens the list (the first tab loads first), selects a tab and waits for its items. */
    static LostAndFoundActivity open(int tab, List<String> titles) {
        LostAndFoundActivity a = Robolectric.buildActivity(LostAndFoundActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_items);
        // The adapter exists only once the first tab has loaded, so the tab is selected after that
        // load. The title wait then matches the chosen tab's answer, or the first load itself when
        // the tab is 0.
        waitFor(() -> rv.getAdapter() != null);
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        // The comparison is exact list equality, so the order and the number of titles must both
        // match.
        waitFor(() -> column(rv, R.id.txt_title).equals(titles));
        return a;
    }

    @Test
    public void lostRequestedAndDeliveredItems() {
        TestSupport.signIn(RuntimeEnvironment.getApplication(), TestSupport.PRINCIPAL, 1);
        LostAndFoundActivity a = open(0, List.of("Blue water bottle", "Pencil case", "Sun hat"));
        RecyclerView rv = a.findViewById(R.id.rv_items);
        // The same details view shows an item's description on the first tab but a person's name
        // on the other two, as the assertions at the second and third tabs show.
        assertEquals(List.of("Found in the gym.", "Red pencil case with a name tag.", "Found on the playground."), column(rv, R.id.txt_details));

        TabLayout tabs = a.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        waitFor(() -> column(rv, R.id.txt_title).equals(List.of("Blue water bottle", "Sun hat")));
        assertEquals(List.of("Rania Fares", "Samir Omari"), column(rv, R.id.txt_details));

        tabs.getTabAt(2).select();
        waitFor(() -> column(rv, R.id.txt_title).equals(List.of("Black jacket")));
        assertEquals(List.of("Ahmad Ali"), column(rv, R.id.txt_details));

        // a row opens the item; the toolbar's create opens the new-item screen
        row(rv, 0).performClick();
        // getNextStartedActivity removes the intent it returns, so the later call after the create
        // action sees only the create intent.
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(LostAndFoundPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The item travels to the preview whole, as a serializable extra under "lost_item".
        assertEquals("Black jacket", ((LostItem) preview.getSerializableExtra("lost_item")).getTitle());
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_create, 0);
        assertEquals(AddLostItemActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSchoolWithoutItemsShowsNothingToShow() {
        // A different account, signed in with 2 as the last argument, for which the backend holds
        // no items.
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "khaled.nasser@greenvalley.example", 2);
        LostAndFoundActivity a = Robolectric.buildActivity(LostAndFoundActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_items);
        waitFor(() -> rv.getAdapter() != null);
        // No adapter rows and a visible empty view together prove the empty state rather than a
        // load still in progress.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nothingToShowView).getVisibility());
    }
}
