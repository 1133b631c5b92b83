package jiguang.chat.utils.photovideo.takevideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jiguang.chat.R;

/**
 * Takes a photo and hands back its file: result code 99 with the path under "take_photo".
 * <p>
 * Stand-in for the camera (a device): the shutter button saves a plain frame (one solid colour)
 * as a JPEG file in the app's cache, in place of a camera picture. What the caller does with the
 * file (showing and uploading it) runs for real. Back gives no result.
 */
public class CustomCameraActivity extends Activity {
    public static final int RESULT_TAKE_PHOTO = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s1_custom_camera);
        findViewById(R.id.btn_take_photo).setOnClickListener(v -> takePhoto());
    }

    private void takePhoto() {
        File dir = new File(getCacheDir(), "camera");
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(96, 125, 139));
        if (!dir.isDirectory() && !dir.mkdirs()) {
            finish();
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            finish();
            return;
        }
        setResult(RESULT_TAKE_PHOTO, new Intent().putExtra("take_photo", file.getAbsolutePath()));
        finish();
    }
}
