/*
 * Checks the cards CommunicationFragment lists for the principal and the teacher, the screen each
 * card opens, and the categories bottom sheet its button shows. open() stores the signed-in
 * session in KotlinSession and hosts the fragment through FragmentHost. Each RecyclerView goes
 * through FragmentHost.laidOut before its view holders are read, so positions have bound rows to
 * return. Clicks are checked through Robolectric's record of started activities.
 */
package com.mitanex.b12educator.activities.home.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mitanex.b12educator.FragmentHost;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.approvals.ApprovalsActivity;
import com.mitanex.b12educator.activities.conversations.ConversationsListActivity;
import com.mitanex.b12educator.activities.message.CreateMessageActivity;
import com.mitanex.b12educator.activities.message.MessageListActivity;
import com.mitanex.b12educator.main.Category;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Communication tab's cards follow the permissions; its button opens the categories sheet. */
@RunWith(RobolectricTestRunner.class)
public class CommunicationFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    /**
     * The session is stored before the fragment is created, so it is in place when the fragment
     * loads.
     */
    private AppCompatActivity open(String email) {
        KotlinSession.store(app, TestSupport.signIn(app, email, 1));
        return FragmentHost.show(new CommunicationFragment());
    }

    /**
     * Reads the label of row i. A row without a view holder makes this throw.
     */
    private static String name(RecyclerView list, int i) {
        return ((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_optionName)).getText().toString();
    }

    @Test
    public void principalCardsOpenTheirScreens() {
        AppCompatActivity host = open(TestSupport.PRINCIPAL);
        RecyclerView cards = FragmentHost.laidOut(host.findViewById(R.id.rv_options));
        // names and screens are parallel arrays in card order.
        int[] names = {R.string.inbox_messages, R.string.sent_messages, R.string.fyi, R.string.approval_messages, R.string.conversation_messages};
        Class<?>[] screens = {MessageListActivity.class, MessageListActivity.class, MessageListActivity.class, ApprovalsActivity.class, ConversationsListActivity.class};
        assertEquals(names.length, cards.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(app.getString(names[i]), name(cards, i));
            cards.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The first three cards share MessageListActivity and differ only in
            // communication_type, which must equal their position: inbox 0, sent 1, FYI 2. The
            // default -1 catches a missing extra.
            if (i < 3) assertEquals(i, next.getIntExtra("communication_type", -1));
        }
    }

    @Test
    public void teacherCardsAndCategoriesSheet() {
        AppCompatActivity host = open(TestSupport.TEACHER);
        RecyclerView cards = FragmentHost.laidOut(host.findViewById(R.id.rv_options));
        // The teacher has three cards, two fewer than the principal, with conversations in the
        // third position.
        assertEquals(3, cards.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.conversation_messages), name(cards, 2));

        host.findViewById(R.id.floating_action_button).performClick();
        // Idling commits the sheet's fragment transaction, so the lookup by tag below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("CATEGORIES_BOTTOM_SHEET");
        RecyclerView types = FragmentHost.laidOut(sheet.requireView().findViewById(R.id.rv_categoryTypes));
        // the teacher may send academic announcements, assignments and exams, and activity announcements
        assertEquals(2, types.getAdapter().getItemCount());
        ViewGroup academic = types.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.lay_categories);
        assertEquals(app.getString(R.string.category_academic), ((TextView) types.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.txt_categoryType)).getText().toString());
        // The academic category holds three item views.
        assertEquals(3, academic.getChildCount());
        assertEquals(app.getString(R.string.category_activity), ((TextView) types.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.txt_categoryType)).getText().toString());

        // Child 2, the third academic item, is the exam announcement, as the title check below
        // confirms.
        academic.getChildAt(2).performClick();
        Intent create = shadowOf(host).getNextStartedActivity();
        assertEquals(CreateMessageActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(app.getString(R.string.category_exam_announcement), create.getStringExtra("create_message_title"));
        assertEquals(Category.ACADEMIC_EXAM, create.getSerializableExtra("create_message_category"));
        // The default true makes a missing is_edit extra fail the check.
        assertFalse(create.getBooleanExtra("is_edit", true));
        shadowOf(Looper.getMainLooper()).idle();
        // After another idle the tag is gone, so choosing an item must dismiss the sheet.
        assertEquals(null, host.getSupportFragmentManager().findFragmentByTag("CATEGORIES_BOTTOM_SHEET"));
    }
}
