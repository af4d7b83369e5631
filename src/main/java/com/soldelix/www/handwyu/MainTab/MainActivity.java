/*
 * Hosts the app's five main tabs in one container and switches between them from a bottom
 * navigation bar. onCreate puts the home tab into the container, wires the bar, starts a network
 * initialization through AppInitDao and then asks for storage permission. Each tab fragment is
 * created the first time its tab is chosen and then kept: tab changes hide and show fragments
 * instead of replacing them, and the field top tracks the one on screen. The back key sends the
 * user to the home screen instead of closing the activity.
 */
package com.soldelix.www.handwyu.MainTab;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.soldelix.www.handwyu.Base.BaseActivity;
import com.soldelix.www.handwyu.Dao.AppInitDao;
import com.soldelix.www.handwyu.MainTab.fragment.FindFragment;
import com.soldelix.www.handwyu.MainTab.fragment.HomeFragment;
import com.soldelix.www.handwyu.MainTab.fragment.MeFragment;
import com.soldelix.www.handwyu.MainTab.fragment.ScoreFragment;
import com.soldelix.www.handwyu.MainTab.fragment.TableFragment;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;

import java.util.List;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity {
    private BottomNavigationView navigation = null;
    private TableFragment tableFragment = null;
    private FindFragment findFragment = null;
    private HomeFragment homefragment = null;
    private MeFragment meFragment = null;
    private ScoreFragment scoreFragment = null;
    private AppInitDao appInitDao;

    /**
     * Fragment currently visible in R.id.content. switchFragment hides it before showing another,
     * so it must be set before the first switch.
     */
    private Fragment top;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // initPage runs before initActivity because it sets top and homefragment, so a tab
        // selection made during initActivity already has a top to hide.
        initPage();
        initActivity();
        initDataFromNet();
        requestPermission();
    }

    private void initDataFromNet() {
        appInitDao = new AppInitDao(this);
        appInitDao.appInitFromNet();
    }

    private void initActivity() {
        navigation = findViewById(R.id.navigation);

        // One colour state list drives both the icon tint and the label colour, so selected and
        // unselected items change colour together.
        ColorStateList csl = getResources().getColorStateList(R.color.navi_select_text);
        navigation.setItemIconTintList(csl);
        navigation.setItemTextColor(csl);


        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Each branch builds its fragment only once and reuses that instance later, which
                // keeps the fragment's state across tab changes. An unknown item id returns false.
                switch (item.getItemId()) {
                    case R.id.navigation_notice:
                        if (homefragment == null) {
                            homefragment = new HomeFragment();
                        }
                        switchFragment(homefragment);
                        return true;
                    case R.id.navigation_table:
                        if (tableFragment == null) {
                            tableFragment = new TableFragment();
                        }
                        switchFragment(tableFragment);
                        return true;
                    case R.id.navigation_score:
                        if (scoreFragment == null) {
                            scoreFragment = new ScoreFragment();
                        }
                        switchFragment(scoreFragment);
                        return true;
                    case R.id.navigation_find:
                        if (findFragment == null) {
                            findFragment = new FindFragment();
                        }
                        switchFragment(findFragment);
                        return true;
                    case R.id.navigation_me:
                        if (meFragment == null) {
                            meFragment = new MeFragment();
                        }
                        switchFragment(meFragment);
                        return true;
                }
                return false;
            }
        });
        // Home is selected at start. initPage already created homefragment and made it top, so if
        // this selection reaches the listener, switchFragment finds top equal to it and does
        // nothing.
        navigation.setSelectedItemId(R.id.navigation_notice);
    }
    
    /**
     * Choosing the tab already on top does nothing. Otherwise the current fragment is hidden, and
     * the new one is either added to the container (the first time, e.g. when Table is tapped
     * first) or shown again (on later visits).
     */
    private void switchFragment(Fragment fragment) {
        if (top != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!fragment.isAdded()) {
                // commitAllowingStateLoss lets the switch go through even after the activity state
                // has been saved. The cost is that the change is lost if the activity is
                // recreated.
                transaction.hide(top).add(R.id.content, fragment).commitAllowingStateLoss();
            } else {
                transaction.hide(top).show(fragment).commitAllowingStateLoss();
            }
            top = fragment;
        }
    }


    public void initPage() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The same instance goes into homefragment, so the navigation listener reuses it instead
        // of creating a second home fragment.
        homefragment = new HomeFragment();
        top = homefragment;
        transaction.replace(R.id.content, top);

        transaction.commitAllowingStateLoss();
    }


    /**
     * 请求读写权限
     */
    public void requestPermission() {
        XXPermissions.with(this)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        // Called when at least part of the storage group was granted. A toast
                        // appears only when the grant is partial.
                        if (!isAll) {
                            Toasty.info(MainActivity.this, "获取权限成功，部分权限未正常授予", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        if (quick) {
                            Toasty.info(MainActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                            //如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.gotoPermissionSettings(MainActivity.this);
                        } else {
                            Toasty.info(MainActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the launcher home screen in a new task, so this activity moves to the
        // background instead of finishing. Returning true stops the default back handling, and any
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
