/*
 * The first test catches the app's HTTP log by adding a handler to the OkHttp logger. It sends an
 * error report with no session stored and waits for a logged 200 response to
 * ErrorReport/ReportError. The second test sets the default time zone and opens the app's date and
 * time picker, then its date-only picker, confirming each with confirm(). It compares each
 * delivered Date with the date picker's selection. The saved time zone is restored in a finally
 * block.
 */
package com.mitanex.b12educator.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import kotlin.Unit;

/** An error report goes to the backend without a sign-in (read from the app's own request log). */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void errorReportIsTakenWithoutASession() {
        // Log lines are added by whichever thread logs the request. A CopyOnWriteArrayList lets
        // the waiting thread stream the list while lines are still being added.
        List<String> log = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord r) { log.add(r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        // Lines logged under this name are the request log the handler reads. The handler is
        // removed once the response is seen.
        Logger okhttp = Logger.getLogger("okhttp3.OkHttpClient");
        okhttp.addHandler(handler);
        Utils.INSTANCE.sendEmailToB12("Crash in the inbox");
        // A line starting with "<-- " is a response line. The wait ends at any response for
        // ReportError, and the assertion then requires a 200.
        TestSupport.waitFor(() -> log.stream().anyMatch(l -> l.startsWith("<-- ") && l.contains("ErrorReport/ReportError")));
        okhttp.removeHandler(handler);
        // Puts the whole log in the failure message.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.startsWith("<-- 200 ") && l.contains("ErrorReport/ReportError")));
    }

    /** West of UTC a date and time fall on the day picked; a date alone is that day at 00:00 UTC (as its callers write it), even at a half-hour offset. */
    @Test
    public void pickedDayIsTheDayChosenInAnyZone() {
        // The default time zone applies to the whole JVM, so it is put back in finally, even when
        // an assertion fails.
        TimeZone zone = TimeZone.getDefault();
        Date[] picked = new Date[1];
        try {
            ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class);
            // The theme is set before setup, so the activity is created with it before any picker
            // is shown.
            c.get().setTheme(R.style.AppTheme);
            AppCompatActivity a = c.setup().get();
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            Utils.INSTANCE.showDateTimePicker(a, a.getSupportFragmentManager(), false, d -> { picked[0] = d; return Unit.INSTANCE; });
            // Returns the date picker's selection in milliseconds, then confirms the time picker
            // that follows.
            long day = confirm(a, com.google.android.material.R.id.confirm_button);
            confirm(a, com.google.android.material.R.id.material_timepicker_ok_button);
            // Dividing by milliseconds per day gives the epoch day. For example, a selection of
            // 172,800,000 gives day 2, and the Date must read 12:00 local time on that day in New
            // York.
            assertEquals(LocalDate.ofEpochDay(day / 86_400_000L).atTime(12, 0), LocalDateTime.ofInstant(picked[0].toInstant(), ZoneId.systemDefault()));

            // This zone is east of UTC with a half-hour offset.
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            Utils.INSTANCE.showDatePicker(a, a.getSupportFragmentManager(), d -> { picked[0] = d; return Unit.INSTANCE; });
            // With a date alone, the Date's millisecond value must equal the selection exactly.
            assertEquals(confirm(a, com.google.android.material.R.id.confirm_button), picked[0].getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Confirms the open picker with this button and returns a date picker's selection. */
    private static long confirm(AppCompatActivity a, int button) {
        DialogFragment[] open = new DialogFragment[1];
        TestSupport.waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments())
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) open[0] = (DialogFragment) f;
            return open[0] != null;
        });
        long selection = open[0] instanceof MaterialDatePicker ? (Long) ((MaterialDatePicker<?>) open[0]).getSelection() : 0;
        open[0].getDialog().findViewById(button).performClick();
        return selection;
    }
}
