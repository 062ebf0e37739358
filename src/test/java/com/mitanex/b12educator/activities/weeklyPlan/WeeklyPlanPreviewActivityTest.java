/*
 * Drives the weekly plan preview against the backend. As the principal, the first test opens plan
 * 2000 and compares the header and day rows with GetWeeklyPlan. It adds a comment, then approves
 * through the dialog, which finishes the screen and moves the status from 2 to 1. The second test
 * checks that a blank comment is not sent. It cancels, then confirms, a reject, which gives status
 * 3. Last, it opens plan 2002 as the teacher, where no decision buttons show.
 */
package com.mitanex.b12educator.activities.weeklyPlan;

import static com.mitanex.b12educator.activities.ListScreens.dialog;
import static com.mitanex.b12educator.activities.ListScreens.get;
import static com.mitanex.b12educator.activities.ListScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Weekly plan preview, approve or reject, comments. */
@RunWith(RobolectricTestRunner.class)
public class WeeklyPlanPreviewActivityTest {
    /**
     * Replaced on each open(), so plan() and comments() use the token of whoever signed in last.
     */
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    /** Opened from the weekly plans list's row, as its user opens it. */
    private WeeklyPlanPreviewActivity open(String email, long id) {
        Context context = RuntimeEnvironment.getApplication();
        token = TestSupport.signIn(context, email, 1);
        KotlinSession.store(context, token);
        WeeklyPlanPreviewActivity activity = Robolectric.buildActivity(WeeklyPlanPreviewActivity.class,
                new Intent().putExtra("weekly_plan_id", id)).setup().get();
        // Waits for the subject text and for the comments card to show, so both the plan and its
        // comments have loaded.
        TestSupport.waitFor(() -> activity.binding.txtSubject.getText().length() > 0
                && activity.binding.cardComments.getVisibility() == View.VISIBLE);
        return activity;
    }

    private JsonObject plan(long id) {
        return get(token, "WeeklyPlan/GetWeeklyPlan?id=" + id).getAsJsonObject();
    }

    /**
     * Counts comments on the server rather than on screen, so the test shows what was actually
     * stored.
     */
    private int comments(long id) {
        return get(token, "WeeklyPlan/GetWeeklyPlanComments?weeklyPlanId=" + id).getAsJsonArray().size();
    }

    @Test
    public void showsThePlanTakesACommentAndApprovesIt() {
        WeeklyPlanPreviewActivity activity = open(TestSupport.PRINCIPAL, 2000);
        JsonObject plan = plan(2000);
        assertEquals(plan.get("subjectName").getAsString(), activity.binding.txtSubject.getText().toString());
        assertEquals(plan.get("classDisplayName").getAsString(), activity.binding.txtSection.getText().toString());
        assertEquals(activity.getString(R.string.status_pending), activity.binding.txtStatus.getText().toString());
        List<String> days = rows(activity.binding.rvWeeklyPlan);
        assertEquals(plan.getAsJsonArray("days").size(), days.size());
        assertTrue(days.get(0).contains("Fractions: halves and quarters"));
        assertTrue(days.get(1).contains("Short quiz"));

        activity.binding.ivArrow.performClick();
        activity.binding.etComment.setText("Add a homework for Thursday.");
        activity.binding.btnAddComment.performClick();
        // Waits for the one new comment row, then checks both its text and the server's count.
        TestSupport.waitFor(() -> rows(activity.binding.rvComments).size() == 1);
        assertTrue(rows(activity.binding.rvComments).get(0).contains("Add a homework for Thursday."));
        assertEquals(1, comments(2000));

        activity.binding.btnApprove.performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Approving finishes the screen with remove_item set to true in its result, and leaves the
        // plan with status 1.
        TestSupport.waitFor(activity::isFinishing);
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("remove_item", false));
        assertEquals(1, plan(2000).get("approvalStatus").getAsInt());
    }

    @Test
    public void blankCommentCancelRejectAndNoButtonsForTheTeacher() {
        WeeklyPlanPreviewActivity activity = open(TestSupport.PRINCIPAL, 2000);
        activity.binding.ivArrow.performClick();
        activity.binding.etComment.setText("   ");
        activity.binding.btnAddComment.performClick();
        // A comment of spaces starts no loading, and the server count stays at 0.
        assertEquals(View.GONE, activity.binding.loadingView.getRoot().getVisibility());
        assertEquals(0, comments(2000));

        activity.binding.btnReject.performClick();
        // Cancelling closes the dialog and leaves the status at 2.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(dialog());
        assertEquals(2, plan(2000).get("approvalStatus").getAsInt());
        activity.binding.btnReject.performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(activity::isFinishing);
        // Confirming the reject finishes the screen and sets status 3.
        assertEquals(3, plan(2000).get("approvalStatus").getAsInt());

        // The teacher has no approval right; an approved plan offers no decision either.
        WeeklyPlanPreviewActivity teacher = open(TestSupport.TEACHER, 2002);
        assertEquals(activity.getString(R.string.status_approved), teacher.binding.txtStatus.getText().toString());
        assertEquals(View.GONE, teacher.binding.btnApprove.getVisibility());
        assertEquals(View.GONE, teacher.binding.btnReject.getVisibility());
        assertFalse(teacher.isFinishing());
    }
}
