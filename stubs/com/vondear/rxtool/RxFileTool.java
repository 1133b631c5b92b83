// Stand-in for RxTool's RxFileTool (com.vondear.rxtool), which no registry serves: shares a file
// through the app's FileProvider (authority: package name + ".fileprovider").
package com.vondear.rxtool;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class RxFileTool {

    /** A content Uri for file that other apps (and web pages' file inputs) may read. */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
