/*
 * Lost-and-found home screen with a three-tab bar: lost items, a publish entry and found items,
 * with LostFragment and FoundFragment as the content of the outer tabs. A separate more icon opens
 * PublishActivity.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Fragment.FoundFragment;
import com.soldelix.www.handwyu.Fragment.LostFragment;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.View.NavigateTabBar;

//寻物界面主界面
public class LostAndFoundActivity extends BaseTopBarActivity {

    private NavigateTabBar mNavigateTabBar;
    private ImageView mTabMoreIv;

    @Override
    protected int setActivityView() {
        return R.layout.activity_lost_and_found;
    }

    @Override
    protected void onInitView() {
        mNavigateTabBar = (NavigateTabBar)findViewById(R.id.main_tabbar);
        mTabMoreIv = (ImageView) findViewById(R.id.tab_more_iv);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        //设置标题
        setTitle("失物招领");
        mNavigateTabBar.addTab(LostFragment.class,
                new NavigateTabBar.TabParam(R.drawable.navigate_tab_lost,
                        R.drawable.navigate_tab_lost_selected,"丢失"));
        // The middle publish tab is added with no fragment class and the same icon for both
        // states.
        mNavigateTabBar.addTab(null,
                new NavigateTabBar.TabParam(R.drawable.navigate_post,R.drawable.navigate_post,"发布"));
        mNavigateTabBar.addTab(FoundFragment.class,
                new NavigateTabBar.TabParam(R.drawable.navigate_tab_find,
                        R.drawable.navigate_tab_find_selected,"找到"));
        // Tapping the more icon starts PublishActivity with no extras.
        mTabMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,PublishActivity.class);
                startActivity(intent);
            }
        });
    }
}
