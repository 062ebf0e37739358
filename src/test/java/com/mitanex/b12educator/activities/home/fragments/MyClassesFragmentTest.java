/*
 * Checks that MyClassesFragment lists one card per class the backend authorizes for the teacher,
 * in the backend's order. It also checks that a card opens ClassActivity only while the stored
 * permissions allow marks. The expected list is fetched directly with the same hierarchy query.
 * The hosted fragment is then compared with it card by card.
 */
package com.mitanex.b12educator.activities.home.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.FragmentHost;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.classes.ClassActivity;
import com.mitanex.b12educator.models.recipient.GroupRecipient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The My classes tab lists the classes the stand-in authorizes; a class opens ClassActivity. */
@RunWith(RobolectricTestRunner.class)
public class MyClassesFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    @Test
    public void classesListedAndOpenedOnlyWithMarksPermission() {
        String token = TestSupport.signIn(app, TestSupport.TEACHER, 1);
        KotlinSession.store(app, token);
        // The same hierarchy query whose result the fragment must show. Each element's displayName
        // and id are compared below.
        JsonArray classes = JsonParser.parseString(KotlinSession.get(token, "Authorization/GetAuthorizedHierarchy?unitType=4&categoryType=1")).getAsJsonArray();
        AppCompatActivity host = FragmentHost.show(new MyClassesFragment());
        RecyclerView list = host.findViewById(R.id.rv_classes);
        // The adapter is set only once the list has loaded, so laying out before this would bind
        // no rows.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        FragmentHost.laidOut(list);
        // More than one class is required, so the order and the per-card ids are really tested.
        assertEquals(true, classes.size() > 1);
        assertEquals(classes.size(), list.getAdapter().getItemCount());
        assertEquals(View.GONE, host.findViewById(R.id.txt_noAuthorization).getVisibility());
        for (int i = 0; i < classes.size(); i++) {
            View card = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(classes.get(i).getAsJsonObject().get("displayName").getAsString(), ((TextView) card.findViewById(R.id.txt_className)).getText().toString());
            card.performClick();
            Intent open = shadowOf(host).getNextStartedActivity();
            assertEquals(ClassActivity.class.getName(), open.getComponent().getClassName());
            // The GroupRecipient passed as class must carry this card's own id, not another
            // class's.
            assertEquals(classes.get(i).getAsJsonObject().get("id").getAsLong(), ((GroupRecipient) open.getSerializableExtra("class")).getId());
        }

        // without the marks permission a tap opens nothing
        app.getSharedPreferences("educator_preferences", 0).edit().putString("user_permissions", "{\"hasMarksPage\":false}").commit();
        // The permissions are overwritten after the list was built. For nothing to start, the
        // click must read them at tap time.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
