/*
 * Signs a user in by email. The Next button checks the email, then either starts the authorization
 * flow for a tenant that is already chosen or looks up the tenants for that email over the
 * network. A lookup with one tenant starts authorization at once, several fill a drop-down for the
 * user to pick from, and none shows an error. The authorization result comes back through a
 * registered activity-result launcher; its code is exchanged for tokens, which are stored before
 * the home screen replaces the task. selectedTenant is the shared state that decides between
 * lookup and authorization, and it is cleared on each new lookup and whenever the flow does not
 * return RESULT_OK.
 */
package com.mitanex.b12educator.activities.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ArrayAdapter
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12educator.R
import com.mitanex.b12educator.databinding.ActivityEmailLoginBinding
import com.mitanex.b12educator.activities.home.HomeActivity
import com.mitanex.b12educator.main.AppAuth
import com.mitanex.b12educator.main.ErrorType
import com.mitanex.b12educator.main.Extensions.Companion.isEmailValid
import com.mitanex.b12educator.main.Extensions.Companion.notNull
import com.mitanex.b12educator.main.localStorage.LocalPreferences
import com.mitanex.b12educator.main.Utils
import com.mitanex.b12educator.main.api.remote.NetworkResponse
import com.mitanex.b12educator.main.api.RetrofitBuilder
import com.mitanex.b12educator.models.tenant.Tenant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.ClientAuthentication
import net.openid.appauth.ClientSecretBasic

class EmailLoginActivity : AppCompatActivity() {

    /**
     * Tenant used on the next Next tap; null means the tap runs a tenant lookup instead. It is set
     * by a drop-down pick or by a lookup that returns exactly one tenant.
     */
    private var selectedTenant: Tenant? = null
    lateinit var binding: ActivityEmailLoginBinding

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the activity reaches the started state.
     */
    private val appAuthResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The flow goes on only when the returned intent and the parsed AuthorizationResponse
            // are both non-null; otherwise nothing happens.
            result.data.notNull { intent ->
                AuthorizationResponse.fromIntent(intent).notNull { response ->
                    binding.loadingView.root.visibility = View.VISIBLE
                    val authService = AppAuth.getAuthorizationService(this)
                    val tokenExchangeRequest = response.createTokenExchangeRequest()
                    val auth: ClientAuthentication = ClientSecretBasic("CLIENT_SECRET_PLACEHOLDER")

                    authService.performTokenRequest(tokenExchangeRequest, auth) { tokenResponse, e ->
                        binding.loadingView.root.visibility = View.GONE
                        // Each token is saved only if present, but navigation runs whenever
                        // tokenResponse is non-null, even if the access token is absent.
                        tokenResponse.notNull { tokenResponse ->
                            tokenResponse.accessToken.notNull { accessToken ->
                                LocalPreferences.saveAccessToken(this, accessToken)
                            }
                            tokenResponse.refreshToken.notNull { refreshToken ->
                                LocalPreferences.saveRefreshToken(this, refreshToken)
                            }

                            startActivity(Intent(this, HomeActivity::class.java))
                            // Closes this activity and every one below it in the task, so Back
                            // from the home screen does not return to login.
                            finishAffinity()
                        }
                        // Checked separately from tokenResponse, so a callback that carries an
                        // exception shows the authentication error and stays on this screen.
                        e.notNull { _ ->
                            Utils.showError(
                                context = this,
                                errorType = ErrorType.UNKNOWN_ERROR,
                                message = getString(R.string.authentication_error)
                            )
                        }
                    }
                }
            }
        } else {
            // A result other than RESULT_OK clears the tenant, so the next Next tap runs a fresh
            // lookup.
            selectedTenant = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmailLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // TYPE_NULL keeps the keyboard from editing the tenant field, so its value can come only
        // from the drop-down.
        binding.tvTenant.inputType = InputType.TYPE_NULL
        binding.btnNext.setOnClickListener {
            val email = binding.etEmail.text.toString()
            // An invalid email shows a validation error, and neither authorization nor the lookup
            // runs.
            if (isEmailValid(email)) {
                if (selectedTenant != null) {
                    startAppAuth(email, selectedTenant!!.id, selectedTenant!!.preferredIdp)
                } else {
                    getUserTenants(email)
                }
            } else {
                Utils.showError(
                    context = this,
                    errorType = ErrorType.VALIDATION_ERROR,
                    message = getString(R.string.invalid_email_format)
                )
            }
        }
    }

    /**
     * Picks the path by the size of the lookup result: zero shows an error, more than one fills
     * the drop-down, and exactly one starts authorization.
     */
    fun setupTenantAdapter(result: List<Tenant>) {
        if (result.isEmpty()) {
            Utils.showError(
                context = this,
                errorType = ErrorType.VALIDATION_ERROR,
                message = getString(R.string.invalid_email_address)
            )
        } else if (result.size > 1) {
            binding.tvTenant.setAdapter(
                ArrayAdapter(
                    this,
                    R.layout.drop_down_menu_list_item,
                    result
                )
            )
            // Choosing an item only records the tenant; authorization starts on the following Next
            // tap.
            binding.tvTenant.setOnItemClickListener { _, _, position, _ ->
                selectedTenant = result[position]
            }
            binding.spTenant.visibility = View.VISIBLE
        } else {
            // For example, a one-element list skips the drop-down and authorizes with the email
            // field's current text.
            val tenant = result.first()
            selectedTenant = tenant
            val email = binding.etEmail.text.toString()
            startAppAuth(email, tenant.id, tenant.preferredIdp)
        }
    }

    /**
     * Builds the request from the email, tenant id and preferred identity provider, and launches
     * it through appAuthResultLauncher so the result returns to that callback.
     */
    private fun startAppAuth(email: String, tenantId: Int, preferredIdp: String) {
        val appAuthService = AppAuth.getAuthorizationService(this)
        val appAuthRequest = AppAuth.getAuthorizationRequest(email, tenantId, preferredIdp)
        val intent = appAuthService.getAuthorizationRequestIntent(appAuthRequest)
        intent.action = "android.support.customtabs.action.CustomTabsService"
        appAuthResultLauncher
            .launch(intent)
    }

    private fun getUserTenants(email: String) {
        // Hides any earlier drop-down and clears the selection, so a tenant chosen for a previous
        // email is not reused.
        binding.spTenant.visibility = View.GONE
        binding.loadingView.root.visibility = View.VISIBLE
        selectedTenant = null

        // Fetch tenants on IO, then update the UI on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            val result = RetrofitBuilder.apiService.getUserTenants(email)
            // Switches to the main dispatcher because views can be changed only on the main
            // thread.
            CoroutineScope(Dispatchers.Main).launch {
                binding.loadingView.root.visibility = View.GONE
                // Each response kind maps to its own error type; only ApiError passes the server's
                // message on to the user.
                when (result) {
                    is NetworkResponse.Success -> setupTenantAdapter(
                        result.body.result
                    )

                    is NetworkResponse.ApiError -> Utils.showError(
                        context = this@EmailLoginActivity,
                        errorType = ErrorType.API_ERROR,
                        message = result.body.error.message
                    )

                    is NetworkResponse.NetworkError -> Utils.showError(
                        context = this@EmailLoginActivity,
                        errorType = ErrorType.NETWORK_ERROR
                    )

                    is NetworkResponse.UnknownError -> Utils.showError(
                        context = this@EmailLoginActivity,
                        errorType = ErrorType.UNKNOWN_ERROR
                    )
                }
            }
        }
    }
}
