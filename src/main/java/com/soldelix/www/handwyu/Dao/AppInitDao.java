/*
 * Runs the start-up network work: it requests the banner list, notices, the advert image, a status
 * check and the avatar through HandWyuDao, and also starts the background update check and the URL
 * list refresh. Each callback first checks the JSON "status" flag with isSuccess, then parses the
 * reply and either stores it through another Dao or announces it to fragments with a broadcast
 * carrying a MsgType code. Dialogs are built with the context passed to the constructor, while
 * broadcasts go through the application context. Every OnError and OnComplete is left empty, so
 * failed requests are dropped silently.
 */
package com.soldelix.www.handwyu.Dao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.refactor.lib.colordialog.PromptDialog;

import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.Model.BannerInfo;
import com.soldelix.www.handwyu.Model.MsgType;
import com.soldelix.www.handwyu.Model.NoticeMsg;
import com.soldelix.www.handwyu.NetUtil.UrlManager;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;
import com.soldelix.www.handwyu.View.Notice.MsgNoticeDlg;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppInitDao {
    private HandWyuDao mHandWyuDao = new HandWyuDao();
    /**
     * Context given by the caller, used to build the notice dialog, the exit prompt and the update
     * and URL helpers.
     */
    private Context mContext;

    public AppInitDao(Context context){mContext=context;}

    public void appInitFromNet() {
        mHandWyuDao.HandWyuBanner(new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String s) {
                // Code 1003 tells listening fragments that a banner list is attached under
                // "banner"; the LinkedList returned by the parser is Serializable, which the cast
                // relies on.
                if (isSuccess(s)) {
                    Intent intent = new Intent("com.handwyu.www.FRAGMENT_BROADCAST");
                    Bundle args = new Bundle();
                    MsgType msg = new MsgType();
                    msg.iCode = 1003;
                    args.putSerializable("msg", msg);
                    args.putSerializable("banner", (Serializable) parsonJsonToBanner(s));
                    intent.putExtras(args);
                    App.getContext().sendBroadcast(intent);
                }
            }

            @Override
            public void OnError(Throwable t) {

            }

            @Override
            public void OnComplete() {

            }
        });
        mHandWyuDao.HandWyuMessage(new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String s) {
                if (isSuccess(s)) {
                    // Notices come from the reply's "msg" array, each turned into a NoticeMsg.
                    List<NoticeMsg> noticeMsgs = parsonJsonToMessage(s);
                    // An empty or unparsable list stops here, so nothing is stored, shown or
                    // broadcast.
                    if (noticeMsgs.size() == 0) return;
                    NoticeMsgDao noticeMsgDao = new NoticeMsgDao();
                    // Notices are written to the database before the dialog is shown and before
                    // code 1004 is broadcast, so listeners reading the database find the new rows.
                    noticeMsgDao.insertToDb(noticeMsgs);
                    //保存并且弹框通知
                    new MsgNoticeDlg(mContext).show(noticeMsgs);
                    Intent intent = new Intent("com.handwyu.www.FRAGMENT_BROADCAST");
                    Bundle args = new Bundle();
                    MsgType msg = new MsgType();
                    msg.iCode = 1004;
                    args.putSerializable("msg", msg);
                    intent.putExtras(args);
                    App.getContext().sendBroadcast(intent);
                }
            }

            @Override
            public void OnError(Throwable t) {

            }

            @Override
            public void OnComplete() {

            }
        });
        mHandWyuDao.HandWyuAdvert(new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String s) {
                if (isSuccess(s)) {
                    // The advert reply is handed on to AdDao, which writes the image file and
                    // records its name and link.
                    parsonJsonToAd(s);
                }
            }

            @Override
            public void OnError(Throwable t) {

            }

            @Override
            public void OnComplete() {

            }
        });
        // These two helpers run outside any callback and take the constructor's context.
        new UpdateDao(mContext).doUpdateBackground();
        //更新网址
        new UrlManager(mContext).UrlUpdate();
        mHandWyuDao.HandWyuStatistics(new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String s) {
                if (isSuccess(s)) {
                    // The reply is checked for a blocking user level; see parsonJsonToUser.
                    parsonJsonToUser(s);
                }
            }

            @Override
            public void OnError(Throwable t) {

            }

            @Override
            public void OnComplete() {

            }
        });
        //获取头像
        new HandWyuDao().HandWyuGetAvatar(new SubscribeCallBack<String>() {
            @Override
            public void OnNext(String s) {
                // A failed or unparsable reply leaves the stored avatar unchanged; a reply without
                // "avatar" throws and is ignored.
                if (!isSuccess(s)) return;
                try {
                    String avatar = new JSONObject(s).getString("avatar");
                    //保存头像
                    new StudentInfoDao().setAvatar(avatar);
                } catch (Exception e) {
                }
            }

            @Override
            public void OnError(Throwable t) {

            }

            @Override
            public void OnComplete() {

            }
        });
    }

    /**
     * A reply that is not JSON, lacks "status", or holds a value there that cannot be read as a
     * boolean counts as failure instead of throwing.
     */
    private boolean isSuccess(String s) {
        try {
            //解析返回成功失败
            JSONObject jsonObject = new JSONObject(s);
            return jsonObject.getBoolean("status");
        } catch (Throwable t) {
            return false;
        }
    }

    //把返回的json转换成BannerList
    private List<BannerInfo> parsonJsonToBanner(String s) {
        // A missing field stops the loop, but the banners parsed before it are still returned
        // because finally returns the list; for example, if the third banner lacks "url", two
        // banners come back.
        List<BannerInfo> bannerInfoList = new LinkedList<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONArray jsonArray = jsonObject.getJSONArray("banner");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                BannerInfo bannerInfo = new BannerInfo(
                        data.getString("name"),
                        data.getString("icon"),
                        data.getString("url"),
                        data.getString("require")
                );
                bannerInfoList.add(bannerInfo);
            }
            Log.d("banner", "" + bannerInfoList.size());
        } catch (Exception e) {
            Log.d("banner", "" + e.toString());
        } finally {
            return bannerInfoList;
        }
    }

    //把返回的json转换成MsgList
    private List<NoticeMsg> parsonJsonToMessage(String s) {
        // Same partial-result rule as the banner parser: notices before the first bad element are
        // kept and returned.
        List<NoticeMsg> messages = new LinkedList<>();
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONArray jsonArray = jsonObject.getJSONArray("msg");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.getJSONObject(i);
                NoticeMsg msg = new NoticeMsg(
                        data.getInt("id"),
                        data.getInt("type"),
                        data.getString("icon"),
                        data.getString("url"),
                        data.getString("title"),
                        data.getString("content"),
                        data.getString("time"),
                        1
                );
                messages.add(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return messages;
        }
    }

    //把返回的json转换成广告文件
    private void parsonJsonToAd(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String msg = jsonObject.getString("msg");
            String md5 = jsonObject.getString("md5");
            String url = jsonObject.getString("url");
            // The md5 value becomes the file name of the saved advert image, which AdDao resolves
            // inside the files directory.
            new AdDao().saveAdBitmap(msg, md5, url);
        } catch (Exception e) {
        }
    }

    //把返回的状态信息的json转换
    private void parsonJsonToUser(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            String userLevel = jsonObject.getString("userLevel");
            final String msg = jsonObject.getString("msg");
            // Only userLevel "-1" acts; any other level, or a reply missing userLevel or msg, does
            // nothing.
            switch (userLevel) {
                case "-1":
                    //弹框退出
                    new PromptDialog(mContext)
                            .setDialogType(2)
                            .setAnimationEnable(true)
                            .setTitleText("错误")
                            .setContentText(msg)
                            .setPositiveListener("确定", new PromptDialog.OnPositiveListener() {
                                @Override
                                public void onClick(PromptDialog dialog) {
                                    dialog.dismiss();
                                    Toasty.error(mContext, "程序将在60秒后退出!").show();
                                    // Handler() binds to the looper of the thread running onClick,
                                    // here the main thread, and the process exits 10000 ms after
                                    // the dialog is confirmed.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            System.exit(0);
                                        }
                                    }, 10000);
                                }
                            }).show();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }
}
