/*
 * Runs the two registration steps over form-encoded POSTs that share one RegisterCallback.
 * requestRegister sends only the mobile number and yields an ApiResponse. verifyCode sends the
 * mobile number, password, code, a source tag and device details, and yields a LoginResult. Both
 * report success through onResult, whose type argument tells the receiver which of those two
 * classes result holds, and both pass HTTP failures unchanged to onFailed. Each result is also
 * kept in its own field until the next success of the same step.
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

public class RegisterManager{
    private static final String TAG = "RegisterManager";
    private static RegisterManager instance = null;

    /**
     * Passed as onResult's type when result is the ApiResponse from requestRegister.
     */
    public static final int REGISTER_ONLY = 0;

    /**
     * Passed as onResult's type when result is the LoginResult from verifyCode.
     */
    public static final int REGISTER_AND_LOGIN = 1;

    /**
     * One callback serves both steps. setCallback has to be called before either response arrives,
     * since the listeners call it directly.
     */
    RegisterCallback callback;

    private LoginResult loginResult;

    private ApiResponse registerResult;

    //实例化单例
    public static RegisterManager getInstance() {
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    //单例的实例化操作
    private static synchronized void initInstance() {
        // A second null check under the lock keeps racing threads from building two
        // RegisterManager objects.
        if (instance == null) {
            instance = new RegisterManager();
        }
    }


    /**
     * 执行注册请求, 仅注册
     * @param url                       请求的url
     * @param mobile                   请求参数key=mobile的值
     */
    public void requestRegister(String url, String mobile, Context activity) {
        //header -----------
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        //param -----------
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);

        HttpRequest request = new HttpRequest<>();
        HttpIntent intent = new HttpIntent(url);
        intent.putExtra("method", "POST");
        intent.setParams(params);
        intent.setHeaders(headers);
        request.execute(intent, new HttpCallback.Listener() {
            @Override
            public void onSuccess(HttpRequest result) {
                Log.v(TAG, "onsuccess register");
                // Parsed as ApiResponse here, whereas verifyCode parses LoginResult. The
                // REGISTER_ONLY tag passed alongside is what lets the receiver cast the result
                // correctly.
                RegisterManager.this.registerResult = JSON.parseObject(result.getDataString(), ApiResponse.class);
                callback.onResult(REGISTER_ONLY,RegisterManager.this.registerResult);
            }

            @Override
            public void onFailure(String reason, int value, String message) {
                // This log line leaves out the reason, code and message, but all three still reach
                // onFailed.
                Log.i(TAG, "onfailed register");
                callback.onFailed(reason, value, message);
            }
        });
    }

    /**
     * 执行注册请求, 即：注册并登陆
     * @param url                       请求的url
     * @param mobile                   请求参数mobile的值
     * @param pass                     请求参数password的值
     * @param code                     请求参数code的值
     * @param mode                     拼入请求参数source的值
     */
    public void verifyCode(String url, String mobile, String pass, String code, int mode, Context activity) {
        Log.i(TAG, "checkCode");
        //header -----------
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        //param -----------
        Map<String, String> params = new HashMap<>();
        // Built the same way as in LoginManager: package com.example.app with mode 0 gives
        // "stv:com.example.app:0".
        params.put("source", "stv:" + activity.getPackageName()  + ":" + mode);
        params.put("mobile", mobile);
        params.put("password", pass);
        params.put("code", code);

        // 设备号、机型、系统版本也传入到后台
        params.put("deviceid", Build.SERIAL);
        // The model and OS release, like the serial above, are read from android.os.Build on each
        // call.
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
                Log.v(TAG, "onsuccess register and login");
                RegisterManager.this.loginResult = JSON.parseObject(result.getDataString(), LoginResult.class);
                // The stored loginResult and the value handed to onResult are the same parsed
                // object.
                callback.onResult(REGISTER_AND_LOGIN, RegisterManager.this.loginResult);
            }

            @Override
            public void onFailure(String reason, int value, String message) {
                Log.i(TAG, "onfailed register failreason:" + reason + ";;; reasonCode:" + value + ";;;reasonMessage:" + message);
                callback.onFailed(reason, value, message);
            }
        });
    }


    public void setCallback(RegisterCallback callback) {
        this.callback = callback;
    }

    public interface RegisterCallback {

        void onResult(int type, Object result);

        void onFailed(String reason, int value, String message);

        void onComplete();
    }
}
