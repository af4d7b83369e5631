/*
 * A settings screen. Its items open other screens, and its switch inverts the flag that controls a
 * download dialog. Views are bound in onInitView and listeners are wired in onInit. The help item
 * passes a page address from UrlManager to WebViewActivity, and every other item starts its
 * activity with no extras. The download switch reads and writes the WebViewDao flag in inverted
 * form.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.WebViewDao;
import com.soldelix.www.handwyu.NetUtil.UrlManager;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.View.Custom.ClickItemSwitch;
import com.soldelix.www.handwyu.View.Custom.ClickItemView;

public class SetActivity extends BaseTopBarActivity {

    private ClickItemView clickItemHelp;
    private ClickItemView clickItemHistory;
    private ClickItemView clickItemAbout;
    private ClickItemView clickItemReport;
    private ClickItemView clickItemPassword;
    private ClickItemView click_item_storage;
    private ClickItemView click_item_file;
    /**
     * A switch whose checked state is the inverse of the WebViewDao flag for showing the download
     * dialog.
     */
    private ClickItemSwitch click_item_download;

    @Override
    protected void onInitView() {
        clickItemHelp = (ClickItemView) findViewById(R.id.click_item_help);
        clickItemHistory = (ClickItemView) findViewById(R.id.click_item_history);
        clickItemAbout = (ClickItemView) findViewById(R.id.click_item_about);
        clickItemReport = (ClickItemView) findViewById(R.id.click_item_report);
        clickItemPassword = (ClickItemView) findViewById(R.id.click_item_password);
        click_item_storage = (ClickItemView) findViewById(R.id.click_item_storage);
        click_item_download = (ClickItemSwitch) findViewById(R.id.click_item_download);
        click_item_file = (ClickItemView) findViewById(R.id.click_item_file);
    }

    @Override
    protected void onInit(Bundle savedInstanceState) {
        // Sets the top bar title before the items are wired.
        setTitle("设置");

        // The help item is the only one that passes data to the screen it opens.
        clickItemHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The help page address is looked up under getHelpUrl and handed to WebViewActivity
                // as the url extra.
                intent.putExtra("url", new UrlManager(mContext).getUrlByName("getHelpUrl"));
                startActivity(intent);
            }
        });

        // Each item from here on starts one activity with no extras and expects nothing back.
        clickItemHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UpdateHistoryActivity.class);
                startActivity(intent);
            }
        });

        clickItemAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AboutActivity.class);
                startActivity(intent);
            }
        });

        clickItemReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, BugReportActivity.class);
                startActivity(intent);
            }
        });

        clickItemPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PassWordActivity.class);
                startActivity(intent);
            }
        });

        click_item_storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PermissionActivity.class);
                startActivity(intent);
            }
        });

        // A checked switch means the dialog is hidden. The value is set before the listener is
        // attached, so this initial state is not written back.
        click_item_download.setCheckStatus(!new WebViewDao().getIsShowDownLoadDlg());
        click_item_download.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The value is inverted again on write; for example, checking the switch stores
                // false, so the dialog stops showing.
                new WebViewDao().setShowDownLoadDlg(!isChecked);
            }
        });

        // The VPN item is looked up here and kept in no field, since nothing else uses it.
        findViewById(R.id.click_item_vpn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, SetVpnActivity.class));
            }
        });

        click_item_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, FileActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_set;
    }

    /**
     * Left empty: this screen loads no data, and all setup is done in onInitView and onInit.
     */
    @Override
    protected void onInitData(Bundle savedInstanceState) {

    }
}
