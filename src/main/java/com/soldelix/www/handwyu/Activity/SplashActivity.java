/*
 * Shows a launch screen that fetches a splash ad from the ad SDK, or shows a locally stored
 * background ad when none is returned. It then opens the guide page on first launch and the main
 * page otherwise. canJump ties ad dismissal to the activity lifecycle, so navigation only happens
 * while the page is in the foreground. The no-ad path runs through handler message 1, which waits
 * for the rest of the time from AdDao minus the time already spent fetching. The skip button, the
 * delayed runnable and auto-skip in onADTick all end in intentToWhere, whose isFinishing guard
 * lets only the first call navigate.
 */
package com.soldelix.www.handwyu.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldelix.www.handwyu.AppStatus.AppStatus;
import com.soldelix.www.handwyu.AppStatus.AppStatusManager;
import com.soldelix.www.handwyu.Dao.AdDao;
import com.soldelix.www.handwyu.Dao.AppDao;
import com.soldelix.www.handwyu.MainTab.MainActivity;
import com.soldelix.www.handwyu.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import qiu.niorgai.StatusBarCompat;

/**
 * 闪屏页
 */

public class SplashActivity extends AppCompatActivity implements SplashADListener {
    /**
     * Set by onResume and the first next() call; cleared in onPause. next() only
     * navigates once it is already true.
     */
    public boolean canJump = false;//是否可以直接跳转
    private ViewGroup container;//广告容器
    private SplashAD splashAD;//广告结构体
    /**
     * Minimum milliseconds of ad time that must pass before onADTick skips on its own. The first
     * tick raises it to at least 4000.
     */
    private int showAdTime = 4000; //展示广告时间
    /**
     * The remaining time reported by the first tick, used as the start point for measuring elapsed
     * ad time.
     */
    private long s_time = 0;//广告剩余时间
    /**
     * Baseline for the countdown label, set to the first remaining time minus 3000, so the label
     * counts down from 3.
     */
    private long tmptime = 0;//最后广告剩余时间
    /**
     * Ensures the initial values are recorded only on the first tick.
     */
    private boolean flag = false;//是否已记录广告初始剩余时间
    /**
     * Once the ad has been clicked, onADTick no longer skips automatically.
     */
    private boolean bClick = false;//广告是否点击
    private ImageView splashHolder;//广告背景图

    private TextView skipView;//跳过按钮

    private static final String SKIP_TEXT = "跳过(%d)";

    /**
     * Default of 2000 ms. The no-ad handler overwrites it with the value from AdDao before using
     * it.
     */
    private int minSplashTimeWhenNoAD = 2000;
    /**
     * Set just before the ad request, so the handler can subtract the time already spent waiting.
     */
    private long fetchSplashADTime = 0;

    private AdDao mAdDao;//广告数据库

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);//设置app状态
        mAdDao = new AdDao();
        //控件初始化
        skipView = (TextView) findViewById(R.id.skip_view);
        splashHolder = (ImageView) findViewById(R.id.splash_holder);
        container = (ViewGroup) findViewById(R.id.splash_container);

        //设置广告
        showTXAd();

        //初始化活动
        initActivity();
    }

    /**
     * 广告展示完毕跳转至应用主页
     */
    private void next() {
        // If dismissal arrives while paused, canJump is false, so this only arms it; onResume then
        // sees it armed and navigates.
        if (canJump) {
            intentToWhere();
        } else {
            canJump = true;
        }
    }

    /**
     * 暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that an ad dismissed while another screen is in front, for example after an
        // ad click, does not navigate straight away.
        canJump = false;
    }

    /**
     * 继续运行
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A dismissal that arrived during the pause left canJump true, so navigation happens now.
        // Otherwise canJump is armed so the next dismissal navigates at once.
        if (canJump) {
            next();
        }
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed navigation and any queued message 1, so intentToWhere is not
        // run after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Returning true consumes the back key, so the user cannot leave the splash screen
            // with it.
            return true;
        } else {
            //继续分发
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Posted by the no-ad handler. It is removed on a background-ad click and on skip so it cannot
     * fire afterwards.
     */
    private Runnable mRunnable;

    /**
     * 设置背景广告
     */
    public void setBackGroundAd() {
        //设置广告背景
        splashHolder.setImageBitmap(mAdDao.getAdBitmap());
        //设置广告点击事件
        splashHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty ad URL opens the web page. It also cancels the timed
                // navigation, so after returning the user leaves only through the skip button.
                if (!mAdDao.getAdUrl().isEmpty()) {
                    Intent intent = new Intent(SplashActivity.this, WebViewActivity.class);
                    intent.putExtra("url", mAdDao.getAdUrl());
                    startActivity(intent);
                    handler.removeCallbacks(mRunnable);
                }
            }
        });
    }

    /**
     * activity的初始化工作
     */
    private void initActivity() {
        //设置导航栏
        NavigationBarStatusBar(this, true);
        // 透明图标/底色/隐藏
        StatusBarCompat.translucentStatusBar(this, true);
        // This first listener navigates directly. The no-ad handler replaces it with one that also
        // cancels the pending runnable.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intentToWhere();
            }
        });
    }

    /**
     * 隐藏导航栏
     */
    public static void NavigationBarStatusBar(Activity context, boolean hasNavigationBar) {
        // Only applied on KitKat and later, and only when hasNavigationBar is true. The immersive
        // sticky flag lets the hidden navigation bar reappear briefly on a swipe.
        if (hasNavigationBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View v =
                    context.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * 跳转至主页
     * 判断是否第一次打开
     */
    private void intentToWhere() {
        if (isFinishing()) {
            return; // 已跳转
        }
        AppDao appDao = new AppDao();
        // The first-open flag is cleared before leaving, so the guide appears only once as long as
        // AppDao keeps the stored value.
        if (appDao.isFirstOpen()) {
            appDao.setFirstOpen(false);
            Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 广告消失
     */
    @Override
    public void onADDismissed() {
        next();
    }

    /**
     * 拉取广告失败
     */
    @Override
    public void onNoAD(AdError adError) {
        // Moves the fallback path onto the handler, which shows the local ad and schedules
        // navigation.
        handler.sendEmptyMessage(1);
    }

    /**
     * 广告展示
     */
    @Override
    public void onADPresent() {
        // Reapplies the bar settings once the ad view is present and reveals the custom skip
        // button.
        StatusBarCompat.translucentStatusBar(this, true);
        NavigationBarStatusBar(this, true);
        skipView.setVisibility(View.VISIBLE);
    }

    /**
     * 广告点击事件
     */
    @Override
    public void onADClicked() {
        //设置点击后不再自动跳过

        bClick = true;
    }

    /**
     * 跳过按钮逻辑
     */
    @Override
    public void onADTick(long millisUntilFinished) {
        // Example: if the first tick reports 5000, then s_time is 5000 and tmptime is 2000.
        if (flag == false) {
            flag = true;
            s_time = millisUntilFinished;
            tmptime = s_time - 3000;
            if (showAdTime < 4000) {
                showAdTime = 4000;
            }
        }
        // With s_time at 5000 and showAdTime at 4000, this skips once 1000 or less remains, unless
        // the ad was clicked.
        if (s_time - millisUntilFinished >= showAdTime && !bClick) {
            skipView.callOnClick();
        }
        // With tmptime at 2000, a value of 5000 gives 3, 2500 gives 1, 1500 gives 0 (the ceiling
        // of -0.5), and 1000 gives -1. The range check therefore stops updating the label at 0.
        // The value never exceeds 3, because the remaining time never exceeds s_time.
        int res = (int) Math.ceil((millisUntilFinished - tmptime) / 1000f);
        if (res <= 3 && res >= 0) {
            skipView.setText(String.format(SKIP_TEXT, (int) Math.ceil((millisUntilFinished - tmptime) / 1000f)));
        }
    }

    /**
     * 广告加载完毕
     */
    @Override
    public void onADLoaded(long expireTimestamp) {

    }

    /**
     * 广告曝光
     */
    @Override
    public void onADExposure() {
    }

    /**
     * 显示广告
     */
    private void showTXAd() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fetchSplashAD(this, container, skipView, "YOUR_SPLASH_POS_ID", this, 3000);
        } else {
            fetchSplashAD(this, container, skipView, "YOUR_SPLASH_POS_ID", this, 3000);
        }
    }

    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的Activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param posId         广告位ID
     * @param adListener    广告回调
     * @param fetchDelay    拉取广告的超时时间
     */
    private void fetchSplashAD(Activity activity,
                               ViewGroup adContainer, View skipContainer,
                               String posId, SplashADListener adListener,
                               int fetchDelay) {
        fetchSplashADTime = System.currentTimeMillis();
        // fetchDelay is passed as the fetch timeout, and the custom skip view is handed to the
        // SDK. fetchAndShowIn then loads the ad into the container.
        splashAD = new SplashAD(activity, skipContainer, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }

    /**
     * 延迟跳转
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only message handled, and only onNoAD sends it.
            if (msg.what == 1) {
                setBackGroundAd();
                skipView.setVisibility(View.VISIBLE);
                minSplashTimeWhenNoAD = mAdDao.getADTime();
                long alreadyDelayMills = System.currentTimeMillis() - fetchSplashADTime;//计算已经加载广告花费的时间
                // Example: with an ADTime of 3000 and a failed fetch after 1200 ms, navigation
                // waits another 1800 ms. If the fetch took 3500 ms, the delay is 0.
                long shouldDelayMills = alreadyDelayMills > minSplashTimeWhenNoAD ? 0 : minSplashTimeWhenNoAD - alreadyDelayMills;//计算还需要延时的时间
                mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        intentToWhere();
                    }
                };
                handler.postDelayed(mRunnable, shouldDelayMills);
                // Replaces the earlier skip listener so that skipping also removes the scheduled
                // runnable.
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.removeCallbacks(mRunnable);
                        intentToWhere();
                    }
                });
            }
        }
    };
}
