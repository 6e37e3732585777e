/*
 * Lazy-loading base fragment that runs initView once, after three conditions hold: the layout is
 * inflated, the host activity is created, and the fragment is visible to the user. Whichever of
 * these arrives last triggers the load. onAttach keeps the host only through a WeakReference,
 * which subclasses read with mActivity.get(). setUserVisibleHint records visibility and calls
 * onUserInvisible on a hide. Both it and onActivityCreated then try lazyLoadIfReady, which clears
 * needLoad so that later calls do nothing.
 */
package com.mj.tv.appstore.activity.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import java.lang.ref.WeakReference;

/**
 * 懒加载的解决方案
 */
public abstract class LazyFragment extends Fragment {

    public int width;
    public int height;
    public float density;
    public int densityDpi;
    protected AppHelper helper;
    protected boolean isInit = false;
    protected boolean isDataLoaded = false;
    protected WeakReference<Activity> mActivity;
    /**
     * A boxed Boolean that starts as false and is changed only by setUserVisibleHint.
     */
    protected Boolean isVisibleToUser = false;
    protected boolean isActivityCreated = false;
    /**
     * One-shot guard, cleared on the first initView and never set back to true in this class, so a
     * recreated view does not run initView again.
     */
    protected boolean needLoad = true;
    protected com.mj.tv.appstore.manager.core.AuthManager manager;
    private Dialog progressDialog;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity.get() requires that onAttach has already run.
        initHelpers();
        if (null == view) {
            view = inflater.inflate(getLayoutId(), container, false);
        }
        isInit = true;
        // Unlike BaseFragment, no load is attempted here; onActivityCreated, which comes after
        // onCreateView, makes the attempt.
        saveScreenMetrics();
        return view;
    }

    private void initHelpers() {
        helper = new AppHelper(mActivity.get());
        manager = new com.mj.tv.appstore.manager.core.AuthManager(mActivity.get());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = new WeakReference<>(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            this.isVisibleToUser = true;
            lazyLoadIfReady();
        }else{
            this.isVisibleToUser = false;
            onUserInvisible();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
        lazyLoadIfReady();
    }

    /**
     * If a true hint comes first, isActivityCreated is still false and nothing happens;
     * onActivityCreated then sets its flag and this call loads. A hint that arrives before
     * inflation stops at the view check.
     */
    protected void lazyLoadIfReady(){
        if(view == null){
            return;
        }
        if(isActivityCreated && this.isVisibleToUser && needLoad){
            // Cleared before initView, so a lazyLoadIfReady call made from inside initView does
            // not load twice.
            needLoad = false;
            initView(view);
        }
    }

    protected void onInvisible() {
    }

    /**
     * Called on every hide, whether or not initView has run yet.
     */
    protected void onUserInvisible() {
    }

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

    protected <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }

    public void showLoadingDialog(Activity context) {
        progressDialog = DialogUtils.createLoadingDialog(context, getString(R.string.request_data), true);
        progressDialog.show();
    }

    public void dismissLoadingDialog() {
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 加载图片
     */
    public void loadImage(ImageView iv, Object url) {
        // Checks the reference itself, which is null before onAttach, and then its referent.
        if (mActivity == null || mActivity.get() == null || mActivity.get().isFinishing())
            return;
        Glide.with(mActivity.get()).load(url).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .skipMemoryCache(true).into(iv);
    }

    public void saveScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        // Requires the attached activity to still be reachable through the weak reference.
        Display display = mActivity.get().getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;
        PreferenceHelper.put(mActivity.get(), "tv_width", width);
        PreferenceHelper.put(mActivity.get(), "tv_height", height);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets isInit and isDataLoaded but leaves needLoad and isActivityCreated unchanged.
        isInit = false;
        isDataLoaded = false;
    }
}
