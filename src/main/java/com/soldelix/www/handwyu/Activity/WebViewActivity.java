/*
 * Shows a web page in an Html5WebView with a progress bar, a refresh button and Back-key
 * navigation through the page history. The address comes from the "url" extra, is replaced by the
 * "path" query parameter of the launching intent's data URI when that is present, and falls back
 * to a fixed default when neither is given. When a page asks for a file, the web view's callback
 * is kept, a file picker is started, and onActivityResult turns the chosen paths into URIs and
 * hands them back. onDestroy empties and tears down the web view.
 */
package com.soldelix.www.handwyu.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.soldelix.www.handwyu.Base.BaseTopBarActivity;
import com.soldelix.www.handwyu.NetUtil.OkHttp3HandWyuUtils;
import com.soldelix.www.handwyu.NetUtil.UrlManager;
import com.soldelix.www.handwyu.R;
import com.soldelix.www.handwyu.View.Custom.Html5WebView;
import com.leon.lfilepickerlibrary.LFilePicker;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends BaseTopBarActivity {

    private Html5WebView html5WebView;
    private FrameLayout mLayout;
    private ProgressBar mProgressBar;

    /**
     * Holds the page's file-chooser callback from onShowFileChooser until onActivityResult
     * delivers a result or null.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    private String mStrUrl;
    private Map<String, String> mMap;

    class Html5WebChromeClient extends Html5WebView.BaseWebChromeClient
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar hides and the top bar takes the loaded page's title; any lower value
            // shows the bar at that percentage.
            if(newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
                setTitle(view.getTitle());
            }
            else {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            uploadMessageAboveL = filePathCallback;
            new LFilePicker().withActivity(WebViewActivity.this)
                    .withRequestCode(FileActivity.REQUEST_CODE_CHOOSE) // 请求码
                    .withMutilyMode(false) // 单选：false  多选：true
                    .withStartPath(Environment.getExternalStorageDirectory().getPath() + "/handwyu") // 起始路径
                    .start();
            // Returning true tells the WebView that the app will answer the request through the
            // stored callback.
            return true;
        }
    }

    @Override
    protected void onInitView()
    {
        mLayout = (FrameLayout)findViewById(R.id.web_layout);
        mProgressBar = (ProgressBar)findViewById(R.id.web_pbr);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        html5WebView.setLayoutParams(layoutParams);
        mLayout.addView(html5WebView);
    }
    @Override
    protected void onInitData(Bundle savedInstanceState)
    {
        // 首先获取intent对象
        mStrUrl = getIntent().getStringExtra("url");
        // Precedence runs data-URI path, then the "url" extra, then the default. For example, a
        // "url" extra of A with data ?path=B loads B.
        if(mStrUrl == null)
        {
            mStrUrl = "http://www.baidu.com";
        }
        Uri data = getIntent().getData();
        if(data != null)
        {
            String path = data.getQueryParameter("path");
            if(path != null)
            {
                mStrUrl = path;
            }
            Log.d("WebView",mStrUrl);
        }
        html5WebView = new Html5WebView(this);
        mMap = new HashMap<>();
        // 令牌只发给本应用的服务器
        if(new UrlManager(this).isAppUrl(mStrUrl))
        {
            // The same header map goes with the first loadUrl call in onInit.
            mMap.put("Token", OkHttp3HandWyuUtils.getToken());
        }
    }

    @Override
    protected void onInit(Bundle savedInstanceState)
    {
        showMenuImage();
        setImageRight(R.drawable.btn_refresh_style);
        setTopRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                html5WebView.reload();
            }
        });
        html5WebView.setWebChromeClient(new Html5WebChromeClient());
        html5WebView.loadUrl(mStrUrl,mMap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker answers the pending callback with null and returns at once.
        if (resultCode != RESULT_OK && uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            return;
        }
        Uri[] results = null;
        // Only an OK result for the picker's request code builds the array, with one URI for each
        // entry in the "paths" extra. Two chosen files give an array of two URIs.
        if (resultCode == RESULT_OK && requestCode == FileActivity.REQUEST_CODE_CHOOSE ) {
            if (uploadMessageAboveL == null) {
                return;
            }
            List<String> list = data.getStringArrayListExtra("paths");
            results = new Uri[list.size()];
            for(int i = 0; i<list.size(); i++)
            {
                results[i] = FileToUri(list.get(i));
            }
        }
        if (results != null) {
            uploadMessageAboveL.onReceiveValue(results);
        }
        // Cleared after delivery, so a later result cannot answer a callback that was already
        // used.
        uploadMessageAboveL = null;
    }

    private Uri FileToUri(String strPath)
    {
        Uri uri = null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(strPath);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(file);
        } else {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mContext, "com.soldelix.www.handwyu.fileprovider", file);
        }
        return uri;
    }

    @Override
    public void onDestroy() {
        if(html5WebView != null){
            // Loads a blank page and clears history, cache and form data before the view is
            // detached and destroyed. Setting the field to null makes a second call skip this
            // block.
            html5WebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            html5WebView.clearHistory();
            html5WebView.clearCache(true);
            html5WebView.clearFormData();
            ((ViewGroup) html5WebView.getParent()).removeView(html5WebView);
            html5WebView.destroy();
            html5WebView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the page history allows it, Back steps to the previous page and returns false.
        // Only at the first page does the base class handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if(html5WebView.canGoBack()) {
                html5WebView.goBack();
                return false;
            }else {
                return super.onKeyDown(keyCode, event);
            }
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected int setActivityView() {
        return R.layout.activity_web_view;
    }
}
