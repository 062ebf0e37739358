/*
 * Stand-in for com.stepstone.stepper (material-stepper, not served on Maven Central): only the
 * members this app calls.
 */
package com.stepstone.stepper;

/** A step that decides itself when to move on, through the callback it is given. */
public interface BlockingStep extends Step {
    void onNextClicked(StepperLayout.OnNextClickedCallback callback);

    void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback);

    void onBackClicked(StepperLayout.OnBackClickedCallback callback);
}
