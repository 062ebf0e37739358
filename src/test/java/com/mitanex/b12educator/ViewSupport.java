package com.mitanex.b12educator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.robolectric.shadows.ShadowDialog;

import com.mitanex.b12educator.main.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/** Driving the views of the Java screens in tests: spinner items and dialog buttons. */
public final class ViewSupport {

    /**
     * Picks the spinner item shown with this text, as a tap on it in the open drop-down does, and
     * waits for the calls it starts. The drop-down leaves out the item the spinner counts as
     * selected (the first one, until a pick); as a user must, another item is picked first to reach
     * that one.
     */
    public static void pick(MaterialSpinner spinner, String text) {
        ListView list = spinner.getListView();
        int index = shadowOf(list).findIndexOfItemContainingText(text);
        if (index < 0 && list.getCount() > 0) {
            list.performItemClick(list.getChildAt(0), 0, 0);
            settle();
            index = shadowOf(list).findIndexOfItemContainingText(text);
        }
        assertTrue("no item " + text + " in " + spinner.getItems(), index >= 0);
        list.performItemClick(list.getChildAt(index), index, index);
        settle();
    }

    /** Waits until the app's Java API calls have all answered and their callbacks have run. */
    public static void settle() {
        Dispatcher d = dispatcher();
        TestSupport.waitFor(() -> d.runningCallsCount() == 0 && d.queuedCallsCount() == 0
                && shadowOf(android.os.Looper.getMainLooper()).isIdle());
    }

    /** Adds students through the search dialog of the absence and violation forms: ticks them and presses Select. */
    public static void addStudents(android.app.Activity a, String... names) {
        a.findViewById(R.id.txt_addStudent).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.lv_individuals);
        assertEquals(3, list.getAdapter().getCount());
        for (String name : names) {
            int i = shadowOf(list).findIndexOfItemContainingText(name);
            shadowOf(list).populateItems();
            list.getChildAt(i).findViewById(R.id.cb_individual).performClick();
        }
        d.findViewById(R.id.txt_select).performClick();
    }

    private static Dispatcher dispatcher() {
        try {
            Object handler = Proxy.getInvocationHandler(Application.getApiService());
            for (Field f : handler.getClass().getDeclaredFields()) {
                if (f.getType() == Retrofit.class) {
                    f.setAccessible(true);
                    return ((OkHttpClient) ((Retrofit) f.get(handler)).callFactory()).dispatcher();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no Retrofit behind the API service");
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE) of the latest dialog. */
    public static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", d instanceof AlertDialog && d.isShowing());
        ((AlertDialog) d).getButton(which).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();   // the button's listener runs through a handler
    }

    /** The message of the latest dialog while it shows, else null. */
    public static CharSequence dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof AlertDialog) || !d.isShowing()) return null;
        android.widget.TextView m = d.findViewById(android.R.id.message);
        return m == null ? null : m.getText();
    }

    /** Calls the stand-in as the app does (a path without "/" is under /api/services/app/) and returns "result". */
    public static com.google.gson.JsonElement call(String method, String path, String token, String json) {
        okhttp3.Request.Builder r = new okhttp3.Request.Builder().url(TestSupport.backend() + (path.startsWith("/") ? path.substring(1) : "api/services/app/" + path))
                .header("Authorization", "Bearer " + token);
        r.method(method, method.equals("GET") ? null
                : okhttp3.RequestBody.create(json == null ? "" : json, okhttp3.MediaType.get("application/json")));
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(r.build()).execute()) {
            return com.google.gson.JsonParser.parseString(response.body().string()).getAsJsonObject().get("result");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final int YES = DialogInterface.BUTTON_POSITIVE;

    private ViewSupport() {
    }
}
