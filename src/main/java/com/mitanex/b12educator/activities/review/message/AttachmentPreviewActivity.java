/*
 * Shows one message attachment at a time and lets the user page through the others, download it or
 * close the screen. The intent carries the selected attachment and an optional full list as JSON,
 * plus the starting index. PDF and office-style files are fetched through FileLoader into a local
 * directory: PDFs render in the PDFView, and the other types get a type icon and an open button.
 * Any other type loads its URL straight into the WebView. selectedIndex is LiveData that drives
 * arrow visibility, and selectedAttachment lets late async results be ignored.
 */
package com.mitanex.b12educator.activities.review.message;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.MutableLiveData;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.Attachment;
import com.mitanex.b12educator.main.customViews.LollipopFixedWebView;
import com.mitanex.b12educator.main.helpers.Utility;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.krishna.fileloader.FileLoader;
import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;
import com.krishna.fileloader.request.FileLoadRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AttachmentPreviewActivity extends AppCompatActivity {

    /**
     * Spinner shared by loadAttachment, the FileLoader callbacks and the WebChromeClient progress
     * handler; any of them may show or hide it.
     */
    View loadingView;

    PDFView pdfView;
    LollipopFixedWebView webView;

    RelativeLayout lay_openFile;
    ImageView file_thumbnail;
    MaterialButton btn_open;

    /**
     * The attachment most recently passed to loadAttachment. The async callbacks compare against
     * it by reference to drop stale results, and download() acts on it.
     */
    Attachment selectedAttachment;
    /**
     * Position in allAttachments; being LiveData, each setValue re-runs the arrow-visibility
     * observer once initNavigationViews has registered it.
     */
    MutableLiveData<Integer> selectedIndex;

    /**
     * Stays null unless the other_attachments extra parses to a list; only the navigation code
     * reads it.
     */
    List<Attachment> allAttachments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_preview);

        // Must run before loadAttachment, which touches every content view that initViews looks
        // up.
        initViews();
        selectedIndex = new MutableLiveData<>();


        Intent intent = getIntent();
        String attachmentJson = intent.getStringExtra("selected_attachment");
        String allAttachmentsListJson = intent.getStringExtra("other_attachments");
        // A missing index defaults to 0, so it is only meaningful when it matches the selected
        // attachment's position in the list.
        int index = intent.getIntExtra("selected_attachment_index", 0);
        selectedIndex.setValue(index);

        // Without selected_attachment nothing is loaded and initNavigationViews is never called.
        if (attachmentJson != null) {
            Gson gson = new Gson();
            Attachment attachment = gson.fromJson(attachmentJson, Attachment.class);
            if (attachment != null)
                loadAttachment(attachment);

            if (allAttachmentsListJson != null) {
                allAttachments = new ArrayList<>();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // Attachment objects rather than untyped maps.
                Type listType = new TypeToken<List<Attachment>>() {
                }.getType();
                List<Attachment> list = gson.fromJson(allAttachmentsListJson, listType);
                if (list != null) {
                    allAttachments.addAll(list);
                    // An empty parsed list still reaches here: with index 0 and size 0, 0+1 >= 0
                    // hides the right arrow and 0 <= 0 hides the left.
                    initNavigationViews();
                }
            }

        }

    }

    private void initNavigationViews() {
        RelativeLayout lay_navigation = findViewById(R.id.lay_navigation);
        ImageView iv_leftArrow = findViewById(R.id.iv_leftArrow);
        ImageView iv_rightArrow = findViewById(R.id.iv_rightArrow);

        // Example: with 3 attachments and index 2, 2+1 >= 3 hides the right arrow, and 2 > 0 shows
        // the left.
        selectedIndex.observe(this, index -> {
            if (index + 1 >= allAttachments.size())
                iv_rightArrow.setVisibility(View.GONE);
            else
                iv_rightArrow.setVisibility(View.VISIBLE);


            if (index <= 0)
                iv_leftArrow.setVisibility(View.GONE);
            else
                iv_leftArrow.setVisibility(View.VISIBLE);
        });

        iv_leftArrow.setOnClickListener(view -> {
            // getValue is unboxed safely because onCreate always sets a value before this listener
            // can fire.
            int index = selectedIndex.getValue() - 1;
            if (index >= 0) {
                // Loading before setValue means the arrows update only after the new load has
                // started; the bounds check stops taps past either end.
                loadAttachment(allAttachments.get(index));
                selectedIndex.setValue(index);
            }
        });
        iv_rightArrow.setOnClickListener(view -> {
            int index = selectedIndex.getValue() + 1;
            if (index < allAttachments.size()) {
                loadAttachment(allAttachments.get(index));
                selectedIndex.setValue(index);
            }
        });

        lay_navigation.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all three content views and shows the spinner, then chooses a display path from the
     * file extension.
     */
    private void loadAttachment(Attachment attachment) {
        loadingView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        pdfView.setVisibility(View.GONE);
        lay_openFile.setVisibility(View.GONE);

        // Stops and blanks the previous web page so it does not linger behind the next attachment,
        // whichever path that takes.
        webView.stopLoading();
        webView.loadUrl("");

        // Set before any async work so the callbacks can tell whether the user has moved on.
        selectedAttachment = attachment;
        // The check is a lowercase substring match, so ".pptx", ".docx" and ".xlsx" pass through
        // ".pp", ".doc" and ".xl". Every other extension falls through to the WebView branch.
        if (attachment.getFileExtension().toLowerCase().contains(".pdf") ||
                attachment.getFileExtension().toLowerCase().contains(".doc") ||
                attachment.getFileExtension().toLowerCase().contains(".pp") ||
                attachment.getFileExtension().toLowerCase().contains(".xl")) {

            if (Utility.checkInternetConnection(this)) {
                loadingView.setVisibility(View.VISIBLE);
                FileLoader fileLoader = FileLoader.with(this);

                FileLoadRequest fileLoadRequest = fileLoader.load(attachment.getFileURL())
                        .fromDirectory("B12_Educator", 3);

                fileLoadRequest.asFile(new FileRequestListener<File>() {
                    @Override
                    public void onLoad(FileLoadRequest request, FileResponse<File> response) {
                        // Another attachment was selected while this one downloaded, so its result
                        // is discarded and the newer view is left alone.
                        if (selectedAttachment != attachment)
                            return;
                        if (attachment.getFileExtension().toLowerCase().contains(".pdf")) {
                            pdfView.fromFile(response.getBody()).load();
                            pdfView.setVisibility(View.VISIBLE);
                        } else {
                            String extension = attachment.getFileExtension();
                            // ".pp" is tested before "doc" and "xl". Since the outer check already
                            // required one of these substrings, one of the three icons is chosen
                            // here.
                            if (extension.toLowerCase().contains("pp"))//ppt or pptx
                                file_thumbnail.setImageResource(R.drawable.ic_file_powerpoint);
                            else if (extension.toLowerCase().contains("doc"))
                                file_thumbnail.setImageResource(R.drawable.ic_file_word);
                            else if (extension.toLowerCase().contains("xl"))
                                file_thumbnail.setImageResource(R.drawable.ic_file_excel);
                            else
                                file_thumbnail.setImageResource(R.drawable.ic_attachment_file);

                            // The listener is replaced on each load, so the button opens the most
                            // recently downloaded file with its content type.
                            btn_open.setOnClickListener(view -> Utility.openFile(AttachmentPreviewActivity.this,
                                    response.getBody(),
                                    attachment.getFileContentType()));

                            lay_openFile.setVisibility(View.VISIBLE);
                        }
                        loadingView.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError(FileLoadRequest request, Throwable t) {
                        // The same stale-result guard: an error for an attachment no longer
                        // selected shows no toast.
                        if (selectedAttachment != attachment)
                            return;
                        Toast.makeText(AttachmentPreviewActivity.this,
                                R.string.cant_open_file,
                                Toast.LENGTH_SHORT).show();
                        loadingView.setVisibility(View.GONE);
                    }
                });
            } else {
                loadingView.setVisibility(View.GONE);
                // Offline: the spinner is hidden and only the dialog appears, with no content view
                // visible.
                Utility.showDialog(this,
                        getString(R.string.error),
                        getString(R.string.no_connection),
                        null,
                        null, getString(R.string.ok), null);
            }
        } else {
            // Non-document types load their URL directly; after this, the WebChromeClient progress
            // callbacks control the spinner.
            webView.loadUrl(attachment.getFileURL());
            webView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        loadingView = findViewById(R.id.loadingView);
        pdfView = findViewById(R.id.pdfView);
        webView = findViewById(R.id.webView);
        lay_openFile = findViewById(R.id.lay_openFile);
        file_thumbnail = findViewById(R.id.file_thumbnail);
        btn_open = findViewById(R.id.btn_open);

        // Download acts on whatever selectedAttachment is at tap time.
        ImageView iv_download = findViewById(R.id.iv_download);
        iv_download.setOnClickListener(v -> download());

        ImageView iv_close = findViewById(R.id.iv_close);
        iv_close.setOnClickListener(v -> finish());


        // JavaScript, wide viewport and overview mode let a remote page fit the screen;
        // LOAD_NO_CACHE fetches each URL fresh.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress below 100 keeps the spinner up and exactly 100 hides it, so it tracks
                // every WebView load, including the blank load.
                if (newProgress < 100) {
                    AttachmentPreviewActivity.this.loadingView.setVisibility(View.VISIBLE);
                }

                if (newProgress == 100) {
                    AttachmentPreviewActivity.this.loadingView.setVisibility(View.GONE);
                }

            }
        });
    }


    private void download() {
        // Does nothing when the URL is null.
        if (selectedAttachment.getFileURL() != null) {

            // Both storage permissions must be granted. Otherwise they are requested and this
            // method ends, so a later tap repeats the check and enqueues the download.
            if (ActivityCompat.checkSelfPermission(AttachmentPreviewActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(AttachmentPreviewActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(selectedAttachment.getFileURL()));
                request.setDescription(getString(R.string.downloading_file));
                request.setTitle(selectedAttachment.getFileName());
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file name is cut down to its last path segment before it becomes the file
                // name in the public Downloads directory.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName(selectedAttachment.getFileName()));

                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                manager.enqueue(request);
            } else {
                // Permission is missing and must be requested.
                ActivityCompat.requestPermissions(AttachmentPreviewActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        Constants.RC_DOWNLOAD_PERMISSION);
            }


        }
    }


    /**
     * Returns null for null input. Backslashes become slashes so File.getName keeps only the last
     * segment, e.g. "a\\b\\report.pdf" gives "report.pdf". A bare "." or ".." becomes "_" or "__".
     */
    private static String downloadFileName(String fileName) {
        if (fileName == null)
            return null;
        String name = new File(fileName.replace('\\', '/')).getName();
        if (name.equals(".") || name.equals(".."))
            name = name.replace('.', '_');
        return name;
    }


    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the window's views are detached before super.onDestroy
        // runs.
        webView.destroy();
        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        super.onDestroy();
    }
}
