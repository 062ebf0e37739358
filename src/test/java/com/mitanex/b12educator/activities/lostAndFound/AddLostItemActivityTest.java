/*
 * Robolectric tests of adding a lost item as the principal. Each test builds AddLostItemActivity
 * and fills in the title and description. It attaches images by tapping the image button and
 * answering the chooser with ClipData of PNG files written to the cache directory; the chip group
 * shows one chip per attachment. Saved items are checked at the backend through lostItem(), which
 * lists items with the saved token and matches by title. The tests cover a save with two images,
 * the title and image checks, and which gallery apps the chooser's pick intent reaches.
 */
package com.mitanex.b12educator.activities.lostAndFound;

import static com.mitanex.b12educator.TestSupport.waitFor;
import static com.mitanex.b12educator.activities.AdminScreens.get;
import static com.mitanex.b12educator.activities.AdminScreens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.chip.Chip;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.AdminScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class AddLostItemActivityTest {
    /** A 1x1 PNG. */
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /**
     * Set in setUp and used by lostItem to read the backend directly.
     */
    String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        // the image button makes a camera file through the FileProvider first
        AdminScreens.forgetFileProviderRoots();
        // Signs in as the principal at tenant 1 and keeps the token for backend checks.
        token = TestSupport.signIn(RuntimeEnvironment.getApplication(), TestSupport.PRINCIPAL, 1);
    }

    static JsonObject lostItem(String token, String title) {
        // Linear search by exact title; returns the first match, or null, which the tests poll on.
        for (JsonElement e : get(token, "LostAndFound/GetLostItems").getAsJsonArray())
            if (title.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** Taps the image button and answers the chooser with pictures picked in the gallery. */
    static void pickFromGallery(AddLostItemActivity a, String... names) throws IOException {
        a.findViewById(R.id.btn_image).performClick();
        // The chooser intent from the tap is what the gallery answer is delivered against.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // The first name makes the ClipData and each further name is added as an item, giving a
        // multi-pick answer; at least one name is needed or names[0] throws.
        ClipData picked = ClipData.newRawUri("images", Uri.fromFile(picture(names[0])));
        for (int i = 1; i < names.length; i++) picked.addItem(new ClipData.Item(Uri.fromFile(picture(names[i]))));
        Intent result = new Intent();
        result.setClipData(picked);
        // The answer carries only clip data, with no single data URI.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, result);
    }

    static File picture(String name) throws IOException {
        // Written under the given name in the cache dir, replacing any file there; the chip later
        // shows this name.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(PNG);
        }
        return f;
    }

    @Test
    public void addAnItemWithTwoImagesFromTheGallery() throws IOException {
        AddLostItemActivity a = Robolectric.buildActivity(AddLostItemActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_title)).setText("Green umbrella");
        ((EditText) a.findViewById(R.id.et_description)).setText("Left at the library.");

        pickFromGallery(a, "umbrella-1.png", "umbrella-2.png");
        ViewGroup chips = a.findViewById(R.id.attachmentsChipGroup);
        // Chips appear asynchronously, so the test waits for both before reading the first.
        waitFor(() -> chips.getChildCount() == 2);
        assertEquals("umbrella-1.png", ((Chip) chips.getChildAt(0)).getText().toString());

        a.findViewById(R.id.btn_done).performClick();
        // Saving is asynchronous, so the backend is polled until the item appears.
        waitFor(() -> lostItem(token, "Green umbrella") != null);
        JsonObject item = lostItem(token, "Green umbrella");
        assertEquals("Left at the library.", item.get("description").getAsString());
        assertEquals(2, item.getAsJsonArray("attachments").size());
        // Attachments keep pick order: the second file picked is at index 1.
        assertEquals("umbrella-2.png", item.getAsJsonArray("attachments").get(1).getAsJsonObject().get("fileName").getAsString());
        waitFor(() -> shows(a, a.getString(R.string.done_successfully)));
        // The activity finishes only after a delay, which advancing the main looper 600 ms covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(a.isFinishing());
    }

    @Test
    public void titleAndImagesAreRequired() throws IOException {
        AddLostItemActivity a = Robolectric.buildActivity(AddLostItemActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_title)).setText("   ");
        // A title of only spaces counts as missing.
        a.findViewById(R.id.btn_done).performClick();
        waitFor(() -> shows(a, a.getString(R.string.must_enter_title)));

        ((EditText) a.findViewById(R.id.et_title)).setText("Lunch box");
        a.findViewById(R.id.btn_done).performClick();
        // With a title but no images, the image message shows instead.
        waitFor(() -> shows(a, a.getString(R.string.must_add_images)));

        // a picture picked and then removed again leaves the item without images
        pickFromGallery(a, "lunch-box.png");
        ViewGroup chips = a.findViewById(R.id.attachmentsChipGroup);
        waitFor(() -> chips.getChildCount() == 1);
        ((Chip) chips.getChildAt(0)).performCloseIconClick();
        // Closing the chip removes it at once, dropping the picture from the item.
        assertEquals(0, chips.getChildCount());
        a.findViewById(R.id.btn_done).performClick();
        // Same 600 ms wait as the success path, so a delayed finish would show up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(a.isFinishing());
        // Nothing reached the backend.
        assertEquals(null, lostItem(token, "Lunch box"));
    }

    /** The image button's chooser reaches a gallery app that picks videos as well as one that picks images. */
    @Test
    public void galleryChooserReachesImageAndVideoGalleries() throws Exception {
        AddLostItemActivity a = Robolectric.buildActivity(AddLostItemActivity.class).setup().get();
        a.findViewById(R.id.btn_image).performClick();
        // The chooser wraps the actual gallery intent in EXTRA_INTENT, and that inner intent is
        // what must resolve.
        Intent gallery = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        for (String type : new String[] {"image/*", "video/*"}) {
            // One app per type, named by the type's first letter: org.example.i and org.example.v.
            ComponentName app = new ComponentName("org.example." + type.charAt(0), "org.example.Pick");
            // Implicit intents resolve only to activities whose filter has the DEFAULT category,
            // so each filter carries it.
            IntentFilter filter = new IntentFilter(Intent.ACTION_PICK, type);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(a.getPackageManager()).addActivityIfNotPresent(app);
            shadowOf(a.getPackageManager()).addIntentFilterForActivity(app, filter);
            // The newly registered app must appear among the matches, proving the gallery intent's
            // type accepts both image and video pickers.
            assertTrue(type, a.getPackageManager().queryIntentActivities(gallery, 0).stream().anyMatch(r -> r.activityInfo.packageName.equals(app.getPackageName())));
        }
    }
}
