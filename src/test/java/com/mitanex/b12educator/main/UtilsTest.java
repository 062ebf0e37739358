package com.mitanex.b12educator.main;

import static org.junit.Assert.assertTrue;

import com.mitanex.b12educator.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** K51: an error report goes to the backend without a sign-in (read from the app's own request log). */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void errorReportIsTakenWithoutASession() {
        List<String> log = new CopyOnWriteArrayList<>();
        Handler handler = new Handler() {
            @Override public void publish(LogRecord r) { log.add(r.getMessage()); }
            @Override public void flush() { }
            @Override public void close() { }
        };
        Logger okhttp = Logger.getLogger("okhttp3.OkHttpClient");
        okhttp.addHandler(handler);
        Utils.INSTANCE.sendEmailToB12("Crash in the inbox");
        TestSupport.waitFor(() -> log.stream().anyMatch(l -> l.startsWith("<-- ") && l.contains("ErrorReport/ReportError")));
        okhttp.removeHandler(handler);
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.startsWith("<-- 200 ") && l.contains("ErrorReport/ReportError")));
    }
}
