/*
 * Signs a user in from an email address in three stages: a tenant lookup through the app's API
 * service, an AppAuth authorization launched for a result, and a token exchange whose tokens go to
 * LocalPreferences before HomeActivity opens. The email, didCheckTenants and selectedTenant fields
 * carry state between clicks. The first complete click on a valid address runs the lookup. If one
 * tenant comes back, authorization starts at once. If several come back, a spinner appears, and a
 * later click with the same address and a chosen tenant starts authorization.
 */
package com.mitanex.b12educator.activities.login.steps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.home.HomeActivity;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.api.objects.GetUserTenantsResponse;
import com.mitanex.b12educator.main.api.objects.GetUserTenantsResult;
import com.mitanex.b12educator.main.helpers.AppAuth;
import com.mitanex.b12educator.main.helpers.Utility;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;
import com.google.android.material.textfield.TextInputEditText;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinnerAdapter;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.ClientSecretBasic;

import retrofit2.Call;
import retrofit2.Callback;

public class EmailStep extends Fragment implements BlockingStep {

    private TextInputEditText et_email;
    /**
     * Address used for the latest tenant lookup; it is compared with the field text to tell
     * whether the user has edited the email since then.
     */
    private String email;
    /**
     * Tenant to authorize against. It is set by the spinner or set automatically when exactly one
     * tenant is returned, and it is cleared whenever a new lookup starts or a multi-tenant list is
     * shown.
     */
    private GetUserTenantsResult selectedTenant;
    private MaterialSpinner sp_tenants;
    /**
     * Becomes true only when a lookup for the stored email returned at least one tenant, which
     * lets a repeat click skip the lookup.
     */
    private Boolean didCheckTenants = false;
    private View loadingView;
    /**
     * Request code that ties the authorization activity's result back to onActivityResult.
     */
    private static final int RC_AUTH = 101;

    public EmailStep() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.login_email_step, container, false);
        et_email = view.findViewById(R.id.et_email);
        sp_tenants = view.findViewById(R.id.sp_tenants);
        // A spinner pick only records the tenant; authorization waits for the next complete click.
        sp_tenants.setOnItemSelectedListener((MaterialSpinner.OnItemSelectedListener<GetUserTenantsResult>) (view1, position, id, item) -> {
            selectedTenant = item;
        });
        loadingView = view.findViewById(R.id.loadingView);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onSelected() {

    }

    @Override
    public VerificationError verifyStep() {
        // Returning null means the step is valid. A null text or an address rejected by
        // Utility.isEmailValid marks the field and returns an error instead.
        if (et_email.getText() == null || !Utility.isEmailValid(et_email.getText().toString())) {
            et_email.setError(getString(R.string.invalid_email));
            return new VerificationError(getString(R.string.invalid_email));
        } else {
            et_email.setError(null);
        }

        return null;
    }

    @Override
    public void onError(VerificationError error) {

    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

        // The stepper callback is never invoked, so the stepper stays on this step while the
        // lookup and authorization run.
        if (verifyStep() == null) {
            if (didCheckTenants && email != null && email.equals(et_email.getText().toString())) {
                if (selectedTenant != null) {
                    startAppAuth(et_email.getText().toString(), selectedTenant.getId(), selectedTenant.getPreferredIdp());
                } else {
                    Toast.makeText(getContext(), getString(R.string.please_select_tenant), Toast.LENGTH_LONG).show();
                }
            } else {
                if (Utility.checkInternetConnection(getContext())) {
                    // State is reset before the request so a tenant found for a previous address
                    // cannot be reused if this lookup fails.
                    email = et_email.getText().toString();
                    didCheckTenants = false;
                    selectedTenant = null;
                    // The loading view stays visible until onResponse or onFailure hides it.
                    loadingView.setVisibility(View.VISIBLE);
                    Application.getApiService().getUserTenants(email).enqueue(new Callback<GetUserTenantsResponse>() {
                        @Override
                        public void onResponse(Call<GetUserTenantsResponse> call, retrofit2.Response<GetUserTenantsResponse> response) {
                            // The call counts as successful only with a 2xx status, a body and a
                            // non-null result list.
                            if (response.isSuccessful() && response.body() != null && response.body().getResult() != null) {
                                if (!response.body().getResult().isEmpty()) {
                                    didCheckTenants = true;
                                    // With exactly one tenant there is nothing to choose, so the
                                    // spinner is hidden and authorization launches without a
                                    // second click.
                                    if (response.body().getResult().size() == 1) {
                                        selectedTenant = response.body().getResult().get(0);
                                        sp_tenants.setVisibility(View.INVISIBLE);
                                        startAppAuth(email, selectedTenant.getId(), selectedTenant.getPreferredIdp());
                                    } else {
                                        // With several tenants the user must pick one;
                                        // selectedTenant stays null, so clicking before a pick
                                        // only shows the please-select toast.
                                        MaterialSpinnerAdapter<GetUserTenantsResult> adapter = new MaterialSpinnerAdapter<>(getContext(), response.body().getResult());
                                        sp_tenants.setAdapter(adapter);
                                        sp_tenants.setVisibility(View.VISIBLE);
                                        selectedTenant = null;
                                    }
                                } else {
                                    // An empty tenant list is reported as an invalid email.
                                    Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.invalid_email), null, null, getString(R.string.ok), null);
                                }
                            } else {
                                // There was an error
                                Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.something_went_wrong), null, null, getString(R.string.ok), null);
                            }
                            // This line runs on every onResponse path, including the single-tenant
                            // path where authorization has just been launched.
                            loadingView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure(Call<GetUserTenantsResponse> call, Throwable t) {
                            // Reached on network or conversion failures, where no response exists
                            // at all.
                            loadingView.setVisibility(View.GONE);
                            Utility.showDialog(getContext(), getString(R.string.error), getString(R.string.connection_failure), null, null, getString(R.string.ok), null);

                        }
                    });
                } else {
                    // Without a connection nothing is requested and the stored lookup state is
                    // left untouched.
                    Toast.makeText(getContext(), getString(R.string.no_connection), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the authorization request code is handled; any result code other than RESULT_OK is
        // ignored without feedback.
        if (requestCode == RC_AUTH) {
            getActivity();
            if (resultCode == Activity.RESULT_OK) {
                AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
                // An error from the sign-in page also comes back with RESULT_OK, but without a
                // response.
                if (resp == null) {
                    Toast.makeText(getContext(), getString(R.string.login_failed), Toast.LENGTH_LONG).show();
                    return;
                }
                // Exchanges the authorization code for tokens, authenticating the client with HTTP
                // Basic credentials; the callback runs later and asynchronously.
                Application.getAuthorizationService().performTokenRequest(
                        resp.createTokenExchangeRequest(),
                        new ClientSecretBasic("CLIENT_SECRET_PLACEHOLDER"),
                        (response, ex) -> {
                            // The context check covers a fragment that is no longer attached when
                            // the callback arrives. Success also requires both an access token and
                            // its expiration time.
                            if (getContext() != null && response != null && response.accessToken != null && response.accessTokenExpirationTime != null) {
                                LocalPreferences.saveAccessToken(getContext(), response.accessToken);
                                LocalPreferences.saveRefreshToken(getContext(), response.refreshToken);
                                // Records that this session came from the external authorization
                                // flow rather than a password login.
                                LocalPreferences.saveIsLoggedInWithPassword(getContext(), false);
                                loadingView.setVisibility(View.GONE);
                                Intent homeIntent = new Intent(getContext(), HomeActivity.class);
                                // The flags together with finishAffinity close the current task's
                                // activities, so pressing back from home cannot return to this
                                // login screen.
                                homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(homeIntent);
                                getActivity().finishAffinity();
                            } else if (getContext() != null) {
                                loadingView.setVisibility(View.GONE);
                                Toast.makeText(getContext(), getString(R.string.login_failed), Toast.LENGTH_LONG).show();
                            }
                        });
            }
        }
    }

    /**
     * Builds the AppAuth request from the email, tenant id and preferred identity provider and
     * launches it with RC_AUTH so onActivityResult can recognise the result.
     */
    private void startAppAuth(String email, Integer tenantId, String idp) {
        AuthorizationService authService = Application.getAuthorizationService();
        Intent authIntent = authService.getAuthorizationRequestIntent(
                AppAuth.getAuthorizationRequest(email, tenantId, idp));
        authIntent.setAction("android.support.customtabs.action.CustomTabsService");
        startActivityForResult(authIntent, RC_AUTH);
    }
}
