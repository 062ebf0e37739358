/*
 * Stand-in for com.myhexaville.smartimagepicker (SmartImagePicker, not served on Maven Central):
 * only the members this app calls, in the shapes the app compiles against (androidx Fragment).
 */
package com.myhexaville.smartimagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Opens the system's image chooser from the fragment when one is given (its onActivityResult gets
 * the result), else from the activity; the caller passes that result to
 * {@link #handleActivityResult}, which hands the picked content Uri to the listener.
 */
public class ImagePicker {
    private static final int REQUEST_PICK_IMAGE = 4231;
    private final Activity activity;
    private final Fragment fragment;
    private final OnImagePickedListener listener;

    public interface OnImagePickedListener {
        void onImagePicked(Uri imageUri);
    }

    public ImagePicker(Activity activity, @Nullable Fragment fragment, OnImagePickedListener listener) {
        this.activity = activity;
        this.fragment = fragment;
        this.listener = listener;
    }

    /** Gallery and file sources; the camera is not offered by this stand-in. */
    public void choosePicture(boolean includeCamera) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(pick, null);
        if (fragment != null) fragment.startActivityForResult(chooser, REQUEST_PICK_IMAGE);
        else activity.startActivityForResult(chooser, REQUEST_PICK_IMAGE);
    }

    public void handleActivityResult(int resultCode, int requestCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK
                && data != null && data.getData() != null) {
            listener.onImagePicked(data.getData());
        }
    }

    /** Picking from the gallery needs no runtime permission, so there is nothing to resume. */
    public void handlePermission(int requestCode, int[] grantResults) {
    }
}
