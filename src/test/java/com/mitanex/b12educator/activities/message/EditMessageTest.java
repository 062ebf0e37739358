/*
 * Drives an edit end to end: it opens the Sent list, taps a message, chooses Edit in the preview
 * and builds the editor from the intent the preview started. Once the editor has loaded its
 * groups, the test checks the prefilled form and that a blank title is refused. It then checks
 * that a new title is saved at the backend while the group and the SMS text stay as they were, and
 * that the list still holds the same number of messages.
 */
package com.mitanex.b12educator.activities.message;

import static com.mitanex.b12educator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.Arrays;

/** Editing a sent message from its preview. */
@RunWith(RobolectricTestRunner.class)
public class EditMessageTest {
    /**
     * Token of the signed-in principal, used to read the edited message straight from the backend
     * instead of through the screens.
     */
    private String token;

    @Before
    public void setUp() {
        // The backend is reset before signing in so that the seeded messages, such as 1004, are
        // back in their first state for this test.
        TestSupport.resetBackend();
        token = KotlinSession.signIn(RuntimeEnvironment.getApplication(), TestSupport.PRINCIPAL, 1);
    }

    @Test
    public void editFromThePreviewKeepsTheRecipientsAndSavesTheNewTitle() {
        MessageListActivity list = MessageListActivityTest.open(1);
        MessagePreviewActivity preview = MessagePreviewActivityTest.tap(list, "School closed on Sunday");
        MessagePreviewActivityTest.menu(preview, R.id.menu_edit);
        Intent intent = shadowOf(preview).getNextStartedActivity();
        CreateMessageActivity edit = Robolectric.buildActivity(CreateMessageActivity.class, intent).setup().get();
        // The editor loads in the background: the group chips can only be read once the loading
        // view is gone and the group list is no longer empty.
        waitFor(() -> edit.findViewById(R.id.loadingView).getVisibility() == View.GONE && !edit.getGroups().isEmpty());
        // the form shows the message as it is, its group chosen
        assertEquals("School closed on Sunday", CreateMessageActivityTest.text(edit, R.id.et_title));
        assertEquals(Arrays.asList("Al Noor School"), CreateMessageActivityTest.chips(edit, R.id.groupsChipGroup));

        // the same checks as a new message: a blank title is refused
        CreateMessageActivityTest.setText(edit, R.id.et_title, " ");
        // A title of one space counts as blank, so Done must show the must_enter_title snackbar.
        edit.findViewById(R.id.btn_done).performClick();
        KotlinUi.awaitSnackbar(edit, edit.getString(R.string.must_enter_title));

        CreateMessageActivityTest.setText(edit, R.id.et_title, "School closed on Sunday and Monday");
        edit.findViewById(R.id.btn_done).performClick();
        CreateMessageActivityTest.waitClosed(edit);
        // 1004 is the id the preview uses for "School closed on Sunday", so the edit is read back
        // from that same message rather than from a new one.
        JsonObject saved = KotlinSession.getJson(token, "Message/GetMessage?messageId=1004").getAsJsonObject();
        assertEquals("School closed on Sunday and Monday", saved.get("title").getAsString());
        assertEquals(100L, saved.getAsJsonArray("organizationUnits").get(0).getAsJsonObject().get("id").getAsLong());
        assertEquals("School closed on Sunday.", saved.get("smsMessage").getAsString());
        // the sent list shows the new title, still once
        assertTrue(MessageListActivityTest.titles(MessageListActivityTest.open(1)).contains("School closed on Sunday and Monday"));
        // Three rows, as before the edit: an edit saved as a new message would make four.
        assertEquals(3, MessageListActivityTest.titles(MessageListActivityTest.open(1)).size());
    }
}
