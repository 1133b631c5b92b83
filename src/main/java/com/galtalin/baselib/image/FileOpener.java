/*
 * Builds ACTION_VIEW intents that hand a local file to whatever app can display it, so no Activity
 * has to be written for each file type. createViewIntent looks up the MIME type from the extension
 * and picks a builder. Both builders get the file Uri from getFileUri, which also puts the
 * read-grant flag on that same intent, and only then attach the Uri and type.
 */
package com.galtalin.baselib.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 使用Intent打开文件，这种方式不需要在写对应文件的Activity
 */
public class FileOpener {
    /**
     * Only "MP4", in any case, takes the video builder; every other extension, listed or not, gets
     * the default intent. An extension that MimeTypeMap does not know gives a null type, so the
     * intent carries a Uri with no type.
     */
    public static Intent createViewIntent(Context context, File file, String ext) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);

        if ("JPEG".equalsIgnoreCase(ext) ||
                "JPG".equalsIgnoreCase(ext) ||
                "PNG".equalsIgnoreCase(ext) ||
                "BMP".equalsIgnoreCase(ext) ||
                "word".equalsIgnoreCase(ext) ||
                "power_point".equalsIgnoreCase(ext) ||
                "Excel".equalsIgnoreCase(ext) ||
                "pdf".equalsIgnoreCase(ext) ||
                "WORD_X".equalsIgnoreCase(ext) ||
                "EXCEL_X".equalsIgnoreCase(ext) ||
                "POWER_POINT_X".equalsIgnoreCase(ext) ||
                "doc".equalsIgnoreCase(ext) ||
                "xlsx".equalsIgnoreCase(ext) ||
                "ppt".equalsIgnoreCase(ext) ||
                "pptx".equalsIgnoreCase(ext) ||
                "docx".equalsIgnoreCase(ext) ||
                "xls".equalsIgnoreCase(ext)) {
            return createDefaultViewIntent(context, file, mimeType);
        } else if ("MP4".equalsIgnoreCase(ext)) {
            return createVideoViewIntent(context, file, mimeType);
        } else {
            return createDefaultViewIntent(context, file, mimeType);
        }
    }

    /**
     * On API 24 and above a content Uri comes from FileProvider, using the authority package name
     * plus ".chatfileprovider", which must match a provider declared for the app; on failure the
     * error is logged and null is returned. Older versions get a plain file Uri. The intent may be
     * null when only the Uri is wanted.
     */
    public static Uri getFileUri(Context context, Intent intent, File file) {
        Uri uri = null;
        //适应7.0权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(
                        context,
                        context.getPackageName() + ".chatfileprovider",
                        file);
                if (intent != null) {
                    //临时赋予intent读文件的权限
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            } catch (Exception e) {
                Log.e("ContentValues", "getUri: " + e.getMessage());
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    private static Intent createDefaultViewIntent(Context context, File file, String mimeType) {
        Intent intent = new Intent();
        // NEW_TASK lets the intent be started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // Passing this intent makes the read-permission flag land on the intent that is actually
        // sent.
        Uri uri = getFileUri(context, intent, file);
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    private static Intent createVideoViewIntent(Context context, File file, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = getFileUri(context, intent, file);
        intent.setDataAndType(uri, mimeType);
        return intent;
    }
}
