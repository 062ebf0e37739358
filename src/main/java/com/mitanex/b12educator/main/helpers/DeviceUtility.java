package com.mitanex.b12educator.main.helpers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.accessibility.AccessibilityManager;

import androidx.core.app.NotificationManagerCompat;

import com.onesignal.OSDeviceState;
import com.onesignal.OneSignal;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Facts about this device and app, sent to the server with the device registration.
 */
public class DeviceUtility {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceManufacturer(Context context) {
        return Build.MANUFACTURER;
    }

    /**
     * The versionName of this app, or "" when the package cannot be looked up.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The language code of the default locale, e.g. "ar" or "en".
     */
    public static String getDeviceLocale() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * The push token OneSignal holds for this device; null until OneSignal has registered.
     */
    public static String getPushNotificationNumber() {
        OSDeviceState state = OneSignal.getDeviceState();
        return state != null ? state.getPushToken() : null;
    }

    /**
     * The OneSignal player (user) id of this device; null until OneSignal has registered.
     */
    public static String getOneSignalPlayerId() {
        OSDeviceState state = OneSignal.getDeviceState();
        return state != null ? state.getUserId() : null;
    }

    public static Boolean isNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Only the GPS provider is checked; a missing location service counts as off.
     */
    public static Boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static Boolean getIsPowerSavingModeEnabled(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    /**
     * True when any accessibility service is on.
     */
    public static Boolean isAccessibilityEnabled(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
