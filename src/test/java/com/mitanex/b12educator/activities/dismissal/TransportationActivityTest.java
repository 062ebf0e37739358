/*
 * Robolectric tests of the transportation screen, which lists students of the picked classes, each
 * with a trip line that is hidden for some students. Classes are chosen with pickGroups from the
 * dismissal tests; the type dropdown and the date picker then filter the list or reload it. rows()
 * turns each laid-out row into one comparable string. The second test checks that a type chosen
 * before any list exists still applies once the list loads.
 */
package com.mitanex.b12educator.activities.dismissal;

import static com.mitanex.b12educator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TransportationActivityTest {

    @Before
    public void setUp() {
        // The backend is reset and a fixture staff user signed in, so the three students below are
        // always the same.
        TestSupport.resetBackend();
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "khaled.nasser@greenvalley.example", 2);
    }

    /** Each row as "name / class / trip" (trip empty when hidden). */
    static List<String> rows(RecyclerView rv) {
        // Laid out at a fixed size so that each row has a view holder, as in the dismissal tests.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            TextView trip = v.findViewById(R.id.txt_trip);
            // A hidden trip and an empty one both print as nothing after the last slash, for
            // example "Name / 7A / ".
            out.add(((TextView) v.findViewById(R.id.txt_name)).getText() + " / " + ((TextView) v.findViewById(R.id.txt_section)).getText()
                    + " / " + (trip.getVisibility() == View.VISIBLE ? trip.getText() : ""));
        }
        return out;
    }

    static void chooseType(AutoCompleteTextView type, int index) {
        // The looper is run after opening the dropdown so its list exists before an index is
        // selected; performCompletion then applies the item as a user's tap would.
        type.showDropDown();
        ShadowLooper.idleMainLooper();
        type.setListSelection(index);
        type.performCompletion();
    }

    @Test
    public void classesDateAndTypeFilter() {
        TransportationActivity a = Robolectric.buildActivity(TransportationActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_transportation);
        AutoCompleteTextView type = a.findViewById(R.id.tv_type);
        TextView date = a.findViewById(R.id.et_date);
        // The date field starts at today in dd-MM-yyyy, and the type starts at All.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
        assertEquals(today, date.getText().toString());
        assertEquals("All", type.getText().toString());
        waitFor(() -> !a.getGroups().isEmpty());

        DismissalActivityTest.pickGroups(a, "7A", "7B");
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        // Of the three students, only the one with no visible trip has an empty trip field.
        assertEquals(List.of("Huda Karim / 7A / Bus A", "Sami Karim / 7B / Bus A", "Dana Yasin / 7A / "), rows(rv));

        // Index 1 is Parents and keeps only the student with no trip; index 2 keeps the two with a
        // trip.
        chooseType(type, 1);
        assertEquals("Parents", type.getText().toString());
        assertEquals(List.of("Dana Yasin / 7A / "), rows(rv));
        chooseType(type, 2);
        assertEquals(List.of("Huda Karim / 7A / Bus A", "Sami Karim / 7B / Bus A"), rows(rv));

        // a date picked reloads the list, keeping the type filter
        RecyclerView.Adapter<?> before = rv.getAdapter();
        date.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = null;
        // The date picker is a dialog fragment in the activity's fragment manager; the last one
        // found is used.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof DialogFragment) picker = (DialogFragment) f;
        // Confirming without changing the date reloads for the same day, so the date text stays
        // today and the type filter still applies.
        picker.getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        waitFor(() -> rv.getAdapter() != before);
        assertEquals(List.of("Huda Karim / 7A / Bus A", "Sami Karim / 7B / Bus A"), rows(rv));
        assertEquals(today, date.getText().toString());

        // Index 0 is All again, so all three students return.
        chooseType(type, 0);
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    @Test
    public void aTypePickedBeforeAnyListFiltersTheList() {
        TransportationActivity a = Robolectric.buildActivity(TransportationActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv_transportation);
        chooseType(a.findViewById(R.id.tv_type), 1);
        waitFor(() -> !a.getGroups().isEmpty());
        DismissalActivityTest.pickGroups(a, "7A", "7B");
        waitFor(() -> rv.getAdapter() != null);
        assertEquals(List.of("Dana Yasin / 7A / "), rows(rv));
    }
}
