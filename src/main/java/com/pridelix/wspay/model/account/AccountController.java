/*
 * Wraps the account server's endpoints as static asynchronous calls and keeps the local account
 * state in step with their replies. The endpoints cover login, third-party login, registration,
 * verification codes, user info, phone binding, logout and the login check. Most calls pack their
 * arguments into a JSON string sent as one clientInfo parameter. Where an endpoint needs them,
 * wsId and loginToken are added outside it. Every request carries an anonymous RequestCallback
 * that re-sends the same URL and parameters on a network error and then reports to the caller's
 * callback. Successful logins write AccountCache before telling AccountListener instances, and a
 * matching logout clears it before telling LogoutListener instances.
 */
package com.pridelix.wspay.model.account;

import android.content.Context;
import android.text.TextUtils;

import com.pridelix.wspay.model.config.ApiConfig;
import com.pridelix.wspay.model.net.HttpRequester;
import com.pridelix.wspay.model.net.RequestCallback;
import com.pridelix.wspay.model.utils.DeviceUtil;
import com.pridelix.wspay.model.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 控制账号相关的操作
 */
public class AccountController {

    /**
     * Reads through AccountCache, so the first call loads from preferences and later calls return
     * the cached copy. A missing value comes back as an empty string.
     */
    public static String getWsId(Context context) {
        return AccountCache.getWsId(context);
    }

    /**
     * Calls only isExpired on each registered AccountListener and drops those that answer true.
     */
    public static final void notifyExpired() {
        ListenerRegistry.notifyExpired();
    }


    /**
     * Fields of user that are null are left out of clientInfo rather than sent empty. The reply
     * string is passed on unchanged, and nothing is cached here.
     */
    public static void updateUserInfo(final Context context, UserInfo user, final RequestCallback<String> callback) {
        String url = ApiConfig.getUrl(context, "/ams/is/user/updateUserInfo");

        String wsId = getWsId(context);
        String token = getLoginToken(context);

        // The map is used twice: first for the profile fields that become clientInfo, then, after
        // clear, for the outer request parameters. Example: a user with only nick name "Tom" gives
        // clientInfo {"nickName":"Tom"}, and the final parameters are clientInfo, wsId and
        // loginToken.
        Map<String, String> data = new HashMap<String, String>();
        if (user.getEmail() != null) {
            data.put("email", user.getEmail());
        }
        if (user.getNickName() != null) {
            data.put("nickName", user.getNickName());
        }
        if (user.getPhoneNum() != null) {
            data.put("phoneNum", user.getPhoneNum());
        }

        String clientInfo = new Gson().toJson(data);
        // Clearing has to follow toJson; done earlier, clientInfo would be the empty object {}.
        data.clear();

        data.put("clientInfo", clientInfo);
        data.put("wsId", wsId);
        data.put("loginToken", token);
        Type type = new TypeToken<String>() {
        }.getType();
        // Final copies let the anonymous callback re-send the identical request. params is the
        // same map object as data, so it already holds the outer parameters.
        final String requestUrl = url;
        final Map<String, String> params = data;
        final Type resultType = type;
        HttpRequester.request(context, context, url, data, false, type, new RequestCallback<String>() {
            // One counter serves all retries, because each retry passes this same callback
            // instance. It starts at 2 and a network error retries while it is at least 1. So the
            // failures at 2 and 1 retry, and the failure at 0 goes to the caller, giving at most
            // three attempts.
            private int retryCount = 2;

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, Exception error) {
                LogUtil.error("AccountController", "url = " + requestUrl + ",code = " + errorCode + "," + error.toString());
                // 错误码为 6 时最多重试 2 次
                if (errorCode == HttpRequester.ERROR_NETWORK && retryCount >= 1) {
                    HttpRequester.request(context, context, requestUrl, params, false, resultType, this);
                    --retryCount;
                } else {
                    if (callback != null) {
                        // Logs only the parameter names, not their values.
                        LogUtil.debug("AccountController", params.keySet().toString());
                        callback.onFailure(errorCode, error);
                    }
                }
            }
        });
    }

    /**
     * Sends wsId and loginToken as plain parameters, with no clientInfo wrapper.
     */
    public static void getUserInfo(final Context context, final RequestCallback<AccountUserEntity> callback) {
        String url = ApiConfig.getUrl(context, "/ams/is/user/getUserInfo");

        String wsId = getWsId(context);
        String token = getLoginToken(context);

        Map<String, String> data = new HashMap<String, String>();
        data.put("wsId", wsId);
        data.put("loginToken", token);

        Type type = new TypeToken<AccountUserEntity>() {
        }.getType();
        final String requestURL = url;
        final Map<String, String> params = data;
        final Type resultType = type;
        HttpRequester.request(context, context, url, data, false, type, new RequestCallback<AccountUserEntity>() {
            private int retryCount = 2;

            @Override
            public void onSuccess(AccountUserEntity result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }

                // The caller hears first, then the profile is cached. A reply with a missing or
                // empty wsId is still passed on, but the previously cached profile is kept.
                if (result != null && !TextUtils.isEmpty(result.getWsId())) {
                    AccountCache.saveUserEntity(context, result);
                }
            }

            @Override
            public void onFailure(int errorCode, Exception error) {
                LogUtil.error("AccountController", "url = " + requestURL + ",code = "
                        + errorCode + "," + error.toString());
                // 错误码为 6 时最多重试 2 次
                if (errorCode == HttpRequester.ERROR_NETWORK && retryCount >= 1) {
                    HttpRequester.request(context, context, requestURL, params, false, resultType, this);
                    --retryCount;
                } else {
                    if (callback != null) {
                        LogUtil.debug("AccountController", params.keySet().toString());
                        callback.onFailure(errorCode, error);
                    }
                }
            }
        });
    }

    /**
     * 校验是否登录
     */
    public static void checkLogin(final Context context, String loginToken, final RequestCallback<Map<String, String>> callback) {
        // Checks the token passed in, not the cached one, and sends it only inside clientInfo.
        String url = ApiConfig.getUrl(context, "/ams/is/account/checkLogin");

        Map<String, String> data = new HashMap<String, String>();
        data.put("loginToken", loginToken);

        String clientInfo = new Gson().toJson(data);

        LogUtil.debug("AccountController", "checkLoginStatus");

        data.clear();
        data.put("clientInfo", clientInfo);

        Type type = new TypeToken<Map<String, String>>() {
        }.getType();
        final String requestUrl = url;
        final Map<String, String> params = data;
        final Type resultType = type;
        HttpRequester.request(context, context, url, data, false, type, new RequestCallback<Map<String, String>>() {
            private int retryCount = 2;

            @Override
            public void onSuccess(Map<String, String> resultMap) {
                if (callback != null) {
                    // A status of "0" resets the cached and stored wsId, token and user entity to
                    // null before the caller sees the map.
                    if ("0".equals(resultMap.get("status"))) {
                        AccountCache.saveAccount(context, null, null);
                        AccountCache.saveUserEntity(context, null);
                    }

                    callback.onSuccess(resultMap);
                }
            }

            @Override
            public void onFailure(int errorCode, Exception error) {
                LogUtil.error("AccountController", "url = " + requestUrl + ",code = "
                        + errorCode + "," + error.toString());
                // 错误码为 6 时最多重试 2 次
                if (errorCode == HttpRequester.ERROR_NETWORK && retryCount >= 1) {
                    HttpRequester.request(context, context, requestUrl, params, false, resultType, this);
                    --retryCount;
                } else if (callback != null) {
                    callback.onFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * 发送手机验证码
     */
    public static void getVerificationCode(final Context context,
                                           String type, String phoneNum, final RequestCallback<String> callback) {
        // Sends only the phone number and type inside clientInfo, with no wsId or token.
        String url = ApiConfig.getUrl(context, "/ams/is/account/getVerificationCode");

        Map<String, String> data = new HashMap<String, String>();
        data.put("phoneNum", phoneNum);
        data.put("type", type);

        String clientInfo = new Gson().toJson(data);

        data.clear();
        data.put("clientInfo", clientInfo);

        Type replyType = new TypeToken<String>() {
        }.getType();
        final String requestUrl = url;
        final Map<String, String> params = data;
        final Type resultType = replyType;
        HttpRequester.request(context, context, url, data, false, replyType, new RequestCallback<String>() {
            private int retryCount = 2;

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, Exception error) {
                LogUtil.error("AccountController", "url = " + requestUrl + ",code = "
                        + errorCode + "," + error.toString());
                // 错误码为 6 时最多重试 2 次
                if (errorCode == HttpRequester.ERROR_NETWORK && retryCount >= 1) {
                    HttpRequester.request(context, context, requestUrl, params, false, resultType, this);
                    --retryCount;
                } else if (callback != null) {
                    callback.onFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * @param password 密码
     * @param code     验证码
     */
    public static void registerByPhone(final Context context, String phoneNum,
                                       String password, String code, final RequestCallback<AccountIdToken> callback) {
        // Adds the device MAC address from DeviceUtil to clientInfo. The returned AccountIdToken
        // only goes to the caller; unlike login, nothing is saved or announced to listeners.
        String url = ApiConfig.getUrl(context, "/ams/is/account/registerByPhone");

        Map<String, String> data = new HashMap<String, String>();
        data.put("phoneNum", phoneNum);
        data.put("code", code);
        data.put("password", password);
        data.put("mac", DeviceUtil.getMacAddress());

        String clientInfo = new Gson().toJson(data);

        data.clear();
        data.put("clientInfo", clientInfo);

        Type type = new TypeToken<AccountIdToken>() {
        }.getType();

        final String requestUrl = url;
        final Map<String, String> params = data;
        final Type resultType = type;
        HttpRequester.request(context, context, url, data, false, type, new RequestCallback<AccountIdToken>() {
            private int retryCount = 2;

            @Override
            public void onSuccess(AccountIdToken result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, Exception error) {
                LogUtil.error("AccountController", "url = " + requestUrl + ",code = "
                        + errorCode + "," + error.toString());
                // 错误码为 6 时最多重试 2 次
                if (errorCode == HttpRequester.ERROR_NETWORK && retryCount >= 1) {
                    HttpRequester.request(context, context, requestUrl, params, false, resultType, this);
                    --retryCount;
                } else if (callback != null) {
                    callback.onFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * The list is an ArrayList, so a listener added twice is held twice and called twice per
     * event.
     */
    public static final void addListener(AccountListener listener) {
        ListenerRegistry.addListener(listener);
    }

    /** The listener hears each logout until its onLogout answers true. */
    public static final void addLogoutListener(LogoutListener listener) {
        LogoutListenerRegistry.addListener(listener);
    }


    /**
     * Loads the profile from preferences on first use. With nothing stored, it is an entity whose
     * fields are all null.
     */
    public static AccountUserEntity getUserEntity(Context context) {
        return AccountCache.getUserEntity(context);
    }


    /**
     * Same lazy loading as getWsId: empty string when nothing is stored.
     */
    public static String getLoginToken(Context context) {
        return AccountCache.getLoginToken(context);
    }


    /**
     * 获取第三方登陆的账号
     */
    public static void thirdPartyLogin(final Context context, final RequestCallback<AccountIdToken> callback) {
        String url = ApiConfig.getUrl(context, "/ams/is/account/thirdPartyLogins");

        Map<String, String> data = new HashMap<String, String>();
        // The third-party info string comes from ApiConfig and travels inside clientInfo next to
        // the MAC address.
        data.put("thirdPartyInfos", ApiConfig.getThirdPartyInfos(context));
        data.put("mac", DeviceUtil.getMacAddress());

        String clientInfo = new Gson().toJson(data);

        data.clear();
        data.put("clientInfo", clientInfo);

        Type type = new TypeToken<AccountIdToken>() {
        }.getType();

        final String requestUrl = url;
        final Map<String, String> params = data;
        final Type resultType = type;
        HttpRequester.request(context, context, url, data, false, type, new RequestCallback<AccountIdToken>() {
            private int retryCount = 2;

            @Override
            public void onSuccess(AccountIdToken result) {
                if (callback != null) {
                    // A null result skips saving and notifying but still reaches the caller as
                    // null.
                    if (result != null) {
                        // Saving comes before the notification, so listeners that read
                        // AccountCache inside onAccountChanged already see the new wsId and token.
                        AccountCache.saveAccount(context,
                                result.getWsId(), result.getLoginToken());

                        ListenerRegistry.notifyAccountChanged(result.getWsId(), result.getLoginToken());
                    }

                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, Exception error) {
                LogUtil.error("AccountController", "url = " + requestUrl + ",code = " + errorCode + "," +
                        error.toString());
                // 错误码为 6 时最多重试 2 次
                if (errorCode == HttpRequester.ERROR_NETWORK && retryCount >= 1) {
                    HttpRequester.request(context, context, requestUrl, params, false, resultType, this);
                    --retryCount;
                } else if (callback != null) {
                    callback.onFailure(errorCode, error);
                    // Listeners hear onError after the caller's callback, and only for a final
                    // failure. Any listener returning true is removed.
                    ListenerRegistry.notifyError(errorCode, error.getMessage());
                }
            }
        });
    }


    /**
     * 通过手机号和密码登录
     *
     * @param password 密码
     */
    public static void login(final Context context, String phoneNum, String password, final RequestCallback<AccountIdToken> callback) {
        // Follows the same flow as thirdPartyLogin: phone number, password and MAC go in
        // clientInfo, and a non-null reply is saved and then announced.
        String url = ApiConfig.getUrl(context, "/ams/is/account/login");

        Map<String, String> data = new HashMap<String, String>();
        data.put("phoneNum", phoneNum);
        data.put("password", password);
        data.put("mac", DeviceUtil.getMacAddress());

        String clientInfo = new Gson().toJson(data);

        data.clear();
        data.put("clientInfo", clientInfo);

        Type type = new TypeToken<AccountIdToken>() {
        }.getType();

        final String requestUrl = url;
        final Map<String, String> params = data;
        final Type resultType = type;
        HttpRequester.request(context, context, url, data, false, type, new RequestCallback<AccountIdToken>() {
            private int retryCount = 2;

            @Override
            public void onSuccess(AccountIdToken result) {
                if (callback != null) {
                    if (result != null) {
                        LogUtil.debug("AccountController", "data = " + result.getWsId());
                        AccountCache.saveAccount(context,
                                result.getWsId(), result.getLoginToken());
                        ListenerRegistry.notifyAccountChanged(result.getWsId(), result.getLoginToken());
                    }

                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, Exception error) {
                LogUtil.error("AccountController", "url = " + requestUrl + ",code = " + errorCode + "," +
                        error.toString());
                // 错误码为 6 时最多重试 2 次
                if (errorCode == HttpRequester.ERROR_NETWORK && retryCount >= 1) {
                    HttpRequester.request(context, context, requestUrl, params, false, resultType, this);
                    --retryCount;
                } else if (callback != null) {
                    callback.onFailure(errorCode, error);
                    ListenerRegistry.notifyError(errorCode, error.getMessage());
                }
            }
        });
    }

    /**
     * Takes wsId and token as arguments instead of reading the cache, so the account signed out
     * need not be the current one.
     */
    public static void logout(final Context context, final String wsId, final String loginToken, final RequestCallback<String> callback) {
        String url = ApiConfig.getUrl(context, "/ams/is/account/logout");

        Map<String, String> data = new HashMap<String, String>();
        data.put("wsId", wsId);
        data.put("loginToken", loginToken);

        String clientInfo = new Gson().toJson(data);
        data.clear();
        data.put("clientInfo", clientInfo);

        Type resultType = new TypeToken<String>() {}.getType();

        final String requestUrl = url;
        final Map<String, String> params = data;
        HttpRequester.request(context, context, url, data, false, resultType, new RequestCallback<String>() {
            private int retryCount = 2;

            @Override
            public void onSuccess(String result) {
                // Local state is cleared only when the logged-out account matches the current one
                // by wsId or by token. Logging out any other account leaves the cache alone and
                // notifies no LogoutListener. A null wsId or loginToken argument makes equals
                // throw here.
                if (wsId.equals(AccountCache.getWsId(context))
                        || loginToken.equals(AccountCache.getLoginToken(context))) {
                    // Empty strings, not null, are stored, so later getters return "" from memory
                    // without reading preferences again.
                    AccountCache.saveAccount(context, "", "");
                    // Runs before the caller's callback, so LogoutListeners learn of the logout
                    // first.
                    LogoutListenerRegistry.notifyLogout(wsId, loginToken);
                }

                // The caller's onSuccess runs whether or not local state was cleared.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, Exception error) {
                LogUtil.error("AccountController", "url = " + requestUrl + ",code = " + errorCode + "," + error.toString());

                // 错误码为 6 时最多重试 2 次
                if (errorCode == HttpRequester.ERROR_NETWORK && retryCount >= 1) {
                    HttpRequester.request(context, context, requestUrl, params, false, resultType, this);
                    --retryCount;
                } else if (callback != null) {
                    callback.onFailure(errorCode, error);
                }
            }
        });
    }

    /**
     * Phone number, code and password go inside clientInfo. The cached account's wsId and
     * loginToken are added as outer parameters.
     */
    public static void bindPhone(final Context context, String phoneNum,
                                 String password, String code, final RequestCallback<String> callback) {
        String url = ApiConfig.getUrl(context, "/ams/is/account/bindPhone");

        Map<String, String> data = new HashMap<String, String>();
        data.put("phoneNum", phoneNum);
        data.put("code", code);
        data.put("password", password);

        String clientInfo = new Gson().toJson(data);

        data.clear();
        data.put("clientInfo", clientInfo);
        data.put("wsId", AccountCache.getWsId(context));
        data.put("loginToken", AccountCache.getLoginToken(context));

        Type type = new TypeToken<String>() {
        }.getType();
        final String requestUrl = url;
        final Map<String, String> params = data;
        final Type resultType = type;
        HttpRequester.request(context, context, url, data, false, type, new RequestCallback<String>() {
            private int retryCount = 2;

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int errorCode, Exception error) {
                LogUtil.error("AccountController", "url = " + requestUrl + ",code = " + errorCode + "," + error.toString());
                // 错误码为 6 时最多重试 2 次
                if (errorCode == HttpRequester.ERROR_NETWORK && retryCount >= 1) {
                    HttpRequester.request(context, context, requestUrl, params, false, resultType, this);
                    --retryCount;
                } else if (callback != null) {
                    callback.onFailure(errorCode, error);
                }
            }
        });
    }


    /**
     * Removes one matching occurrence, so a listener added twice stays registered once.
     */
    public static final void removeListener(AccountListener listener) {
        ListenerRegistry.removeListener(listener);
    }

}
