/*
 * Switches the app between three network access modes by rewriting a fixed set of named request
 * URLs through UrlManager. Radio buttons rd1, rd2 and rd3 stand for modes 1, 2 and 3.
 * initRadioButton checks the button that matches the number stored in VpnDao, and the save button
 * calls vpn1, vpn2 or vpn3 for whichever button is checked. Each of those methods updates the same
 * seventeen URL names with different targets and then stores its mode number, so the stored number
 * and the URL set change together.
 */
package com.soldelix.www.handwyu.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.Dao.VpnDao;
import com.soldelix.www.handwyu.NetUtil.UrlManager;
import com.soldelix.www.handwyu.R;

public class SetVpnActivity extends BaseTopBarActivity{

    private Button btn_save;
    /**
     * Buttons for modes 1, 2 and 3 in that order; the mapping here, in initRadioButton and in the
     * save listener must stay aligned.
     */
    private RadioButton radioButton1,radioButton2,radioButton3;
    /**
     * Created in onInitData and read by initRadioButton during onInit, so onInitData has to run
     * first.
     */
    private VpnDao vpnDao;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        setTitle("代理管理");
        initRadioButton();

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one branch runs; if no button is checked, nothing is saved. No toast or
                // other feedback follows a save.
                if(radioButton1.isChecked()){
                    vpn1(); //修改为校园网络
                }else if(radioButton2.isChecked()){
                    vpn2(); //修改为虚拟专用网络
                }else if(radioButton3.isChecked()){
                    vpn3(); //修改为vpn隧道
                }
            }
        });
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_set_vpn;
    }


    @Override
    protected void onInitView() {
        radioButton1 = findViewById(R.id.rd1);
        radioButton2 = findViewById(R.id.rd2);
        radioButton3 = findViewById(R.id.rd3);
        btn_save = findViewById(R.id.btn_save);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        vpnDao = new VpnDao();
    }

    private void initRadioButton(){
        // A stored value other than 1, 2 or 3 leaves every button unchecked.
        switch (vpnDao.getVpnNumber()){
            case 1:
                radioButton1.setChecked(true);
                break;
            case 2:
                radioButton2.setChecked(true);
                break;
            case 3:
                radioButton3.setChecked(true);
                break;
        }
    }
    
    /**
     * Keep the name lists of vpn1, vpn2 and vpn3 identical, since a switch only updates the names
     * its method lists and leaves any other entry as it was.
     */
    private void vpn1(){   //修改为校园网络
        // A fresh UrlManager is built for each switch from the activity context; each
        // updateUrlByName call sets one named entry.
        UrlManager urlManager = new UrlManager(mContext);
        urlManager.updateUrlByName("innovateUrl","http://jxgl.wyu.edu.cn/xsjxjhxx!xsxxjhMain.action?jxjhdm=J08022015&jhlxdm=01&jhfxdm=&_=1522066510481");
        urlManager.updateUrlByName("examUrl","http://jxgl.wyu.edu.cn/xsksap!getDataList.action");
        urlManager.updateUrlByName("getNoticeUrl","http://jxgl.wyu.edu.cn/notice!getNotice.action?_=1533447499933");
        urlManager.updateUrlByName("getDataList1Url","http://jxgl.wyu.edu.cn/xsjxjhxx!getDataList1.action");
        urlManager.updateUrlByName("getDataListUrl","http://jxgl.wyu.edu.cn/xsjxjhxx!getDataList.action");
        urlManager.updateUrlByName("auditUrl","http://jxgl.wyu.edu.cn/xsgrkbcx!getQxkbDataList.action");
        urlManager.updateUrlByName("readUrl","http://jxgl.wyu.edu.cn/notice!readed.action");
        urlManager.updateUrlByName("fetchMmUrl","http://jxgl.wyu.edu.cn/login!fetchMm.action");
        urlManager.updateUrlByName("getKcdmUrl","http://jxgl.wyu.edu.cn/xsgrkbcx!getKcxx.action");
        urlManager.updateUrlByName("tableUrl","http://jxgl.wyu.edu.cn/xsgrkbcx!getDataList.action");
        urlManager.updateUrlByName("setZcUrl","http://jxgl.wyu.edu.cn/xsgrkbcx!xsgrkbMain.action");
        urlManager.updateUrlByName("scoreUrl","http://jxgl.wyu.edu.cn/xskccjxx!getDataList.action");
        urlManager.updateUrlByName("verifyUrl","http://jxgl.wyu.edu.cn/yzm?d=1515824347343");
        urlManager.updateUrlByName("refreshScoreInfUrl","http://jxgl.wyu.edu.cn/xxzyxx!reGet.action");
        urlManager.updateUrlByName("loginUrl","http://jxgl.wyu.edu.cn/new/login");
        urlManager.updateUrlByName("getScoreInfUrl","http://jxgl.wyu.edu.cn/xxzyxx!xxzyList.action");
        urlManager.updateUrlByName("xjkpxxUrl","http://jxgl.wyu.edu.cn/xjkpxx!xjkpxx.action");

        //存储当前vpn模式
        vpnDao.setVpnNumber(1);
    }


    /**
     * Uses the same seventeen names as vpn1; only the host part of each URL is replaced, and paths
     * and query strings are identical.
     */
    private void vpn2(){  //修改为虚拟专用网络
        UrlManager urlManager = new UrlManager(mContext);
        urlManager.updateUrlByName("innovateUrl","http://202.192.240.5/xsjxjhxx!xsxxjhMain.action?jxjhdm=J08022015&jhlxdm=01&jhfxdm=&_=1522066510481");
        urlManager.updateUrlByName("examUrl","http://202.192.240.5/xsksap!getDataList.action");
        urlManager.updateUrlByName("getNoticeUrl","http://202.192.240.5/notice!getNotice.action?_=1533447499933");
        urlManager.updateUrlByName("getDataList1Url","http://202.192.240.5/xsjxjhxx!getDataList1.action");
        urlManager.updateUrlByName("getDataListUrl","http://202.192.240.5/xsjxjhxx!getDataList.action");
        urlManager.updateUrlByName("auditUrl","http://202.192.240.5/xsgrkbcx!getQxkbDataList.action");
        urlManager.updateUrlByName("readUrl","http://202.192.240.5/notice!readed.action");
        urlManager.updateUrlByName("fetchMmUrl","http://202.192.240.5/login!fetchMm.action");
        urlManager.updateUrlByName("getKcdmUrl","http://202.192.240.5/xsgrkbcx!getKcxx.action");
        urlManager.updateUrlByName("tableUrl","http://202.192.240.5/xsgrkbcx!getDataList.action");
        urlManager.updateUrlByName("setZcUrl","http://202.192.240.5/xsgrkbcx!xsgrkbMain.action");
        urlManager.updateUrlByName("scoreUrl","http://202.192.240.5/xskccjxx!getDataList.action");
        urlManager.updateUrlByName("verifyUrl","http://202.192.240.5/yzm?d=1515824347343");
        urlManager.updateUrlByName("refreshScoreInfUrl","http://202.192.240.5/xxzyxx!reGet.action");
        urlManager.updateUrlByName("loginUrl","http://202.192.240.5/new/login");
        urlManager.updateUrlByName("getScoreInfUrl","http://202.192.240.5/xxzyxx!xxzyList.action");
        urlManager.updateUrlByName("xjkpxxUrl","http://202.192.240.5/xjkpxx!xjkpxx.action");
        //存储当前vpn模式
        vpnDao.setVpnNumber(2);
    }


    /**
     * Routes every entry through a separate proxy host under a path prefix. Unlike the other two
     * modes, the innovate and notice entries carry no query string, and the verify and login
     * entries use different path endings from vpn1 and vpn2.
     */
    private void vpn3(){   // 修改为vpn隧道
        UrlManager urlManager = new UrlManager(mContext);
        // Every URL in this method shares the same host and prefix, so changing the proxy means
        // editing all seventeen lines.
        urlManager.updateUrlByName("innovateUrl","http://www.proxy-host.example/handwyu/xsjxjhxx!xsxxjhMain.action");
        urlManager.updateUrlByName("examUrl","http://www.proxy-host.example/handwyu/xsksap!getDataList.action");
        urlManager.updateUrlByName("getNoticeUrl","http://www.proxy-host.example/handwyu/notice!getNotice.action");
        urlManager.updateUrlByName("getDataList1Url","http://www.proxy-host.example/handwyu/xsjxjhxx!getDataList1.action");
        urlManager.updateUrlByName("getDataListUrl","http://www.proxy-host.example/handwyu/xsjxjhxx!getDataList.action");
        urlManager.updateUrlByName("auditUrl","http://www.proxy-host.example/handwyu/xsgrkbcx!getQxkbDataList.action");
        urlManager.updateUrlByName("readUrl","http://www.proxy-host.example/handwyu/notice!readed.action");
        urlManager.updateUrlByName("fetchMmUrl","http://www.proxy-host.example/handwyu/login!fetchMm.action");
        urlManager.updateUrlByName("getKcdmUrl","http://www.proxy-host.example/handwyu/xsgrkbcx!getKcxx.action");
        urlManager.updateUrlByName("tableUrl","http://www.proxy-host.example/handwyu/xsgrkbcx!getDataList.action");
        urlManager.updateUrlByName("setZcUrl","http://www.proxy-host.example/handwyu/xsgrkbcx!xsgrkbMain.action");
        urlManager.updateUrlByName("scoreUrl","http://www.proxy-host.example/handwyu/xskccjxx!getDataList.action");
        urlManager.updateUrlByName("verifyUrl","http://www.proxy-host.example/handwyu/yzm.action");
        urlManager.updateUrlByName("refreshScoreInfUrl","http://www.proxy-host.example/handwyu/xxzyxx!reGet.action");
        urlManager.updateUrlByName("loginUrl","http://www.proxy-host.example/handwyu/new/login.action");
        urlManager.updateUrlByName("getScoreInfUrl","http://www.proxy-host.example/handwyu/xxzyxx!xxzyList.action");
        urlManager.updateUrlByName("xjkpxxUrl","http://www.proxy-host.example/handwyu/xjkpxx!xjkpxx.action");
        //存储当前vpn模式
        vpnDao.setVpnNumber(3);
    }
}
