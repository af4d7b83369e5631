/*
 * Wraps each server endpoint the app calls as an asynchronous request that delivers the raw
 * response text. Every public method looks up its endpoint address through urlManager, builds or
 * accepts a form map, and passes httpRequest an ObserverCallBack. That callback's doSubscribe
 * performs a blocking POST, GET or file upload and emits the body only when JsonUtils accepts it
 * as JSON; otherwise it signals a JsonParseException. httpRequest runs this work on an RxJava IO
 * thread and relays the result, error and completion to the caller's SubscribeCallBack on the
 * Android main thread. Parsing the JSON is left to the caller.
 */
package com.soldelix.www.handwyu.Dao;

import android.net.Uri;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.soldelix.www.handwyu.AppStatus.App;
import com.soldelix.www.handwyu.NetUtil.JsonUtils;
import com.soldelix.www.handwyu.NetUtil.OkHttp3HandWyuUtils;
import com.soldelix.www.handwyu.NetUtil.OkHttp3Utils;
import com.soldelix.www.handwyu.NetUtil.UrlManager;
import com.soldelix.www.handwyu.Utils.CallBack.ObserverCallBack;
import com.soldelix.www.handwyu.Utils.CallBack.SubscribeCallBack;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class HandWyuDao {
    /**
     * Log tag shared by the success and error logging of most requests.
     */
    private String TAG_handwyu = "掌上邑大";
    /**
     * Created with the application context when the DAO is built. Each method resolves its
     * endpoint address from a key name through it at call time, on the caller's thread rather than
     * the IO thread.
     */
    private UrlManager urlManager = new UrlManager(App.getContext());
    /**
     * 掌上邑大Banner
     */
    public void HandWyuBanner(SubscribeCallBack subscribeCallBack) {
        // The banner request posts an empty form, so only the endpoint address decides the reply.
        final String mainBannerUrl = urlManager.getUrlByName("mainBannerUrl");
        final Map<String, String> mapData = new HashMap<>();
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                // doPost blocks and runs on the IO thread. An exception thrown here is caught by
                // Observable.create and routed to onError, so network failures reach the caller's
                // OnError just as bad JSON does.
                String message = OkHttp3HandWyuUtils.doPost(mainBannerUrl, null, mapData).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    // After onError the emitter is disposed, so the onComplete call below is
                    // ignored. On this path the caller gets OnError but never OnComplete.
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                // On the success path this reaches the observer's onComplete, which disposes the
                // subscription and then calls the caller's OnComplete.
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
                // Runs on the main thread just before the caller's OnError, so the failure is
                // logged even if the caller does nothing with it.
                Log.d(TAG_handwyu, throwable.toString());
            }
        }, subscribeCallBack);
    }

    /**
     * 获取公告消息
     */
    public void HandWyuMessage(SubscribeCallBack subscribeCallBack) {
        final String getNewsUrl = urlManager.getUrlByName("getNewsUrl");
        final Map<String, String> mapData = new HashMap<>();
        // The highest notice id held by NoticeMsgDao is read now, on the calling thread, and sent
        // as msgid. It is not read later when the request runs.
        mapData.put("msgid", new NoticeMsgDao().getMaxId());
        httpRequest(new ObserverCallBack<String>() {
            // Nothing is logged for this request; errors still reach the caller's OnError.
            @Override
            public void doOnError(Throwable throwable) {

            }

            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(getNewsUrl, null, mapData).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }
        }, subscribeCallBack);
    }

    /**
     * 更换广告
     */
    public void HandWyuAdvert(SubscribeCallBack subscribeCallBack) {
        final String updateAdUrl = urlManager.getUrlByName("updateAdUrl");
        final Map<String, String> mapData = new HashMap<>();
        // The advert name stored by AdDao is read when this method is called and posted as adname.
        mapData.put("adname", new AdDao().getAdName());
        Log.d("更换广告", updateAdUrl);
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(updateAdUrl, null, mapData).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
                Log.d("更换广告", throwable.toString());
            }
        }, subscribeCallBack);
    }

    /**
     * 检查App更新
     */
    public void HandWyuApkUpdate(final Map<String, String> mapData, SubscribeCallBack subscribeCallBack) {
        // The caller's map is posted unchanged and is read later on the IO thread, so it should
        // not be modified after this method returns.
        final String updateUrl = urlManager.getUrlByName("updateUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(updateUrl, null, mapData).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
                Log.d(TAG_handwyu, throwable.toString());
            }
        }, subscribeCallBack);
    }

    /**
     * 更新url
     */
    public void HandWyuUrlUpdate(final Map<String, String> mapData, SubscribeCallBack subscribeCallBack) {
        // Posts the caller's map to the URL-info endpoint and returns the JSON reply as text.
        final String updateUrlInfoUrl = urlManager.getUrlByName("updateUrlInfoUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(updateUrlInfoUrl, null, mapData).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            // Failures are not logged here and go straight to the caller's OnError.
            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);
    }

    /**
     * 使用统计
     */
    public void HandWyuStatistics(SubscribeCallBack subscribeCallBack) {
        final String url = urlManager.getUrlByName("countOpenUrl");
        final Map<String, String> mapData = new HashMap<>();
        // The stored student id and the app version reported by OkHttp3HandWyuUtils are both read
        // on the calling thread before the request is queued.
        mapData.put("stuid", new StudentInfoDao().getStudentId());
        mapData.put("appversion", OkHttp3HandWyuUtils.getVersion());
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(url, null, mapData).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);
    }

    /**
     * 反馈
     */
    public void HandWyuFeedback(final Map<String, String> mapData, SubscribeCallBack subscribeCallBack) {
        // The caller supplies the whole feedback form; this method adds no fields.
        final String feedbackUrl = urlManager.getUrlByName("feedbackUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(feedbackUrl, null, mapData).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);
    }

    /**
     * 辅修专业成绩查询
     */
    public void HandWyuSecondScore(final Map<String, String> mapData, SubscribeCallBack subscribeCallBack) {
        // The minor-score query posts the caller's map as is. Any required fields, such as the
        // student's identifiers, must already be in it.
        final String vipSecondScoreUrl = urlManager.getUrlByName("vipSecondScoreUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(vipSecondScoreUrl, null, mapData).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);
    }

    /**
     * 广场
     */
    public void HandWyuAppSquare(Map<String, String> map, SubscribeCallBack subscribeCallBack) {
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);

    }

    /**
     * 志愿者登陆接口
     */
    public void HandWyuVolunteerLogin(Map<String, String> map, SubscribeCallBack subscribeCallBack) {
        // The login is a GET with both values in the query string. Uri.encode percent-escapes each
        // value so characters such as & or a space cannot break the query; for example, a user
        // value of "a b" is sent as "a%20b".
        final String loginUrl = urlManager.getUrlByName("voluteerLoginUrl") +
                "?UserId=" + Uri.encode(map.get("user")) +
                "&Password=" + Uri.encode(map.get("password"));
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                // Both volunteer requests use OkHttp3Utils.doGet, not the OkHttp3HandWyuUtils
                // helper that the other requests use.
                String message = OkHttp3Utils.doGet(loginUrl, null).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);
    }

    /**
     * 志愿者信息接口
     */
    public void HandWyuVolunteerInfo(Map<String, String> map, SubscribeCallBack subscribeCallBack) {
        // The session string from VolunteerDao is appended directly to the configured address with
        // no separator and no encoding, so its exact value becomes the end of the URL.
        final String InfoUrl = urlManager.getUrlByName("voluteerInfUrl") +
                new VolunteerDao().getSession();
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3Utils.doGet(InfoUrl, null).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
                // This request logs its failures before passing them on to the caller.
                Log.d(TAG_handwyu, throwable.toString());
            }
        }, subscribeCallBack);
    }

    /**
     * 网上失物招领
     */
    public void HandWyuLostInfo(Map<String, String> map, SubscribeCallBack subscribeCallBack) {

        // The caller's map is captured by the inner class and posted unchanged to the lost-item
        // listing endpoint.
        final String lostInfoUrl = urlManager.getUrlByName("lostInfoUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(lostInfoUrl, null, map).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);
    }

    /**
     * 寻物启事
     */
    public void HandWyuFoundInfo(Map<String, String> map, SubscribeCallBack subscribeCallBack) {
        // Same flow as the lost-item listing, but posted to the found-item endpoint.
        final String foundInfoUrl = urlManager.getUrlByName("foundInfoUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(foundInfoUrl, null, map).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);
    }

    /**
     * 发表招领/寻物启事;
     *
     * @param map               提交的参数
     * @param ImageFile         图片
     * @param subscribeCallBack 回调
     */
    public void HandWyuPostInfo(Map<String, String> map, File ImageFile, SubscribeCallBack subscribeCallBack) {
        // Sends the form fields and the image in one upload. The file part is always named
        // handwyu.jpg, whatever the file is called on disk.
        final String postInfoUrl = urlManager.getUrlByName("postInfoUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.upLoadFile(postInfoUrl, null, map, ImageFile, "handwyu.jpg").body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);
    }

    /**
     * 我的发表获取
     *
     * @param map               提交参数
     * @param subscribeCallBack 回调
     */
    public void HandWyuMyPostInfo(Map<String, String> map, SubscribeCallBack subscribeCallBack) {

        // Posts the caller's map to fetch the user's own posts; the caller's map supplies the
        // fields.
        final String myPostUrl = urlManager.getUrlByName("myPostUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(myPostUrl, null, map).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);

    }

    /**
     * 删除发表的信息
     *
     * @param map               提交参数
     * @param subscribeCallBack 回调
     */
    public void HandWyuDelPostInfo(Map<String, String> map, SubscribeCallBack subscribeCallBack) {

        // Deletion goes through the same post-and-check flow; what the JSON reply means is left to
        // the caller.
        final String delPostUrl = urlManager.getUrlByName("delPostUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(delPostUrl, null, map).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);

    }

    /**
     * 我的评论
     *
     * @param map               提交参数
     * @param subscribeCallBack 回调
     */
    public void HandWyuMyComment(Map<String, String> map, SubscribeCallBack subscribeCallBack) {
        // Posts the caller's map to list the user's comments.
        final String myCommentUrl = urlManager.getUrlByName("myCommentUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(myCommentUrl, null, map).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);
    }

    /**
     * 发表评论
     *
     * @param map               提交参数
     * @param subscribeCallBack 回调
     */
    public void HandWyuPostComment(Map<String, String> map, SubscribeCallBack subscribeCallBack) {
        // Posts the caller's map to create a comment; the reply is returned only if it is valid
        // JSON.
        final String postCommentUrl = urlManager.getUrlByName("postCommentUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(postCommentUrl, null, map).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);
    }

    /**
     * 获取评论
     *
     * @param map               提交参数
     * @param subscribeCallBack 回调
     */
    public void HandWyuGetComment(Map<String, String> map, SubscribeCallBack subscribeCallBack) {
        // Posts the caller's map to fetch comments; unlike most requests here, failures are also
        // logged.
        final String getCommentUrl = urlManager.getUrlByName("getCommentUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(getCommentUrl, null, map).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
                Log.d(TAG_handwyu, throwable.toString());
            }
        }, subscribeCallBack);
    }

    /**
     * 删除评论
     *
     * @param map               提交参数
     * @param subscribeCallBack 回调
     */
    public void HandWyuDelComment(Map<String, String> map, SubscribeCallBack subscribeCallBack) {

        // Posts the caller's map to delete a comment, following the same flow as deleting a post.
        final String delCommentUrl = urlManager.getUrlByName("delCommentUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(delCommentUrl, null, map).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);

    }

    /**
     * 上传头像
     *
     * @param map               提交参数
     * @param ImageFile         图片文件
     * @param subscribeCallBack 回调
     */
    public void HandWyuUpLoadAvatar(Map<String, String> map, File ImageFile, SubscribeCallBack subscribeCallBack) {
        // The avatar upload uses the same fixed handwyu.jpg part name as the post upload, with the
        // caller's map sent as form fields.
        final String uploadAvatarUrl = urlManager.getUrlByName("uploadAvatarUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.upLoadFile(uploadAvatarUrl, null, map, ImageFile, "handwyu.jpg").body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);
    }

    /**
     * 获取头像
     *
     * @param subscribeCallBack 回调
     */
    public void HandWyuGetAvatar(SubscribeCallBack subscribeCallBack) {
        final String getAvatarUrl = urlManager.getUrlByName("getAvatarUrl");
        final Map<String, String> mapData = new HashMap<>();
        // The student id is read from StudentInfoDao on the calling thread and sent as stuid, so
        // the caller passes no map.
        mapData.put("stuid", new StudentInfoDao().getStudentId());
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doPost(getAvatarUrl, null, mapData).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);
    }

    /**
     * Fetches the class-time table with a GET that carries no parameters, through
     * OkHttp3HandWyuUtils.
     */
    public void HandWyuGetClassTime(SubscribeCallBack subscribeCallBack) {
        /**
         * 获取课程时间
         */
        final String getClassTimeUrl = urlManager.getUrlByName("getClassTimeUrl");
        httpRequest(new ObserverCallBack<String>() {
            @Override
            public void doSubscribe(ObservableEmitter<String> subscriber) throws Exception {
                String message = OkHttp3HandWyuUtils.doGet(getClassTimeUrl, null).body().string();
                if (JsonUtils.isGoodJson(message)) {
                    Log.d(TAG_handwyu, message);
                    subscriber.onNext(message);
                } else {
                    subscriber.onError(new JsonParseException("解析json数据失败"));
                }
                subscriber.onComplete();
            }

            @Override
            public void doOnError(Throwable throwable) {
            }
        }, subscribeCallBack);

    }

    /**
     * Generic bridge used by the requests in this class. subscribeOn(Schedulers.io()) applies to
     * the source wherever it sits in the chain, so doSubscribe's blocking call runs on an IO
     * thread, while observeOn delivers each event on the main thread. The subscription starts at
     * once and no Disposable is returned, so a caller cannot cancel a request.
     */
    static <T> void httpRequest(final ObserverCallBack<T> observerCallBack, final SubscribeCallBack<T> subscribeCallBack) {
        Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> e) throws Exception {
                observerCallBack.doSubscribe(e);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<T>() {
                    // Set in onSubscribe, which RxJava calls before any other event, so it is
                    // non-null when onComplete uses it.
                    Disposable mDisposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(T t) {
                        subscribeCallBack.OnNext(t);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The DAO's own handler runs first, so any logging happens before the
                        // caller's OnError.
                        observerCallBack.doOnError(e);
                        subscribeCallBack.OnError(e);
                    }

                    @Override
                    public void onComplete() {
                        // Disposing before OnComplete ends the subscription; a success emits one
                        // onNext and then completes.
                        mDisposable.dispose();
                        subscribeCallBack.OnComplete();
                    }
                });
    }
}
