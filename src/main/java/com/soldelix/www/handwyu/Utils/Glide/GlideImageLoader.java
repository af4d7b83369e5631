/*
 * Lets the banner widget load its images through Glide. Each picture is centre-cropped into its
 * ImageView, and no_pic is shown until it loads.
 */
package com.soldelix.www.handwyu.Utils.Glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelix.www.handwyu.R;
import com.youth.banner.loader.ImageLoader;

/**
 * description 轮播图控件加载
 **/

public class GlideImageLoader extends ImageLoader {

    /**
     * path may be any model Glide accepts, such as a URL string or a resource id.
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        //加载model
        Glide.with(context).load(path)
                .apply(new RequestOptions().placeholder(R.drawable.no_pic).centerCrop()).into(imageView);
    }
}
