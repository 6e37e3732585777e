/*
 * Sends a real-name verification request as a form-encoded POST and reports the outcome through
 * one shared AuthCallback. A caller gets the singleton with getInstance, registers a listener with
 * setCallback, then calls authenticate. setCallback has to come first because both listener
 * branches call callback directly. On success the body is parsed into AuthenResult, kept in the
 * result field and passed on; on failure the reason, code and message go to onFailed unchanged.
 */
package com.lenovo.stv.payment.request;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpCallback;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequest;
import com.lenovo.stv.payment.activity.LenovoIdLoginTool;
import com.lenovo.stv.payment.c.AuthenResult;

import java.util.HashMap;
import java.util.Map;

public class AuthenManager{
    private static final String TAG = "AuthenManager";
    /**
     * Created lazily: getInstance checks for null before entering the synchronized initInstance,
     * so the lock is taken only while no instance exists yet.
     */
    private static AuthenManager instance = null;

    AuthCallback callback;

    private AuthenResult result;

    //实例化单例
    public static AuthenManager getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    //单例的实例化操作
    private static synchronized void initInstance() {
        // Second check inside the lock: if two threads both saw null in getInstance, they enter
        // here one after the other and only the first creates the object.
        if (instance == null) {
            instance = new AuthenManager();
        }
    }


    /**
     * 实名认证请求
     * @param url                       请求的url
     * @param realname           请求参数key=realname的值
     * @param idnumber             请求参数key=idnumber的值
     * @param activity               context
     */
    public void authenticate(String url, String realname, String idnumber, Context activity) {
        Log.i(TAG, "authen -- executeLogin");
        //header -----------
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        //param -----------
        Map<String, String> params = new HashMap<>();
        String lid = LenovoIdLoginTool.getAccountId(activity);
        Log.i(TAG, "executeAuthen");
        params.put("lenovoId", lid);
        params.put("realname", realname);
        params.put("idnumber", idnumber);
        HttpRequest request = new HttpRequest<>();
        HttpIntent intent = new HttpIntent(url);
        intent.putExtra("method", "POST");
        intent.setParams(params);
        intent.setHeaders(headers);
        request.execute(intent, new HttpCallback.Listener() {
            @Override
            public void onSuccess(HttpRequest result) {
                Log.v(TAG, "onsuccess authen");
                // fastjson maps the body's JSON fields onto AuthenResult. The stored field and the
                // callback argument are the same object, and the next successful response
                // overwrites the field.
                AuthenManager.this.result = JSON.parseObject(result.getDataString(), AuthenResult.class);
                callback.onSuccess(AuthenManager.this.result);
            }

            @Override
            public void onFailure(String reason, int value, String message) {
                Log.i(TAG, "onfailed authen failreason:" + reason + ";;; reasonCode:" + value + ";;;reasonMessage:" + message);
                callback.onFailed(reason, value, message);
            }
        });
    }


    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    public interface AuthCallback {

        void onSuccess(Object result);

        void onFailed(String reason, int value, String message);

        void onComplete();
    }
}
