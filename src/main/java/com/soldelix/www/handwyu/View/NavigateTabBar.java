/*
 * Builds one icon-and-label tab for each addTab call and switches the Fragment shown in the
 * activity. Each tab's view, fragment class and params sit in three parallel lists that share one
 * index. selectTab hides the current fragment, then shows the one found by its class-name tag, or
 * creates and adds it, so each fragment is created once and kept. showTabState recolours the icons
 * and labels.
 */
package com.soldelix.www.handwyu.View;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldelix.www.handwyu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部标签栏：点哪个标签就在页面的 main_container 里显示哪个 Fragment。
 * 没有 Fragment 的标签是空位（由页面自己盖上按钮）。
 */
public class NavigateTabBar extends LinearLayout {
    private List<Class<?>> mFragmentClasses = new ArrayList<>();
    private List<TabParam> mTabParams = new ArrayList<>();
    private List<View> mTabViews = new ArrayList<>();
    /**
     * Fragment now shown; it stays null until the first tab with a class is added, which selects
     * that tab.
     */
    private Fragment mCurrentFragment = null;

    public NavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
    }

    public void addTab(Class<?> fragmentClass, TabParam tabParam) {
        // The index is taken before anything is appended, so it equals this tab's position in all
        // three lists and is the value the click listener uses.
        final int index = mTabViews.size();
        LinearLayout tab = new LinearLayout(getContext());
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, dp(4), 0, dp(4));
        // Child 0 is the icon and child 1 the label; showTabState depends on this order.
        tab.addView(new ImageView(getContext()), new LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(getContext());
        title.setText(tabParam.title);
        title.setTextSize(12);
        tab.addView(title);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(index);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the bar.
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mFragmentClasses.add(fragmentClass);
        mTabParams.add(tabParam);
        mTabViews.add(tab);
        // Called only after all three lists are appended, because it reads them by index.
        showTabState(index, false);
        // 空位只占地方，上面盖着页面的按钮
        if (fragmentClass == null)
            tab.setVisibility(INVISIBLE);
        // 第一个有 Fragment 的标签默认显示
        if (mCurrentFragment == null && fragmentClass != null) {
            // Only the first tab with a fragment class reaches this call, since selectTab then
            // sets mCurrentFragment.
            selectTab(index);
        }
    }

    private void selectTab(int index) {
        Class<?> fragmentClass = mFragmentClasses.get(index);
        // Selecting an empty slot changes nothing, and the current fragment stays shown.
        if (fragmentClass == null)
            return;
        // The context must be a FragmentActivity for the cast.
        FragmentManager manager = ((FragmentActivity) getContext()).getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (mCurrentFragment != null)
            transaction.hide(mCurrentFragment);
        // The class name serves as the fragment tag, so there is one instance per class, and later
        // selections find it again.
        String tag = fragmentClass.getName();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            // Fragment.instantiate needs a public no-argument constructor in the fragment class.
            fragment = Fragment.instantiate(getContext(), tag);
            transaction.add(R.id.main_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets the switch go ahead even after the activity has saved its
        // state, though such a change can be lost on restore.
        transaction.commitAllowingStateLoss();
        mCurrentFragment = fragment;
        // Refreshes every tab so that only the chosen one has the selected look.
        for (int i = 0; i < mTabViews.size(); i++) {
            showTabState(i, i == index);
        }
    }

    private void showTabState(int index, boolean selected) {
        LinearLayout tab = (LinearLayout) mTabViews.get(index);
        TabParam param = mTabParams.get(index);
        ((ImageView) tab.getChildAt(0)).setImageResource(selected ? param.selectedIconResId : param.iconResId);
        ((TextView) tab.getChildAt(1)).setTextColor(selected ? Color.parseColor("#1E88E5") : Color.parseColor("#757575"));
    }

    private int dp(int value) {
        // Converts dp to pixels by display density and truncates; for example, 24 dp at density
        // 2.75 gives 66 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Plain holder for a tab's normal and selected icon resources and its title, with public
     * fields and no validation.
     */
    public static class TabParam {
        public int iconResId;
        public int selectedIconResId;
        public String title;

        public TabParam(int iconResId, int selectedIconResId, String title) {
            this.iconResId = iconResId;
            this.selectedIconResId = selectedIconResId;
            this.title = title;
        }
    }
}
