/*
 * Robolectric tests that sign a user in at the test backend, store the token with KotlinSession,
 * build a HomeActivity and attach a new SettingsFragment over its content so the fragment's views
 * can be read and clicked. One test checks the profile fields against the backend's own
 * GetProfileInfo answer for two users. It then checks that the toolbar arrow leaves the home
 * running and that picking the dark theme takes effect. The other test walks the logout confirm
 * dialog through Cancel and then confirm. tearDown restores the night mode because
 * AppCompatDelegate keeps it as process-wide state.
 */
package com.mitanex.b12educator.activities.home.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.auth.EmailLoginActivity;
import com.mitanex.b12educator.activities.home.HomeActivity;
import com.mitanex.b12educator.main.AppThemeOption;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Settings tab shows the profile, switches the theme and logs out after a confirm. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() on each call, so the started-activity and finishing checks look at the most
     * recently built home.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    @After
    public void tearDown() {
        // The theme test leaves MODE_NIGHT_YES as the default mode; without resetting it here,
        // later tests would start in dark mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** The Settings tab in the Java home (the activity it casts its host to). */
    private SettingsFragment open(String email, int tenant) {
        String token = TestSupport.signIn(app, email, tenant);
        // The token is stored before the activity is built, since setup() runs the home through
        // create, start and resume at once.
        KotlinSession.store(app, token);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SettingsFragment settings = new SettingsFragment();
        // commitNow attaches the fragment synchronously, so requireView() works as soon as open
        // returns.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        return settings;
    }

    private String text(SettingsFragment f, int id) {
        // Reads the displayed text of a view inside the fragment's own view tree; an id that is
        // not a TextView fails with a ClassCastException.
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void profileShownForEachUserAndThemeIsSaved() {
        // Each row holds an email and its tenant id as a string, parsed below; {PRINCIPAL, "1"}
        // opens as tenant 1.
        String[][] users = {{TestSupport.PRINCIPAL, "1"}, {"khaled.nasser@greenvalley.example", "2"}};
        for (String[] u : users) {
            SettingsFragment settings = open(u[0], Integer.parseInt(u[1]));
            // Expected values come from the backend's answer for the stored token, so the fragment
            // is checked against live data rather than fixed strings.
            JsonObject me = JsonParser.parseString(KotlinSession.get(LocalPreferences.getAccessToken(app), "User/GetProfileInfo")).getAsJsonObject();
            assertEquals(me.get("fullName").getAsString(), text(settings, R.id.txt_name));
            assertEquals(u[0], text(settings, R.id.txt_email));
            assertEquals(me.get("tenantName").getAsString(), text(settings, R.id.txt_tenant));
            assertEquals(app.getString(R.string.app_name) + ": 4.6.5", text(settings, R.id.txt_version));
        }

        // the back arrow hands back to the home, which stays
        SettingsFragment settings = open(TestSupport.PRINCIPAL, 1);
        // Right after open, the theme group starts on radio_match.
        assertEquals(R.id.radio_match, ((android.widget.RadioGroup) settings.requireView().findViewById(R.id.radio_group_theme)).getCheckedRadioButtonId());
        Toolbar toolbar = settings.requireView().findViewById(R.id.toolbar);
        // The navigation arrow is an ImageButton child of the toolbar with no id to find it by, so
        // every ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        // The arrow neither starts another screen nor finishes the home.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(!home.isFinishing());
        // One click must both persist the DARK ordinal and switch AppCompat's default mode to
        // MODE_NIGHT_YES.
        settings.requireView().findViewById(R.id.radio_dark).performClick();
        assertEquals(AppThemeOption.DARK.ordinal(), LocalPreferences.getAppTheme(app));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void logoutOnlyAfterConfirm() {
        SettingsFragment settings = open(TestSupport.PRINCIPAL, 1);
        // Kept to show that Cancel leaves the stored token untouched.
        String token = LocalPreferences.getAccessToken(app);

        settings.requireView().findViewById(R.id.btn_logout).performClick();
        // getLatestDialog returns the most recently shown dialog, here the confirm raised by the
        // logout button.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.logout_warning), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs any work the click posted before the dialog state is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!confirm.isShowing());
        assertEquals(token, LocalPreferences.getAccessToken(app));
        assertNull(shadowOf(app).getNextStartedActivity());

        settings.requireView().findViewById(R.id.btn_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming clears the stored token and profile and sends the user to email login.
        assertEquals("", LocalPreferences.getAccessToken(app));
        assertNull(LocalPreferences.getProfileInfo(app));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(EmailLoginActivity.class.getName(), next.getComponent().getClassName());
        // The flag is tested by masking because other flags may be set alongside it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
