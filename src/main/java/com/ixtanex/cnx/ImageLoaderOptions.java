package com.ixtanex.cnx;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The Universal Image Loader settings the screens share: pictures are kept in memory and on disk.
 */
public class ImageLoaderOptions {
    public DisplayImageOptions options;
    public ImageLoaderConfiguration imgconfig_brand;

    public ImageLoaderOptions(Context context) {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imgconfig_brand = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options)
                .build();
    }
}
