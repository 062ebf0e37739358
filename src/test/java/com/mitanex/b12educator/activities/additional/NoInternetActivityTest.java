package com.mitanex.b12educator.activities.additional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The no-internet screen; Retry does nothing while offline, and once online refreshes the session and closes. */
@RunWith(RobolectricTestRunner.class)
public class NoInternetActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    @Test
    public void retryWaitsForNetworkThenRefreshesAndCloses() throws Exception {
        TestSupport.signIn(app, TestSupport.PRINCIPAL, 1);
        String oldRefresh = LocalPreferences.getRefreshToken(app);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        // Keeps the online NetworkInfo from the shadow's default state, to restore it when the
        // test goes back online.
        NetworkInfo wifi = manager.getActiveNetworkInfo();
        // The arguments are the detailed state, the network type, the subtype, whether it is
        // available, and the state: a Wi-Fi network that is disconnected and unavailable.
        network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        network.setDefaultNetworkActive(false);

        NoInternetActivity screen = Robolectric.buildActivity(NoInternetActivity.class).setup().get();
        screen.findViewById(R.id.btn_retry).performClick();
        // Back is also pressed while offline, and the screen must still not finish.
        screen.onBackPressed();
        // The pause gives any network call that Retry might have started time to answer, before
        // the looper runs once, so a refresh that did happen would change the token checked below.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertFalse(screen.isFinishing());
        assertEquals(oldRefresh, LocalPreferences.getRefreshToken(app));

        network.setActiveNetworkInfo(wifi);
        network.setDefaultNetworkActive(true);
        screen.findViewById(R.id.btn_retry).performClick();
        // Asserted before any waiting: the screen finishes at the click, not when the refresh
        // answers.
        assertTrue(screen.isFinishing());
        // Waits until the refresh answer is stored as a new refresh token.
        TestSupport.waitFor(() -> !oldRefresh.equals(LocalPreferences.getRefreshToken(app)));
        assertFalse(LocalPreferences.getAccessToken(app).isEmpty());
    }
}
