/*
 * Robolectric test of the Kotlin NoInternetActivity's Retry button. The test first makes the
 * shadow ConnectivityManager report no active default network, and checks that Retry then starts
 * nothing and leaves the screen open. It then marks the default network active and gives the
 * active network Wi-Fi transport capabilities. After that, Retry must start MainActivity and
 * finish the screen.
 */
package com.mitanex.b12educator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.mitanex.b12educator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The Kotlin no-internet screen (activities/NoInternetActivity.kt): Retry goes back to the start once online. */
@RunWith(RobolectricTestRunner.class)
public class KotlinNoInternetActivityTest {
    /**
     * The Robolectric application, which gives the connectivity service and the intent's context.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void retryWaitsForANetworkThenRestartsTheApp() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network inactive, the first Retry below must find the device offline.
        shadowOf(cm).setDefaultNetworkActive(false);
        NoInternetActivity activity = Robolectric.buildActivity(NoInternetActivity.class,
                new Intent(app, NoInternetActivity.class)).setup().get();

        // still offline: nothing happens
        activity.findViewById(R.id.btn_retry).performClick();
        // getNextStartedActivity takes the next queued intent, so null means Retry started no
        // screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // a Wi-Fi network comes up
        shadowOf(cm).setDefaultNetworkActive(true);
        // A new capabilities object with only Wi-Fi transport, attached to whatever network
        // getActiveNetwork now reports, so the network that has just come up also has a transport.
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        activity.findViewById(R.id.btn_retry).performClick();
        // Retry opens MainActivity and finishes itself in the same click, with no looper run in
        // between.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
