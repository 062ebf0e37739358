/*
 * Robolectric tests of sign-in on a device that WithBrowser gives a web browser, so AppAuth can
 * open the sign-in page. setUp builds LoginActivity and finds its EmailStep, and next() taps the
 * stepper's Next button by its label. authorizationStarted() waits for the step to launch
 * AppAuth's AuthorizationManagementActivity, and browse() acts as the browser: it fetches the
 * authorize URL with OkHttp, takes the 302 Location and passes it through
 * RedirectUriReceiverActivity back to the manager and then to the login activity. waitForHome()
 * expects HomeActivity to start while login finishes. The tests cover bad and unknown emails, two
 * schools, no network, a stale code and an error answer.
 */
package com.mitanex.b12educator.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.StandInApplication;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.home.HomeActivity;
import com.mitanex.b12educator.activities.login.steps.EmailStep;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign in. The email step looks up the user's schools, AppAuth sends the user to the
 * stand-in's sign-in page and exchanges the code it returns. The test plays the browser: it opens
 * the authorize URL at the stand-in and hands the redirect it answers with to AppAuth's redirect
 * receiver, as a browser would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LoginActivityTest.WithBrowser.class)
public class LoginActivityTest {
    /**
     * Package of the browser installed by WithBrowser; browse() expects the sign-in page intent to
     * target it.
     */
    private static final String BROWSER = "org.example.browser";

    /** The app on a device that has a web browser (AppAuth picks one when the app starts). */
    public static class WithBrowser extends StandInApplication {
        @Override
        public void onCreate() {
            // The browser is registered before super.onCreate(), because AppAuth picks a browser
            // when the app starts and would find none if it were added later.
            ShadowPackageManager packages = shadowOf(getPackageManager());
            PackageInfo info = new PackageInfo();
            info.packageName = BROWSER;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = BROWSER;
            // The package gets a signature because AppAuth's browser lookup reads package
            // signatures.
            info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
            packages.installPackage(info);
            ComponentName browser = new ComponentName(BROWSER, BROWSER + ".Browser");
            packages.addActivityIfNotPresent(browser);
            // VIEW with BROWSABLE and DEFAULT for both http and https is the filter AppAuth's
            // lookup treats as a full browser.
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_BROWSABLE);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme("http");
            filter.addDataScheme("https");
            packages.addIntentFilterForActivity(browser, filter);
            super.onCreate();
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private LoginActivity login;
    private EmailStep step;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        // setup() runs the activity to resumed, so the stepper's first fragment is already
        // attached.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The email step is found by type; if none is an EmailStep, step stays null and every
        // helper below fails.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f instanceof EmailStep) step = (EmailStep) f;
        }
    }

    private EditText email() {
        return step.getView().findViewById(R.id.et_email);
    }

    private MaterialSpinner schools() {
        return step.getView().findViewById(R.id.sp_tenants);
    }

    /**
     * Depth-first search of the view tree for a Button whose text equals the given string,
     * returning the first in child order or null; contentEquals compares the CharSequence without
     * a toString.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    private void next() {
        // The Next button is found by its R.string.next label; if none matches, button() returns
        // null and the click throws.
        button(login.findViewById(R.id.stepperLayout), login.getString(R.string.next)).performClick();
    }

    /** Waits for the email step to ask AppAuth for the sign-in page, and returns that request. */
    private Intent authorizationStarted() {
        // getNextStartedActivity removes the intent it returns, so a one-slot array keeps the
        // value the lambda consumed.
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        // The email step must start AppAuth's management activity, not a browser directly.
        assertEquals(AuthorizationManagementActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * The browser's part: AppAuth opens the sign-in page, the stand-in answers with a redirect to
     * the app, which the browser hands to AppAuth's redirect receiver; the result then goes back to
     * the email step. The code in the redirect can be swapped to play a stale one.
     */
    private Uri browse(Intent request, String expectHint, String replaceCode) throws Exception {
        // The request is replayed into a real management activity, whose setup() starts the
        // browser intent read next.
        ActivityController<AuthorizationManagementActivity> manager =
                Robolectric.buildActivity(AuthorizationManagementActivity.class, request).setup();
        Intent page = shadowOf(manager.get()).getNextStartedActivity();
        // Pausing and stopping the manager mirrors the browser covering it, so the later restart
        // resumes it the way returning from the browser does.
        manager.pause().stop();
        assertEquals(BROWSER, page.getPackage());
        // The authorize URL must carry the typed email as login_hint.
        assertEquals(expectHint, page.getData().getQueryParameter("login_hint"));
        String location;
        // Redirects are not followed so the 302 and its Location, the app's redirect URI carrying
        // the code, can be read.
        try (Response r = new OkHttpClient.Builder().followRedirects(false).build()
                .newCall(new Request.Builder().url(page.getData().toString()).build()).execute()) {
            assertEquals(302, r.code());
            location = r.header("Location");
        }
        Uri redirect = Uri.parse(location);
        // For a stale code, every occurrence of the code's text in the Location is replaced:
        // ...code=X&state=S becomes ...code=stale-code&state=S.
        if (replaceCode != null) redirect = Uri.parse(location.replace(redirect.getQueryParameter("code"), replaceCode));
        // create() is enough: the receiver forwards the redirect to the management activity as it
        // is created, and that forwarded intent is read next.
        RedirectUriReceiverActivity receiver = Robolectric.buildActivity(RedirectUriReceiverActivity.class,
                new Intent(Intent.ACTION_VIEW, redirect)).create().get();
        // The forwarded intent plus a resume lets the manager finish with the authorization
        // response as its result.
        manager.newIntent(shadowOf(receiver).getNextStartedActivity()).restart().start().resume();
        assertEquals(Activity.RESULT_OK, shadowOf(manager.get()).getResultCode());
        // The result goes to the login activity under the original request, as the activity system
        // would deliver it, and the login then exchanges the code.
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(manager.get()).getResultIntent());
        // Returned so callers can check the authorize URL's query parameters.
        return page.getData();
    }

    private void waitForHome() {
        Intent[] started = new Intent[1];
        // Same consume-once capture as authorizationStarted; here the started screen must be
        // HomeActivity.
        TestSupport.waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void userOfTwoSchoolsPicksOneAndSignsIn() throws Exception {
        // "abc" is not an email, so Next sets the field error and starts nothing.
        email().setText("abc");
        next();
        assertEquals(login.getString(R.string.invalid_email), email().getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        // This email belongs to two schools, so the step shows the school spinner instead of going
        // on to sign-in.
        email().setText(TestSupport.TWO_SCHOOLS);
        next();
        TestSupport.waitFor(() -> schools().getVisibility() == View.VISIBLE);
        assertEquals(login.getString(R.string.select_tenant), schools().getText().toString());
        assertEquals(2, schools().getItems().size());
        assertEquals("Al Noor School", schools().getItems().get(0).toString());
        assertEquals("Green Valley School", schools().getItems().get(1).toString());
        // none picked yet
        next();
        // Next with no school picked only shows a toast.
        assertEquals(login.getString(R.string.please_select_tenant), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // the list offers both schools: Al Noor is taken, then Green Valley
        schools().expand();
        assertEquals(2, schools().getListView().getCount());
        // Position 0 picks the first school; picking again at position 1 replaces the choice, so
        // the authorize URL carries tenant_id 2.
        schools().getListView().performItemClick(null, 0, 0);
        assertEquals("Al Noor School", schools().getText().toString());
        schools().expand();
        schools().getListView().performItemClick(null, 1, 1);
        next();
        // null keeps the real code from the redirect.
        Uri page = browse(authorizationStarted(), TestSupport.TWO_SCHOOLS, null);
        assertEquals("2", page.getQueryParameter("tenant_id"));
        // prompt=login asks the sign-in page to authenticate again even if a session exists.
        assertEquals("login", page.getQueryParameter("prompt"));
        assertEquals("openid profile offline_access default-api", page.getQueryParameter("scope"));
        waitForHome();
        String token = LocalPreferences.getAccessToken(app);
        assertFalse(token.isEmpty());
        // A sign-in through AppAuth is not recorded as a password sign-in.
        assertFalse(LocalPreferences.getIsLoggedInWithPassword(app));
        // the stand-in knows the token: the user's data at Green Valley answers to it
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(TestSupport.backend() + "api/services/app/Message/GetUserMessagesCounts")
                .header("Authorization", "Bearer " + token).build()).execute()) {
            // A 200 shows the backend accepts the stored token for this user's data.
            assertEquals(200, r.code());
        }
    }

    @Test
    public void unknownEmailAfterASchoolIsLookedUpAgain() {
        // PRINCIPAL has one school, so Next goes straight to AppAuth.
        email().setText(TestSupport.PRINCIPAL);
        next();
        // The AppAuth request is taken but left unanswered, so the step still holds the
        // principal's school when the email changes.
        authorizationStarted();
        email().setText("nobody@nowhere.example");
        next();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Kept so the next check can tell that a new dialog appeared.
        Dialog unknown = ShadowDialog.getLatestDialog();
        // the next tap asks again rather than signing in with the first email's school
        next();
        // A different latest dialog and no started screen show the email was looked up again
        // rather than signed in with the earlier school.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != unknown);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void offlineUnknownEmailStaleCodeAndOneSchool() throws Exception {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // With the default network inactive, Next only shows the no_connection toast.
        network.setDefaultNetworkActive(false);
        email().setText(TestSupport.PRINCIPAL);
        next();
        assertEquals(login.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
        network.setDefaultNetworkActive(true);

        email().setText("nobody@nowhere.example");
        next();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // An unknown email reports invalid_email in a dialog, unlike the field error for a
        // malformed one.
        assertEquals(login.getString(R.string.invalid_email),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // one school: no list, straight to the sign-in page
        email().setText(TestSupport.PRINCIPAL);
        next();
        Intent request = authorizationStarted();
        // With one school the spinner stays INVISIBLE and the flow goes straight to AppAuth.
        assertEquals(View.INVISIBLE, schools().getVisibility());
        browse(request, TestSupport.PRINCIPAL, "stale-code");
        // The stale code makes the code exchange fail: a login_failed toast, no token and no home.
        TestSupport.waitFor(() -> login.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", LocalPreferences.getAccessToken(app));
        assertNull(shadowOf(login).getNextStartedActivity());

        // Next after a failure starts a new authorization, which succeeds with the real code.
        next();
        browse(authorizationStarted(), TestSupport.PRINCIPAL, null);
        waitForHome();
        // The offline_access scope yields a refresh token that is stored alongside the access
        // token.
        assertNotNull(LocalPreferences.getRefreshToken(app));
    }

    /** A sign-in page that answers with an error (AppAuth returns it with RESULT_OK) shows the failure instead of crashing. */
    @Test
    public void signInPageAnswersWithAnError() {
        email().setText(TestSupport.PRINCIPAL);
        next();
        // AppAuth reports an authorization error with RESULT_OK, so an ACCESS_DENIED intent is
        // delivered exactly that way.
        shadowOf(login).receiveResult(authorizationStarted(), Activity.RESULT_OK, AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.toIntent());
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("", LocalPreferences.getAccessToken(app));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
