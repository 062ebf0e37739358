/*
 * Builds OpenID authorization requests and refreshes stored tokens through the AppAuth library.
 * getAuthorizationRequest starts from the builder that Application supplies and adds a forced
 * login prompt, fixed scopes and tenant and identity-provider parameters. refreshNewToken picks a
 * client id and secret by whether the user logged in with a password. It builds a refresh-token
 * request from values held in LocalPreferences. Its asynchronous callback either stores the new
 * tokens or clears preferences and restarts at LoginActivity.
 */
package com.mitanex.b12educator.main.helpers;

import android.content.Context;
import android.content.Intent;

import com.mitanex.b12educator.activities.login.LoginActivity;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;

import java.util.HashMap;
import java.util.Map;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.TokenRequest;

public class AppAuth {
    /**
     * Example: tenantId 7 and preferredIdp "x" give {tenant_id: "7", acr_values: "idp:x"}. A null
     * preferredIdp leaves acr_values out. tenantId.toString() needs a non-null tenantId.
     */
    private static Map<String, String> getAuthAdditionalParameters(Integer tenantId, String preferredIdp) {
        Map parameters = new HashMap();
        parameters.put("tenant_id", tenantId.toString());
        if(preferredIdp != null) {
            parameters.put("acr_values", "idp:" + preferredIdp);
        }

        return parameters;
    }

    public static AuthorizationRequest getAuthorizationRequest(String loginHint, Integer tenantId, String preferredIdp) {
        return Application.getAuthRequestBuilder().setScope("openid profile offline_access default-api").setPrompt("login").setLoginHint(loginHint).setAdditionalParameters(AppAuth.getAuthAdditionalParameters(tenantId, preferredIdp)).build();
    }

    private static TokenRequest createTokenRefreshRequest(Context context, String clientId) {
        Map parameters = new HashMap();
        // A stored tenant id of 0 is treated as unset, and no tenant_id parameter is sent.
        if(LocalPreferences.getTenantId(context).intValue() != 0) {
            parameters.put("tenant_id", LocalPreferences.getTenantId(context).toString());
        }

        if(LocalPreferences.getPreferredIdp(context) != null) {
            parameters.put("acr_values", "idp:" + LocalPreferences.getPreferredIdp(context));
        }

        // Password logins send no scope and pass the stored refresh token as it is.
        if(LocalPreferences.getIsLoggedInWithPassword(context)) {
            return new TokenRequest.Builder(Application.getAuthorizationServiceConfiguration(), clientId).setGrantType("refresh_token").setRefreshToken(LocalPreferences.getRefreshToken(context)).setAdditionalParameters(parameters).build();
        }

        // Other logins send the same scopes as the authorization request. A null stored refresh
        // token is replaced by the literal "no token", so a request is still built and sent.
        return new TokenRequest.Builder(Application.getAuthorizationServiceConfiguration(), clientId).setGrantType("refresh_token").setScope("openid profile offline_access default-api").setRefreshToken(LocalPreferences.getRefreshToken(context) == null ? "no token" : LocalPreferences.getRefreshToken(context)).setAdditionalParameters(parameters).build();
    }

    public static void refreshNewToken(Context context) {
        AuthorizationService.TokenResponseCallback callback = (response, exception) -> {
            // Success needs a non-null access token. Only OAuth authorization or token errors
            // clear state. Any other failure, such as a null exception or a network error, leaves
            // the stored tokens as they were.
            if(response != null && response.accessToken != null) {
                LocalPreferences.saveAccessToken(context, response.accessToken);
                LocalPreferences.saveRefreshToken(context, response.refreshToken);
                return;
            }

            // Token could not be refreshed: clear stored data and go back to login
            if(exception != null && (exception.type == AuthorizationException.TYPE_OAUTH_AUTHORIZATION_ERROR || exception.type == AuthorizationException.TYPE_OAUTH_TOKEN_ERROR)) {
                LocalPreferences.clearSharedPreferences(context);
                // NEW_TASK is needed because the context need not be an Activity, and CLEAR_TASK
                // leaves the login screen as the only one in the task.
                context.startActivity(new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        };

        // This flag also decides the request's shape in createTokenRefreshRequest, so the client
        // id, secret and request parameters always match one login kind.
        if(LocalPreferences.getIsLoggedInWithPassword(context)) {
            Application.getAuthorizationService().performTokenRequest(AppAuth.createTokenRefreshRequest(context, "passAuthentication"), new ClientSecretBasic("<PASS_AUTH_CLIENT_SECRET>"), callback);
            return;
        }

        AuthorizationService authorizationService = Application.getAuthorizationService();
        TokenRequest tokenRequest = AppAuth.createTokenRefreshRequest(context, "mobileapps");
        ClientSecretBasic clientSecret = new ClientSecretBasic("<MOBILE_APPS_CLIENT_SECRET>");
        authorizationService.performTokenRequest(tokenRequest, clientSecret, callback);
    }
}
