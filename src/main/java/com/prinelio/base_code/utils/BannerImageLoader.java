/*
 * Converts each banner path to text and hands it to the shared Glide loader, so its checks apply
 * to banners too.
 */
package com.prinelio.base_code.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * Banner 的图片加载器：用 Glide 加载每页的图片地址
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideImageLoader.load(String.valueOf(path), imageView);
    }
}
