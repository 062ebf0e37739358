/*
 * Checks which cards MyWorkFragment and AdminActionsFragment offer for each user and which screen
 * each card starts. check() stores the user's session, hosts the given tab, lays out its list and
 * walks names and screens as parallel arrays. Both arrays therefore need one entry per expected
 * card, in display order. Permissions come from the signed-in user, except where a test overwrites
 * the stored user_permissions.
 */
package com.mitanex.b12educator.activities.home.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mitanex.b12educator.FragmentHost;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.attendance.AttendanceActivity;
import com.mitanex.b12educator.activities.dismissal.DismissalActivity;
import com.mitanex.b12educator.activities.dismissal.TransportationActivity;
import com.mitanex.b12educator.activities.document.MyDocumentsActivity;
import com.mitanex.b12educator.activities.lostAndFound.LostAndFoundActivity;
import com.mitanex.b12educator.activities.timetable.TimetableActivity;
import com.mitanex.b12educator.activities.weeklyPlan.WeeklyPlansActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The My work and Admin actions tabs: the cards the permissions allow, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class MyWorkAndAdminActionsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetBackend();
    }

    /** Shows the tab for the user and checks its cards: names in order, and the screen each opens. */
    private void check(String email, Fragment tab, int[] names, Class<?>[] screens) {
        // The session is stored before the tab is hosted, so the tab sees this user.
        KotlinSession.store(app, TestSupport.signIn(app, email, 1));
        AppCompatActivity host = FragmentHost.show(tab);
        RecyclerView cards = FragmentHost.laidOut(host.findViewById(R.id.rv_options));
        // The count must match exactly, so an extra or missing card fails before the loop.
        assertEquals(names.length, cards.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            RecyclerView.ViewHolder card = cards.findViewHolderForAdapterPosition(i);
            assertEquals(app.getString(names[i]), ((TextView) card.itemView.findViewById(R.id.txt_optionName)).getText().toString());
            card.itemView.performClick();
            // getNextStartedActivity consumes the recorded start, so each click is checked against
            // its own screen only.
            assertEquals(screens[i].getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void myWorkCards() {
        // The teacher's My work tab offers the timetable and weekly plans, in that order.
        check(TestSupport.TEACHER, new MyWorkFragment(), new int[] {R.string.timetable, R.string.weekly_plans},
                new Class<?>[] {TimetableActivity.class, WeeklyPlansActivity.class});
        // without the weekly plans permission only the timetable is offered
        app.getSharedPreferences("educator_preferences", 0).edit().putString("user_permissions", "{}").commit();
        AppCompatActivity host = FragmentHost.show(new MyWorkFragment());
        // With an empty permissions object, a newly hosted tab offers only the timetable card.
        assertEquals(1, ((RecyclerView) host.findViewById(R.id.rv_options)).getAdapter().getItemCount());
    }

    @Test
    public void adminActionCardsOfPrincipalAndTeacher() {
        // The principal has all five admin cards, with dismissal and transportation first.
        check(TestSupport.PRINCIPAL, new AdminActionsFragment(),
                new int[] {R.string.dismissal, R.string.transportation, R.string.attendance, R.string.lost_and_found, R.string.my_documents},
                new Class<?>[] {DismissalActivity.class, TransportationActivity.class, AttendanceActivity.class, LostAndFoundActivity.class, MyDocumentsActivity.class});
        // the teacher has no dismissal page, so neither dismissal nor transportation
        check(TestSupport.TEACHER, new AdminActionsFragment(),
                new int[] {R.string.attendance, R.string.lost_and_found, R.string.my_documents},
                new Class<?>[] {AttendanceActivity.class, LostAndFoundActivity.class, MyDocumentsActivity.class});
    }
}
