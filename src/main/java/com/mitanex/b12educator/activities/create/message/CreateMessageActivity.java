/*
 * Hosts the message-creation flow. It reads "message_type" from the launching intent, sets the
 * title to match, and attaches a four-step stepper that receives the same type. As
 * MessageDataManager it holds the one MessageDataModel that the steps save and read back. Activity
 * results are passed on by hand to the MandatoryInfoStep and ReviewStep fragments.
 */
package com.mitanex.b12educator.activities.create.message;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.activities.create.message.adapter.CreateMessageStepperAdapter;
import com.mitanex.b12educator.activities.create.message.steps.MandatoryInfoStep;
import com.mitanex.b12educator.activities.create.message.steps.ReviewStep;
import com.mitanex.b12educator.main.Constants;
import com.stepstone.stepper.StepperLayout;

import java.util.List;

public class CreateMessageActivity extends AppCompatActivity implements MessageDataManager {

    /**
     * Draft shared by the steps. It is null until some step calls saveData, and each call replaces
     * the whole reference.
     */
    private MessageDataModel data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_message);

        StepperLayout mStepperLayout = findViewById(R.id.stepperLayout);
        ImageView ivBack = findViewById(R.id.iv_back);

        ivBack.setOnClickListener(v -> finish());

        // The value is -1 when the caller sent no type.
        int messageType = getIntent().getIntExtra("message_type", -1);

        // With no type, the title keeps its layout default and no adapter is set, so the stepper
        // shows no steps.
        if (messageType != -1) {
            TextView title = findViewById(R.id.txt_title);
            // Title depends on the numeric message type passed by the caller
            switch (messageType) {
                case Constants.ACADEMIC_ANNOUNCEMENT:
                    title.setText(R.string.academic_announcement);
                    break;
                case Constants.ADMIN_ANNOUNCEMENT:
                    title.setText(R.string.admin_announcement);
                    break;
                case Constants.STAFF_ANNOUNCEMENT:
                    title.setText(R.string.staff_announcement);
                    break;
                case Constants.ACTIVITY_ANNOUNCEMENT:
                    title.setText(R.string.activity_announcement);
                    break;
                case Constants.BUS_ANNOUNCEMENT:
                    title.setText(R.string.bus_announcement);
                    break;
                case Constants.ACADEMIC_ASSIGNMENT:
                    title.setText(R.string.assignment);
                    break;
                case Constants.ACADEMIC_EXAM:
                    title.setText(R.string.exam);
                    break;
                // Any type not listed above gets the generic announcement title.
                default:
                    title.setText(R.string.announcement);
                    break;
            }
            // The type is passed on so that each step fragment finds it in its arguments.
            mStepperLayout.setAdapter(new CreateMessageStepperAdapter(getSupportFragmentManager(), this, messageType));
        }
    }

    // The system back button is ignored; the screen is closed via the back icon.
    @Override
    public void onBackPressed() {
    }

    @Override
    public void saveData(MessageDataModel model) {
        this.data = model;
    }

    @Override
    public MessageDataModel getData() {
        return this.data;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment currently in the support manager is checked. Only MandatoryInfoStep and
        // ReviewStep instances receive the result; the other steps never see it.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment currentFragment : fragments) {
            if (currentFragment instanceof MandatoryInfoStep) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            } else if (currentFragment instanceof ReviewStep) {
                currentFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
