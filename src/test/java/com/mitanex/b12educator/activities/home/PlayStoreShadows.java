package com.mitanex.b12educator.activities.home;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part in the in-app update tests: a device with Play services whose store is played by
 * Play Core's own FakeAppUpdateManager (the app reaches it through AppUpdateManagerFactory.create).
 */
public final class PlayStoreShadows {
    /** The store of the running test. */
    public static FakeAppUpdateManager store;

    @Implements(AppUpdateManagerFactory.class)
    public static class ShadowAppUpdateManagerFactory {
        @Implementation
        public static AppUpdateManager create(Context context) {
            return store;
        }
    }

    @Implements(GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return 0;
        }
    }

    private PlayStoreShadows() {
    }
}
