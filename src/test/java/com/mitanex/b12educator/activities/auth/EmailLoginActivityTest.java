/*
 * Tests the email sign-in screen from the email field to the home screen, including the AppAuth
 * browser round trip. setUp registers a browser package with Robolectric's package manager and
 * builds the screen with the flags it is started with. The success test walks school choice and
 * the authorization request. An HTTP call then plays the browser's part and yields the redirect,
 * which goes back through AppAuth's management activity into the screen. After that the saved
 * tokens are used to read the profile; the second test covers the two ways an email is refused.
 */
package com.mitanex.b12educator.activities.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.home.HomeActivity;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;

import net.openid.appauth.AuthorizationManagementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Sign in through the Kotlin email screen, which AppAuth.kt's logout opens. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginActivityTest {
    /**
     * Built afresh by setUp before every test.
     */
    private EmailLoginActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetBackend();
        // a browser on the device, for AppAuth to hand the sign-in page to
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        // AppAuth reads a browser package's signatures, so the entry carries one.
        browser.signatures = new Signature[] {new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(browser);
        ComponentName browserActivity = new ComponentName(browser.packageName, browser.packageName + ".Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // VIEW with BROWSABLE and both http and https is the kind of intent a sign-in link is
        // opened with.
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browserActivity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browserActivity, filter);
        // as AppAuth.kt's logout starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmailLoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // setup() runs the activity through create, start and resume, so it is ready for input.
        activity = Robolectric.buildActivity(EmailLoginActivity.class, intent).setup().get();
    }

    /**
     * Types the email and presses Next; the format check and the school lookup both follow from
     * this one click.
     */
    private void next(String email) {
        ((TextView) activity.findViewById(R.id.et_email)).setText(email);
        activity.findViewById(R.id.btn_next).performClick();
    }

    /**
     * The latest dialog's message while it is showing, else null, so a dismissed dialog reads as
     * no message.
     */
    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void schoolIsPickedSignInPageAnsweredAndHomeOpens() throws Exception {
        // This address belongs to two schools: the school picker shows only after the lookup
        // answers, listing both in that order.
        next(TestSupport.TWO_SCHOOLS);
        View spinner = activity.findViewById(R.id.sp_tenant);
        TestSupport.waitFor(() -> spinner.getVisibility() == View.VISIBLE);
        AutoCompleteTextView schools = activity.findViewById(R.id.tv_tenant);
        assertEquals(2, schools.getAdapter().getCount());
        assertEquals("Al Noor School", schools.getAdapter().getItem(0).toString());
        assertEquals("Green Valley School", schools.getAdapter().getItem(1).toString());
        // Choosing the second school through the item listener, so the request later carries
        // tenant_id 2.
        schools.getOnItemClickListener().onItemClick(null, null, 1, 1);
        activity.findViewById(R.id.btn_next).performClick();

        // AppAuth's management activity opens the browser on the stand-in's sign-in page
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AuthorizationManagementActivity.class.getName(), forResult.intent.getComponent().getClassName());
        // A plain started intent is taken off the queue too, so the later wait for home sees only
        // what comes after it.
        shadowOf(activity).getNextStartedActivity();
        ActivityController<AuthorizationManagementActivity> manager =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, forResult.intent).setup();
        // The page the management activity opens carries the email as login_hint and the chosen
        // school as tenant_id.
        Uri page = shadowOf(manager.get()).getNextStartedActivity().getData();
        assertEquals(TestSupport.TWO_SCHOOLS, page.getQueryParameter("login_hint"));
        assertEquals("2", page.getQueryParameter("tenant_id"));

        // the browser's part: the user signs in there, and the page redirects to the app
        String redirect;
        // Redirects are left unfollowed so the Location header, the app redirect carrying the
        // code, can be read.
        try (Response r = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(page.toString()).build()).execute()) {
            redirect = r.header("Location");
        }
        // Pausing and then delivering the redirect as a new intent is how the management activity
        // gets the browser's answer, after which it sets RESULT_OK.
        manager.pause().newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(manager.get(), Uri.parse(redirect))).resume();
        assertEquals(Activity.RESULT_OK, shadowOf(manager.get()).getResultCode());
        // That result goes back to the sign-in screen as the answer to its start-for-result
        // request.
        shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, shadowOf(manager.get()).getResultIntent());

        // the code is exchanged, the tokens saved, and home opens in place of the sign-in screens
        Intent[] home = new Intent[1];
        // An array cell lets the lambda keep the intent it took, since asking again would return
        // the following one.
        TestSupport.waitFor(() -> (home[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The saved access token must read a profile of user 11 at the chosen school, and a
        // refresh token must be saved too.
        JsonObject me = JsonParser.parseString(KotlinSession.get(LocalPreferences.getAccessToken(activity), "User/GetProfileInfo")).getAsJsonObject();
        assertEquals(11, me.get("id").getAsInt());
        assertEquals("Green Valley School", me.get("tenantName").getAsString());
        assertTrue(LocalPreferences.getRefreshToken(activity) != null);
    }

    @Test
    public void badEmailAndEmailOfNoSchoolAreRefused() {
        // A malformed address is refused by a dialog before any AppAuth request starts.
        next("abc");
        assertEquals(activity.getString(R.string.invalid_email_format), dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Dismissed so that dialogMessage reports only the next dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // A well-formed address with no school is refused once the lookup answers. The school
        // picker stays hidden and the access token reads back as an empty string.
        next("nobody@nowhere.example");
        TestSupport.waitFor(() -> dialogMessage() != null);
        assertEquals(activity.getString(R.string.invalid_email_address), dialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.GONE, activity.findViewById(R.id.sp_tenant).getVisibility());
        assertEquals("", LocalPreferences.getAccessToken(activity));
    }
}
