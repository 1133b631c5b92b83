package jiguang.chat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galtalin.baselib.views.HeaderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import jiguang.chat.R;

/**
 * Scans a QR code and hands the decoded text to {@link #onScanResult}.
 * <p>
 * Stand-in for the camera preview (a device): the code is read from an image instead, either the
 * file named by the {@link #EXTRA_IMAGE_PATH} extra or a picture picked from the gallery. The
 * decoding itself runs for real with zxing.
 */
public abstract class CommonScanActivity extends BaseActivity {

    /** Path of an image file holding the code; decoded as soon as the screen opens. */
    public static final String EXTRA_IMAGE_PATH = "scan_image_path";
    private static final int REQUEST_PICK_IMAGE = 2001;

    /** The "my code" hint under the scan area; subclasses may hide it. */
    protected View extraView;

    /**
     * Called on the main thread with the decoded code and the screen's extras.
     */
    public abstract void onScanResult(Result rawResult, Bundle arguments);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_scan);
        extraView = findViewById(R.id.scan_extra_view);
        ((HeaderView) findViewById(R.id.header_view)).setText(R.id.header_title, R.string.scan_title)
                .setOnClickListener(R.id.header_left_btn, v -> finish());
        findViewById(R.id.scan_pick_image).setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_IMAGE));
        String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        if (!TextUtils.isEmpty(path)) {
            handleBitmap(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            handleBitmap(BitmapFactory.decodeStream(in));
        } catch (Exception e) {
            handleBitmap(null);
        }
    }

    private void handleBitmap(Bitmap bitmap) {
        Result result = decode(bitmap);
        if (result == null) {
            Toast.makeText(this, R.string.scanning_failed, Toast.LENGTH_LONG).show();
            return;
        }
        Bundle arguments = getIntent().getExtras();
        onScanResult(result, arguments == null ? new Bundle() : arguments);
    }

    /**
     * The QR (or other barcode) in the image, or null when there is none.
     */
    public static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (Exception e) {
            return null;
        }
    }
}
