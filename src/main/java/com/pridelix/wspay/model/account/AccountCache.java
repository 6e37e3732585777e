/*
 * Holds the current account's wsId, login token and user profile in static fields that are backed
 * by preferences. Each getter loads its value from preferences on first use and then returns the
 * in-memory copy. The save methods write memory and preferences together, so the two stay in step.
 */
package com.pridelix.wspay.model.account;

import android.content.Context;

import com.pridelix.wspay.model.utils.LogUtil;
import com.pridelix.wspay.model.utils.PreferenceUtil;
import com.google.gson.Gson;

class AccountCache {

    private static String cachedWsId;
    private static String cachedLoginToken;
    private static AccountUserEntity cachedUserEntity;

    public static String getWsId(Context context) {
        if (cachedWsId == null) {
            cachedWsId = PreferenceUtil.getString(context, PreferenceUtil.KEY_WS_ID, "");
        }
        return cachedWsId;
    }

    public static String getLoginToken(Context context) {
        if (cachedLoginToken == null) {
            cachedLoginToken = PreferenceUtil.getString(context, PreferenceUtil.KEY_LOGIN_TOKEN, "");
        }
        return cachedLoginToken;
    }

    public static AccountUserEntity getUserEntity(Context context) {
        if (cachedUserEntity == null) {
            // With nothing stored, "{}" parses to an entity whose fields are all null, not to null
            // itself.
            String json = PreferenceUtil.getString(context, PreferenceUtil.KEY_USER_ENTITY, "{}");
            cachedUserEntity = new Gson().fromJson(json, AccountUserEntity.class);
        }
        return cachedUserEntity;
    }


    public static void saveAccount(Context context, String wsId, String loginToken) {
        // Once these fields are set directly, the getters stop reading preferences for them.
        cachedWsId = wsId;
        cachedLoginToken = loginToken;

        PreferenceUtil.putString(context, PreferenceUtil.KEY_LOGIN_TOKEN, loginToken);
        PreferenceUtil.putString(context, PreferenceUtil.KEY_WS_ID, wsId);

        LogUtil.debug("dev", "wsid = " + cachedWsId);
    }

    public static void saveUserEntity(Context context, AccountUserEntity entity) {
        cachedUserEntity = entity;
        PreferenceUtil.putString(context, PreferenceUtil.KEY_USER_ENTITY, new Gson().toJson(entity));
    }

}
