/*
 * Shows the image at the address passed in the "url" extra, with a placeholder, and offers a
 * button that hands the same address to SelectAvatarActivity and closes this screen.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.R;

public class AvatarActivity extends BaseTopBarActivity {
    private String url;
    private ImageView imageView;
    private Button btn_replace;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        btn_replace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,SelectAvatarActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);
                // Finishing here removes this viewer from the back stack, so going back from the
                // selection screen skips it.
                finish();
            }
        });
        // no_head stays visible until the image at url has loaded.
        Glide.with(mContext).load(url).apply(new RequestOptions().placeholder(R.drawable.no_head)).into(imageView);
    }

    @Override
    protected void onInitView() {
        imageView=(ImageView) findViewById(R.id.imageView);
        btn_replace=(Button) findViewById(R.id.btn_replace);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        url=getIntent().getStringExtra("url");
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_avatar;
    }
}
