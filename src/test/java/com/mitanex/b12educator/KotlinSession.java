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
 * The Kotlin screens read the profile and the permission flags from the stored preferences
 * ("profile_info", "user_permissions"), which nothing in the tree saves: this stores them as a
 * session would have them (the stand-in's GetProfileInfo and GetUserPermissions answers), and
 * talks to the stand-in over HTTP as the signed-in user to read or set its state.
 */
public final class KotlinSession {
    /** Signs the user in (TestSupport.signIn) and stores the Kotlin profile and permissions. */
    public static String signIn(Context context, String email, int tenantId) {
        String token = TestSupport.signIn(context, email, tenantId);
        context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE).edit()
                .putString("profile_info", get(token, "User/GetProfileInfo").toString())
                .putString("user_permissions", get(token, "User/GetUserPermissions").toString())
                .commit();
        return token;
    }

    /** GET api/services/app/{path} as this user; the "result" of the answer. */
    public static JsonElement get(String token, String path) {
        return call(token, new Request.Builder().url(TestSupport.backend() + "api/services/app/" + path));
    }

    /** POST api/services/app/{path} with a JSON body as this user; the "result" of the answer. */
    public static JsonElement post(String token, String path, String json) {
        return call(token, new Request.Builder().url(TestSupport.backend() + "api/services/app/" + path)
                .post(RequestBody.create(json, MediaType.get("application/json"))));
    }

    private static JsonElement call(String token, Request.Builder request) {
        try (Response response = new OkHttpClient().newCall(request.header("Authorization", "Bearer " + token).build()).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful()) throw new IllegalStateException(response.code() + " " + body);
            return JsonParser.parseString(body).getAsJsonObject().get("result");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private KotlinSession() {
    }
}
