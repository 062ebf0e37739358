/*
 * Tests the class screen for each class the teacher's hierarchy query returns, asked with the same
 * unitType=4 and categoryType=1. Each class goes in the class extra. The toolbar should show its
 * display name and the options list one Marks card, whose click starts the marks screen with the
 * same class. Without stored permissions the list is empty.
 */
package com.mitanex.b12educator.activities.classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.gson.Gson;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.marks.MarksActivity;
import com.mitanex.b12educator.models.recipient.GroupRecipient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A class from My classes opens with its Marks card, which opens the Java marks screen. */
@RunWith(RobolectricTestRunner.class)
public class ClassActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in setUp from the backend; both tests need at least one class in it.
     */
    private GroupRecipient[] classes;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        String token = TestSupport.signIn(app, TestSupport.TEACHER, 1);
        // the classes My classes lists (educational classes, academic category), as it passes them
        classes = new Gson().fromJson(KotlinSession.get(token, "Authorization/GetAuthorizedHierarchy?unitType=4&categoryType=1"),
                GroupRecipient[].class);
        KotlinSession.store(app, token);
    }

    private ClassActivity open(GroupRecipient educationalClass) {
        return Robolectric.buildActivity(ClassActivity.class,
                new Intent(app, ClassActivity.class).putExtra("class", educationalClass)).setup().get();
    }

    @Test
    public void eachClassOpensWithMarksCardThatOpensMarks() {
        // More than one class is required, so the loop covers several screens.
        assertEquals(true, classes.length > 1);
        for (GroupRecipient c : classes) {
            ClassActivity activity = open(c);
            assertEquals(c.getDisplayName(), ((MaterialToolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
            RecyclerView options = activity.findViewById(R.id.rv_options);
            // Measuring and laying the list out by hand creates its rows, without which
            // findViewHolderForAdapterPosition would find no holder.
            options.measure(0, 0);
            options.layout(0, 0, 1000, 2000);
            assertEquals(1, options.getAdapter().getItemCount());
            RecyclerView.ViewHolder card = options.findViewHolderForAdapterPosition(0);
            assertEquals(app.getString(R.string.marks), ((TextView) card.itemView.findViewById(R.id.txt_optionName)).getText().toString());
            card.itemView.performClick();
            Intent marks = shadowOf(activity).getNextStartedActivity();
            assertEquals(MarksActivity.class.getName(), marks.getComponent().getClassName());
            // The marks screen gets the class as a Serializable extra, compared by id.
            assertEquals(c.getId(), ((GroupRecipient) marks.getSerializableExtra("class")).getId());
        }
    }

    @Test
    public void withoutStoredPermissionsNoCardIsShown() {
        // commit() writes at once, before the screen is built, so it finds no user_permissions and
        // offers no card.
        app.getSharedPreferences("educator_preferences", 0).edit().remove("user_permissions").commit();
        RecyclerView options = open(classes[0]).findViewById(R.id.rv_options);
        assertEquals(0, options.getAdapter().getItemCount());
    }
}
