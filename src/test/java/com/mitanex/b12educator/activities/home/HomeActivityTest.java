/*
 * Checks that HomeActivity's tiles and badges match what the backend returns for the signed-in
 * user, and that the create button and the settings tile open the right screens. open() signs in
 * and reads the permission flags and message counts straight from the backend over HTTP. It then
 * starts the activity and compares each tile's visibility with its flag and each badge with its
 * count. The expected values are read before the activity starts, so they assume the backend data
 * does not change while Home loads. The one test runs open for the principal, then the teacher,
 * against the same backend state.
 */
package com.mitanex.b12educator.activities.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.create.message.CreateMessageActivity;
import com.mitanex.b12educator.activities.settings.SettingsActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Home shows the tiles the user's permissions allow and the stand-in's counts as badges. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    /**
     * Returns the result member of the JSON body, so callers read flags and counts without the
     * envelope. try-with-resources closes the response.
     */
    private static JsonObject get(String token, String path) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(TestSupport.backend() + path)
                .header("Authorization", "Bearer " + token).build()).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("result");
        }
    }

    /**
     * findViewById returning null would throw here, so every id passed must exist in Home's
     * layout.
     */
    private static boolean shown(HomeActivity home, int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Opens Home for the user, comes back to it once (counts refresh on resume) and checks tiles and badges. */
    private HomeActivity open(String email) throws Exception {
        String token = TestSupport.signIn(app, email, 1);
        JsonObject perms = get(token, "api/services/app/User/GetUserPermissionsFlags");
        JsonObject counts = get(token, "api/services/app/Message/GetUserMessagesCounts");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // Settings and the create button being shown is taken as the sign that Home has loaded
        // before the pause and resume.
        TestSupport.waitFor(() -> shown(home, R.id.lay_settings) && shown(home, R.id.fab));
        controller.pause().resume();

        // tiles and flags are parallel arrays. Index i pairs a tile with the flag that must decide
        // its visibility, e.g. lay_approvals with isApprovalsPageEnabled.
        int[] tiles = {R.id.lay_inbox, R.id.lay_sent, R.id.lay_approvals, R.id.lay_fyi, R.id.lay_discussions, R.id.lay_childRequests};
        String[] flags = {"isInboxPageEnabled", "isSentPageEnabled", "isApprovalsPageEnabled", "isFyiPageEnabled",
                "isDiscussionsPageEnabled", "isChildPickupRequestsEnabled"};
        for (int i = 0; i < tiles.length; i++) {
            // The flag name is the assertion message, so a failure names the wrong tile.
            assertEquals(flags[i], perms.get(flags[i]).getAsBoolean(), shown(home, tiles[i]));
        }
        int[] badges = {R.id.inbox_badge, R.id.approvals_badge, R.id.discussions_badge};
        int[] texts = {R.id.txt_inbox_badge_count, R.id.txt_approvals_badge_count, R.id.txt_discussions_badge_count};
        String[] keys = {"numberOfUnreadInboxMessages", "numberOfApprovalItems", "numberOfUnhandledDiscussions"};
        // Waits until every badge is visible exactly when its count is above zero. A count of 0
        // needs a hidden badge.
        TestSupport.waitFor(() -> {
            for (int i = 0; i < badges.length; i++) {
                if (shown(home, badges[i]) != (counts.get(keys[i]).getAsInt() > 0)) return false;
            }
            return true;
        });
        // Text is checked only for positive counts. For example, a count of 7 must show "7" in the
        // matching text view.
        for (int i = 0; i < badges.length; i++) {
            if (counts.get(keys[i]).getAsInt() > 0) {
                assertEquals(counts.get(keys[i]).getAsString(), ((TextView) home.findViewById(texts[i])).getText().toString());
            }
        }
        return home;
    }

    @Test
    public void principalAndTeacherSeeTheirTilesBadgesAndCategories() throws Exception {
        // Only the principal is expected to see the approvals tile with its badge.
        HomeActivity principal = open(TestSupport.PRINCIPAL);
        assertTrue(shown(principal, R.id.lay_approvals) && shown(principal, R.id.approvals_badge));
        principal.findViewById(R.id.fab).performClick();
        // getRootView climbs from a known item to the dialog's root, so the other items of the
        // same menu can be found from it.
        View menu = ShadowDialog.getLatestDialog().findViewById(R.id.lay_staff).getRootView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lay_staff).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lay_Counseling).getVisibility());

        // getLatestDialog below now returns the teacher's menu, not the principal's.
        HomeActivity teacher = open(TestSupport.TEACHER);
        assertTrue(!shown(teacher, R.id.lay_approvals) && shown(teacher, R.id.inbox_badge));
        teacher.findViewById(R.id.fab).performClick();
        menu = ShadowDialog.getLatestDialog().findViewById(R.id.lay_academic).getRootView();
        // The staff and counseling categories are GONE for the teacher, not removed, so they are
        // still found.
        assertEquals(View.GONE, menu.findViewById(R.id.lay_staff).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.lay_Counseling).getVisibility());
        // the academic category opens and its exam item starts the create screen for exams
        menu.findViewById(R.id.lay_academic).performClick();
        // Clicking a category reveals its sub-items.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.lay_sub_academic).getVisibility());
        menu.findViewById(R.id.item_academic_exam).performClick();
        Intent create = shadowOf(teacher).getNextStartedActivity();
        assertEquals(CreateMessageActivity.class.getName(), create.getComponent().getClassName());
        // The exam item must pass message_type 20. The default 0 appears if the extra is missing.
        assertEquals(20, create.getIntExtra("message_type", 0));

        teacher.findViewById(R.id.lay_settings).performClick();
        // getNextStartedActivity consumes each recorded start, so this one belongs to the settings
        // click.
        assertEquals(SettingsActivity.class.getName(), shadowOf(teacher).getNextStartedActivity().getComponent().getClassName());
    }
}
