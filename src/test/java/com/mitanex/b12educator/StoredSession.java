package com.mitanex.b12educator;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * For the Kotlin screens' tests: a sign-in that also stores what those screens read from the
 * preferences (KotlinSession), the stand-in's state as JSON, and RecyclerView rows as bound.
 */
public final class StoredSession {
    /** Signs the user in (TestSupport.signIn) and stores what the Kotlin screens read (KotlinSession.store); the access token. */
    public static String signIn(Context context, String email, int tenantId) {
        String token = TestSupport.signIn(context, email, tenantId);
        KotlinSession.store(context, token);
        return token;
    }

    /** GET api/services/app/{path} as this user; the answer's "result". */
    public static JsonElement get(String token, String path) {
        return JsonParser.parseString(KotlinSession.get(token, path));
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
