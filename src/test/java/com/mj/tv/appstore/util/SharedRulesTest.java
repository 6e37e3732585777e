package com.mj.tv.appstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.mj.payment.pojo.SetPriceResV2;
import com.mj.payment.util.JsonUtils;
import com.mj.tv.appstore.manager.core.AuthManager;
import com.mj.tv.appstore.manager.core.PreferenceHelper;
import com.mj.tv.appstore.pojo.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "television")
    public void televisionIsTv() {
        assertEquals("TV", DeviceUtils.getDeviceType(context));
    }

    @Test
    public void defaultIsPhoneAndTabletIsPad() {
        assertEquals("PHONE", DeviceUtils.getDeviceType(context));
        RuntimeEnvironment.setQualifiers("sw720dp");
        assertEquals("PAD", DeviceUtils.getDeviceType(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void preferencesKeepTypesAndBeansMapKeys() {
        PreferenceHelper.put(context, "days", 12);
        PreferenceHelper.put(context, "play_video_length", 5L);
        PreferenceHelper.put(context, "JSESSIONID", "S1");
        PreferenceHelper.remove(context, "ID");
        assertEquals(12, PreferenceHelper.get(context, "days", 0));
        assertEquals(5L, PreferenceHelper.get(context, "play_video_length", 0L));
        assertEquals(false, PreferenceHelper.get(context, "isFree", false));
        assertEquals("", PreferenceHelper.get(context, "days", ""));// stored as int: the default
        assertEquals("S1", new AuthManager(context).getAuthority());
        assertEquals("", new AuthManager(context).getUserId());

        User user = JsonUtils.fromJson("{\"uCode\":\"YH000001\",\"pEndTime\":\"2030-01-01 00:00:00\"}", User.class);
        assertEquals("YH000001", user.getuCode());
        assertEquals("2030-01-01 00:00:00", user.getpEndTime());
        SetPriceResV2 prices = JsonUtils.fromJson("{\"result\":[{\"deadline\":365,\"power_grade\":\"G1\","
                + "\"setprice_apk_small_prcture\":\"s.png\"}]}", SetPriceResV2.class);
        assertEquals("365", prices.getResult().get(0).getDeadline());
        assertEquals("s.png", prices.getResult().get(0).getSetprice_apk_small_prcture());
        assertNull(JsonUtils.fromJson("not json", User.class));
    }
}
