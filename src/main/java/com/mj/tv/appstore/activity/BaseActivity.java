/*
 * Shared base for the store's activities. On creation it builds the auth, helper and
 * background-login objects, records the screen size and copies channel, package and product-center
 * settings from preferences into fields that subclasses read. It also supplies image loading,
 * ViewPager scroll timing and analytics hooks, and cancels pollTimer whenever the activity pauses,
 * resumes or is destroyed. Subclasses must call super.onCreate first so these fields are set
 * before they use them.
 */
package com.mj.tv.appstore.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.util.ActivityStackManager;
import com.mj.tv.appstore.util.AppHelper;
import com.mj.tv.appstore.util.BackgroundTask;
import com.mj.tv.appstore.manager.core.AuthManager;
import com.mj.tv.appstore.manager.core.PreferenceHelper;
import com.mj.tv.appstore.manager.view.FixedSpeedScroller;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Timer;

public class BaseActivity extends FragmentActivity {
    public static final int DELAY_MS = 500;
    /**
     * Starting value for both payment codes below; AuthPageActivity compares the payment screen's
     * result code against payRequestCode.
     */
    public static final Integer REQUEST_LOGIN = 1866;
    public static final Integer REQUEST_PLAY = 1000;
    public static final Integer REQUEST_FREE_PLAY = 1001;
    public static final Integer REQUEST_ORDER = 461;

    public AuthManager authManager;
    public AppHelper helper;
    public BackgroundTask sessionTask = null;
    public boolean canPlay = true;
    /**
     * Set from authManager.getAuthority in onCreate and passed as JSESSIONID to the payment
     * screen.
     */
    public String jsessionId = "";
    public String channelType;//渠道类型
    public String appVersionCode = "";//产品中心apk版本号
    public String apkType;
    private String productCenterApkType = "";
    public int width   ;
    public int height   ;
    public float density ;
    public int densityDpi;
    public String packageName;
    /**
     * Subclasses may start this timer; it is cancelled and cleared on every resume, pause and
     * destroy, and the null check keeps a second cancel from running.
     */
    public Timer pollTimer;
    public Integer payRequestCode = REQUEST_LOGIN;//支付页请求码，也是支付页的返回码
    public Integer payResultCode = REQUEST_LOGIN;//渠道支付页的返回码，支付页按请求码收取
    public int backType = 0;//支付结果：-1已支付，0未支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Order matters here, because authManager must exist before jsessionId is read from it
        // below.
        authManager = new AuthManager(this);
        helper = new AppHelper (this.getApplicationContext());
        sessionTask = new BackgroundTask(this.getApplicationContext());
        initDisplayMetrics();
        apkType = (String) PreferenceHelper.get(this, "apk_type", "");
        channelType = (String)PreferenceHelper.get(this, "channel_type", "");
        packageName = (String)PreferenceHelper.get(this, "packageName", "");
        jsessionId = authManager.getAuthority();
        appVersionCode = (String)PreferenceHelper.get(this, "app_version_code_center", "");
        productCenterApkType = (String)PreferenceHelper.get(this, "apk_type_product_center", "");
    }

    /**
     * Skips the memory cache, so every call reloads from the disk cache or the source; content is
     * anything Glide's load accepts.
     */
    public void loadImage(ImageView imageView, Object content) {
        Glide
                .with(this)
                .load(content)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(imageView);
    }
    /*
    设置viewp滚动一页的时间间隔
     */
    public void setScrollDuration(ViewPager viewPager , int period) {
        try {
            // Swaps ViewPager's private mScroller by reflection so a page change takes period
            // milliseconds with a slight overshoot; if the field is missing, the exception is
            // printed and the default scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(viewPager.getContext(),
                    new OvershootInterpolator(0.6f));
            field.set(viewPager, scroller);
            scroller.setDuration(period);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
    /*
    取消注册
     */
    public void unregisterActivity(){
        ActivityStackManager.getInstance().remove(this);
    }
    /*
    获取屏幕尺寸参数
     */
    public void initDisplayMetrics(){

        WindowManager wm = this.getWindowManager();
        DisplayMetrics   dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        width=dm.widthPixels;
        height=dm.heightPixels;
        density=dm.density;
        densityDpi=dm.densityDpi;

        // Besides filling the fields, the pixel width and height are persisted for later reads
        // through PreferenceHelper.
        PreferenceHelper.put(this, "tv_width", width);
        PreferenceHelper.put(this, "tv_height", height);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterActivity();
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics pairs this call with MobclickAgent.onPause in onPause to track sessions.
        MobclickAgent.onResume(this);
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }
    /*
    登陆
     */
    public void logLoginResult(String result){
        Log.i("TAG","登陆返回："+result);

    }
}
