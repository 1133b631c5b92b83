package com.velnorel.lemon.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

/**
 * Puts saved media into the system gallery.
 */
public class MediaSaver {

    private final android.app.Activity activity;

    public MediaSaver(android.app.Activity activity) {
        this.activity = activity;
    }

    /**
     * Registers the picture file (already saved at path) with the gallery under name, and asks
     * the media scanner to pick it up.
     */
    public static void insertToGallery(String name, String path, Context context, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, name.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) { // later the gallery takes no paths: the scan registers it
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }

    /**
     * Opens the camera to record a video; the video's Uri comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static void startVideoCapture(android.app.Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), requestCode);
    }

    /**
     * Hands a web page's link that a WebView can't open (tel:, mailto:, sms: ...) to the app that
     * can. True when the link was handled, false for http(s) links, which stay in the page.
     */
    public static boolean handleUrl(android.app.Activity activity, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (android.content.ActivityNotFoundException e) {
            // no app for this link: it is dropped
        }
        return true;
    }
}
