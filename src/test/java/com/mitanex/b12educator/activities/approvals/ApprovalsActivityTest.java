package com.mitanex.b12educator.activities.approvals;

import static com.mitanex.b12educator.MessageScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.approvals.adapter.ApprovalsBehaviouralOffenceAdapter;
import com.mitanex.b12educator.activities.approvals.adapter.ApprovalsMessagesAdapter;
import com.mitanex.b12educator.activities.approvals.adapter.ApprovalsWeeklyPlanAdapter;
import com.mitanex.b12educator.activities.edit.EditMessageActivity;
import com.mitanex.b12educator.activities.review.message.MessageReviewActivity;
import com.mitanex.b12educator.activities.review.offence.OffenceReviewActivity;
import com.mitanex.b12educator.activities.review.weeklyPlan.WeeklyPlanReviewActivity;
import com.mitanex.b12educator.main.api.objects.BehavioralOffence;
import com.mitanex.b12educator.main.api.objects.ClassSubjectWeeklyPlan;
import com.mitanex.b12educator.main.api.objects.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Messages, weekly plans and offences waiting for approval in three lists with one search. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    private static ApprovalsActivity open() {
        ApprovalsActivity activity = Robolectric.buildActivity(ApprovalsActivity.class, new Intent()).setup().get();
        // The loading view going GONE is taken as the sign that the screen has finished loading
        // and filled its lists.
        TestSupport.waitFor(() -> activity.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return activity;
    }

    private static int count(ListView list) {
        // A list that has no adapter yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static String text(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void listsSearchesAndOpensEachKind() {
        String token = signIn(context, TestSupport.PRINCIPAL, 1);
        ApprovalsActivity activity = open();
        ListView messages = activity.findViewById(R.id.lv_messages), plans = activity.findViewById(R.id.lv_weeklyPLan),
                offences = activity.findViewById(R.id.lv_offences);
        assertEquals(1, count(messages));
        assertEquals("Math quiz next week", text(messages, 0, R.id.txt_title));
        assertEquals(1, count(plans));
        assertEquals("5A - Mathematics", text(plans, 0, R.id.txt_body));
        assertEquals(3, count(offences));
        assertEquals(View.GONE, activity.findViewById(R.id.txt_noOffences).getVisibility());

        SearchView search = activity.findViewById(R.id.search);
        // The query is set without submitting, yet all three lists change at once, so each adapter
        // filters as the text changes.
        search.setQuery("noor", false);
        assertEquals(0, count(messages));
        assertEquals(0, count(plans));
        assertEquals(1, count(offences));
        assertEquals("Noor Fares", text(offences, 0, R.id.txt_recipients));
        // Upper-case "MATH" still finds "Math quiz next week" and "5A - Mathematics", so matching
        // ignores case, while no offence matches.
        search.setQuery("MATH", false);
        assertEquals(1, count(messages));
        assertEquals(1, count(plans));
        assertEquals(0, count(offences));
        // An empty query brings back every offence.
        search.setQuery("", false);
        assertEquals(3, count(offences));

        tapRow(messages, 0);
        Intent message = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageReviewActivity.class.getName(), message.getComponent().getClassName());
        // The same from_page value, 3, is checked on the edit intent below.
        assertEquals(3, message.getIntExtra("from_page", 0));
        tapRow(plans, 0);
        Intent plan = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeeklyPlanReviewActivity.class.getName(), plan.getComponent().getClassName());
        assertEquals(2000, JsonParser.parseString(plan.getStringExtra("weekly_plan_json")).getAsJsonObject().get("classWeeklyPlanId").getAsInt());
        tapRow(offences, 2);
        Intent offence = shadowOf(activity).getNextStartedActivity();
        assertEquals(OffenceReviewActivity.class.getName(), offence.getComponent().getClassName());
        // The offence JSON names the same student that row 2 shows, so the tapped row's own item
        // is passed.
        assertEquals(JsonParser.parseString(offence.getStringExtra("behavioural_offence")).getAsJsonObject().get("userFullName").getAsString(),
                text(offences, 2, R.id.txt_recipients));

        // a section folds away and back
        activity.findViewById(R.id.txt_messages).performClick();
        // A click on the section title hides its list, and a second click shows it again.
        assertEquals(View.GONE, messages.getVisibility());
        activity.findViewById(R.id.txt_messages).performClick();
        assertEquals(View.VISIBLE, messages.getVisibility());

        // edit from the row menu, after its warning
        row(messages, 0).findViewById(R.id.iv_menu).performClick();
        // The row menu offers Delete, then Edit, in that order.
        assertEquals(java.util.Arrays.asList(context.getString(R.string.delete), context.getString(R.string.edit)), popupTitles());
        clickPopup(context.getString(R.string.edit));
        // Edit warns first, and the edit screen starts only after the positive button is pressed.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditMessageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1001, edit.getIntExtra("message_id", 0));
        assertEquals(20, edit.getIntExtra("message_type", 0));
        assertEquals(3, edit.getIntExtra("from_page", 0));

        // delete from the row menu: the backend no longer has it waiting
        row(messages, 0).findViewById(R.id.iv_menu).performClick();
        clickPopup(context.getString(R.string.delete));
        press(DialogInterface.BUTTON_POSITIVE);
        // The list empties only once the delete call has answered and the screen has reloaded or
        // removed the row.
        TestSupport.waitFor(() -> count(messages) == 0);
        assertEquals(context.getString(R.string.done_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(0, api(token, "GET", "Approvals/GetAllApprovals").getAsJsonObject().getAsJsonArray("messages").size());

        // a teacher has nothing to approve: each section says so
        signIn(context, TestSupport.TEACHER, 1);
        ApprovalsActivity teacher = open();
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.txt_noMessages).getVisibility());
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.txt_noWeeklyPlans).getVisibility());
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.txt_noOffences).getVisibility());
    }

    @Test
    public void searchPassesOverItemsWithoutNames() {
        // An offence with no name comes first; filtering must pass over it without failing and
        // keep only Noor's.
        BehavioralOffence noor = new BehavioralOffence();
        noor.setUserFullName("Noor Fares");
        ApprovalsBehaviouralOffenceAdapter offences = new ApprovalsBehaviouralOffenceAdapter(context, new ArrayList<>(List.of(new BehavioralOffence(), noor)));
        offences.filter("noor");
        assertEquals(1, offences.getCount());
        // A plan and a message with no fields set match nothing and leave empty lists rather than
        // throwing.
        ApprovalsWeeklyPlanAdapter plans = new ApprovalsWeeklyPlanAdapter(context, new ArrayList<>(List.of(new ClassSubjectWeeklyPlan())));
        plans.filter("math");
        assertEquals(0, plans.getCount());
        ApprovalsMessagesAdapter messages = new ApprovalsMessagesAdapter(context, new ArrayList<>(List.of(new Message())));
        messages.filter("math");
        assertEquals(0, messages.getCount());
    }
}
