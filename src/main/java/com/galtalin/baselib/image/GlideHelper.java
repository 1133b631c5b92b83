package com.galtalin.baselib.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Description: Glide 加载图片配置类
 */

public class GlideHelper {

    /**
     * 加载圆角图片
     */
    public static RequestBuilder<Drawable> loadRoundedImage(Context context, @DrawableRes int resource, float px) {
        // Despite its name, px goes in as radiusDp and is scaled by screen density. For example,
        // 10 on a density-2.0 screen gives 20px corners.
        return Glide
                .with(context)
                .load(Integer.valueOf(resource))
                .apply(new RequestOptions().centerCrop().transform(new RoundedCornersTransformation(context, px)));
    }

    /**
     *  中心点居中裁剪
     * @param placeholder to show the drawable while the image is loading.
     * @param error to show the drawable if the image could not be loaded.
     * */
    public static RequestOptions getCenterCropOptions(int placeholder, int error) {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(placeholder)
                .error(error)
                .centerCrop()
                .skipMemoryCache(false);
    }

    /**
     * 重新设置加载图片大小。
     * @param placeholder to show the drawable while the image is loading.
     * @param error to show the drawable if the image could not be loaded.
     * @param size configure the size as size px to fit exactly in a View that is setup to be size (however it wants) px.
     * */
    public static RequestOptions getSizedOptions(int placeholder, int error, int size) {
        // Both dimensions get the same value, so the request is always square. For example, size
        // 120 asks for 120x120px.
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(placeholder)
                .error(error)
                .override(size, size)
                .skipMemoryCache(false);
    }

    /**
     * 作为一个占位符图片
     * */
    public static RequestOptions getPlaceholderOptions(int placeholder, int error) {
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(placeholder)
                .error(error)
                .skipMemoryCache(false);
    }

    /** 不使用内存缓存 */
    public static RequestOptions getNoMemoryCacheOptions(int placeholder, int error) {
        // Same chain as getPlaceholderOptions except that the last call gets true instead of
        // false.
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(placeholder)
                .error(error)
                .skipMemoryCache(true);
    }

    /**
     * 专门加载缩略图
     * @param placeholder to show the drawable while the image is loading.
     * @param error to show the drawable if the image could not be loaded.
     * @return to load thumbnail image
     * */
    public static RequestOptions getThumbnailOptions(int placeholder, int error) {
        // The fixed 200x200px target ignores the View's size, so large Views show an upscaled
        // thumbnail.
        return new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(placeholder)
                .error(error)
                .override(200, 200)
                .skipMemoryCache(false);
    }
}
