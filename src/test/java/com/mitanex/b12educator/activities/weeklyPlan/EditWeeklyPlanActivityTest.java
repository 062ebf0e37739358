/*
 * Opens the edit screen the way a user reaches it: from plan 2000's preview, through the edit
 * menu, using the intent the preview starts. The tests type into day cards, attach an image by
 * answering the chooser intent with a file Uri, and save. They then read the plan back from the
 * backend. The first test sends the plan with Done; the second blanks a day, removes an image and
 * saves a draft; the third checks that two edited cards keep their own text after rebinding.
 */
package com.mitanex.b12educator.activities.weeklyPlan;

import static com.mitanex.b12educator.activities.ListScreens.dialog;
import static com.mitanex.b12educator.activities.ListScreens.get;
import static com.mitanex.b12educator.activities.ListScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.databinding.ActivityEditWeeklyPlanBinding;
import com.mitanex.b12educator.databinding.ItemWeeklyPlanDayEditableBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Edit a weekly plan (opened from its preview's edit menu): days, an image per day, done or draft. */
@RunWith(RobolectricTestRunner.class)
public class EditWeeklyPlanActivityTest {
    /**
     * Set in setUp and used by every plan() read.
     */
    private String token;

    @Before
    public void setUp() throws ReflectiveOperationException {
        TestSupport.resetBackend();
        // FileProvider keeps its roots per authority in a static cache, made from the first test's
        // data folder; each Robolectric test has another one.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection must make it accessible before the map can be read.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        Context context = RuntimeEnvironment.getApplication();
        token = TestSupport.signIn(context, TestSupport.TEACHER, 1);
        KotlinSession.store(context, token);
    }

    /**
     * Whatever extras the preview puts on its edit intent reach the edit screen unchanged. The
     * test waits for the subject text so the menu acts on a loaded plan.
     */
    private EditWeeklyPlanActivity open(long id) {
        WeeklyPlanPreviewActivity preview = Robolectric.buildActivity(WeeklyPlanPreviewActivity.class,
                new Intent().putExtra("weekly_plan_id", id)).setup().get();
        TestSupport.waitFor(() -> preview.binding.txtSubject.getText().length() > 0);
        preview.binding.toolbar.getMenu().performIdentifierAction(R.id.menu_edit, 0);
        Intent intent = shadowOf(preview).getNextStartedActivity();
        EditWeeklyPlanActivity activity = Robolectric.buildActivity(EditWeeklyPlanActivity.class, intent).setup().get();
        // A set adapter means the day cards exist.
        TestSupport.waitFor(() -> binding(activity).rvWeeklyPlan.getAdapter() != null);
        // No change animations: a row keeps one holder when it is rebound.
        binding(activity).rvWeeklyPlan.setItemAnimator(null);
        return activity;
    }

    /**
     * Binds the content view's first child again on each call, rather than reading a field of the
     * activity.
     */
    private static ActivityEditWeeklyPlanBinding binding(Activity activity) {
        return ActivityEditWeeklyPlanBinding.bind(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    /**
     * Reads the card at that position afresh. Callers call it again after each change instead of
     * keeping a binding, since a row may be rebound.
     */
    private static ItemWeeklyPlanDayEditableBinding day(Activity activity, int position) {
        return ItemWeeklyPlanDayEditableBinding.bind(row(binding(activity).rvWeeklyPlan, position));
    }

    private JsonObject plan(long id) {
        return get(token, "WeeklyPlan/GetWeeklyPlan?id=" + id).getAsJsonObject();
    }

    /**
     * Returns null when topic is missing or JSON null, so the draft test can compare a blank day
     * with null directly.
     */
    private static String topic(JsonObject plan, int day) {
        JsonObject d = plan.getAsJsonArray("days").get(day).getAsJsonObject();
        return d.has("topic") && !d.get("topic").isJsonNull() ? d.get("topic").getAsString() : null;
    }

    @Test
    public void editsADayWithAnImageAndSendsThePlan() throws IOException {
        // Snapshot taken before editing, so day 0 can be shown unchanged after the save.
        JsonObject before = plan(2000);
        EditWeeklyPlanActivity activity = open(2000);
        JsonArray days = before.getAsJsonArray("days");
        assertEquals(days.size(), binding(activity).rvWeeklyPlan.getAdapter().getItemCount());
        assertEquals(topic(before, 0), day(activity, 0).etTopic.getText().toString());
        // Position 3 must show the Wednesday label, which fixes how the card positions line up
        // with weekdays.
        assertEquals(activity.getString(R.string.wednesday), day(activity, 3).txtDay.getText().toString());

        day(activity, 3).etTopic.setText("Decimals");
        day(activity, 3).etExam.setText("Quiz 2");
        day(activity, 3).btnImage.performClick();
        // The image button starts an activity. Its intent is taken so a result can be delivered
        // back to it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Writes a few fixed bytes to a cache file. Its file Uri becomes the chooser's result.
        File png = new File(activity.getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        }
        // Delivers RESULT_OK with the file Uri to the activity, as if it came from the started
        // chooser.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        TestSupport.waitFor(() -> day(activity, 3).ivImage.getVisibility() == View.VISIBLE);

        binding(activity).btnDone.performClick();
        // Waits until both the server holds the new topic and the loading view is hidden, so the
        // reads below see the save once it has finished.
        TestSupport.waitFor(() -> "Decimals".equals(topic(plan(2000), 3)) && binding(activity).loadingView.getRoot().getVisibility() == View.GONE);
        JsonObject wednesday = plan(2000).getAsJsonArray("days").get(3).getAsJsonObject();
        assertEquals("Quiz 2", wednesday.get("exam").getAsString());
        // A non-empty fileURL shows the image was sent along with the day.
        assertTrue(wednesday.getAsJsonObject("attachment").get("fileURL").getAsString().length() > 0);
        // The untouched day 0 keeps its earlier topic.
        assertEquals(topic(before, 0), topic(plan(2000), 0));
        // A teacher without the approval right sends it for approval.
        assertEquals(2, plan(2000).get("approvalStatus").getAsInt());
    }

    @Test
    public void aBlankDayAndARemovedImageAreKeptAsDraft() {
        EditWeeklyPlanActivity activity = open(2000);
        // A topic made only of spaces is stored as no topic at all, as the null check below shows.
        day(activity, 0).etTopic.setText("  ");
        day(activity, 3).btnImage.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(write(activity))));
        TestSupport.waitFor(() -> day(activity, 3).ivImage.getVisibility() == View.VISIBLE);
        // Tapping the image button again offers to replace or remove it.
        day(activity, 3).btnImage.performClick();
        // The negative button removes the image. The dialog closes and the image view hides.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(dialog());
        assertEquals(View.GONE, day(activity, 3).ivImage.getVisibility());

        binding(activity).btnDraft.performClick();
        // Status 5 is the value this test expects after saving with the draft button.
        TestSupport.waitFor(() -> plan(2000).get("approvalStatus").getAsInt() == 5 && binding(activity).loadingView.getRoot().getVisibility() == View.GONE);
        JsonObject after = plan(2000);
        assertEquals(null, topic(after, 0));
        JsonObject wednesday = after.getAsJsonArray("days").get(3).getAsJsonObject();
        // Passes if the attachment key is missing or JSON null.
        assertFalse(wednesday.has("attachment") && !wednesday.get("attachment").isJsonNull());
    }

    @Test
    public void eachDayKeepsItsOwnTextWhenACardIsRebound() {
        // Edits two different days, one of them with an image, to show that each card's text goes
        // to its own day.
        EditWeeklyPlanActivity activity = open(2000);
        day(activity, 1).etTopic.setText("Plant cells");
        day(activity, 4).etTopic.setText("Microscope lab");
        day(activity, 4).etExam.setText("Lab quiz");
        day(activity, 4).btnImage.performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(write(activity))));
        TestSupport.waitFor(() -> day(activity, 4).ivImage.getVisibility() == View.VISIBLE);

        binding(activity).btnDone.performClick();
        TestSupport.waitFor(() -> "Plant cells".equals(topic(plan(2000), 1)) && binding(activity).loadingView.getRoot().getVisibility() == View.GONE);
        assertEquals("Microscope lab", topic(plan(2000), 4));
        assertEquals("Lab quiz", plan(2000).getAsJsonArray("days").get(4).getAsJsonObject().get("exam").getAsString());
    }

    /**
     * Writes the same bytes as the first test, to the same file name, overwriting any earlier
     * copy. The IOException is wrapped in an IllegalStateException so that callers need no throws
     * clause.
     */
    private static File write(Activity activity) {
        File png = new File(activity.getCacheDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png;
    }
}
