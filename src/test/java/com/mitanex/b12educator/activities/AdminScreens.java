package com.mitanex.b12educator.activities;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.TestSupport;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** View and stand-in helpers for the tests of the dismissal, lost-and-found and document screens. */
public final class AdminScreens {

    /** Lays the list out and returns the text of the view with this id in each row. */
    public static List<String> column(RecyclerView rv, int id) {
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++)
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        return out;
    }

    /** The row view at this position, after laying the list out. */
    public static View row(RecyclerView rv, int position) {
        layout(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 8000);
    }

    /** Whether a text view showing this text is in the window (e.g. a Snackbar's). */
    public static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static boolean find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (find(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * FileProvider keeps the folders it may share, per authority, in a static cache made on first
     * use; Robolectric gives each test a new data folder, so a later test's camera file would lie
     * outside the cached ones. Called before a test that shares a file.
     */
    public static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The "result" of a GET to the stand-in. */
    public static JsonElement get(String accessToken, String path) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(TestSupport.backend() + "api/services/app/" + path)
                .header("Authorization", "Bearer " + accessToken).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("result");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private AdminScreens() {
    }
}
