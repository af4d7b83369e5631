/*
 * Shows the about screen: the app name and version, plus five tappable rows that open the
 * app-market listing, two web pages, a QQ group join request and an update check. Setup is split
 * across three hooks. onInitData creates the shared click listener and UpdateDao, onInitView looks
 * up the views, and onInit wires them together, so onInit needs the other two to have run first.
 * One MyClickListener instance serves every row and picks the action by the tapped view's id.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.AboutUrlDao;
import com.soldelix.www.handwyu.Dao.UpdateDao;
import com.soldelix.www.handwyu.NetUtil.OkHttp3HandWyuUtils;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.View.Custom.ClickItemView;

public class AboutActivity extends BaseTopBarActivity {
    private ClickItemView clickItemgrade;
    private ClickItemView clickItemfunction;
    private ClickItemView clickItemqq;
    private ClickItemView clickItemupdate;
    private ClickItemView clickItemteam;
    private MyClickListener myClickListener;
    private TextView text_app_name;
    private TextView text_app_version;
    /**
     * Supplies two things: the update-available flag read once during setup, and the update action
     * run when the update row is tapped.
     */
    private UpdateDao mUpdateDao;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("关于我们");
        clickItemgrade.setOnClickListener(myClickListener);
        clickItemfunction.setOnClickListener(myClickListener);
        clickItemqq.setOnClickListener(myClickListener);
        clickItemupdate.setOnClickListener(myClickListener);
        clickItemteam.setOnClickListener(myClickListener);
        text_app_name.setText(R.string.app_name);
        text_app_version.setText("Version "+ OkHttp3HandWyuUtils.getVersion());
        // When UpdateDao reports a pending update, the update row shows a marker image on its
        // right; otherwise the row keeps its layout's default look.
        if(mUpdateDao.getUpdateFlag()) clickItemupdate.setImage_right(R.drawable.has_update);
    }

    @Override
    protected void onInitView() {
        clickItemgrade=(ClickItemView) findViewById(R.id.click_item_grade);
        clickItemfunction=(ClickItemView) findViewById(R.id.click_item_function);
        clickItemqq=(ClickItemView) findViewById(R.id.click_item_qq);
        clickItemupdate=(ClickItemView) findViewById(R.id.click_item_update);
        clickItemteam=(ClickItemView) findViewById(R.id.click_item_team);
        text_app_name=(TextView) findViewById(R.id.app_name);
        text_app_version=(TextView) findViewById(R.id.app_version);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        myClickListener=new MyClickListener();
        mUpdateDao=new UpdateDao(mContext);
    }

    /**
     * Dispatches on the tapped view's id; an id not listed in the switch matches no case and does
     * nothing.
     */
    class MyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.click_item_grade:
                    goToMarket();
                    break;
                case R.id.click_item_function:
                    // Both web rows reuse WebViewActivity and differ only in the address passed as
                    // the "url" extra, each read fresh from a new AboutUrlDao.
                    Intent intent=new Intent(mContext,WebViewActivity.class);
                    intent.putExtra("url",new AboutUrlDao().getAboutMeUrl());
                    startActivity(intent);
                    break;
                case R.id.click_item_qq:
                    boolean flag=joinQQGroup("2tIr7v8Jda20IMs4wL6kDMliiiTi-NHo");
                    // joinQQGroup returns false when starting the activity threw, so a short toast
                    // asks the user to check that QQ is installed.
                    if(!flag)Toast.makeText(mContext,"请检查你的手机是否安装QQ",Toast.LENGTH_SHORT).show();
                    break;
                case R.id.click_item_update:
                    mUpdateDao.doUpdate();
                    break;
                case R.id.click_item_team:
                    intent=new Intent(mContext,WebViewActivity.class);
                    intent.putExtra("url",new AboutUrlDao().getAboutTeamUrl());
                    startActivity(intent);
                    break;
            }
        }
    }

    /****************
     * 发起添加QQ群流程
     *
     * @param key 群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    private boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // Builds a link in the mqqopensdkapi scheme with a percent-encoded page address that ends
        // in the group key. startActivity throws when no installed app takes this scheme, and the
        // catch turns that into false.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    private void goToMarket() {
        try {
            // The market: scheme asks an installed store app to open this app's own listing, keyed
            // by getPackageName(). Without such an app startActivity throws, and the catch shows a
            // toast instead of letting the screen crash.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
        } catch (Exception e) {
            Toast.makeText(mContext, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_about;
    }
}
