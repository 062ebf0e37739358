/*
 * Signs in as a teacher, opens the settings screen and checks that its version text equals the
 * installed package's versionName. It then opens the logout confirmation twice through the same
 * helper. Cancelling leaves the access token, starts no screen and keeps settings open. Confirming
 * empties the stored session, starts LoginActivity and finishes settings.
 */
package com.mitanex.b12educator.activities.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.login.LoginActivity;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings shows the app version; logout asks first, then clears the session. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * One application context serves both the sign-in and the LocalPreferences reads, so they see
     * the same stored values.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets the backend before each test, so the sign-in starts from the same state every
        // time.
        TestSupport.resetBackend();
    }

    /**
     * Clicks the logout button, here the view with id btn_send, and returns the dialog it opens
     * after checking the message text. Each branch calls this once, because every click opens a
     * new dialog.
     */
    private AlertDialog confirm(SettingsActivity settings) {
        settings.findViewById(R.id.btn_send).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(settings.getString(R.string.are_you_sure_logout),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    @Test
    public void logoutAfterConfirmAndCancelKeepsSession() throws Exception {
        // Kept so the cancel branch can show that the stored token did not change.
        String token = TestSupport.signIn(app, TestSupport.TEACHER, 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Flag 0 asks for plain package info, which is enough to read versionName.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                ((TextView) settings.findViewById(R.id.txt_appVersion)).getText().toString());

        // Cancel: nothing happens
        confirm(settings).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The condition is always true, so this wait cannot time out; the assertions after it read
        // the state left once this call returns.
        TestSupport.waitFor(() -> true);
        assertEquals(token, LocalPreferences.getAccessToken(app));
        // getNextStartedActivity removes the intent it returns, so null here means the cancel
        // started nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.isFinishing());

        // Yes: every stored value goes and the sign-in screen opens alone
        confirm(settings).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> true);
        // After logout the access token reads as an empty string, the refresh token as null and
        // the tenant id as 0. Each is checked in the form it is left in.
        assertEquals("", LocalPreferences.getAccessToken(app));
        assertNull(LocalPreferences.getRefreshToken(app));
        assertEquals(0, LocalPreferences.getTenantId(app).intValue());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
