package com.mitanex.b12educator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.additional.NoInternetActivity;
import com.mitanex.b12educator.activities.home.HomeActivity;
import com.mitanex.b12educator.activities.login.LoginActivity;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The launcher starts MainActivity, which refreshes the stored session at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    private static Intent launcher(Context context) {
        // The intent a home-screen launcher would send, resolved by the package manager to the
        // app's launch activity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private Intent nextStarted() {
        // Removes and returns the oldest started intent, or null once the queue is empty, so each
        // call sees a later start.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void storedSessionIsRefreshedAndHomeOpens() {
        // Stores an access and refresh token for tenant 1, as a session restored from an earlier
        // sign-in would have them.
        TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        String oldRefresh = LocalPreferences.getRefreshToken(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher(app)).setup().get();

        Intent[] home = new Intent[1];
        // The array cell keeps the first intent found: nextStarted removes it from the queue, so
        // without the null check a later round would replace it with null and wait forever.
        TestSupport.waitFor(() -> home[0] != null || (home[0] = nextStarted()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        assertTrue(main.isFinishing());
        // the refresh_token grant at the stand-in gave a new pair, which is stored
        TestSupport.waitFor(() -> !oldRefresh.equals(LocalPreferences.getRefreshToken(app)));
        assertNotEquals("", LocalPreferences.getAccessToken(app));
    }

    @Test
    public void withoutStoredTokenSignInOpensAndOfflineShowsNoInternet() {
        // No sign-in first, so no access token is stored and the start screen must send the user
        // to sign in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher(app)).setup().get();
        Intent[] next = new Intent[1];
        // Each round overwrites the cell, which is safe here because the wait returns at the first
        // non-null intent.
        TestSupport.waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("", LocalPreferences.getAccessToken(app));
        // the blank start screen stays below
        assertTrue(!main.isFinishing());

        // offline: the no-internet screen, and no refresh is tried
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the default-network flag and the active NetworkInfo are cleared, so the device
        // counts as offline whichever of them the app reads.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class, launcher(app)).setup();
        // Checked right after setup with no looper run, so the no-internet screen is started
        // during the activity's creation or start.
        assertEquals(NoInternetActivity.class.getName(), nextStarted().getComponent().getClassName());
        // A condition that is always true runs the main looper once and returns, flushing any
        // pending callbacks before the check that nothing else was started.
        TestSupport.waitFor(() -> true);
        assertNull(nextStarted());
    }

    @Test
    public void retryAfterAnOfflineStartKeepsTheSession() {
        TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the online NetworkInfo that the shadow reports by default, so it can be restored
        // after the offline start.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher(app)).setup();
        // This intent is reused below to build NoInternetActivity exactly as MainActivity started
        // it.
        Intent offline = nextStarted();
        assertEquals(NoInternetActivity.class.getName(), offline.getComponent().getClassName());

        // back online, Retry refreshes and closes; the start screen below resumes and refreshes with the same token
        shadowOf(cm).setActiveNetworkInfo(online);
        shadowOf(cm).setDefaultNetworkActive(true);
        List<String> changes = new ArrayList<>();
        // The listener only sees changes to this preferences file, so the wait below ends only if
        // the refresh tokens are stored here.
        SharedPreferences prefs = app.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        SharedPreferences.OnSharedPreferenceChangeListener listener = (p, key) -> {
            // Clearing a preferences file reports a null key, so a cleared session would show up
            // here as "null" and fail the comparison below.
            if (key == null || key.equals("refresh_token")) changes.add(String.valueOf(key));
        };
        prefs.registerOnSharedPreferenceChangeListener(listener);
        Robolectric.buildActivity(NoInternetActivity.class, offline).setup().get().findViewById(R.id.btn_retry).performClick();
        // Pausing and resuming the start screen stands for returning to it once the no-internet
        // screen has closed.
        main.pause().resume();
        // Two changes are expected: one from Retry's refresh and one from the resumed start
        // screen's refresh.
        TestSupport.waitFor(() -> changes.size() == 2);
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
        // both refreshes stored their tokens: nothing was cleared, Home opened and no sign-in screen
        assertEquals(Arrays.asList("refresh_token", "refresh_token"), changes);
        assertEquals(HomeActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Home is the only screen started after the no-internet one, so no sign-in screen
        // followed.
        assertNull(nextStarted());
    }
}
