package com.mitanex.b12educator;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * For the Kotlin screens' tests: they read the profile and the permission flags from the stored
 * preferences ("profile_info", "user_permissions"), which nothing in the tree saves, so a sign-in
 * here stores them as the stand-in answers them; GETs the stand-in's state; binds RecyclerView rows.
 */
public final class StoredSession {
    /** Signs the user in (TestSupport.signIn), stores the profile and permissions; the access token. */
    public static String signIn(Context context, String email, int tenantId) {
        String token = TestSupport.signIn(context, email, tenantId);
        context.getSharedPreferences("educator_preferences", Context.MODE_PRIVATE).edit()
                .putString("profile_info", get(token, "User/GetProfileInfo").toString())
                .putString("user_permissions", get(token, "User/GetUserPermissions").toString())
                .commit();
        return token;
    }

    /** GET api/services/app/{path} as this user; the answer's "result". */
    public static JsonElement get(String token, String path) {
        Request request = new Request.Builder().url(TestSupport.backend() + "api/services/app/" + path)
                .header("Authorization", "Bearer " + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            if (!response.isSuccessful()) throw new IllegalStateException(response.code() + " " + body);
            return JsonParser.parseString(body).getAsJsonObject().get("result");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The row view at a position of a RecyclerView, as its adapter binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private StoredSession() {
    }
}
