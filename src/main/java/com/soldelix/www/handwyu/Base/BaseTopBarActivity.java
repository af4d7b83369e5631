/*
 * Places each subclass layout under a shared title bar. onCreate runs the recycle check in
 * BaseActivity, sets the shell layout, inflates setActivityView() into its content area, wires the
 * back image to finish(), hides the menu image, and then calls onInitData, onInitView and onInit
 * in that order.
 */
package com.soldelix.www.handwyu.Base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.soldelix.www.handwyu.R;

public abstract class BaseTopBarActivity extends BaseActivity {
    private TitleView titleView;
    private FrameLayout viewContent;
    /**
     * Set to this activity in onCreate, before any subclass hook runs.
     */
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mContext = this;
        titleView = findViewById(R.id.titleView);
        viewContent = findViewById(R.id.viewContent);
        // The subclass layout is attached inside viewContent, so subclasses find their views with
        // findViewById as usual.
        LayoutInflater.from(this).inflate(setActivityView(), viewContent);
        // Unlike the fragment base, the back image stays visible here and closes the activity.
        setTopLeftButton();
        hideMenuImage();
        onInitData(savedInstanceState);
        onInitView();
        onInit(savedInstanceState);
    }
    protected abstract int setActivityView();
    /**
     * 每个Activity必须继承以下三个方法
     */
    protected abstract void onInit(Bundle savedInstanceState);
    protected abstract void onInitData(Bundle savedInstanceState);
    protected abstract void onInitView();


    /**
     * A String argument picks this overload over Activity.setTitle(CharSequence), so the text goes
     * to the custom title bar. Like the other helpers it needs titleView, which exists only after
     * onCreate. A null or empty title leaves the previous text in place.
     */
    protected void setTitle(String title) {
        titleView.setTitleText(title);
    }

    protected void setTopLeftButton() {
        titleView.setTopLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setTopRightButton(View.OnClickListener onClickListener) {
        titleView.setTopRightButtonListener(onClickListener);
    }

    protected void hideBackImage() {
        titleView.hideBackImage();
    }

    protected void hideMenuImage() {
        titleView.hideMenuImage();
    }

    protected void showBackImage() {
        titleView.showBackImage();
    }

    protected void showMenuImage() {
        titleView.showMenuImage();
    }

    protected void setImageRight(int imgResouce) {
        titleView.setImageRight(imgResouce);
    }
}
