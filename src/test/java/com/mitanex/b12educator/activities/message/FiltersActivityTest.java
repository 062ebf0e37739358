/*
 * Tests the filter screen started from the message list, with helpers that open it through the
 * list's filter button, hand its result back to the list and read the list's filter chips. The
 * first test narrows the FYI page by sender and approval status, reopens the screen and clears it,
 * which brings back the whole list. The second test checks the date rules: an end time needs a
 * start time first and must be later than it. The chosen filter travels back to the list as a
 * FilterOption in the result intent's "filters" extra.
 */
package com.mitanex.b12educator.activities.message;

import static com.mitanex.b12educator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.android.material.chip.ChipGroup;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.models.message.FilterOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FiltersActivityTest {
    @Before
    public void setUp() {
        // Each test starts from the seeded backend, with the principal signed in.
        TestSupport.resetBackend();
        KotlinSession.signIn(RuntimeEnvironment.getApplication(), TestSupport.PRINCIPAL, 1);
    }

    /** Opens the filter screen from the list's filter button, as the list starts it. */
    static FiltersActivity openFilters(MessageListActivity list) {
        list.findViewById(R.id.btn_filters).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Checks that the button started the filter screen, so a wrong target fails here rather
        // than when the activity is built.
        assertEquals(FiltersActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FiltersActivity.class, intent).setup().get();
    }

    /** Hands the filter screen's result back to the list. */
    static void returnTo(MessageListActivity list, FiltersActivity filters) {
        // A result exists only once the filter screen has finished itself, as Apply and Clear make
        // it do.
        assertTrue(filters.isFinishing());
        // getNextStartedActivity takes the next started intent off the queue; if none is left, a
        // new intent naming FiltersActivity is passed as the request, otherwise null.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity() == null ? new Intent(list, FiltersActivity.class) : null,
                shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
    }

    static List<String> chips(MessageListActivity list) {
        ChipGroup group = list.findViewById(R.id.filtersChipGroup);
        List<String> out = new ArrayList<>();
        // Chip labels are read in child order, which the first test relies on: status comes before
        // sender.
        for (int i = 0; i < group.getChildCount(); i++) out.add(((TextView) group.getChildAt(i)).getText().toString());
        return out;
    }

    @Test
    public void fyiFiltersBySenderAndStatusAndClearShowsAllAgain() {
        MessageListActivity list = MessageListActivityTest.open(2);
        // Unfiltered, the FYI page (type 2) holds four messages.
        assertEquals(4, MessageListActivityTest.titles(list).size());

        FiltersActivity filters = openFilters(list);
        // FYI offers subject and sender (loaded from the backend), category, deleted, status, dates, urgent
        waitFor(() -> filters.findViewById(R.id.sp_subject).getVisibility() == View.VISIBLE && filters.findViewById(R.id.sp_sender).getVisibility() == View.VISIBLE);
        // The hidden-messages switch is not offered on the FYI page.
        assertEquals(View.GONE, filters.findViewById(R.id.switch_hidden).getVisibility());
        KotlinUi.choose(filters.findViewById(R.id.tv_sender), "Omar Khalil");
        KotlinUi.choose(filters.findViewById(R.id.tv_approvalStatus), filters.getString(R.string.status_approved));
        filters.findViewById(R.id.btn_apply).performClick();
        Intent result = shadowOf(filters).getResultIntent();
        // The list applies the filter only on RESULT_OK; it then reloads with the sender and
        // status.
        shadowOf(list).receiveResult(new Intent(list, FiltersActivity.class), Activity.RESULT_OK, result);
        waitFor(() -> MessageListActivityTest.titles(list).size() == 1);
        assertEquals(Arrays.asList("Homework: fractions worksheet"), MessageListActivityTest.titles(list));
        // One chip for each filter in use: the approved status first, then the sender.
        assertEquals(Arrays.asList(filters.getString(R.string.status_approved), "Omar Khalil"), chips(list));

        // Clear returns a blank filter: the whole FYI list again
        FiltersActivity again = openFilters(list);
        waitFor(() -> again.findViewById(R.id.sp_sender).getVisibility() == View.VISIBLE);
        // The reopened screen is prefilled with the sender chosen before.
        assertEquals("Omar Khalil", ((AutoCompleteTextView) again.findViewById(R.id.tv_sender)).getText().toString());
        again.findViewById(R.id.btn_clear).performClick();
        // Clear returns a FilterOption with no creator user id, meaning no sender filter.
        FilterOption cleared = (FilterOption) shadowOf(again).getResultIntent().getSerializableExtra("filters");
        assertNull(cleared.getCreatorUserId());
        shadowOf(list).receiveResult(new Intent(list, FiltersActivity.class), Activity.RESULT_OK, shadowOf(again).getResultIntent());
        // With the blank filter the four FYI messages come back, and no chips are left.
        waitFor(() -> MessageListActivityTest.titles(list).size() == 4);
        assertEquals(0, chips(list).size());
    }

    @Test
    public void endDateNeedsAStartAndMustBeAfterIt() {
        MessageListActivity list = MessageListActivityTest.open(0);
        // end first: refused
        FiltersActivity first = openFilters(list);
        // Tapping the end time before any start time is refused with the need_to_set_start_time
        // snackbar.
        first.findViewById(R.id.et_endTime).performClick();
        KotlinUi.awaitSnackbar(first, first.getString(R.string.need_to_set_start_time));

        // A second filter screen is opened, so the rest of the test starts with no dates set.
        FiltersActivity filters = openFilters(list);
        filters.findViewById(R.id.et_startTime).performClick();
        // Accepts today in the date picker and sets 12 o'clock in the time picker.
        KotlinUi.confirmDateTime(filters, 12);
        // the same time as the start: refused, the end stays empty
        filters.findViewById(R.id.et_endTime).performClick();
        // An end at 12 o'clock equals the start and is not after it, so it is refused.
        KotlinUi.confirmDateTime(filters, 12);
        KotlinUi.awaitSnackbar(filters, filters.getString(R.string.end_date_error));
        assertEquals("", ((TextView) filters.findViewById(R.id.et_endTime)).getText().toString());
        // later than the start: taken
        filters.findViewById(R.id.et_endTime).performClick();
        // An end at 15 o'clock, three hours after the start, is accepted.
        KotlinUi.confirmDateTime(filters, 15);
        filters.findViewById(R.id.btn_apply).performClick();
        FilterOption chosen = (FilterOption) shadowOf(filters).getResultIntent().getSerializableExtra("filters");
        // compareTo above 0 means the end is strictly later than the start.
        assertTrue(chosen.getEndDate().compareTo(chosen.getStartDate()) > 0);
    }
}
