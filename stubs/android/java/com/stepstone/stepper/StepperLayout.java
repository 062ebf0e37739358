/*
 * Stand-in for com.stepstone.stepper (material-stepper, not served on Maven Central): only the
 * members this app calls.
 */
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * The steps' pages above a bar with Back, "n / count" and Next (Complete on the last step).
 * Each step Fragment is made on first show, added to the adapter's FragmentManager and then only
 * hidden and shown again, so its fields and views survive going back. Next first verifies the
 * step: an error goes to {@link Step#onError}, else a {@link BlockingStep} is asked to go on
 * through its callback and any other step goes on at once.
 */
public class StepperLayout extends LinearLayout {
    private final FrameLayout content;
    private final Button backButton;
    private final Button nextButton;
    private final TextView progress;
    private AbstractFragmentStepAdapter adapter;
    private int current = -1;

    public StepperLayout(Context context) {
        this(context, null);
    }

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        content = new FrameLayout(context);
        content.setId(View.generateViewId());
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        progress = new TextView(context);
        progress.setGravity(Gravity.CENTER);
        nextButton = new Button(context, null, android.R.attr.borderlessButtonStyle);
        bar.addView(backButton);
        bar.addView(progress, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(nextButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        backButton.setOnClickListener(v -> onBackClicked());
        nextButton.setOnClickListener(v -> onNextClicked());
    }

    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        // Steps restored from an earlier instance of the activity would look for a container
        // that no longer exists: drop them and start again at the first step.
        FragmentManager fm = adapter.getFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f.getTag() != null && f.getTag().startsWith(tagPrefix())) t.remove(f);
        }
        t.commitNowAllowingStateLoss();
        current = -1;
        show(0);
    }

    private String tagPrefix() {
        return "stepper:" + getId() + ":";
    }

    private void show(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) return;
        FragmentManager fm = adapter.getFragmentManager();
        FragmentTransaction t = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f.getTag() != null && f.getTag().startsWith(tagPrefix())) t.hide(f);
        }
        Fragment target = fm.findFragmentByTag(tagPrefix() + position);
        if (target == null) {
            target = (Fragment) adapter.createStep(position);
            t.add(content.getId(), target, tagPrefix() + position);
        } else {
            t.show(target);
        }
        t.commitNowAllowingStateLoss();
        current = position;
        updateButtons();
        Step step = (Step) target;
        if (target.getView() != null) {
            step.onSelected();
        } else {
            // Shown while the activity is being created: its view comes once the activity starts.
            post(() -> {
                if (current == position) step.onSelected();
            });
        }
    }

    private void updateButtons() {
        StepViewModel model = adapter.getViewModel(current);
        boolean last = current == adapter.getCount() - 1;
        backButton.setVisibility(current == 0 ? INVISIBLE : VISIBLE);
        backButton.setText(model.getBackButtonLabel() != null ? model.getBackButtonLabel() : "Back");
        nextButton.setText(model.getEndButtonLabel() != null ? model.getEndButtonLabel() : last ? "Complete" : "Next");
        progress.setText((current + 1) + " / " + adapter.getCount());
    }

    private Step currentStep() {
        if (adapter == null || current < 0) return null;
        return (Step) adapter.getFragmentManager().findFragmentByTag(tagPrefix() + current);
    }

    private void onNextClicked() {
        Step step = currentStep();
        if (step == null) return;
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
            return;
        }
        boolean last = current == adapter.getCount() - 1;
        if (step instanceof BlockingStep) {
            if (last) ((BlockingStep) step).onCompleteClicked(new OnCompleteClickedCallback());
            else ((BlockingStep) step).onNextClicked(new OnNextClickedCallback());
        } else if (!last) {
            new OnNextClickedCallback().goToNextStep();
        }
    }

    private void onBackClicked() {
        Step step = currentStep();
        if (step instanceof BlockingStep) ((BlockingStep) step).onBackClicked(new OnBackClickedCallback());
        else new OnBackClickedCallback().goToPrevStep();
    }

    /** Moves on from the step that was shown when Next was clicked. */
    public class OnNextClickedCallback {
        private final int from = current;

        public void goToNextStep() {
            if (current == from) show(from + 1);
        }
    }

    public class OnBackClickedCallback {
        private final int from = current;

        public void goToPrevStep() {
            if (current == from) show(from - 1);
        }
    }

    /** The app registers no listener for the end of the flow, so there is nothing to tell. */
    public class OnCompleteClickedCallback {
        public void complete() {
        }
    }
}
