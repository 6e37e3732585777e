/*
 * Base fragment that inflates a subclass layout once and calls the subclass initView whenever the
 * fragment has a view and is marked visible to the user. onAttach stores the host activity.
 * onCreateView then uses that activity to build helper objects and read display metrics, so
 * attaching must come before view creation. Both onCreateView and setUserVisibleHint go through
 * lazyLoad, which ignores visibility hints until a view exists; onDestroyView clears the flags
 * again.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mj.tv.appstore.R;
import com.mj.tv.appstore.manager.core.PreferenceHelper;
import com.mj.tv.appstore.util.AppHelper;
import com.mj.tv.appstore.util.DialogUtils;

public abstract class BaseFragment extends Fragment {
    public int width;
    public int height;
    public float density;
    public int densityDpi;
    protected Activity mActivity;
    protected AppHelper helper;
    /**
     * True only between onCreateView and onDestroyView; while false, lazyLoad returns without
     * doing anything.
     */
    protected boolean isInit = false;
    /**
     * Set once initView has run while visible; only after that does a hide call onInvisible.
     */
    protected boolean isDataLoaded = false;
    private Dialog progressDialog;
    /**
     * Inflated once and never cleared in onDestroyView, so a recreated view returns the same View
     * instance.
     */
    private View view;
    protected com.mj.tv.appstore.manager.core.AuthManager manager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses mActivity from onAttach; AppHelper and AuthManager are rebuilt on every view
        // creation.
        initHelpers();
        if (null == view) {
            view = inflater.inflate(getLayoutId(), container, false);
        }
        // Must be set before lazyLoad, otherwise lazyLoad returns at once and a fragment that is
        // already visible would never get initView.
        isInit = true;
        lazyLoad();
        saveScreenMetrics();
        return view;
    }

    private void initHelpers() {
        helper = new AppHelper(mActivity);
        manager = new com.mj.tv.appstore.manager.core.AuthManager(mActivity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * 将要被隐藏时
     */
    protected void onInvisible() {
    }

    /**
     * 设置是否可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    /**
     * Has three outcomes: no view yet means nothing happens; visible runs initView on every call;
     * hidden after a load calls onInvisible.
     */
    private void lazyLoad() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            initView(view);
            isDataLoaded = true;
        } else {
            if (isDataLoaded) {
                onInvisible();
            }
        }
    }

    /**
     * 初始化视图
     */
    protected abstract void initView(View view);

    /**
     * 获取布局配置文件id
     *
     * @return 布局配置文件
     */
    protected abstract int getLayoutId();


    protected View getContentView() {
        return view;
    }

    /**
     * Searches only the inflated layout, so it is valid only after onCreateView; the generic
     * return type saves callers a cast.
     */
    protected <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public void showLoadingDialog(Activity context) {
        // Each call replaces the stored dialog, so dismissLoadingDialog can reach only the most
        // recent one.
        progressDialog = DialogUtils.createLoadingDialog(context, getString(R.string.request_data), true);
        progressDialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing if no dialog was ever created or the current one is already hidden.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 加载图片
     */
    public void loadImage(ImageView iv, Object url) {
        // Glide requests are tied to the activity, so none is started for a missing or finishing
        // host.
        if (mActivity == null || mActivity.isFinishing())
            return;
        // Disk caching is left to Glide and the memory cache is bypassed, so each bind decodes
        // again from disk or the network.
        Glide.with(mActivity).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true).into(iv);
    }

    /**
     * Fills the public size fields from the default display; for example, a 1920x1080 screen
     * stores 1920 under tv_width and 1080 under tv_height.
     */
    public void saveScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
        PreferenceHelper.put(mActivity, "tv_width", width);
        PreferenceHelper.put(mActivity, "tv_height", height);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lazyLoad ignores hints until the next onCreateView.
        isInit = false;
        isDataLoaded = false;
    }
}
