/*
 * Builds OkHttp requests (GET, form POST, JSON POST, multipart upload, download GET) and sends
 * them through one lazily created OkHttpClient. Every call therefore shares its timeouts,
 * connection pool and response cache. Each method copies the optional header map onto a
 * Request.Builder, sets the URL and body, then either enqueues the call with the caller's Callback
 * and returns at once, or executes it on the calling thread and returns the Response.
 * OkHttp3HandWyuUtils and OkHttpWyuEduUtils add their own headers and delegate to the synchronous
 * variants.
 */
package com.soldelix.www.handwyu.NetUtil;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp3    Get Post upFile
 *
 */

public class OkHttp3Utils {
    /**
     * Created on first use by getInstance and shared by every method below.
     */
    private static OkHttpClient okHttpClient;


    private OkHttp3Utils() {
    }

    public static OkHttpClient getInstance() {
        // The unlocked check skips locking once the client exists; the check inside the lock keeps
        // two threads that both saw null from building two clients.
        if (okHttpClient == null) {
            synchronized (OkHttp3Utils.class) {
                if (okHttpClient == null) {
                    File cacheDir = new File(Environment.getExternalStorageDirectory(), "cache");
                    // Connect waits up to 15 s, writes and reads up to 20 s each, and the disk
                    // cache in the "cache" folder under external storage is capped at 1024 * 1024
                    // * 10 = 10,485,760 bytes.
                    okHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .cache(new Cache(cacheDir.getAbsoluteFile(), 1024 * 1024 * 10))
                            .build();
                }
            }
        }
        return okHttpClient;
    }

    //异步GET请求
    public static void doGet(String actionUrl, Map<String, String> headers, Callback callback) {
        OkHttpClient okHttpClient = getInstance();
        Request.Builder builder = new Request.Builder();
        // A null header map adds nothing; each key is added once because the map holds unique
        // keys.
        if (headers != null)
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        Request request = builder.url(actionUrl).build();
        // For a GET request.body() is null, so the log shows "null" for the parameters.
        Log.d("GET", "发送请求: method：" + request.method() + "\nurl：" + request.url() + "\n请求头：" + request.headers().names() + "\n请求参数: " + request.body());
        // Returns before the response arrives; OkHttp calls the callback's onResponse or onFailure
        // on its own worker thread.
        okHttpClient.newCall(request).enqueue(callback);
    }

    //异步的post请求
    public static void doPost(String actionUrl, Map<String, String> headers, Map<String, String> params, Callback callback) {

        OkHttpClient okHttpClient = getInstance();
        FormBody.Builder formBody = new FormBody.Builder();
        // params is iterated without a null check here, so callers must pass a map, even an empty
        // one.
        for (String key : params.keySet()) {
            formBody.add(key, params.get(key));
        }
        Request.Builder builder = new Request.Builder();
        if (headers != null)
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        Request request = builder.url(actionUrl).post(formBody.build()).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    //异步的POST请求（传入JSON格式数据）
    public static void doPostJson(String actionUrl, Map<String,String> headers,String jsonStr,Callback callback){
        // The string is encoded as UTF-8, matching the charset named in the media type.
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, jsonStr);
        Request.Builder builder = new Request.Builder();
        if (headers != null)
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        Request request = builder.url(actionUrl).post(body).build();
        OkHttp3Utils.getInstance().newCall(request).enqueue(callback);
    }

    //异步的上传文件请求
    public static void upLoadFile(String actionUrl, Map<String, String> headers, File file, String fileName, Callback callback) {
        OkHttpClient okHttpClient = getInstance();
        // The file is sent as a single form part named "file", with fileName as its file name and
        // a generic binary content type.
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, fileBody)
                .build();
        Request.Builder builder = new Request.Builder();
        if (headers != null)
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        Request request = builder.url(actionUrl).post(body).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    //异步的上传文件请求,自由定义参数
    public static void upLoadFile(String actionUrl, Map<String, String> headers, Map<String, String> params, File file, String fileName, Callback callback) {
        OkHttpClient okHttpClient = getInstance();
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // With a null file only the params parts are sent.
        if (file != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            bodyBuilder.addFormDataPart("file", fileName, fileBody);
        }
        // params must be non-null; each entry becomes a plain text form part after the file part.
        for (String key : params.keySet()) {

            bodyBuilder.addFormDataPart(key, params.get(key));
        }
        MultipartBody body = bodyBuilder.build();
        Request.Builder builder = new Request.Builder();
        if (headers != null)
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        Request request = builder.url(actionUrl).post(body).build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    //同步的上传文件请求,自由定义参数
    public static Response upLoadFile(String actionUrl, Map<String, String> headers, Map<String, String> params, File file, String fileName) throws IOException {
        OkHttpClient okHttpClient = getInstance();
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (file != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            bodyBuilder.addFormDataPart("file", fileName, fileBody);
        }
        for (String key : params.keySet()) {

            bodyBuilder.addFormDataPart(key, params.get(key));
        }
        MultipartBody body = bodyBuilder.build();
        Request.Builder builder = new Request.Builder();
        if (headers != null)
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        Request request = builder.url(actionUrl).post(body).build();
        // Blocks the calling thread until the reply or a timeout; the caller owns the Response and
        // must close its body.
        Response response = okHttpClient.newCall(request).execute();
        return response;
    }

    //下载文件
    public static void downLoadFile(String actionUrl, Map<String, String> headers, Callback callback) {
        // A GET with no body; the callback receives the Response and reads the file bytes from its
        // body.
        Request.Builder builder = new Request.Builder();
        if (headers != null)
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        Request request = builder.url(actionUrl).build();
        OkHttp3Utils.getInstance().newCall(request).enqueue(callback);

    }


    //同步GET请求
    public static Response doGet(String actionUrl, Map<String, String> headers) throws IOException {
        OkHttpClient okHttpClient = getInstance();
        Request.Builder builder = new Request.Builder();
        if (headers != null)
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        Request request = builder.url(actionUrl).build();
        Log.d("GET", "发送请求: method：" + request.method() + "\nurl：" + request.url() + "\n请求头：" + request.headers().names() + "\n请求参数: " + request.body());
        // Throws IOException on a network failure or timeout instead of reporting it through a
        // callback.
        Response response = okHttpClient.newCall(request).execute();
        return response;
    }

    //同步的POST请求
    public static Response doPost(String actionUrl, Map<String, String> headers, Map<String, String> params) throws IOException {
        OkHttpClient okHttpClient = getInstance();
        FormBody.Builder formBody = new FormBody.Builder();
        // A null or empty map still sends a POST, with an empty form body.
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                formBody.add(key, params.get(key));
            }
        }
        Request.Builder builder = new Request.Builder();
        if (headers != null)
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        Request request = builder.url(actionUrl).post(formBody.build()).build();
        Response response = okHttpClient.newCall(request).execute();
        return response;
    }

    //同步的POST请求，传入字符串
    public static Response doPostJson(String actionUrl, Map<String,String> headers,String jsonStr) throws IOException {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody= RequestBody.create(mediaType, jsonStr);
        Request.Builder builder = new Request.Builder();
        if (headers != null){
            for (String key : headers.keySet()) {
                builder.addHeader(key, headers.get(key));
            }
        }
        Request request = builder.url(actionUrl).post(requestBody).build();
        // Unlike the async JSON POST, this call runs on the caller's thread and returns the
        // Response for the caller to close.
        Response response = OkHttp3Utils.getInstance().newCall(request).execute();
        return response;
    }
}
