package com.mitanex.b12educator;

import com.mitanex.b12educator.main.Application;

/**
 * The app's Application as the tests run it (robolectric.properties names it). Before the app reads
 * its backend setting (once per Robolectric sandbox, in Application.onCreate) the stand-in backend
 * is started, so every test's app talks to it; and Retrofit is made to take the platform it takes on
 * a device, which hands Call.enqueue callbacks to the main looper (on the JVM it would run them on
 * OkHttp's threads). Each test starts with no snackbar held over from an earlier one, and not in the
 * last minutes of a day.
 */
public class StandInApplication extends Application {
    static {
        TestSupport.backend();
    }

    @Override
    public void onCreate() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        TestSupport.resetSnackbars();
        TestSupport.awayFromMidnight();
        super.onCreate();
    }
}
