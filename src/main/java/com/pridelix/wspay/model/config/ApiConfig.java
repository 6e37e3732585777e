/*
 * Builds account-service addresses by appending a path to a base that a JVM system property can
 * override, and describes the device as a third-party account.
 */
package com.pridelix.wspay.model.config;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Addresses of the account service. The base address is the system property "wspay.api.base".
 */
public class ApiConfig {

    public static final String BASE_URL_KEY = "wspay.api.base";
    public static final String DEFAULT_BASE_URL = "https://ams.vendorapps.example";

    public static String getUrl(Context context, String path) {
        // The property is read on every call, so a value set later applies to the next address;
        // when it is absent, the default is used.
        return System.getProperty(BASE_URL_KEY, DEFAULT_BASE_URL) + path;
    }

    /**
     * The device's own id as the one third-party account, as a JSON list.
     */
    public static String getThirdPartyInfos(Context context) {
        Map<String, String> info = new HashMap<String, String>();
        info.put("thirdPartyType", "device");
        info.put("thirdPartyId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        // Gson writes a one-element JSON array holding an object with thirdPartyType and
        // thirdPartyId.
        return new Gson().toJson(Collections.singletonList(info));
    }
}
