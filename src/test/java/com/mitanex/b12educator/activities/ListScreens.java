package com.mitanex.b12educator.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.KotlinSession;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Reading the Kotlin screens' lists and dialogs, and the stand-in's state, in tests. */
public final class ListScreens {
    /** Lays the list out tall enough for every row and returns each row's texts joined by " | ". */
    public static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getChildAt(i), texts);
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /** The row view at a position (after rows() has laid the list out). */
    public static View row(RecyclerView list, int position) {
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The latest dialog, as the app's MaterialAlertDialogBuilder made it. */
    public static AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    /**
     * Confirms the Material date or time picker the activity just showed (its OK button), as the
     * user would after picking; the picker's preselection (today, or the current time) is kept.
     */
    public static void confirmPicker(androidx.fragment.app.FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null
                    && ((androidx.fragment.app.DialogFragment) f).getDialog().isShowing()) {
                View root = ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView();
                View ok = root.findViewById(com.google.android.material.R.id.confirm_button);
                if (ok == null) ok = root.findViewById(com.google.android.material.R.id.material_timepicker_ok_button);
                ok.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no picker is showing");
    }

    /** The "result" of a GET to the stand-in's Kotlin endpoint, e.g. "Attendance/GetAttendance?id=3000". */
    public static JsonElement get(String accessToken, String path) {
        return JsonParser.parseString(KotlinSession.get(accessToken, path));
    }

    /** POSTs (or PUTs) JSON to the stand-in's Kotlin endpoint as the user; returns the HTTP status. */
    public static int send(String method, String accessToken, String path, String json) {
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(com.mitanex.b12educator.TestSupport.backend() + "api/services/app/" + path)
                .header("Authorization", "Bearer " + accessToken)
                .method(method, okhttp3.RequestBody.create(json, okhttp3.MediaType.get("application/json"))).build()).execute()) {
            return r.code();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private ListScreens() {
    }
}
