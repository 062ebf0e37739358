/*
 * Stand-in for com.github.barteksc.pdfviewer (AndroidPdfViewer): the real fork on Maven Central
 * needs native pdfium, which cannot load on the JVM under Robolectric. Only the members this app
 * calls.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a PDF file as a scrolling list of pages rendered by the platform's PdfRenderer, one page
 * at a time as it scrolls into view. Where the file cannot be rendered it shows the page count
 * read from the file instead; a bad file never throws.
 */
public class PDFView extends RelativeLayout {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        public void load() {
            closeRenderer();
            removeAllViews();
            try {
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(descriptor);
                if (renderer.getPageCount() > 0) {
                    ListView pages = new ListView(getContext());
                    pages.setDividerHeight(Math.round(4 * getResources().getDisplayMetrics().density));
                    pages.setAdapter(new PageAdapter());
                    addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    return;
                }
            } catch (IOException | RuntimeException | LinkageError e) {
                // not renderable here: fall through to the summary below
            }
            // Showing the file name and a page count on failure is this stub's own behaviour;
            // AndroidPdfViewer reports a load failure to the Configurator's onError listener and
            // shows no such text.
            closeRenderer();
            TextView summary = new TextView(getContext());
            summary.setGravity(Gravity.CENTER);
            summary.setText(file.getName() + "\n" + countPages(file) + " pages");
            addView(summary, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private static int countPages(File file) {
        try {
            Matcher m = PAGE_OBJECT.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
            int pages = 0;
            while (m.find()) pages++;
            return pages;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private void closeRenderer() {
        try {
            if (renderer != null) renderer.close(); // closes the descriptor too
        } catch (RuntimeException | LinkageError ignored) {
            // never opened a document
        }
        try {
            if (descriptor != null) descriptor.close();
        } catch (IOException ignored) {
            // already closed
        }
        renderer = null;
        descriptor = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeAllViews();
        closeRenderer();
        super.onDetachedFromWindow();
    }

    private class PageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return renderer == null ? 0 : renderer.getPageCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            image.setAdjustViewBounds(true);
            if (renderer == null) return image;
            try (PdfRenderer.Page page = renderer.openPage(position)) {
                int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
                int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                image.setImageBitmap(bitmap);
            } catch (RuntimeException e) {
                image.setImageDrawable(null);
            }
            return image;
        }
    }
}
