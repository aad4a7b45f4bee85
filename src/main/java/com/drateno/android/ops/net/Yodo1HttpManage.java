/*
 * Wraps a NoHttp request queue as a lazily created singleton that sends GET and POST requests for
 * the SDK. initHttp must run first: it stores the application context, sets up the NoHttp global
 * config if none exists, creates the queue and sets the initialized flag. Until then, and again
 * after onDestroy, each send method reports failure to its listener right away with code 0. Every
 * queued request is tagged with the shared lock object as its cancel sign, so onDestroy can cancel
 * all of them at once. getResponseObject turns a string response into a Yodo1SDKResponse using the
 * JSON error_code field.
 */
package com.drateno.android.ops.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.nohttp.InitializationConfig;
import com.drateno.nohttp.Logger;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.URLConnectionNetworkExecutor;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.RequestQueue;
import com.drateno.nohttp.rest.Response;
import com.drateno.nohttp.rest.RestResponse;
import com.drateno.nohttp.rest.StringRequest;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class Yodo1HttpManage {

    /**
     * Lazily created shared instance that getInstance returns.
     */
    private static Yodo1HttpManage instance;
    /**
     * Built once and then reused by initNoHttp whenever NoHttp has no global config yet.
     */
    private InitializationConfig initConfig;
    /**
     * Application context, set by initHttp and cleared by onDestroy; connect also needs it to be
     * non-null before it queues a request.
     */
    private Context appContext;
    /**
     * Cancel sign placed on every queued request, so cancelBySign in onDestroy reaches all of
     * them.
     */
    private Object lock = new Object();
    /**
     * Set only by initHttp and cleared by onDestroy; the send methods check it before queueing.
     */
    private boolean initialized = false;

    public static Yodo1HttpManage getInstance() {
        if (instance == null) {
            instance = new Yodo1HttpManage();
        }
        return instance;
    }

    /**
     * Does nothing when NoHttp already has a global config. Otherwise it builds a config with
     * 30-second connect and read timeouts, using the stored appContext or, when that is null, the
     * given context. In the second case it also stores that context's application context. Callers
     * in this class pass appContext itself, so after onDestroy clears it no new config is built,
     * but any global config NoHttp already holds stays in place.
     */
    private synchronized void initNoHttp(Context context) {
        if(NoHttp.getInitializeConfig()==null){
            if (initConfig == null) {
                if (appContext != null) {
                    initConfig = InitializationConfig.newBuilder(appContext)
                            .connectionTimeout(30 * 1000)
                            .readTimeout(30 * 1000)
                            .networkExecutor(new URLConnectionNetworkExecutor())
                            .build();
                    Logger.d("[Yodo1HttpManage] ：NoHttp.conifg = " + System.currentTimeMillis());
                } else {
                    if (context != null) {
                        appContext = context.getApplicationContext();
                        initConfig = InitializationConfig.newBuilder(context)
                                .connectionTimeout(30 * 1000)
                                .readTimeout(30 * 1000)
                                .networkExecutor(new URLConnectionNetworkExecutor())
                                .build();
                        Logger.d("[Yodo1HttpManage] ：NoHttp.conifg: " + System.currentTimeMillis());
                    }
                }
            }

            if (initConfig != null) {
                Logger.d("[Yodo1HttpManage] ：NoHttp.initialize: " + System.currentTimeMillis());
                NoHttp.initialize(initConfig);
            }
        }

    }

    /**
     * Get NoHttp Version.
     * 获取NoHttp的版本号
     *
     * @return NoHttp version.
     */
    public static String getNoHttpVersion() {
        return "1.0.1";
    }


    /**
     * Created by initHttp and stopped and set to null by onDestroy; a null queue makes every send
     * fail at once.
     */
    private RequestQueue requestQueue;

    /**
     * Send the request.
     * 发送请求
     *
     * @param what     request's what.
     *                 请求的what
     * @param request  request.
     *                 请求的request
     * @param listener response listener.
     *                 响应的回调函数
     */
    @Deprecated
    public <T> void connect(final int what, final Request<T> request, final HttpListener<T> listener, boolean cancelable) {
        // The check and the add run on the main looper, so the listener hears of a failure
        // asynchronously through an empty RestResponse with code 0, not on the calling thread.
        initNoHttp(appContext);
        Handler handler =  new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(initialized&&appContext!=null&&requestQueue!=null){
                    request.setCancelSign(lock);
                    requestQueue.add(what, request, new HttpResponseListener<T>(appContext, request, listener));
                }else {
                    listener.onFailed(0, new RestResponse<T>(null, true, null,null,0,null));
                }
            }
        });

    }

    /**
     * Concatenating with "" turns a null tag into the text "null" rather than passing null to
     * Logger.
     */
    public void debug(boolean isDebug,String tag) {
        Logger.setTag(""+tag);
        Logger.setDebug(isDebug);
    }

    public void get(String url, Map<String, String> params, final HttpStringListener listener) {
        initNoHttp(appContext);
        final int what = new Random().nextInt();
        final StringBuilder buffer = new StringBuilder(url);
        buffer.append("?");
        for (Map.Entry<String, String> entry : params.entrySet()){
            buffer.append(URLEncoder.encode(entry.getKey()));
            buffer.append("=");
            buffer.append(URLEncoder.encode(entry.getValue()));
            buffer.append("&");
        }
        url = buffer.toString();
        Request<String> request = new StringRequest(url, RequestMethod.GET);

        buffer.deleteCharAt(buffer.length()-1);
        Logger.d("[Yodo1HttpManage] ：start get request,url:" + url);

        Logger.d("[Yodo1HttpManage] ：start get request,headers:" + request.getHeaders().toJSONString());
        if(initialized&&requestQueue!=null){
            request.setCancelSign(lock);
            requestQueue.add(what, request, listener);
        }else {
            listener.onFailure(0, null);
        }
    }

    /**
     * Builds the URL the same way as the other get, then copies each header onto the request; a
     * null or empty header map adds none.
     */
    public void get(String url,Map<String,String> header,Map<String, String> params, final HttpStringListener listener) {
        initNoHttp(appContext);
        final int what = new Random().nextInt();
        final StringBuilder buffer = new StringBuilder(url);
        buffer.append("?");
        for (Map.Entry<String, String> entry : params.entrySet()){
            buffer.append(URLEncoder.encode(entry.getKey()));
            buffer.append("=");
            buffer.append(URLEncoder.encode(entry.getValue()));
            buffer.append("&");
        }
        url = buffer.toString();
        Request<String> request = new StringRequest(url, RequestMethod.GET);
        if(header!=null&&header.size()>0){
            for(Map.Entry<String,String> entry : header.entrySet()){
                request.setHeader(entry.getKey(),entry.getValue());
            }
        }
        buffer.deleteCharAt(buffer.length()-1);
        Logger.d("[Yodo1HttpManage] ：start get request,url:" + url);
        Logger.d("[Yodo1HttpManage] ：start get request,headers:" + request.getHeaders().toJSONString());
        if(initialized&&requestQueue!=null){
            request.setCancelSign(lock);
            requestQueue.add(what, request, listener);
        }else {
            listener.onFailure(0, null);
        }

    }

    /**
     * Sends the string as the raw request body with content type "text/plain;charset=UTF-8".
     */
    public void post(String url,String body, final HttpStringListener listener) {
        initNoHttp(appContext);
        final int what = new Random().nextInt();
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.setDefineRequestBody(body, "text/plain;charset=UTF-8");
        Logger.d("[Yodo1HttpManage] ：start post request,url:" + url);
        Logger.d("[Yodo1HttpManage] ：start post request,body:" + body);
        if(initialized&&requestQueue!=null){
            request.setCancelSign(lock);
            requestQueue.add(what, request, listener);
        }else {
            listener.onFailure(0, null);
        }
    }

    /**
     * Serializes the JSON object with toString and delegates to the string-body post.
     */
    public void post(String url,JSONObject body, final HttpStringListener listener) {
        initNoHttp(appContext);
        post(url,body.toString(),listener);
    }

    /**
     * The encode argument is used as the body's content type; a null or empty value falls back to
     * "text/plain;charset=UTF-8".
     */
    public void post(String url, String body, String encode,final HttpStringListener listener) {
        initNoHttp(appContext);
        final int what = new Random().nextInt();
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.setDefineRequestBody(body, TextUtils.isEmpty(encode)?"text/plain;charset=UTF-8":encode);
        Logger.d("[Yodo1HttpManage] ：start post request,url:" + url);
        Logger.d("[Yodo1HttpManage] ：start post request,body:" + body);
        if(initialized&&requestQueue!=null){
            request.setCancelSign(lock);
            requestQueue.add(what, request, listener);
        }else {
            listener.onFailure(0, null);
        }
    }

    /**
     * Headers are set before the body; a null or empty header map sends none.
     */
    public void post(String url,Map<String,String> header,String body, final HttpStringListener listener) {
        initNoHttp(appContext);
        final int what = new Random().nextInt();
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        if(header!=null&&header.size()>0){
            for(Map.Entry<String,String> entry : header.entrySet()){
                request.setHeader(entry.getKey(),entry.getValue());
            }
        }
        request.setDefineRequestBody(body, "text/plain;charset=UTF-8");
        Logger.d("[Yodo1HttpManage] ：start post request,url:" + url);
        Logger.d("[Yodo1HttpManage] ：start post request,body:" + body);
        if(initialized&&requestQueue!=null){
            request.setCancelSign(lock);
            requestQueue.add(what, request, listener);
        }else {
            listener.onFailure(0, null);
        }
    }

    /**
     * Combines custom headers with a caller-chosen content type, falling back to UTF-8 plain text
     * when encode is empty.
     */
    public void post(String url,Map<String,String> header,String body, String encode,final HttpStringListener listener) {
        initNoHttp(appContext);
        final int what = new Random().nextInt();
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        if(header!=null&&header.size()>0){
            for(Map.Entry<String,String> entry : header.entrySet()){
                request.setHeader(entry.getKey(),entry.getValue());
            }
        }
        request.setDefineRequestBody(body, TextUtils.isEmpty(encode)?"text/plain;charset=UTF-8":encode);
        Logger.d("[Yodo1HttpManage] ：start post request,url:" + url);
        Logger.d("[Yodo1HttpManage] ：start post request,body:" + body);
        Logger.d("[Yodo1HttpManage] ：start get request,headers:" + request.getHeaders().toJSONString());
        if(initialized&&requestQueue!=null){
            request.setCancelSign(lock);
            requestQueue.add(what, request, listener);
        }else {
            listener.onFailure(0, null);
        }
    }


    // Wraps the raw response; the parsed JSON is attached only when error_code is 0.
    public Yodo1SDKResponse getResponseObject(int what, Response<String> response) {
        // 10102 is the code kept for a null or empty response and for a body that fails to parse
        // as JSON or whose error_code is not an int.
        String data = null;
        String msg = null;
        int code = 10102;
        boolean status = false;
        JSONObject jsobj = null;
        if (response != null && !TextUtils.isEmpty(response.get())) {
            data = response.get();
            try {
                JSONObject parsed = new JSONObject(data);
                // optInt returns 0 when error_code is missing, so a JSON body without that key
                // counts as success. For example, {"error_code":5,"error":"x"} gives status false,
                // code 5 and message "x".
                if (parsed.optInt("error_code") != 0) {
                    code = parsed.getInt("error_code");
                    msg = parsed.optString("error");
                } else {
                    status = true;
                    code = 0;
                    jsobj = parsed;
                }
            } catch (Exception e) {
                code = 10102;
            }
        }
        Yodo1SDKResponse yresponse = new Yodo1SDKResponse(what, status, code);
        yresponse.setRawData(data);
        yresponse.setMessage(msg);
        yresponse.setResponse(jsobj);
        Logger.i("[Yodo1HttpManage] ：getResponseObject data:" + data);
        return yresponse;
    }

    /**
     * Runs only once until onDestroy resets the flag; later calls return at once, even with a
     * different context.
     */
    @Deprecated
    public void initHttp(Context context){
        if(initialized){
            return;
        }
        appContext = context == null ? null : context.getApplicationContext();
        Logger.d("[Yodo1HttpManage] ：Yodo1HttpManage init..begin ." + System.currentTimeMillis());
        initNoHttp(appContext);
        requestQueue = NoHttp.newRequestQueue(1);
        initialized = true;

        Logger.d("[Yodo1HttpManage] ：Yodo1HttpManage init...end " + System.currentTimeMillis());
    }

    /**
     * Same setup as the other initHttp, but it first sets the NoHttp logger tag and debug flag, so
     * the log lines that follow already use them.
     */
    public void initHttp(Context context,boolean isDebug){
        if(initialized){
            return;
        }
        appContext = context == null ? null : context.getApplicationContext();
        debug(isDebug,"drateno-games-sdk-noHttp");
        Logger.d("[Yodo1HttpManage] ：Yodo1HttpManage init..begin2 . "+ appContext +"  " + context);
        initNoHttp(appContext);
        requestQueue = NoHttp.newRequestQueue(1);
        initialized = true;
        Logger.d("[Yodo1HttpManage] ：Yodo1HttpManage init...end2 " + System.currentTimeMillis());
    }

    /**
     * Exit the program ，cancel the request.
     * 退出程序，取消请求
     */
    public void onDestroy() {
        appContext = null;
        if (requestQueue != null) {
            // Cancels the requests signed with lock, waiting or running, so their listeners are not
            // called, then stops the queue. The NoHttp global config is kept, so a later initHttp
            // reuses it.
            requestQueue.cancelBySign(lock);
            requestQueue.stop();
            requestQueue = null;
        }
        // Clearing the flag lets a later initHttp create a new queue and store a new context.
        initialized = false;
    }

}
