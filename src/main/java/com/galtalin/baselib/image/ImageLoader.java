package com.galtalin.baselib.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Description: 图片加载（Glide）: shows the placeholder while the image loads and when the url is
 * empty or fails.
 */
public class ImageLoader {

    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public void display(ImageView imageView, String url, int placeholderRes) {
        if (imageView == null) {
            return;
        }
        Glide.with(context).load(url).apply(GlideHelper.getPlaceholderOptions(placeholderRes, placeholderRes)).into(imageView);
    }
}
