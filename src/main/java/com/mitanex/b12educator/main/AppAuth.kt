/*
 * Builds OAuth sign-in and refresh requests with the AppAuth library against one fixed pair of
 * authorize and token endpoints, and keeps the stored tokens up to date. The endpoints are
 * resolved when the object is first used. They feed one service configuration that both the login
 * builder and the refresh request reuse. refreshNewToken swaps the stored refresh token for new
 * tokens, saves them to LocalPreferences and reports the outcome through a callback.
 */
package com.mitanex.b12educator.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.mitanex.b12educator.activities.auth.EmailLoginActivity
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.TokenRequest

object AppAuth {

    private const val CLIENT_ID = "YOUR_CLIENT_ID"
    const val SECRET = "YOUR_CLIENT_SECRET"
    private val AUTHORIZATION_END_POINT_URI: String = BackendSetting.url("connect/authorize", "https://login.example/connect/authorize")
    private val TOKEN_END_POINT_URI: String = BackendSetting.url("connect/token", "https://login.example/connect/token")
    private const val REDIRECT_URI = "com.example.educator:/oauth2callback"
    private const val SCOPE = "openid profile offline_access default-api"

    private var authServiceConfigs = AuthorizationServiceConfiguration(
        Uri.parse(AUTHORIZATION_END_POINT_URI),
        Uri.parse(TOKEN_END_POINT_URI),
    )

    /**
     * One builder lives as long as the object, so each getAuthorizationRequest call overwrites the
     * scope, prompt, hint and extra parameters set by the call before it.
     */
    private var authRequestBuilder = AuthorizationRequest.Builder(
        authServiceConfigs, CLIENT_ID,
        "code",
        Uri.parse(REDIRECT_URI)
    )

    fun logout(context: Context) {
        LocalPreferences.clearSharedPreferences(context)
        // NEW_TASK with CLEAR_TASK drops the existing back stack, so the login screen stands
        // alone. NEW_TASK also lets a context that is not an activity start it.
        context.startActivity(Intent(context, EmailLoginActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))

    }

    /**
     * Example: tenant 7 with idp "x" gives tenant_id=7 and acr_values=idp:x. A null idp sends
     * tenant_id only.
     */
    private fun getAuthAdditionalParameters(tenantId: Int, preferredIdp: String?) =
        HashMap<String, String>().apply {
            this["tenant_id"] = tenantId.toString()
            preferredIdp?.let {
                this["acr_values"] = "idp:$preferredIdp"

            }
        }

    fun getAuthorizationRequest(email: String, tenantId: Int, preferredIdp: String?) =
        authRequestBuilder
            .setScope(SCOPE)
            .setPrompt("login")
            .setLoginHint(email)
            .setAdditionalParameters(getAuthAdditionalParameters(tenantId, preferredIdp))
            .build()

    /**
     * The refresh token is read when the request is built, so the token saved by the last refresh
     * is the one sent.
     */
    private fun createTokenRefreshRequest(context: Context) =
        TokenRequest.Builder(authServiceConfigs, CLIENT_ID)
            .setGrantType("refresh_token")
            .setScope(SCOPE)
            .setRefreshToken(LocalPreferences.getRefreshToken(context))
            .build()

    fun refreshNewToken(
        context: Context,
        callback: (status: Boolean) -> Unit
    ) {

        val authCallback = AuthorizationService.TokenResponseCallback { response, exception ->
            response.notNull {
                it.accessToken.notNull {
                    LocalPreferences.saveAccessToken(context, it)
                }
                it.refreshToken.notNull {
                    LocalPreferences.saveRefreshToken(context, it)
                }
            }
            // The callback fires exactly once: false when an exception came back, true otherwise,
            // even if the response held no tokens. Other exception types leave the session in
            // place.
            exception.notNull {
                // Authorization and token errors end the session
                if (it.type == 1 || it.type == 2) {
                    logout(context)
                }
                callback(false)
            }
            if (exception == null) {
                callback(true)
            }
        }
        val authService = getAuthorizationService(context)
        authService.performTokenRequest(
            createTokenRefreshRequest(context),
            ClientSecretBasic(SECRET)
        ) { response, exception ->
            authService.dispose()
            // Each refresh makes its own service, so it is disposed here before the result is
            // handled.
            authCallback.onTokenRequestCompleted(response, exception)
        }
    }

    /**
     * Returns a new service on each call. The caller owns it and must dispose it, as
     * refreshNewToken does.
     */
    fun getAuthorizationService(context: Context) =
        AuthorizationService(context, BackendSetting.appAuth())
}
