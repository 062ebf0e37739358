/*
 * Stand-in for com.stepstone.stepper (material-stepper, not served on Maven Central): only the
 * members this app calls.
 */
package com.stepstone.stepper.viewmodel;

import android.content.Context;

import androidx.annotation.StringRes;

/** Button labels of one step; null means the stepper's default. */
public class StepViewModel {
    private final CharSequence endButtonLabel;
    private final CharSequence backButtonLabel;

    private StepViewModel(CharSequence endButtonLabel, CharSequence backButtonLabel) {
        this.endButtonLabel = endButtonLabel;
        this.backButtonLabel = backButtonLabel;
    }

    public CharSequence getEndButtonLabel() {
        return endButtonLabel;
    }

    public CharSequence getBackButtonLabel() {
        return backButtonLabel;
    }

    public static class Builder {
        private final Context context;
        private CharSequence endButtonLabel;
        private CharSequence backButtonLabel;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setEndButtonLabel(@StringRes int label) {
            endButtonLabel = context.getString(label);
            return this;
        }

        public Builder setBackButtonLabel(@StringRes int label) {
            backButtonLabel = context.getString(label);
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(endButtonLabel, backButtonLabel);
        }
    }
}
