/*
 * Checks two things HomeActivity does on start under Robolectric: it registers the device with the
 * backend for push, and it runs the in-app update check against Play Core's FakeAppUpdateManager.
 * Before each test, signIn() resets the backend, signs in the teacher, puts a fresh fake store in
 * PlayStoreShadows.store and fixes the ANDROID_ID. As a result, no device entry or update flow
 * carries over from one test to the next. The update tests drive the fake store step by step. They
 * hand the store's answer to the activity by calling onActivityResult directly.
 */
package com.mitanex.b12educator.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.ViewSupport;
import com.mitanex.b12educator.activities.additional.UpdateActivity;
import com.mitanex.b12educator.main.helpers.DeviceUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

/**
 * The two shadows make AppUpdateManagerFactory.create return this test's fake store and report
 * Play services as available.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayStoreShadows.ShadowAppUpdateManagerFactory.class, PlayStoreShadows.ShadowGoogleApiAvailability.class})
public class HomeActivityDeviceAndUpdateTest {
    private final Context context = RuntimeEnvironment.getApplication();
    // Teacher token, used for the direct backend reads that check what the activity sent.
    private String token;

    @Before
    public void signIn() {
        TestSupport.resetBackend();
        token = TestSupport.signIn(context, TestSupport.TEACHER, 1);
        // A new fake for each test. FakeAppUpdateManager holds availability, dialog and download
        // state, so a reused one would start the next test mid-flow.
        PlayStoreShadows.store = new FakeAppUpdateManager(context);
        // A fixed ANDROID_ID lets the registered deviceId be compared literally. It also makes
        // both starts in homeRegistersTheDeviceForPush report the same id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c01d2e4b786");
    }

    private HomeActivity open() {
        // setup() takes the activity through its start-up lifecycle to resumed. ViewSupport.settle
        // is then called before any check reads the outcome.
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class, new Intent(context, HomeActivity.class)).setup().get();
        ViewSupport.settle();
        return a;
    }

    // Depth-first search from v for the first TextView whose text equals text exactly. It returns
    // null when nothing matches.
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    @Test
    public void homeRegistersTheDeviceForPush() {
        open();
        // Exactly one device entry for userId=2 must exist after a single start.
        JsonArray devices = ViewSupport.call("GET", "/stand-in/devices?userId=2", token, null).getAsJsonArray();
        assertEquals(1, devices.size());
        JsonObject d = devices.get(0).getAsJsonObject();
        assertEquals("5f3a9c01d2e4b786", d.get("deviceId").getAsString());
        assertEquals(1, d.get("deviceOs").getAsInt());
        // Time zone and app version must match this JVM's default zone and DeviceUtility's value,
        // not fixed strings.
        assertEquals(TimeZone.getDefault().getID(), d.get("timeZoneId").getAsString());
        assertEquals(DeviceUtility.getAppVersion(context), d.get("appVersion").getAsString());

        // a second start replaces the entry of this device
        open();
        // Still 1, because both starts report the deviceId set in signIn().
        assertEquals(1, ViewSupport.call("GET", "/stand-in/devices?userId=2", token, null).getAsJsonArray().size());
    }

    @Test
    public void flexibleUpdateDownloadsAndOffersRestart() {
        FakeAppUpdateManager store = PlayStoreShadows.store;
        // Update with version code 200. With 3 staleness days the flexible flow is expected; the
        // immediate-flow test uses 10.
        store.setUpdateAvailable(200);
        store.setClientVersionStalenessDays(3);
        HomeActivity a = open();
        // The confirmation dialog is what the fake shows for a started flexible flow.
        assertTrue(store.isConfirmationDialogVisible());
        assertEquals(Integer.valueOf(AppUpdateType.FLEXIBLE), store.getTypeForUpdateInProgress());
        store.userAcceptsUpdate();
        // The accepted result reaches the activity through a direct call with request code 888 and
        // RESULT_OK.
        a.onActivityResult(888, Activity.RESULT_OK, null);
        store.downloadStarts();
        store.downloadCompletes();
        // Idling the main looper lets the activity react to the completed download and show its
        // restart prompt before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        TextView restart = findText(a.getWindow().getDecorView(), "RESTART");
        assertNotNull(findText(a.getWindow().getDecorView(), "An update has just been downloaded."));
        restart.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // RESTART must complete the update, which the fake marks by showing its install splash
        // screen. No activity may be started instead.
        assertTrue(store.isInstallSplashScreenVisible());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void staleVersionMustUpdateImmediately() {
        FakeAppUpdateManager store = PlayStoreShadows.store;
        store.setUpdateAvailable(200);
        // With 10 staleness days the immediate flow is expected, and no flexible confirmation
        // dialog.
        store.setClientVersionStalenessDays(10);
        HomeActivity a = open();
        assertTrue(store.isImmediateFlowVisible());
        assertFalse(store.isConfirmationDialogVisible());
        // the user leaves the store's full-screen flow: it answers "cancelled"
        store.userRejectsUpdate();
        // A cancelled immediate update must make Home start UpdateActivity.
        a.onActivityResult(888, Activity.RESULT_CANCELED, null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), next.getComponent().getClassName());
    }
}
