/*
 * Shows the settings screen with the app version, a back control that closes the screen and a
 * button that asks for confirmation before logging out. On confirmation the stored preferences are
 * cleared, the login screen is started and the activities in the task are finished, so back
 * navigation cannot return to signed-in screens.
 */
package com.mitanex.b12educator.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.login.LoginActivity;
import com.mitanex.b12educator.main.helpers.DeviceUtility;
import com.mitanex.b12educator.main.helpers.Utility;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;
import com.google.android.material.button.MaterialButton;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        final TextView txtAppVersion = findViewById(R.id.txt_appVersion);
        final MaterialButton btnSend = findViewById(R.id.btn_send);
        final ImageView btnBack = findViewById(R.id.btn_back);

        // The version text comes from DeviceUtility, read with this activity as the context.
        txtAppVersion.setText(DeviceUtility.getAppVersion(this));
        btnBack.setOnClickListener(v -> finish());
        btnSend.setOnClickListener(v -> logout());
    }

    private void logout() {
        Utility.showDialog(this,
                getString(R.string.warning),
                getString(R.string.are_you_sure_logout),
                getString(R.string.yes),
                (dialog, which) -> {
                    //delete preferences and go to login activity
                    LocalPreferences.clearSharedPreferences(this);
                    startActivity(new Intent(this, LoginActivity.class));
                    // Runs after startActivity so the login screen is already launched when this
                    // activity and the ones below it in the task with the same affinity are
                    // closed.
                    finishAffinity();
                },
                getString(R.string.cancel), null);
    }


}
