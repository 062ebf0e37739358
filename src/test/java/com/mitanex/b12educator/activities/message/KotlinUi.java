package com.mitanex.b12educator.activities.message;

import static com.mitanex.b12educator.TestSupport.waitFor;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.mitanex.b12educator.TestSupport;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Driving the Kotlin screens' shared widgets: drop-downs, the date and time pickers, snackbars. */
public final class KotlinUi {
    /** Picks the drop-down entry shown as this text, as a tap on it would. */
    static void choose(AutoCompleteTextView view, String text) {
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (text.equals(adapter.getItem(i).toString())) {
                view.getOnItemClickListener().onItemClick(null, view, i, i);
                return;
            }
        fail("no entry " + text);
    }

    /** Confirms the date picker that is open (today) and then its time picker at this hour. */
    static void confirmDateTime(AppCompatActivity activity, int hour) {
        waitFor(() -> open(activity, MaterialDatePicker.class) != null);
        open(activity, MaterialDatePicker.class).getDialog().findViewById(com.google.android.material.R.id.confirm_button).performClick();
        waitFor(() -> open(activity, MaterialTimePicker.class) != null);
        MaterialTimePicker time = open(activity, MaterialTimePicker.class);
        time.setHour(hour);
        time.getDialog().findViewById(com.google.android.material.R.id.material_timepicker_ok_button).performClick();
        waitFor(() -> open(activity, MaterialTimePicker.class) == null);
    }

    @SuppressWarnings("unchecked")
    static <T extends DialogFragment> T open(AppCompatActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) return (T) f;
        return null;
    }

    /** The text of the snackbar shown in this activity, or null. */
    static String snackbar(AppCompatActivity activity) {
        TextView t = find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Waits (letting time pass, as earlier snackbars go away first) until a snackbar shows this text, then
     * forgets it: the next snackbar shows at once instead of queueing, as SnackbarManager holds a queued
     * one only weakly and a garbage collection would drop it.
     */
    public static void awaitSnackbar(AppCompatActivity activity, String text) {
        if (!showsSnackbar(activity, text))
            waitFor(() -> {
                if (showsSnackbar(activity, text)) return true;
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return false;
            });
        TestSupport.resetSnackbars();
    }

    private static boolean showsSnackbar(AppCompatActivity activity, String text) {
        List<TextView> all = new ArrayList<>();
        findAll(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text, all);
        for (TextView t : all) if (text.equals(t.getText().toString())) return true;
        return false;
    }

    private static void findAll(View v, int id, List<TextView> out) {
        if (v.getId() == id && v instanceof TextView) out.add((TextView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findAll(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static TextView find(View v, int id) {
        if (v.getId() == id && v instanceof TextView) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), id);
                if (t != null) return t;
            }
        return null;
    }

    private KotlinUi() {
    }
}
