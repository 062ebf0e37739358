/*
 * Holds the user on an offline screen: back presses are ignored, and the retry button is the only
 * way out. Retry requests a token refresh and closes the screen only once a connection is present,
 * returning to the screen beneath.
 */
package com.mitanex.b12educator.activities.additional;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.helpers.AppAuth;
import com.mitanex.b12educator.main.helpers.Utility;
import com.google.android.material.button.MaterialButton;

public class NoInternetActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);
        MaterialButton btn_retry = findViewById(R.id.btn_retry);
        btn_retry.setOnClickListener(v-> retry());
    }

    /**
     * A tap while still offline does nothing, so the user stays here.
     */
    private void retry() {
        if (Utility.checkInternetConnection(this)){
            AppAuth.refreshNewToken(this);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Disabling back button until user is connected to internet
    }
}
