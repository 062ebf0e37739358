/*
 * Stand-in for com.stepstone.stepper (material-stepper, not served on Maven Central): only the
 * members this app calls.
 */
package com.stepstone.stepper;

/** A page of a {@link StepperLayout}; implemented by Fragments. */
public interface Step {
    /** Null when the step may be left forward, else the reason it may not. */
    VerificationError verifyStep();

    /** Called each time the step is shown. */
    void onSelected();

    /** Told why the step may not be left; a step need not implement it. */
    default void onError(VerificationError error) {
    }
}
