package com.mitanex.b12educator;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The Kotlin screens read the profile, their permission flags and the working days from the stored
 * preferences, which nothing in the tree saves (their host is not in the tree). This stores what the
 * stand-in serves for the signed-in user under the keys LocalPreferences reads, as that host would.
 */
public final class KotlinSession {
    public static void store(Context context, String accessToken) {
        context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE).edit()
                .putString("profile_info", get(accessToken, "User/GetProfileInfo"))
                .putString("user_permissions", get(accessToken, "User/GetUserPermissions"))
                .putString("working_days", get(accessToken, "User/GetWorkingDays"))
                .commit();
    }

    /** The "result" of a GET to the stand-in, as JSON text. */
    public static String get(String accessToken, String path) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(TestSupport.backend() + "api/services/app/" + path)
                .header("Authorization", "Bearer " + accessToken).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("result").toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs the user in (TestSupport.signIn) and stores the Kotlin session; the access token. */
    public static String signIn(Context context, String email, int tenantId) {
        String token = TestSupport.signIn(context, email, tenantId);
        store(context, token);
        return token;
    }

    /** The "result" of a GET to the stand-in, parsed. */
    public static JsonElement getJson(String accessToken, String path) {
        return JsonParser.parseString(get(accessToken, path));
    }

    /** POST api/services/app/{path} with a JSON body as this user (to set the stand-in's state); the "result". */
    public static JsonElement post(String accessToken, String path, String json) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(TestSupport.backend() + "api/services/app/" + path)
                .post(RequestBody.create(json, MediaType.get("application/json")))
                .header("Authorization", "Bearer " + accessToken).build()).execute()) {
            String body = r.body().string();
            if (!r.isSuccessful()) throw new IllegalStateException(r.code() + " " + body);
            return JsonParser.parseString(body).getAsJsonObject().get("result");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private KotlinSession() {
    }
}
