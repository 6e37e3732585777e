/*
 * Starts WeChat and Alipay payment requests as POSTs whose form parameters come entirely from the
 * caller's map, and reports results through one shared PayCallback. Each channel keeps its own
 * HttpRequest field, which cancel uses, and its own ErrorResponse field with the last parsed
 * reply. A successful body is parsed into ErrorResponse and routed to onWechatSuccess or
 * onAliSuccess by channel. Parse or handler exceptions and transport failures both reach the
 * shared onFailed.
 */
package com.lenovo.stv.payment.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpCallback;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequest;
import com.lenovo.stv.payment.c.ErrorResponse;

import java.util.Map;

/**
 * 支付管理
 */
public class PayManager{
    private static final String TAG = "PayManager";
    private static PayManager instance = null;
  
    PayCallback callback;
    
    /**
     * Each success overwrites only its own channel's field, so the two replies never replace each
     * other.
     */
    private ErrorResponse wechatResult;
    private ErrorResponse aliResult;
    
    /**
     * Kept as fields so cancel can reach them. Starting a new request on a channel replaces that
     * channel's field, so cancel reaches only the latest request of each channel.
     */
    private HttpRequest wechatRequest;
    private HttpRequest aliRequest;



    //实例化单例
    public static PayManager getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    //单例的实例化操作
    private static synchronized void initInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
    }


    /**
     * 执行微信支付请求
     * @param url                       请求的url
     * @param map                     请求参数
     */
    public void requestWechatPay(String url, Map<String, String> map) {
        Log.i(TAG, "executeWechatData :" + url);
        //param -----------
        wechatRequest =
                new HttpRequest<>();
        HttpIntent intent = new HttpIntent(url);
        intent.putExtra("method", "POST");
        // The caller's map is sent as the whole parameter set, and no headers are added here,
        // unlike the form posts of the login and register managers.
        intent.setParams(map);
        // The request was stored in wechatRequest before execute runs, so a cancel made from then
        // on targets this request.
        wechatRequest.execute(intent, new HttpCallback.Listener() {
            @Override
            public void onSuccess(HttpRequest response) {
                // Exceptions from parsing or from the callback are caught, logged and passed to the
                // caller's onFailed.
                try {
                    Log.i(TAG, "weChat onSuccess");
                    Log.i(TAG, "weChat result :" + response.getDataString());
                    wechatResult = JSON.parseObject(response.getDataString(), ErrorResponse.class);
                    callback.onWechatSuccess(wechatResult);
                }catch (Exception e){
                    Log.i(TAG, "weChat catch exception :" + e);
                    // Code -1 with reason "exception" marks a local error as opposed to an
                    // HTTP-layer failure. String.valueOf turns a null message into "null".
                    callback.onFailed("exception", -1, String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onFailure(String reason, int value, String message) {
                Log.i(TAG, "weChat failReason:" + reason + ";;responseCode :" + value + ";; responseMessage:" + message);
                callback.onFailed(reason, value, message);
            }
        });
    }
    
    /**
     * 执行支付宝请求
     * @param url                       请求的url
     * @param map                     请求参数
     */
    public void requestAliPay(String url, Map<String, String> map) {
        Log.i(TAG, "executeAliData :" + url);
        //param -----------
        aliRequest =
                new HttpRequest<>();
        HttpIntent intent = new HttpIntent(url);
        intent.putExtra("method", "POST");
        intent.setParams(map);
        aliRequest.execute(intent, new HttpCallback.Listener() {
            @Override
            public void onSuccess(HttpRequest response) {
                try {
                    Log.i(TAG, "ali onSuccess");
                    Log.i(TAG, "ali result :" + response.getDataString());
                    aliResult = JSON.parseObject(response.getDataString(), ErrorResponse.class);
                    // This follows the same rule as the WeChat branch: a failure to parse the body
                    // or an exception from the callback goes to onFailed.
                    callback.onAliSuccess(aliResult);
                }catch (Exception e){
            		Log.i(TAG, "ali catch exception :" + e);
            		callback.onFailed("exception", -1, String.valueOf(e.getMessage()));
            	}
            }

            @Override
            public void onFailure(String reason, int value, String message) {
                Log.i(TAG, "ali failReason:" + reason + ";;responseCode :" + value + ";; responseMessage:" + message);
                // HTTP-layer failures from either channel arrive at the same onFailed, with no
                // channel marker in the arguments.
                callback.onFailed(reason, value, message);
            }
        });
    }


    /**
     * 取消网络请求
     */
    public void cancel() {
        // Each field stays null until its channel's first request, so these checks let cancel run
        // before any payment has started. The fields are not cleared afterwards.
        if (wechatRequest != null) {
            wechatRequest.cancel();
        }
        if (aliRequest != null) {
            aliRequest.cancel();
        }
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public interface PayCallback {

        void onWechatSuccess(Object result);
        void onAliSuccess(Object result);

        void onFailed(String reason, int value, String message);

        void onComplete();
    }
}
