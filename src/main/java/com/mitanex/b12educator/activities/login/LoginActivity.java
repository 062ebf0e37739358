package com.mitanex.b12educator.activities.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.login.adapter.LoginStepperAdapter;
import com.stepstone.stepper.StepperLayout;

/**
 * Sign-in screen. It hosts the login stepper, whose one step (EmailStep) looks up the user's
 * schools, runs the authorization and exchanges its code for the tokens.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StepperLayout stepperLayout = findViewById(R.id.stepperLayout);
        stepperLayout.setAdapter(new LoginStepperAdapter(getSupportFragmentManager(), this));
    }
}
