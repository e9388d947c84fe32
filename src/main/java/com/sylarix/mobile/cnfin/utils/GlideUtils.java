/*
 * Static helpers that start Glide loads into an ImageView, using one drawable as both placeholder
 * and error image, with optional rounded corners or a circle crop for avatars. The cache helpers
 * clear the Universal Image Loader cache and the Glide cache together.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.sylarix.mobile.cnfin.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class GlideUtils {

    public static void load(Context context, ImageView iv, String path, int placeholder) {
        GlideApp.with(context)
                .load(path)
                .placeholder(placeholder)
                .error(placeholder)
                .into(iv);
    }

    /**
     * radius is passed to RoundedCorners as the corner radius in pixels. The transform is applied
     * after Glide decodes the image.
     */
    public static void load(Context context, ImageView iv, String path, int radius, int placeholder) {
        GlideApp.with(context)
                .load(path)
                .placeholder(placeholder)
                .error(placeholder)
                .transform(new RoundedCorners(radius))
                .into(iv);
    }

    /**
     * A fixed circular placeholder is shown while loading and on failure, and CircleCrop cuts the
     * loaded image to a circle.
     */
    public static void loadAvatar(Context context, ImageView iv, String path) {
        GlideApp.with(context)
                .load(path)
                .placeholder(R.drawable.ic_avatar_placeholder_circle)
                .error(R.drawable.ic_avatar_placeholder_circle)
                .transform(new CircleCrop())
                .into(iv);
    }

    /**
     * Same as the URL overload but reads a local file, e.g. a freshly picked avatar.
     */
    public static void loadAvatar(Context context, ImageView iv, File file) {
        GlideApp.with(context)
                .load(file)
                .placeholder(R.drawable.ic_avatar_placeholder_circle)
                .error(R.drawable.ic_avatar_placeholder_circle)
                .transform(new CircleCrop())
                .into(iv);
    }

    /**
     * Glide's clearDiskCache must not run on the main thread, so call this from a background
     * thread.
     */
    public static void clearDiskCache(Context context) {
        ImageLoader.getInstance().clearDiskCache();
        GlideApp.get(context).clearDiskCache();
    }

    /**
     * Glide's clearMemory must run on the main thread.
     */
    public static void clearMemoryCache(Context context) {
        ImageLoader.getInstance().clearMemoryCache();
        GlideApp.get(context).clearMemory();
    }
}
