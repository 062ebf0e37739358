/*
 * Supplies the stepstone stepper with a single login step. Position 0 builds an EmailStep fragment
 * and passes it its own position in the arguments, and the matching view model labels that step's
 * end button with the "next" string.
 */
package com.mitanex.b12educator.activities.login.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.login.steps.EmailStep;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class LoginStepperAdapter extends AbstractFragmentStepAdapter {

    public LoginStepperAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public Step createStep(int position) {
        // Only position 0 is handled, which is consistent with getCount reporting one step; any
        // other position falls through to the null return.
        switch (position) {
            case 0:
                EmailStep emailStep = new EmailStep();
                Bundle bundle = new Bundle();
                // The argument under "key" is the step position, so the EmailStep built here
                // always receives 0.
                bundle.putInt("key", position);
                emailStep.setArguments(bundle);
                return emailStep;
        }

        return null;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public StepViewModel getViewModel(int position) {
        StepViewModel.Builder builder = new StepViewModel.Builder(context);
        switch (position) {
            case 0:
                builder.setEndButtonLabel(R.string.next);
                break;
            // Positions with no configured button label fail loudly here, whereas createStep
            // returns null for the same positions.
            default:
                throw new IllegalArgumentException("Unsupported position: " + position);
        }

        return builder.create();
    }
}
