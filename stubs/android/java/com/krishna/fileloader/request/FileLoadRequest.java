/*
 * Stand-in for com.krishna.fileloader (File-Loader, not served on Maven Central): only the members
 * this app calls.
 */
package com.krishna.fileloader.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.krishna.fileloader.FileLoader;
import com.krishna.fileloader.listener.FileRequestListener;
import com.krishna.fileloader.pojo.FileResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL into the chosen directory under the URL's last path segment, unless that file
 * is already there, then reports the file on the main thread.
 */
public class FileLoadRequest {
    private final Context context;
    private final String uri;
    private final String directoryName;
    private final int directoryType;

    public FileLoadRequest(Context context, String uri, String directoryName, int directoryType) {
        this.context = context;
        this.uri = uri;
        this.directoryName = directoryName;
        this.directoryType = directoryType;
    }

    public void asFile(FileRequestListener<File> listener) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                File file = load();
                main.post(() -> listener.onLoad(this, new FileResponse<>(file)));
            } catch (IOException | RuntimeException e) {
                main.post(() -> listener.onError(this, e));
            }
        }, "FileLoader").start();
    }

    private File load() throws IOException {
        File base;
        if (directoryType == FileLoader.DIR_INTERNAL) base = context.getFilesDir();
        else if (directoryType == FileLoader.DIR_CACHE) base = context.getCacheDir();
        else base = context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir();
        File dir = new File(base, directoryName);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        String name = Uri.parse(uri).getLastPathSegment();
        File file = new File(dir, name == null || name.isEmpty()
                ? "file_" + Integer.toHexString(uri.hashCode()) : name.replaceAll("[/\\\\:*?\"<>|]", "_"));
        if (file.isFile() && file.length() > 0) return file;

        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) throw new IOException("HTTP " + code + " for " + uri);
            File part = new File(dir, file.getName() + ".part");
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            }
            if (!part.renameTo(file)) throw new IOException("Cannot write " + file);
            return file;
        } finally {
            connection.disconnect();
        }
    }
}
