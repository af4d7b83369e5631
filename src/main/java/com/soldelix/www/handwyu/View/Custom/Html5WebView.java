/*
 * WebView subclass that turns on JavaScript, zoom, wide viewports, DOM storage and caching, adds
 * an app tag to the user agent, and routes page events back to the app. The one-argument
 * constructor creates a Bridge that scripts can reach and then runs init. init installs
 * BaseWebViewClient for links, BaseWebChromeClient for alerts, confirms, geolocation and window
 * requests, and a download listener. Depending on a WebViewDao flag, a download starts at once or
 * after a naming dialog, and getFileName proposes the name from the response headers.
 */
package com.soldelix.www.handwyu.View.Custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.refactor.lib.colordialog.ColorDialog;
import cn.refactor.lib.colordialog.PromptDialog;

import com.soldelix.www.handwyu.Dao.WebViewDao;
import com.soldelix.www.handwyu.NetUtil.NetStatusUtil;
import com.soldelix.www.handwyu.Utils.CallBack.DownLoadCallBack;
import com.soldelix.www.handwyu.Utils.JsBridge.Bridge;
import com.soldelix.www.handwyu.Utils.Net.DownLoadFileUtil;
import com.soldelix.www.handwyu.Utils.Toasty.Toasty;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
@SuppressWarnings("unused")
public class Html5WebView extends WebView {

    private Context mContext;
    private Bridge mBridge;

    /**
     * Only this constructor stores the context, builds the Bridge and calls init. The two XML
     * constructors below call only super, so views inflated from layouts keep WebView's default
     * settings and clients.
     */
    public Html5WebView(Context context) {
        super(context);

        // Bridge辅助类和Javascript交互
        mContext=context;
        // Must be created before init, because init registers this object with
        // addJavascriptInterface.
        mBridge = new Bridge(mContext, this);

        init();
    }

    public Html5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Html5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressWarnings("deprecation")
    private void init() {

        // 获取WebSettings设置
        WebSettings webSettings = this.getSettings();

        //设置支持可缩放
        webSettings.setSupportZoom(true);
        //设置缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);
        // With overview mode on, the page's viewport meta tag sets the layout width and the page
        // starts zoomed out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        //文件编码
        webSettings.setDefaultTextEncodingName("utf-8");

        webSettings.setLoadsImagesAutomatically(true);

        // 允许https页面加载http资源
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // The version check is needed because setMixedContentMode exists only from API 21;
            // older devices keep the platform default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 设置是否启用Javascript
        webSettings.setJavaScriptEnabled(true);

        //支持多窗口
        webSettings.setSupportMultipleWindows(true);

        //设置ua
        String ua=webSettings.getUserAgentString();
        // The user agent becomes the platform string followed by "/HandWyu", which pages can test
        // for.
        ua=ua.concat("/HandWyu");
        webSettings.setUserAgentString(ua);

        //设置缓存
        saveData(webSettings);

        //新建窗口
        newWin(webSettings);

        // 设置WebChromeClient
        setWebChromeClient(new BaseWebChromeClient());
        // 将WebViewClient设置给WebView
        setWebViewClient(new BaseWebViewClient());

        // Bridge类的对象映射到jsInterface
        // 那么在js中就可以直接通过jsInterface调用到该类的对象的方法。
        this.addJavascriptInterface(mBridge, "jsInterface");

        //支持下载
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // When the WebViewDao flag is false, the file downloads at once under the name
                // from getFileName. Otherwise SelectDownLoadDlg first shows that name and lets the
                // user change it.
                if(!new WebViewDao().getIsShowDownLoadDlg()){

                    new DownLoadFileUtil(mContext).downLoadFile(url,getFileName(url,contentDisposition,mimetype));

                }else{
                    SelectDownLoadDlg selectDownLoadDlg = new SelectDownLoadDlg(mContext, getFileName(url, contentDisposition, mimetype), new DownLoadCallBack() {
                        @Override
                        public void doDownload(Bundle bundle) {
                            String name = bundle.getString("name");
                            // Uses the name the dialog returns under the bundle key "name", not
                            // the proposed one. doCancel does nothing, so cancelling starts no
                            // download.
                            new DownLoadFileUtil(mContext).downLoadFile(url, name);
                        }

                        @Override
                        public void doCancel(Bundle bundle) {

                        }
                    });
                    selectDownLoadDlg.show();
                }


            }
        });
    }

    private void newWin(WebSettings webSettings){
        // init calls this after setSupportMultipleWindows(true), so false is the value that stays
        // in effect. Scripts may still call window.open without a user gesture.
        webSettings.setSupportMultipleWindows(false);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private void saveData(WebSettings webSettings){
        // Connectivity is checked only once, at setup. Online, pages follow normal HTTP caching;
        // offline, any cached copy is used, even an expired one.
        if(NetStatusUtil.isConnected(mContext)){
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }else{
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // DOM storage, databases and the application cache are enabled only when the app's cache
        // directory is available, and that directory holds the application cache.
        File file = mContext.getCacheDir();
        if (file != null) {
            final String cacheDirPath = file.getAbsolutePath();
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(cacheDirPath);
        }
    }

    private boolean urlCanLoad(String url){
        // Only these four schemes load inside the view. Anything else, such as a custom app
        // scheme, goes to schemeValid and the system.
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("ftp://") || url.startsWith("file://");
    }

    /**
     * Returns true when at least one installed activity handles ACTION_VIEW for the URI. A null or
     * empty result means no app can open it.
     */
    private boolean schemeValid(String url) {
        PackageManager pm = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        List<ResolveInfo> packages =pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if(packages!=null&&packages.size()>0){
            return true;
        }
        return false;
    }

    public class BaseWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            // Allowed schemes load in this same view. For any other URL a confirmation dialog
            // appears only if some app can handle it; otherwise the click does nothing, since true
            // is returned either way.
            if(urlCanLoad(url)){
                view.loadUrl(url);

            }else{
                try {
                    if(schemeValid(url)){
                        ColorDialog dialog = new ColorDialog(mContext);
                        dialog.setTitle("提示");
                        dialog.setContentText("是否离开掌上邑大，打开此应用?");
                        dialog.setPositiveListener("确定", new ColorDialog.OnPositiveListener(){
                            @Override
                            public void onClick(ColorDialog dialog) {
                                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                                mContext.startActivity(intent);
                                dialog.dismiss();
                            }
                        }).setNegativeListener("取消", new ColorDialog.OnNegativeListener() {
                            @Override
                            public void onClick(ColorDialog dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }

                } catch (Exception e) {
                    // An exception while resolving the URI or building the dialog ends up here and
                    // shows an info toast. The activity launch itself runs later in the button
                    // listener, outside this try.
                    Toasty.info(mContext,"没安装此程序").show();
                }
            }
            // 返回true
            return true;

        }



        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancels the load on every SSL error, so a page with a certificate problem does not
            // load.
            handler.cancel();
        }
    }

    public static class BaseWebChromeClient extends WebChromeClient{

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants location to every origin that asks, without prompting. The false argument
            // means the grant is not remembered, so this callback runs again next time.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // Passes this same view back through the transport, so a new-window request loads into
            // the current view; returning true reports that a window was supplied.
            WebView.WebViewTransport wvt = (WebView.WebViewTransport) resultMsg.obj;
            wvt.setWebView(view);
            resultMsg.sendToTarget();
            return true;

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            PromptDialog promptDialog=new PromptDialog(view.getContext());
            promptDialog.setDialogType(0).setAnimationEnable(true)
                    .setTitleText("ALTER")
                    .setContentText(message)
                    .setPositiveListener("OK",new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();

                        }
                    }).show();
            // Confirms right after the dialog is shown, so the page's script goes on without
            // waiting for OK.
            result.confirm();

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,JsResult result) {
            ColorDialog dialog = new ColorDialog(view.getContext());
            dialog.setTitle("ALTER");
            dialog.setContentText(message);
            dialog.setPositiveListener("确定", new ColorDialog.OnPositiveListener() {
                @Override
                public void onClick(ColorDialog cdialog) {
                    result.confirm();
                    cdialog.dismiss();
                }
            }).setNegativeListener("取消", new ColorDialog.OnNegativeListener() {
                @Override
                public void onClick(ColorDialog dialog) {
                    result.cancel();
                    dialog.dismiss();
                }
            }).show();

            return true;
        }
    }

    /**
     * 文件名获取
     */
    private String getFileName(String url, String contentDisposition, String mimeType) {
        // Checks each semicolon-separated part of Content-Disposition. The RFC 5987 form is
        // URL-decoded, a plain filename= value is re-encoded from its GB2312 bytes, and a later
        // match overwrites an earlier one. For example, "attachment; filename*=utf-8''a%20b.txt"
        // gives "a b.txt". The prefix test is case-sensitive, so "UTF-8''" falls through to the
        // guessing step. Any exception gives "unknow".
        String filename = "";
        try {
            // RFC 5987 形式的文件名
            String RFC5987_FILENAME_PREFIX = "filename*=utf-8''";
            String[] cds = contentDisposition == null ? new String[0] : contentDisposition.split(";");
            for (int i = 0; i < cds.length; i++) {
                String fn = cds[i];
                fn = fn.trim();
                if (fn.startsWith(RFC5987_FILENAME_PREFIX)) {
                    filename = URLDecoder.decode(fn.substring(RFC5987_FILENAME_PREFIX.length()), "utf-8");
                } else if (fn.startsWith("filename=")) {
                    fn = fn.substring("filename=".length());
                    fn = new String(fn.getBytes("GB2312"), "utf-8");
                    filename = fn;
                }
            }

            if (filename.isEmpty()) {
                // 未取到文件名时由URLUtil推测
                filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
            }
            if (filename.isEmpty()) {
                // 仍为空时使用默认名
                filename = "unknow" + MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
            }
            if (filename.startsWith("\"") && filename.endsWith("\"")) {
                // 这里去掉首尾的引号，因为Content-Disposition:attachment;filename=\"Description.txt\"
                filename = filename.substring(1, filename.length() - 1);
            }
        } catch (Exception e) {
            filename = "unknow";
        }
        return filename;
    }


}
