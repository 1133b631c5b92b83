package jiguang.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /**
     * Decodes the picture at path, sampled down by powers of two until its longer side is at most
     * maxSide. Null when the file is no picture.
     */
    public static Bitmap decodeScaledBitmap(String path, int maxSide) throws IOException {
        if (!new File(path).isFile()) {
            throw new IOException("no such file: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes bitmap as a JPEG (quality 80) to compress/&lt;name of path&gt; in the app's files and
     * returns that file; the original at path stays as it is. On a write failure, the original.
     */
    public static File saveBitmap(Bitmap bitmap, String path) {
        File file = new File(getDir("compress"), new File(path).getName());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            Log.e(TAG, "saveBitmap: " + e.getMessage());
            return new File(path);
        }
        return file;
    }

    /**
     * The files on the phone's shared storage whose extension begins with type ("doc" finds .doc
     * and .docx), newest first. Hidden folders and the apps' own Android folder are skipped.
     */
    public static List<File> getImageFiles(Context context, String type) {
        List<File> files = new ArrayList<>();
        collectFiles(Environment.getExternalStorageDirectory(), type == null ? "" : type.toLowerCase(), files);
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files;
    }

    private static void collectFiles(File dir, String type, List<File> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".") || child.isDirectory() && "Android".equals(name)) continue;
            if (child.isDirectory()) {
                collectFiles(child, type, files);
            } else if (name.lastIndexOf('.') > 0 && name.substring(name.lastIndexOf('.') + 1).toLowerCase().startsWith(type)) {
                files.add(child);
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
