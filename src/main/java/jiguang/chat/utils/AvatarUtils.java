package jiguang.chat.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import jiguang.chat.application.JGApplication;

/**
 * 头像及本地文件工具
 */
public class AvatarUtils {

    private static final String TAG = "AvatarUtils";

    /**
     * Where the avatar of userName is kept in the app's files: avatar/&lt;userName&gt;.png. The file
     * need not exist yet.
     */
    public static String getDefaultAvatarPath(String userName) {
        return new File(getDir("avatar"), userName + ".png").getAbsolutePath();
    }

    /**
     * Writes content as UTF-8 text to log/&lt;fileName&gt; in the app's files, replacing what was
     * there. A failure is logged, not thrown.
     */
    public static void saveToFile(String content, String fileName) {
        File file = new File(getDir("log"), fileName);
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(content == null ? "" : content);
        } catch (IOException e) {
            Log.e(TAG, "saveToFile: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static File getDir(String name) {
        Context context = JGApplication.getContext();
        File base = null;
        if (context != null) {
            base = context.getExternalFilesDir(null);
            if (base == null) {
                base = context.getFilesDir();
            }
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
