/*
 * Gathers the package names, fully qualified class names and service URIs of other apps and
 * services as String constants, plus a ModuleType enum that numbers the modules. The entries of
 * SERVICE_URIS follow the same order as the ModuleType constants from SKY_MODULE_SYSTEM_SERVICE to
 * SKY_MODULE_PUSH_SERVICE, offset by one because SKY_MODUAL_RANDOM comes first. Several names hold
 * the same string twice. Every String field is a compile-time constant that callers inline, so an
 * edited string needs its callers recompiled; the array and the enum are not inlined.
 */
package com.obbetia.framework.constants;

public class ServiceNames {
    // app包名、类名
    public static final String APPSTORE_PACKAGE = "com.tianci.appstore";
    /**
     * This class lives in the package PICTURE_PLAYER_PACKAGE further down, and the 4K activity on
     * the next line pairs the same way with PICTURE_PLAYER_4K_PACKAGE.
     */
    public static final String PICTURE_PLAYER_ACTIVITY = "com.tianci.pictureplayer.activity.PlayerActivity";
    public static final String PICTURE_PLAYER_4K_ACTIVITY = "com.tianci.pictureplayer4K.activity.PlayerActivity";

    public static final String UITV_PACKAGE = "com.tianci.uitv";
    public static final String UIOTHER_PACKAGE = "com.tianci.uiother";
    public static final String FAKE_UILOGIC_PACKAGE = "com.fake.uilogic";
    public static final String COLORFUL_UILOGIC_PACKAGE = "com.obbetia.colorful.uilogic";

    public static final String SYSTEM_PACKAGE = "com.tianci.system";
    public static final String SYSTEM_ACTIVITY = "com.tianci.system.SystemActivity";
    public static final String SERVICE_URIS[] = {"tianci://com.obbetia.service.systemservice/com.obbetia.service.SystemService",
        "tianci://com.obbetia.service.appservice/com.obbetia.service.AppService",
        "tianci://com.obbetia.service.mediaservice/com.obbetia.service.MediaService",
        "tianci://com.obbetia.service.deservice/com.obbetia.service.DEService",
        "tianci://com.obbetia.service.userservice/com.obbetia.service.UserService",
        "tianci://com.obbetia.service.tvservice/com.obbetia.service.TVService",
        "tianci://com.obbetia.service.netservice/com.obbetia.service.NetService",
        "tianci://com.obbetia.service.uiviewservice/com.obbetia.service.UIViewService",
        "tianci://com.obbetia.service.suiservice/com.obbetia.service.SUIService",
        "tianci://com.obbetia.service.coocaaservice/com.obbetia.service.CoocaaService",
        "tianci://com.obbetia.service.imservice/com.obbetia.service.IMService",
        "tianci://com.obbetia.service.servicesend/com.obbetia.service.SserviceSend",
        "tianci://com.obbetia.service.searchservice/com.obbetia.service.SearchService",
        "tianci://com.obbetia.service.pushservice/com.obbetia.service.PushService"};
    public static final String SKY_TV_SERVICE = "com.tianci.tv.service.SkyTvService";
    
    public static final String TV_PACKAGE = "com.tianci.tv";

    public static final String USER_PACKAGE = "com.tianci.user";
    public static final String USER_SERVICE = "com.tianci.user.UserService";
    
    public static final String MEDIA_PACKAGE = "com.tianci.media";
    public static final String MEDIA_SERVICE = "com.tianci.media.service.main.MediaService";    

    public static final String LOADER_PACKAGE = "com.tianci.loader";
    public static final String LOADER_SERVICE_CLASS = "com.tianci.loader.loaderservice.LoaderService";

    public static final String PUSH_PACKAGE = "com.tianci.push";
    public static final String PUSH_SERVICE = "com.skworth.push.PushService";

    public static final String UI_LOGIC_SERVICE = "com.obbetia.colorful.uilogic.UILogicService";
    public static final String MEDIA_SCENCE_SERVICE = "com.obbetia.service.scenceservice.MediaScenceService";
    public static final String NET_SCENCE_SERVICE = "com.obbetia.service.scenceservice.NetScenceService";
    public static final String TV_SCENCE_SERVICE = "com.obbetia.service.scenceservice.TVScenceService";
    public static final String PLAYER_SCENCE_SERVICE = "com.obbetia.service.scenceservice.PlayerScenceService";
    public static final String USER_SCENCE_SERVICE = "com.obbetia.service.scenceservice.UserScenceService";
    public static final String DE_SCENCE_SERVICE = "com.obbetia.service.scenceservice.DEScenceService";
    public static final String PUSH_SCENCE_SERVICE_CLASS = "com.obbetia.service.scenceservice.PushScenceService";

    /**
     * A plain -1 int kept beside the string constants; it is not tied to ModuleType, whose
     * ordinals start at 0.
     */
    public static final int INVALID_VALUE = -1;
    /**
     * Same text as UICOMMON_PACKAGE and UICONTENT_PACKAGE below. equals() treats each pair as one
     * package, and Java interns string literals with equal text, so each pair is even the same
     * object.
     */
    public static final String UICOMMON_PACKAGE_COPY = "com.tianci.uicommon";
    public static final String UICONTENT_PACKAGE_COPY = "com.tianci.uicontent";
    
    /**
     * Ordinals run from 0 for SKY_MODUAL_RANDOM to 27 for SKY_MODULE_COUNT. SKY_MODULE_COUNT marks
     * the end, because its ordinal equals the number of constants before it, so new modules must
     * go above it for that count to stay right.
     */
    public static enum ModuleType{
        SKY_MODUAL_RANDOM,
        SKY_MODULE_SYSTEM_SERVICE,
        SKY_MODULE_APP_SERVICE,
        SKY_MODULE_MEDIA_SERVICE,
        SKY_MODULE_DE_SERVICE,
        SKY_MODULE_USER_SERVICE,
        SKY_MODULE_TV_SERVICE,
        SKY_MODULE_NET_SERVICE,
        SKY_MODULE_UIVIEW_SERVICE,
        SKY_MODULE_SUI_SERVICE,
        SKY_MODULE_COOCAA_SERVICE,
        SKY_MODULE_IM_SERVICE,
        SKY_MODULE_SERVICE_SEND,
        SKY_MODULE_SEARCH_SERVICE,
        SKY_MODULE_PUSH_SERVICE,
        
        /**
         * Constants from here on have no matching entry in SERVICE_URIS, which stops at the push
         * service.
         */
        SKY_MODULE_VIDEO_PLAYER,
        SKY_MODULE_PICTURE_PLAYER,
        SKY_MODULE_MUSIC_PLAYER,
        SKY_MODULE_HOME,
        SKY_MODULE_INFO_SERVICE,
        SKY_MODULE_DEPARTMENT_STORE_SERVICE,
        SKY_MODULE_LAUNCHER,
        SKY_MODULE_FACTORY,
        SKY_MODULE_HOMEPAGE,
        SKY_MODULE_RADIO_PLAYER,
        SKY_MODULE_BROWSER,
        SKY_MODULE_LOADER_SERVICE,
        SKY_MODULE_COUNT
    } 
    public static final String PLAYER_PACKAGE = "com.tianci.player";
    public static final String PLAYER_CLASS = "com.tianci.player.Player";
    public static final String DE_PACKAGE = "com.tianci.de";
    public static final String DE_SERVICE_CLASS = "com.tianci.de.DEService";
    public static final String AD_PACKAGE = "com.tianci.ad";
    public static final String AD_SERVICE_CLASS = "com.tianci.ad.AdService";
    public static final String UICOMMON_PACKAGE = "com.tianci.uicommon";
    public static final String UICONTENT_PACKAGE = "com.tianci.uicontent";
    /**
     * These three repeat UITV_PACKAGE, UIOTHER_PACKAGE and APPSTORE_PACKAGE from the top of the
     * class with identical text, so editing only one copy makes the two names point at different
     * packages.
     */
    public static final String UITV_PACKAGE_ALT = "com.tianci.uitv";
    public static final String UIOTHER_PACKAGE_ALT = "com.tianci.uiother";
    public static final String APPSTORE_PACKAGE_ALT = "com.tianci.appstore";
    public static final String PICTURE_PLAYER_PACKAGE = "com.tianci.pictureplayer";
    public static final String SUI_PACKAGE = "com.tianci.sui";
    public static final String SUI_SERVICE_CLASS = "com.tianci.sui.SUIService";
    public static final String PICTURE_PLAYER_4K_PACKAGE = "com.tianci.pictureplayer4K";
}
