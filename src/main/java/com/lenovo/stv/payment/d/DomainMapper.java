/*
 * Lazily creates one shared mapper. On construction it picks a domain mode from the device model
 * and fills a static table that pairs service host names with alternate host names.
 * UrlUtils.replaceUrlHost passes a URL's host to mapDomain, which as written returns that host
 * unchanged, so neither the mode nor the table affects the result.
 */
package com.lenovo.stv.payment.d;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

public class DomainMapper {

    private static DomainMapper instance;
    private static int domainMode;
    /**
     * Static and filled by the constructor; if a second construction happened it would put
     * identical pairs again, which HashMap replaces, leaving the table as it was.
     */
    static Map<String, String> domainMap = new HashMap<String, String>();

    @SuppressLint("NewApi")
    private DomainMapper(Context context) {
        // The model name is upper-cased before the check, so a name containing sci5 in any letter
        // case takes the settings branch.
        String buildModel = Build.MODEL;
        buildModel = buildModel.toUpperCase();

        if (buildModel.contains("SCI5")) {
            // Reads the global setting named domain_map and falls back to 0 when it is absent;
            // every other model gets mode 1.
            domainMode = Settings.Global.getInt(context.getContentResolver(), "domain_map", 0);
        } else {
            domainMode = 1;
        }
        initDomainMap();
    }

    /**
     * The first caller's context builds the instance; contexts passed on later calls are ignored.
     */
    public static DomainMapper getInstance(Context context) {
        if (instance == null) {
            instance = new DomainMapper(context);
        }
        return instance;
    }

    private void initDomainMap() {
        domainMap.put("portal.tvservice.example", "portal.tvservice.mirror.example");
        domainMap.put("tvui.tvservice.example", "tvui.tvservice.mirror.example");
        domainMap.put("tvmgr.api.tvservice.example", "tvmgr.api.tvservice.mirror.example");
        domainMap.put("statistics.api.tvservice.example", "statistics.api.tvservice.mirror.example");
        domainMap.put("payment.api.tvservice.example", "payment.api.tvservice.mirror.example");
        domainMap.put("lid.api.tvservice.example", "lid.api.tvservice.mirror.example");
        domainMap.put("huma.api.tvservice.example", "huma.api.tvservice.mirror.example");
        domainMap.put("speed.tvservice.example", "speed.tvservice.mirror.example");
        domainMap.put("sql.tjleap.vendorapps.example", "sql.tjleap.vendorapps.mirror.example");
        domainMap.put("fsr.vendorapps.example", "fsr.vendorapps.mirror.example");
        domainMap.put("fus.vendorapps.example", "fus.vendorapps.mirror.example");
        domainMap.put("dsp.vendor.example", "dsp.vendor.mirror.example");
        domainMap.put("ams.vendorapps.example", "ams.vendorapps.mirror.example");
        domainMap.put("apk.vendorapps.example", "apk.vendorapps.mirror.example");
        domainMap.put("img.vendorapps.example", "img.vendorapps.mirror.example");
        domainMap.put("weixin.byhow.com", "weixin.byhow.mirror.example");
        domainMap.put("h5.lex.vendor.example", "h5.lex.vendor.mirror.example");
        domainMap.put("tv.lex.vendor.example", "tv.lex.vendor.mirror.example");
        domainMap.put("api.lex.vendor.example", "api.lex.vendor.mirror.example");
        domainMap.put("push.lex.vendor.example", "push.lex.vendor.mirror.example");
        domainMap.put("sus.lex.vendor.example", "sus.lex.vendor.mirror.example");
        domainMap.put("s.api.aispeech.com", "s.api.aispeech.mirror.example");
        domainMap.put("media.lily.tvxio.com", "media.lily.tvxio.mirror.example");
        domainMap.put("uss.vendorapps.example", "uss.vendorapps.mirror.example");
        domainMap.put("dcagent.mecdn.synacast.com", "dcagent.mecdn.mirror.example");
        domainMap.put("pcsdpay.vendor.example", "pcsdpay.vendor.mirror.example");
        domainMap.put("api.tvservice.example", "api.tvservice.mirror.example");
    }

    /**
     * Returns origin itself, whatever domainMode holds and whether or not origin is a key in
     * domainMap.
     */
    public String mapDomain(String origin) {
        return origin;
    }
}
