/*
 * Glide bitmap transformation that redraws each bitmap into one of the same size with rounded
 * corners. The radius is given in dp and converted to pixels once in the constructor. transform
 * passes each bitmap to roundBitmap, which draws it through a shader onto a bitmap taken from
 * Glide's pool.
 */
package com.galtalin.baselib.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Description: 用于图片的圆角变化
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * The field is per instance, so every instance draws with its own radius.
     */
    private float radius;

    public RoundedCornersTransformation(Context context, float radiusDp) {
        super(context);
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display density; for example, 8 dp at density 2.0 gives a 16 px radius.
        radius = metrics.density * radiusDp;
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source){
        if (source == null) return null;
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        //非常重要 不复用的时候可能会获取一个空的bitmap
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The shader paints the source at its own pixel positions, and the rect covers the whole
        // bitmap, so only the corner areas outside the arcs are left undrawn.
        canvas.drawRoundRect(new RectF(0,0,source.getWidth(), source.getHeight()), radius, radius, paint);

        return bitmap;
    }

    /**
     * outWidth and outHeight are not used, so the result keeps the source size.
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
