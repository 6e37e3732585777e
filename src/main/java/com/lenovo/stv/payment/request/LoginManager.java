/*
 * Logs a user in by POSTing a form-encoded request with the mobile number, the password, a source
 * tag and the device's serial, model and OS release. The parsed LoginResult is stored in
 * loginResult and passed to the shared LoginCallback, and HTTP failures go straight to onFailed.
 * setCallback must be called before a response comes back, because both branches use callback
 * directly. LOGIN_MODE_PASSWORD and LOGIN_MODE_CODE are int values a caller can pass as the login
 * mode.
 */
package com.lenovo.stv.payment.request;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpCallback;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequest;
import com.lenovo.stv.payment.c.ApiResponse;
import com.lenovo.stv.payment.c.LoginResult;

import java.util.HashMap;
import java.util.Map;

public class LoginManager{
    private static final String TAG = "LoginManager";

    public static final int LOGIN_MODE_PASSWORD = 0;
    public static final int LOGIN_MODE_CODE = 1;

    private static LoginManager instance = null;

    private LoginResult loginResult;
    private ApiResponse registerResult;
    LoginCallback callback;


    //实例化单例
    public static LoginManager getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    //单例的实例化操作
    private static synchronized void initInstance() {
        // Checked again under the lock, so two threads racing through getInstance create only one
        // LoginManager.
        if (instance == null) {
            instance = new LoginManager();
        }
    }


    /**
     * 执行登录请求
     * @param url                       请求的url
     * @param name                      请求参数mobile的值
     * @param pwd                       请求参数password的值
     * @param mode                     拼入请求参数source的值
     * @param activity                  activity
     */
    public void login(String url, String name, String pwd, int mode, Context activity) {
        Log.i(TAG, "LoginManager -- executeLogin");
        //header -----------
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        //param -----------
        Map<String, String> params = new HashMap<>();
        // The source tag joins a fixed prefix, the caller's package name and the mode: package
        // com.example.app with mode 1 gives "stv:com.example.app:1". The mode is written as given,
        // so any int is accepted.
        params.put("source", "stv:" + activity.getPackageName()  + ":" + mode);
        params.put("mobile", name);
        params.put("password", pwd);

            // 设备号、机型、系统版本也传入到后台
            params.put("deviceid", Build.SERIAL);
            // The serial, model and OS release are read from android.os.Build each time login runs
            // and are sent alongside the credentials.
            params.put("devicemodel", Build.MODEL);
            params.put("osversion",
                    Build.VERSION.RELEASE);

        HttpRequest request = new HttpRequest<>();
        HttpIntent intent = new HttpIntent(url);
        intent.putExtra("method", "POST");
        intent.setParams(params);
        intent.setHeaders(headers);
        request.execute(intent, new HttpCallback.Listener() {
            @Override
            public void onSuccess(HttpRequest result) {
                Log.v(TAG, "onsuccess login");
                // The body is parsed with fastjson into LoginResult and kept in loginResult until
                // the next successful login overwrites it.
                LoginManager.this.loginResult = JSON.parseObject(result.getDataString(), LoginResult.class);
                callback.onSuccess(LoginManager.this.loginResult);
            }

            @Override
            public void onFailure(String reason, int value, String message) {
                Log.i(TAG, "onfailed register failreason:" + reason + ";;; reasonCode:" + value + ";;;reasonMessage:" + message);
                callback.onFailed(reason, value, message);
            }
        });
    }


    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public interface LoginCallback {

        void onSuccess(Object result);

        void onFailed(String reason, int value, String message);

        void onComplete();
    }
}
