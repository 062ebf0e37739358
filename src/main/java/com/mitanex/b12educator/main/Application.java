/*
 * Sets up process-wide services once when the app starts and exposes them through static getters.
 * onCreate stores the instance, then init registers push notification handling, builds an OkHttp
 * client with basic logging and 60-second timeouts, wraps it in Retrofit with Gson to create the
 * ApiService, and prepares the AppAuth service, endpoint configuration and a request builder for
 * the authorization code flow. The static fields stay null until onCreate has run, so nothing may
 * read them earlier. On Android releases before Lollipop MR1 the client is limited to TLS 1.2
 * through a custom socket factory when that setup succeeds.
 */
package com.mitanex.b12educator.main;

import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

import com.mitanex.b12educator.main.api.ApiService;
import com.mitanex.b12educator.main.helpers.Tls12SocketFactory;
import com.mitanex.b12educator.main.notification.NotificationOpenedHandler;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Application extends android.app.Application {

    //region MEMBERS
    private static Application mContext;
    /**
     * Set only in init and read through the getters below; each is null before onCreate.
     */
    private static ApiService apiService;
    private static AuthorizationService authService;
    private static AuthorizationRequest.Builder authRequestBuilder;
    private static AuthorizationServiceConfiguration authorizationServiceConfiguration;
    //endregion

    //region GETTERS
    public static Application getContext() {
        return mContext;
    }

    public static ApiService getApiService() {
        return apiService;
    }

    public static AuthorizationService getAuthorizationService() {
        return authService;
    }

    /**
     * Every caller gets the same builder instance, so values one caller sets on it remain for the
     * next.
     */
    public static AuthorizationRequest.Builder getAuthRequestBuilder() {
        return authRequestBuilder;
    }

    public static AuthorizationServiceConfiguration getAuthorizationServiceConfiguration() {
        return authorizationServiceConfiguration;
    }
    //endregion

    //region METHODS

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init so getContext already returns this instance while the services
        // below are created.
        mContext = this;

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        init();
    }

    private void init() {
        // OneSignal Initialization
        OneSignal.initWithContext(this);
        OneSignal.setAppId(Constants.ONESIGNAL_APP_ID);

        OneSignal.setNotificationOpenedHandler(new NotificationOpenedHandler(this));

        HttpLoggingInterceptor httpClient = new HttpLoggingInterceptor();

        // Bodies and headers carry tokens and credentials, so only request lines are logged
        httpClient.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(httpClient)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS);

        // Below API 22 the list is applied only when the helper returned one; on null the builder
        // keeps OkHttp's default connection specs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            List<ConnectionSpec> specs = getSpecsBelowLollipopMR1(okHttpClient);
            if (specs != null) {
                okHttpClient.connectionSpecs(specs);
            }
        }

        OkHttpClient client = okHttpClient.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BACKEND_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);

        // Authentication
        authService = new AuthorizationService(this, BackendSetting.appAuth());

        authorizationServiceConfiguration =
                new AuthorizationServiceConfiguration(
                        Uri.parse(Constants.AUTHORIZATION_END_POINT_URI) /* authorization endpoint */,
                        Uri.parse(Constants.TOKEN_END_POINT_URI) /* token endpoint */);

        // Combines the two endpoints above with the client id, the code response type and the
        // redirect URI; scope and extra parameters are not set here.
        authRequestBuilder = new AuthorizationRequest.Builder(authorizationServiceConfiguration,
                Constants.CLIENT_ID, ResponseTypeValues.CODE, Uri.parse(Constants.REDIRECT_URI));
    }

    /**
     * Returns MODERN_TLS narrowed to TLS 1.2 first, with COMPATIBLE_TLS as the fallback spec. As a
     * side effect it installs the TLS 1.2 socket factory on the given builder. Any exception
     * returns null, which makes the caller skip setting connection specs.
     */
    private List<ConnectionSpec> getSpecsBelowLollipopMR1(OkHttpClient.Builder client) {
        try {
            SSLContext sc = SSLContext.getInstance("TLSv1.2");
            // Null key managers, trust managers and random source select the platform defaults.
            sc.init(null, null, null);
            client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));

            ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(TlsVersion.TLS_1_2)
                    .build();

            List<ConnectionSpec> specs = new ArrayList<>();
            specs.add(cs);
            specs.add(ConnectionSpec.COMPATIBLE_TLS);

            return specs;
        } catch (Exception exc) {
            return null;
        }
    }
    //endregion
}
