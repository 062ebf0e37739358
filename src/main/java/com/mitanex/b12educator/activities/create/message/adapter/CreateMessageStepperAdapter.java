/*
 * Supplies the four steps of the message flow in a fixed order: recipients, mandatory info,
 * optional info, then review. Each step fragment gets arguments holding its position under "key"
 * and the message type under "message_type". getViewModel sets the button labels per position: the
 * first step has only a next label, the middle two add back, and the last shows complete with
 * back. getCount, createStep and getViewModel must agree on four positions.
 */
package com.mitanex.b12educator.activities.create.message.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.IntRange;
import androidx.fragment.app.FragmentManager;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.create.message.steps.MandatoryInfoStep;
import com.mitanex.b12educator.activities.create.message.steps.OptionalInfoStep;
import com.mitanex.b12educator.activities.create.message.steps.RecipientStep;
import com.mitanex.b12educator.activities.create.message.steps.ReviewStep;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class CreateMessageStepperAdapter extends AbstractFragmentStepAdapter {
    private int messageType;

    public CreateMessageStepperAdapter(FragmentManager fm, Context context, int messageType) {
        super(fm, context);
        this.messageType = messageType;
    }

    @Override
    public Step createStep(int position) {
        // Positions outside 0–3 fall through and return null.
        switch (position) {
            case 0:
                final RecipientStep step1 = new RecipientStep();
                // Each step gets its own new Bundle. The variable b is declared once because all
                // cases share the switch's scope; the later cases reassign it.
                Bundle b = new Bundle();
                b.putInt("key", position);
                b.putInt("message_type", this.messageType);
                step1.setArguments(b);
                return step1;
            case 1:
                final MandatoryInfoStep step2 = new MandatoryInfoStep();
                b = new Bundle();
                b.putInt("key", position);
                b.putInt("message_type", this.messageType);
                step2.setArguments(b);
                return step2;
            case 2:
                final OptionalInfoStep step3 = new OptionalInfoStep();
                b = new Bundle();
                b.putInt("key", position);
                b.putInt("message_type", this.messageType);
                step3.setArguments(b);
                return step3;
            case 3:
                final ReviewStep step4 = new ReviewStep();
                b = new Bundle();
                b.putInt("key", position);
                b.putInt("message_type", this.messageType);
                step4.setArguments(b);
                return step4;
        }
        return null;
    }

    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        StepViewModel.Builder builder = new StepViewModel.Builder(context);
        switch (position) {
            // The first step sets no back label.
            case 0:
                builder
                        .setEndButtonLabel(R.string.next);
                break;
            case 1:
            case 2:
                builder
                        .setEndButtonLabel(R.string.next)
                        .setBackButtonLabel(R.string.back);
                break;
            // The last step's end button reads complete instead of next.
            case 3:
                builder
                        .setEndButtonLabel(R.string.complete)
                        .setBackButtonLabel(R.string.back);
                break;
            // Unlike createStep, which returns null, an unknown position here throws.
            default:
                throw new IllegalArgumentException("Unsupported position: " + position);
        }
        return builder.create();
    }

    @Override
    public int getCount() {
        // Raising this without adding cases above would make createStep return null and
        // getViewModel throw for the new position.
        return 4;
    }
}
