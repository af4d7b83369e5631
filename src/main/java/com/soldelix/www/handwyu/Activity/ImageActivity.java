/*
 * Shows one image, loaded with Glide from the URL passed in the "url" intent extra, with the
 * no_pic drawable shown in its place while it loads.
 */
package com.soldelix.www.handwyu.Activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.R;

public class ImageActivity extends BaseTopBarActivity {
    private ImageView imageView;
    private String url;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        Glide.with(mContext)
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.no_pic))
                .into(imageView);
    }

    @Override
    protected void onInitView() {
        imageView = (ImageView) findViewById(R.id.imageView);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Read in onInitData so the URL is set before onInit hands it to Glide.
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_image;
    }
}
