package com.mitanex.b12educator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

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

/** J01: the launcher starts MainActivity, which refreshes the stored session at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    private static Intent launcher(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void storedSessionIsRefreshedAndHomeOpens() {
        TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        String oldRefresh = LocalPreferences.getRefreshToken(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher(app)).setup().get();

        Intent[] home = new Intent[1];
        TestSupport.waitFor(() -> home[0] != null || (home[0] = nextStarted()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        assertTrue(main.isFinishing());
        // the refresh_token grant at the stand-in gave a new pair, which is stored
        TestSupport.waitFor(() -> !oldRefresh.equals(LocalPreferences.getRefreshToken(app)));
        assertNotEquals("", LocalPreferences.getAccessToken(app));
    }

    @Test
    public void withoutStoredTokenSignInOpensAndOfflineShowsNoInternet() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher(app)).setup().get();
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("", LocalPreferences.getAccessToken(app));
        // the blank start screen stays below
        assertTrue(!main.isFinishing());

        // offline: the no-internet screen, and no refresh is tried
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(MainActivity.class, launcher(app)).setup();
        assertEquals(NoInternetActivity.class.getName(), nextStarted().getComponent().getClassName());
        TestSupport.waitFor(() -> true);
        assertNull(nextStarted());
    }
}
