/*
 * Shared static helpers for Activities and other Contexts: connectivity and Play Services checks,
 * email validation, auth header values, dialogs, runtime permissions, MIME lookup, and opening a
 * file in another app through FileProvider. Several file-name helpers choose an icon or a
 * thumbnail for an attachment or a local file. The rest build Latin-only file names and compute
 * SMS length limits. isEnglish is shared by getEnglishFileName and getMaxCharacterForSMS, so any
 * change to it affects both.
 */
package com.mitanex.b12educator.main.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.mitanex.b12educator.R;
import com.mitanex.b12educator.main.Application;
import com.mitanex.b12educator.main.Constants;
import com.mitanex.b12educator.main.api.objects.Attachment;
import com.mitanex.b12educator.main.localStorage.LocalPreferences;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Random;
import java.util.regex.Pattern;

public class Utility {
    public static boolean isPlayServicesAvailable(Context context) {
        // Any status other than ConnectionResult.SUCCESS counts as unavailable.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * A null context, a missing ConnectivityManager or no usable network all end at the same false
     * return.
     */
    public static boolean checkInternetConnection(Context context) {
        if(context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null) {
            // From Android Q the check uses the active network's transports. A network counts only
            // if it is cellular, Wi-Fi or ethernet, and any other transport, such as VPN-only,
            // falls through to false.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if(capabilities != null) {
                    // cellular, wifi or ethernet
                    if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    }
                    else if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        return true;
                    }
                    else if(capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        return true;
                    }
                }
            }
            else {
                // Older versions use NetworkInfo.isConnected. Any exception is logged and treated
                // as offline.
                try {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    if(networkInfo != null && networkInfo.isConnected()) {
                        return true;
                    }
                }
                catch(Exception e) {
                    // Appending "" keeps a null exception message from reaching Log.i.
                    Log.i("update_status", e.getMessage() + "");
                }
            }
        }

        Log.i("update_status", "Network is available : FALSE ");
        return false;
    }

    public static boolean isEmailValid(String email) {
        return Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]+", Pattern.CASE_INSENSITIVE).matcher(email).matches();
    }

    /**
     * Encodes the same client id and secret as AppAuth's password refresh branch, in HTTP Basic
     * "id:secret" form.
     */
    public static String getAuthenticationHeader() {
        // NO_WRAP keeps a newline out of the header value.
        return "Basic " + new String(Base64.encode("passAuthentication:<PASS_AUTH_CLIENT_SECRET>".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    public static void showDialog(Context context, String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener) {
        // The dialog appears only when the context is an Activity that is not finishing or
        // destroyed. Otherwise nothing happens. It cannot be cancelled, so the user must choose
        // one of the two buttons.
        if(Utility.isAppRunning(context)) {
            new MaterialAlertDialogBuilder(context).setTitle(title).setMessage(message).setPositiveButton(positiveText, positiveListener).setNegativeButton(negativeText, negativeListener).setCancelable(false).show();
        }
    }

    public static String getAccessToken(Context context) {
        // String concatenation turns a null stored token into "Bearer null".
        return "Bearer " + LocalPreferences.getAccessToken(context);
    }

    public static void requestPermission(Activity activity, String permission) {
        // The result arrives in the activity's onRequestPermissionsResult with request code
        // REQUEST_PERMISSION.
        if(ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, Constants.REQUEST_PERMISSION);
        }
    }

    public static String getMimeType(Uri uri) {
        String mimeType;
        try {
            // Content URIs ask the ContentResolver. Other URIs are looked up by the file extension
            // in the URL. A URI with no scheme throws here, and the catch turns that into "".
            if(uri.getScheme().equals("content")) {
                mimeType = Application.getContext().getContentResolver().getType(uri);
            }
            else {
                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                // The extension is lowercased because the MimeTypeMap lookup is case-sensitive,
                // e.g. "PDF" would not match.
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
        }
        catch(Exception e) {
            return "";
        }

        // Every failure path returns "", never null.
        if(mimeType == null) {
            return "";
        }
        else {
            return mimeType;
        }
    }

    public static void openFile(Context context, File file, String mimeType) {
        try {
            Uri uri;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StringBuilder authority = new StringBuilder();
                File fileToShare = file;
                // The authority is the package name plus ".fileprovider". It must match the
                // provider declared in the manifest, or getUriForFile throws and the catch shows
                // the toast.
                uri = FileProvider.getUriForFile(context, authority.append(context.getPackageName()).append(".fileprovider").toString(), fileToShare);
                // Grant read/write access to every app that can handle the intent
                Iterator<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).iterator();
                while(resolveInfos.hasNext()) {
                    context.grantUriPermission(resolveInfos.next().activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }
            else {
                uri = Uri.fromFile(file);
            }

            intent.setDataAndType(uri, mimeType);
            // setFlags must come before addFlags, because it replaces all earlier flags. NEW_TASK
            // is needed for a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivity(intent);
        }
        catch(Exception e) {
            // Any failure lands here, including no app to handle the intent or a FileProvider
            // error.
            Toast.makeText(context, R.string.no_application_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Text from the last "." of the name, or an empty string when there is none.
     */
    public static String getFileExtension(String name) {
        // The returned text includes the dot. For "a.tar.gz" lastIndexOf gives 5, so the result is
        // ".gz".
        int dotIndex = name.lastIndexOf(".");
        return dotIndex >= 0 ? name.substring(dotIndex) : "";
    }

    /**
     * A Latin-only name is returned unchanged. Otherwise the extension is appended exactly as
     * given, so the caller must include the dot.
     */
    public static String getEnglishFileName(String fileName, String extension) {
        if(Utility.isEnglish(fileName)) {
            return fileName;
        }

        // Non-Latin names are replaced with 20 random characters
        Random random = new Random();
        StringBuilder builder = new StringBuilder(20);
        int i;
        for(i = 0; i < 20; ++i) {
            // Each of the 20 characters is drawn at random from 36 digits and lowercase letters,
            // so two calls can in principle produce the same name.
            builder.append("0123456789qwertyuiopasdfghjklzxcvbnm".charAt(random.nextInt("0123456789qwertyuiopasdfghjklzxcvbnm".length())));
        }

        return builder.append(extension).toString();
    }

    /**
     * Returns true only when every char is in Basic Latin, U+0000 to U+007F. An accented "é" makes
     * it false, and an empty string counts as English.
     */
    private static boolean isEnglish(String text) {
        char[] chars = text.toCharArray();
        boolean result = false;
        char[] charsToCheck = chars;
        int length = charsToCheck.length;
        int i;
        for(i = 0; i < length; ++i) {
            char c = charsToCheck[i];
            if(Character.UnicodeBlock.of(c) != Character.UnicodeBlock.BASIC_LATIN) {
                return result;
            }
        }

        result = true;
        return result;
    }

    public static boolean isAppRunning(Context context) {
        // Any context that is not an Activity counts as not running.
        return context instanceof Activity && !((Activity)context).isFinishing() && !((Activity)context).isDestroyed();
    }

    public static void setAttachmentImage(Attachment attachment, File file, ImageView imageView) {
        if(attachment != null) {
            // An attachment takes precedence over the file. File type 2 loads a network image,
            // using the thumbnail URL when there is one, otherwise the full file URL.
            if(attachment.getFileType() != null && attachment.getFileType().equals(2)) {
                String imageUrl = attachment.getFileThumbnailURL() != null ? attachment.getFileThumbnailURL() : attachment.getFileURL();
                Picasso.get().load(imageUrl).placeholder(R.drawable.attachement_placeholder).fit().into(imageView);
            }
            else {
                String fileExtension = attachment.getFileExtension();
                // The checks are substring tests run in order, so the first match wins: "pptx"
                // gives PowerPoint, "docx" gives Word and "xlsx" gives Excel. Anything unmatched
                // gets the generic file icon.
                if(fileExtension.toLowerCase().contains("pp")) {
                    imageView.setImageResource(R.drawable.ic_file_powerpoint);
                }
                else if(fileExtension.toLowerCase().contains("pdf")) {
                    imageView.setImageResource(R.drawable.ic_file_pdf);
                }
                else if(fileExtension.toLowerCase().contains("doc")) {
                    imageView.setImageResource(R.drawable.ic_file_word);
                }
                else if(fileExtension.toLowerCase().contains("xl")) {
                    imageView.setImageResource(R.drawable.ic_file_excel);
                }
                else if(!fileExtension.toLowerCase().contains("mp3") && !fileExtension.toLowerCase().contains("wav") && !fileExtension.toLowerCase().contains("3ga") && !fileExtension.toLowerCase().contains("aiff") && !fileExtension.toLowerCase().contains("aac") && !fileExtension.toLowerCase().contains("m4a")) {
                    if(!fileExtension.toLowerCase().contains("mp4") && !fileExtension.toLowerCase().contains("mkv") && !fileExtension.toLowerCase().contains("flv") && !fileExtension.toLowerCase().contains("mpg")) {
                        imageView.setImageResource(R.drawable.ic_attachment_file);
                    }
                    else {
                        imageView.setImageResource(R.drawable.ic_file_video);
                    }
                }
                else {
                    imageView.setImageResource(R.drawable.ic_file_audio);
                }
            }
        }
        else if(file != null) {
            String fileName = file.getName();
            // Matching searches the whole name for dotted fragments, so "notes.doc.mp3" shows the
            // Word icon because ".doc" is checked before the audio types.
            if(fileName.toLowerCase().contains(".pp")) {
                imageView.setImageResource(R.drawable.ic_file_powerpoint);
            }
            else if(fileName.toLowerCase().contains(".pdf")) {
                imageView.setImageResource(R.drawable.ic_file_pdf);
            }
            else if(fileName.toLowerCase().contains(".doc")) {
                imageView.setImageResource(R.drawable.ic_file_word);
            }
            else if(fileName.toLowerCase().contains(".xl")) {
                imageView.setImageResource(R.drawable.ic_file_excel);
            }
            else if(!fileName.toLowerCase().contains(".mp3") && !fileName.toLowerCase().contains(".wav") && !fileName.toLowerCase().contains(".3ga") && !fileName.toLowerCase().contains(".aiff") && !fileName.toLowerCase().contains(".aac") && !fileName.toLowerCase().contains(".m4a")) {
                if(!fileName.toLowerCase().contains(".mp4") && !fileName.toLowerCase().contains(".mkv") && !fileName.toLowerCase().contains(".flv") && !fileName.toLowerCase().contains(".mpg")) {
                    // Local images are recognised only by name, through ".jp", ".pn", ".gif" or
                    // ".tif", and are then loaded from the file by Picasso.
                    if(!fileName.toLowerCase().contains(".jp") && !fileName.toLowerCase().contains(".pn") && !fileName.toLowerCase().contains(".gif") && !fileName.toLowerCase().contains(".tif")) {
                        imageView.setImageResource(R.drawable.ic_attachment_file);
                    }
                    else {
                        Picasso.get().load(file).placeholder(R.drawable.attachement_placeholder).fit().into(imageView);
                    }
                }
                else {
                    imageView.setImageResource(R.drawable.ic_file_video);
                }
            }
            else {
                imageView.setImageResource(R.drawable.ic_file_audio);
            }
        }
        else {
            // With neither an attachment nor a file, the generic icon is shown.
            imageView.setImageResource(R.drawable.ic_attachment_file);
        }
    }

    public static int getMaxCharacterForSMS(int messageCount, String text) {
        // A single SMS holds 160 GSM 7-bit characters, or 70 when the text needs UCS-2. Here the
        // choice is made by isEnglish.
        if(messageCount == 1) {
            return Utility.isEnglish(text) ? 160 : 70;
        }

        // Multi-part messages lose room in each segment to the concatenation header, leaving 153
        // or 67 characters. Three English parts allow 459 characters, and three non-English parts
        // allow 201.
        return Utility.isEnglish(text) ? messageCount * 153 : messageCount * 67;
    }
}
