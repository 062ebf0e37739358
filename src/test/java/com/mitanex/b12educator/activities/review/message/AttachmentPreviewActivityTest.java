/*
 * Robolectric tests of AttachmentPreviewActivity, given the selected attachment and the whole list
 * as JSON plus its index. setUp builds that list from the homework message's attachments with a
 * PNG appended, so index 0 is the PDF worksheet and index 1, the last, is the image. The tests
 * cover paging with the arrows, the storage permission asked before a download, and a PDF load
 * that finishes after the user has moved on.
 */
package com.mitanex.b12educator.activities.review.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mitanex.b12educator.R;
import com.mitanex.b12educator.TestSupport;
import com.mitanex.b12educator.activities.create.message.CreateMessageActivityTest.Ui;
import com.mitanex.b12educator.main.api.objects.Attachment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The attachments of a message open as its review screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentPreviewActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();
    private List<Attachment> attachments;

    @Before
    public void setUp() {
        TestSupport.resetBackend();
        String token = TestSupport.signIn(app, TestSupport.TEACHER, 1);
        // the homework message's worksheet, and an image the stand-in serves
        JsonArray list = Ui.get(token, "Message/GetMessageById?messageId=1002").getAsJsonObject().getAsJsonArray("attachments");
        // The image uses the same keys as the server's attachments so Gson maps it to Attachment
        // like them; its URL is the one the web view and download checks expect later.
        JsonObject image = new JsonObject();
        image.addProperty("fileName", "logo.png");
        image.addProperty("fileURL", TestSupport.backend() + "files/f1/logo.png");
        image.addProperty("fileContentType", "image/png");
        image.addProperty("fileExtension", ".png");
        image.addProperty("fileType", 1);
        list.add(image);
        attachments = new ArrayList<>();
        // Each element is mapped on its own, and Gson skips any key that Attachment has no field
        // for.
        for (int i = 0; i < list.size(); i++) attachments.add(gson.fromJson(list.get(i), Attachment.class));
    }

    private AttachmentPreviewActivity open(int index) {
        // The selected attachment travels alone and inside the list, and its index decides which
        // arrows show.
        Intent intent = new Intent(app, AttachmentPreviewActivity.class)
                .putExtra("selected_attachment", gson.toJson(attachments.get(index)))
                .putExtra("other_attachments", gson.toJson(new ArrayList<>(attachments)))
                .putExtra("selected_attachment_index", index);
        return Robolectric.buildActivity(AttachmentPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void pdfIsLoadedFromTheBackendThenTheNextAttachmentShows() throws IOException {
        AttachmentPreviewActivity activity = open(0);
        View pdf = activity.findViewById(R.id.pdfView);
        TestSupport.waitFor(() -> pdf.getVisibility() == View.VISIBLE);
        // The worksheet is expected as a file at B12_Educator/worksheet.pdf under the app's
        // external files dir.
        File loaded = new File(app.getExternalFilesDir(null), "B12_Educator/worksheet.pdf");
        // ISO-8859-1 maps chars 0 to 255 one to one onto bytes, which turns the fetched body back
        // into bytes to compare with the saved file.
        assertArrayEquals(Ui.fetch(attachments.get(0).getFileURL()).getBytes("ISO-8859-1"), Files.readAllBytes(loaded.toPath()));
        // At index 0 of two there is nothing to the left; one step right reaches index 1, the
        // last, so the arrows swap.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_leftArrow).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_rightArrow).getVisibility());

        activity.findViewById(R.id.iv_rightArrow).performClick();
        WebView web = activity.findViewById(R.id.webView);
        // The image is shown by loading its URL in the web view, and the PDF view is hidden.
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, pdf.getVisibility());
        assertEquals(TestSupport.backend() + "files/f1/logo.png", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_leftArrow).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_rightArrow).getVisibility());
    }

    /** Download asks for storage first (request 555); once allowed, the file is handed to the download manager. */
    @Test
    public void downloadAsksForStorageThenEnqueues() {
        AttachmentPreviewActivity activity = open(1);
        activity.findViewById(R.id.iv_download).performClick();
        // The first tap only requests the permission, with code 555, and enqueues nothing.
        assertEquals(555, shadowOf(activity).getLastRequestedPermission().requestCode);
        DownloadManager manager = (DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(manager).getRequestCount());

        // After the grant the same tap hands the image's URL to the download manager as its one
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_download).performClick();
        assertEquals(1, shadowOf(manager).getRequestCount());
        assertEquals(TestSupport.backend() + "files/f1/logo.png", shadowOf(shadowOf(manager).getRequest(0)).getUri().toString());
    }

    @Test
    public void aPdfThatArrivesAfterTheNextArrowStaysHidden() {
        AttachmentPreviewActivity activity = open(1);
        // back to the worksheet and on to the image before the worksheet has loaded
        activity.findViewById(R.id.iv_leftArrow).performClick();
        activity.findViewById(R.id.iv_rightArrow).performClick();
        // the worksheet's answer is posted before its loader's thread ends
        TestSupport.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("FileLoader")));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.pdfView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webView).getVisibility());
    }
}
