package com.mj.tv.appstore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mj.tv.appstore.manager.core.AuthManager;
import com.mj.tv.appstore.manager.core.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "television")
    public void televisionIsTv() {
        assertEquals("TV", DeviceUtils.getDeviceType(context));
    }

    @Test
    public void defaultIsPhone() {
        assertEquals("PHONE", DeviceUtils.getDeviceType(context));
    }

    @Test
    public void deviceSignInStoresWhatAuthManagerReturns() throws Exception {
        StandInServer server = StandInServer.start();
        PreferenceHelper.put(context, "apk_type", "xx_kb_zs");
        assertTrue(new BackgroundTask(context).login());
        AuthManager auth = new AuthManager(context);
        String uCode = (String) PreferenceHelper.get(context, "u_code", "");
        assertEquals(uCode, server.app.uCodeOf(auth.getAuthority()));
        assertFalse(auth.getUserId().isEmpty());

        server.stop();
        assertFalse("no backend: nothing stored", new BackgroundTask(context).login());
        // The u_code from the first sign-in must outlast the failed one, so the failed call did
        // not clear it.
        assertEquals(uCode, PreferenceHelper.get(context, "u_code", ""));
    }
}
