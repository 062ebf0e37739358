/*
 * Robolectric test of AttachmentsActivity, opened from a message preview. The test builds a
 * message whose two attachments, a PDF and a PNG, are both copied from an existing message's file
 * entries. It then opens the message through the list and preview test helpers, taps the second
 * attachment, and replays the started intent into a real viewer. Swipes move between the files
 * without wrapping, share sends the current file's address through a chooser, and download asks
 * for storage permission before it enqueues a DownloadManager request.
 */
package com.mitanex.b12educator.activities.attachment;

import static com.mitanex.b12educator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.KotlinSession;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.message.MessageListActivity;
import com.mitanex.b12educator.activities.message.MessageListActivityTest;
import com.mitanex.b12educator.activities.message.MessagePreviewActivity;
import com.mitanex.b12educator.activities.message.MessagePreviewActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class AttachmentsActivityTest {
    /**
     * The principal's token, set before each test and used for the direct backend reads and
     * writes.
     */
    private String token;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        token = KotlinSession.signIn(RuntimeEnvironment.getApplication(), TestSupport.PRINCIPAL, 1);
    }

    /**
     * String.valueOf turns a null toolbar title into the text "null" rather than throwing.
     */
    static String title(AttachmentsActivity viewer) {
        return String.valueOf(((Toolbar) viewer.findViewById(R.id.toolbar)).getTitle());
    }

    /**
     * Gives the URL most recently loaded into the viewer's WebView, as recorded by Robolectric.
     */
    static String shown(AttachmentsActivity viewer) {
        return shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** A horizontal fling across the viewer, from x0 to x1. */
    static void fling(View view, float x0, float x1) {
        // All three events share t as their down time and sit 20 ms apart at a fixed y of 300, so
        // the view reads them as one gesture. An x1 greater than x0 swipes to the right.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, 300, 0));
    }

    @Test
    public void messageFilesOpenInTheViewerToSwipeShareAndDownload() {
        // a message with a worksheet (PDF) and a photo
        JsonArray files = KotlinSession.getJson(token, "Message/GetMessage?messageId=1002").getAsJsonObject().getAsJsonArray("attachments");
        // deepCopy keeps the first attachment in files unchanged, while the copy keeps that
        // entry's other fields and becomes the photo through the properties below.
        JsonObject photo = files.get(0).getAsJsonObject().deepCopy();
        String photoUrl = TestSupport.backend() + "files/f2/cover.png";
        photo.addProperty("id", 4100);
        photo.addProperty("fileName", "cover.png");
        photo.addProperty("fileUploadName", "cover.png");
        photo.addProperty("fileURL", photoUrl);
        photo.addProperty("fileThumbnailURL", photoUrl);
        photo.addProperty("fileContentType", "image/png");
        photo.addProperty("fileExtension", ".png");
        // files now holds the worksheet at index 0 and the photo at index 1; the asserts below
        // rely on that order.
        files.add(photo);
        KotlinSession.post(token, "Message/CreateMessage", "{\"title\":\"Worksheet and photo\",\"bodyHtml\":\"<p>see files</p>\",\"categoryId\":25,\"recipientIds\":[2],\"isDraft\":false,\"attachments\":" + files + "}");
        // The PDF's address is read after the post, from the first entry that the message was
        // given.
        String pdfUrl = files.get(0).getAsJsonObject().get("fileURL").getAsString();

        // opened from the message preview: the tapped file (the photo) shows first
        MessageListActivity list = MessageListActivityTest.open(1);
        MessagePreviewActivity preview = MessagePreviewActivityTest.tap(list, "Worksheet and photo");
        RecyclerView rv = preview.findViewById(R.id.rv_attachments);
        waitFor(() -> rv.getAdapter() != null); // the comments' answer may hide the loading view before the message's
        MessageListActivityTest.layout(rv);
        // One row per attachment; position 1 is the photo.
        assertEquals(2, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(preview).getNextStartedActivity();
        assertEquals(AttachmentsActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started intents without launching them, so the viewer is built from
        // the recorded intent.
        AttachmentsActivity viewer = Robolectric.buildActivity(AttachmentsActivity.class, intent).setup().get();
        assertEquals("cover.png", title(viewer));
        assertEquals(photoUrl, shown(viewer));

        // a swipe to the right goes back to the PDF, shown through the document viewer; no wrap past the first
        View web = viewer.findViewById(R.id.webView);
        // Moving from x 100 to x 600 is a rightward swipe, which steps back one file, here from
        // the photo to the PDF.
        fling(web, 100, 600);
        assertEquals("worksheet.pdf", title(viewer));
        // The PDF is not loaded by its own address: that address is URL-encoded and passed to an
        // embedded document viewer.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(pdfUrl), shown(viewer));
        // A second rightward swipe at the first file leaves the title unchanged, so the viewer
        // does not wrap.
        fling(web, 100, 600);
        assertEquals("worksheet.pdf", title(viewer));
        // A leftward swipe steps forward again, to the photo.
        fling(web, 600, 100);
        assertEquals("cover.png", title(viewer));

        // share sends the file's address
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.menu_share, 0);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent under EXTRA_INTENT, and its text is the current
        // file's address.
        assertEquals(photoUrl, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // download asks for storage first; once allowed, the download manager gets the file
        DownloadManager downloads = (DownloadManager) viewer.getSystemService(Context.DOWNLOAD_SERVICE);
        toolbar.getMenu().performIdentifierAction(R.id.menu_download, 0);
        // The first download attempt enqueues nothing; it only requests the permission, with
        // request code 555.
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertEquals(555, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Granting both storage permissions lets the same menu action go through on the second
        // try.
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        toolbar.getMenu().performIdentifierAction(R.id.menu_download, 0);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        // The single enqueued request downloads the file that is currently shown.
        assertEquals(photoUrl, request.getUri().toString());
    }
}
