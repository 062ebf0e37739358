/*
 * Stand-in for com.krishna.fileloader (File-Loader, not served on Maven Central): only the members
 * this app calls, in the shapes the app compiles against.
 */
package com.krishna.fileloader;

import android.content.Context;

import com.krishna.fileloader.request.FileLoadRequest;

/** {@code FileLoader.with(context).load(url).fromDirectory(name, type).asFile(listener)}. */
public class FileLoader {
    public static final int DIR_INTERNAL = 1;
    public static final int DIR_CACHE = 2;
    public static final int DIR_EXTERNAL_PRIVATE = 3;

    private final Context context;
    private String uri;

    private FileLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FileLoader with(Context context) {
        return new FileLoader(context);
    }

    public FileLoader load(String uri) {
        this.uri = uri;
        return this;
    }

    public FileLoadRequest fromDirectory(String directoryName, int directoryType) {
        return new FileLoadRequest(context, uri, directoryName, directoryType);
    }
}
