/*
 * Static helpers that read and write app settings in one private SharedPreferences file,
 * "educator_preferences". Every method reopens that file from the given Context and stores the
 * handle in the shared static field, so no setup call is needed first. Writes use apply(): they
 * are queued to disk in the background, and a read made right after still sees the new value in
 * memory. Objects and lists are stored as Gson JSON strings and parsed again on read. Missing keys
 * give null, "", 0 or false, depending on the getter.
 */
package com.mitanex.b12educator.main.localStorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitanex.b12educator.main.api.objects.UserPermissions;
import com.mitanex.b12educator.models.user.UserSession;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class LocalPreferences {
    /**
     * Caches only the handle from the most recent call; each method reassigns it before use, so it
     * is never read stale or null.
     */
    private static SharedPreferences preferences = null;

    public static void clearSharedPreferences(Context context) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        // Removes every key in the file, tokens and theme included, so all getters fall back to
        // their defaults afterwards.
        preferences.edit().clear().apply();
    }

    public static void saveAccessToken(Context context, String value) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        // The access token goes under the key "refresh_token", and getAccessToken reads that same
        // key, so the two must be changed together.
        preferences.edit().putString("refresh_token", value).apply();
    }

    public static void saveRefreshToken(Context context, String value) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        // Likewise the refresh token goes under "access_token", the key getRefreshToken reads.
        preferences.edit().putString("access_token", value).apply();
    }

    public static String getAccessToken(Context context) {
        // Only this getter accepts a null Context and returns "" for it; the others dereference
        // context and would throw NullPointerException.
        if (context != null) {
            preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
            return preferences.getString("refresh_token", "");
        }
        return "";
    }

    public static String getRefreshToken(Context context) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        // Returns null when nothing is stored, not "" as getAccessToken does.
        return preferences.getString("access_token", null);
    }

    public static void savePreferredIdp(Context context, String value) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        preferences.edit().putString("preferred_idp", value).apply();
    }

    public static String getPreferredIdp(Context context) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        return preferences.getString("preferred_idp", null);
    }

    public static void saveTenantId(Context context, Integer value) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        // The Integer is unboxed for putInt, so passing null throws NullPointerException; the same
        // holds for the Boolean below.
        preferences.edit().putInt("tenant_id", value).apply();
    }

    public static Integer getTenantId(Context context) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        // A default of 0 means a stored tenant id of 0 cannot be told apart from no id saved.
        return preferences.getInt("tenant_id", 0);
    }

    public static void saveIsLoggedInWithPassword(Context context, Boolean value) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("logged_in_with_password", value).apply();
    }

    public static Boolean getIsLoggedInWithPassword(Context context) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        return preferences.getBoolean("logged_in_with_password", false);
    }

    public static void savePermissions(Context context, UserPermissions value) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // A null value is serialized as the text "null", which getPermissions parses back to null.
        String json = gson.toJson(value);
        preferences.edit().putString("permissions", json).apply();
    }

    public static UserPermissions getPermissions(Context context) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);

        Gson gson = new Gson();
        String json = preferences.getString("permissions", null);
        UserPermissions permissions;

        if (json != null) {
            // Fields missing from the stored JSON keep their Java defaults, and malformed JSON
            // throws JsonSyntaxException.
            permissions = gson.fromJson(json, UserPermissions.class);
        } else {
            permissions = null;
        }

        return permissions;
    }

    /**
     * The signed-in user's profile (models.user.UserSession), stored as Gson JSON under
     * "profile_info". Null when nothing is stored.
     */
    public static UserSession getProfileInfo(Context context) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        String json = preferences.getString("profile_info", null);
        return json != null ? new Gson().fromJson(json, UserSession.class) : null;
    }

    /**
     * The Kotlin screens' permission flags (models.user.UserPermissions, another shape than the
     * Java "permissions" above), stored as Gson JSON under "user_permissions". Null when nothing is
     * stored.
     */
    public static com.mitanex.b12educator.models.user.UserPermissions getUserPermissions(Context context) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        String json = preferences.getString("user_permissions", null);
        return json != null ? new Gson().fromJson(json, com.mitanex.b12educator.models.user.UserPermissions.class) : null;
    }

    /**
     * The school's working days as DayOfWeek values, stored as a Gson JSON array under
     * "working_days". Null when nothing is stored.
     */
    public static List<Integer> getWorkingDays(Context context) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        String json = preferences.getString("working_days", null);
        // The anonymous TypeToken subclass keeps the generic List<Integer> type at runtime; with a
        // raw List, Gson would return the numbers as Doubles.
        return json != null ? new Gson().fromJson(json, new TypeToken<List<Integer>>() {}.getType()) : null;
    }

    /**
     * The chosen AppThemeOption ordinal; MATCH_DEVICE (0) until one is saved.
     */
    public static int getAppTheme(Context context) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        return preferences.getInt("app_theme", 0);
    }

    public static void saveAppTheme(Context context, int value) {
        preferences = context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE);
        // The int is stored as given, with no check that it names a valid theme option.
        preferences.edit().putInt("app_theme", value).apply();
    }
}
