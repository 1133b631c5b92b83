/*
 * Loads pictures with Glide, bound to the given context. One display call puts the result straight
 * into an ImageView. The other loads a Bitmap and lets an ImageLoadCallback decide what to show,
 * with the placeholder set first.
 */
package com.galtalin.baselib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * Description: 图片加载（Glide）: shows the placeholder while the image loads and when the url is
 * empty or fails.
 */
public class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new loader that holds only the context Glide binds the request to.
     */
    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public void display(ImageView imageView, String url, int placeholderRes) {
        // A null view is ignored and no load starts.
        if (imageView == null) {
            return;
        }
        Glide.with(context).load(url).apply(GlideHelper.getPlaceholderOptions(placeholderRes, placeholderRes)).into(imageView);
    }

    /**
     * Loads the picture as a bitmap and hands it to the callback, which shows it; on failure the
     * callback gets the placeholder.
     */
    public void display(final ImageView imageView, final String url, int placeholderRes, final ImageLoadCallback callback) {
        // The placeholder is set right away because the SimpleTarget below never touches
        // imageView; what shows after that is up to the callback.
        imageView.setImageResource(placeholderRes);
        Glide.with(context).asBitmap().load(url).apply(GlideHelper.getPlaceholderOptions(placeholderRes, placeholderRes))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // config and from are always null here; only view, url and bitmap carry
                        // values.
                        callback.onLoadCompleted(imageView, url, resource, null, null);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // errorDrawable is whatever Glide hands over and may be null.
                        callback.onLoadFailed(imageView, url, errorDrawable);
                    }
                });
    }

    public interface ImageLoadCallback {
        void onLoadCompleted(View view, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

        void onLoadFailed(View view, String url, Drawable drawable);
    }
}
