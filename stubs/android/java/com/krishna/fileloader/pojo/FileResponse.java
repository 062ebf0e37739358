/*
 * Stand-in for com.krishna.fileloader (File-Loader, not served on Maven Central): only the members
 * this app calls.
 */
package com.krishna.fileloader.pojo;

public class FileResponse<T> {
    private final T body;

    public FileResponse(T body) {
        this.body = body;
    }

    public T getBody() {
        return body;
    }
}
