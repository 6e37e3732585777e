/*
 * Fetches a URL and turns the response body into a LoginResult for a shared DataCallback; no
 * method, headers or parameters are set on the HttpIntent here. Callers get the singleton, call
 * setCallback, then call requestData. Each success overwrites the result field before the callback
 * receives it.
 */
package com.lenovo.stv.payment.request;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpCallback;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequest;
import com.lenovo.stv.payment.c.LoginResult;

public class DataManager{
    private static final String TAG = "DataManager";
    private static DataManager instance = null;
  
    DataCallback callback;
    
    private LoginResult result;



    //实例化单例
    public static DataManager getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    //单例的实例化操作
    private static synchronized void initInstance() {
        if (instance == null) {
            // Checked again under the lock, so threads racing through getInstance build only one
            // DataManager.
            instance = new DataManager();
        }
    }


    /**
     * 执行数据请求
     * @param url                       请求的url
     */
    public void requestData(String url) {
        Log.i(TAG, "executeData :" + url);
        HttpRequest request =
                new HttpRequest<>();
        HttpIntent intent = new HttpIntent(url);
        request.execute(intent, new HttpCallback.Listener() {
            @Override
            public void onSuccess(HttpRequest response) {
                // Exceptions from parsing or from the callback are logged and passed to onFailed.
                try {
                    Log.i(TAG, "onSuccess");
                    result = JSON.parseObject(response.getDataString(), LoginResult.class);
                    callback.onSuccess(result);
                }catch (Exception e){
            		Log.i(TAG, "catch exception :" + e);
            		// The reason "exception" with code -1 lets a receiver tell a local parse or
            		// handler error from a failure the HTTP layer reported. String.valueOf turns a
            		// null exception message into the text "null".
            		callback.onFailed("exception", -1, String.valueOf(e.getMessage()));
            	}
            }

            @Override
            public void onFailure(String reason, int value, String message) {
                Log.i(TAG, "failReason:" + reason + ";;responseCode :" + value + ";; responseMessage:" + message);
                callback.onFailed(reason, value, message);
            }
        });
    }


    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    public interface DataCallback {

        void onSuccess(Object result);

        void onFailed(String reason, int value, String message);

        void onComplete();
    }
}
