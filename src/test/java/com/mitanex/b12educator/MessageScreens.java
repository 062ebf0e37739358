package com.mitanex.b12educator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.main.api.objects.Message;
import com.mitanex.b12educator.main.api.objects.UserPermissions;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** For the message screens' tests: rows of a list, the rows' popup menus and the confirm dialogs. */
public final class MessageScreens {

    /**
     * Signs the user in (TestSupport.signIn) and stores the Java permission flags the backend gives
     * the user, as the home screen does before any list opens; returns the access token.
     */
    public static String signIn(Context context, String email, int tenantId) {
        String token = TestSupport.signIn(context, email, tenantId);
        LocalPreferences.savePermissions(context, new Gson().fromJson(api(token, "GET", "User/GetUserPermissionsFlags"), UserPermissions.class));
        return token;
    }

    /** Calls the stand-in's app service path ("Message/GetSentMessages?…") as the user; returns "result". */
    public static JsonElement api(String token, String method, String path) {
        Request.Builder request = new Request.Builder().url(TestSupport.backend() + "api/services/app/" + path)
                .header("Authorization", "Bearer " + token);
        request.method(method, method.equals("GET") ? null : RequestBody.create(new byte[0]));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (!response.isSuccessful()) throw new IllegalStateException(path + ": " + body);
            return body.get("result");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The message with this id in a list answer ({"items": […]}), or null. */
    public static JsonObject item(JsonElement result, long id) {
        for (JsonElement e : result.getAsJsonObject().getAsJsonArray("items"))
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    /** The row view at a position, as the list binds it. */
    public static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row of a list as the user does. */
    public static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
    }

    /** The titles of the latest popup menu shown. */
    public static List<String> popupTitles() {
        ListView list = popupList();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(((MenuItem) list.getAdapter().getItem(i)).getTitle()));
        return out;
    }

    /** Taps the item with this title in the latest popup menu shown. */
    public static void clickPopup(String title) {
        ListView list = popupList();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (title.contentEquals(((MenuItem) adapter.getItem(i)).getTitle())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        fail("no popup item " + title + " in " + popupTitles());
    }

    private static ListView popupList() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup menu shown", window);
        ListView list = find(window.getContentView(), ListView.class);
        assertNotNull(list);
        return list;
    }

    /**
     * Deletes the first two rows of a message list, confirming the second row's delete only after
     * the first delete's answer has shifted the rows.
     */
    public static void deleteTheFirstTwoRowsAcrossTheFirstAnswer(ListView list) {
        int count = list.getAdapter().getCount();
        String delete = list.getContext().getString(R.string.delete);
        View second = row(list, 1);
        row(list, 0).findViewById(R.id.iv_menu).performClick();
        clickPopup(delete);
        press(DialogInterface.BUTTON_POSITIVE);
        second.findViewById(R.id.iv_menu).performClick();
        clickPopup(delete);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == count - 1);   // the first answer, with the second confirm showing
        press(DialogInterface.BUTTON_POSITIVE);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == count - 2);
    }

    /** The latest dialog, if it is an AppCompat alert dialog showing. */
    public static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the latest alert dialog. */
    public static void press(int which) {
        AlertDialog d = dialog();
        assertNotNull("no dialog showing", d);
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();   // the dialog hands the click on through the main looper
    }

    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private MessageScreens() {
    }

    /**
     * Binds a pending message with a title, an approved one without a title and a returned one
     * without rejections into one reused card: each shows only its own title and approval.
     */
    public static void assertRecycledCardShowsOnlyItsOwnTitleAndApproval(BiFunction<List<Message>, List<Message>, BaseAdapter> newAdapter) {
        Gson gson = new Gson();
        List<Message> messages = Arrays.asList(gson.fromJson("{'messageStatus':2,'title':'Trip'}", Message.class),
                gson.fromJson("{'messageStatus':1,'approverUser':'Sara Haddad'}", Message.class), gson.fromJson("{'messageStatus':4}", Message.class));
        BaseAdapter adapter = newAdapter.apply(new ArrayList<>(messages), messages);
        View card = adapter.getView(1, adapter.getView(0, null, null), null);
        assertEquals("", ((TextView) card.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.txt_approvedBy).getVisibility());
        card = adapter.getView(2, card, null);
        assertEquals("", ((TextView) card.findViewById(R.id.txt_approvedBy)).getText().toString());
    }
}
