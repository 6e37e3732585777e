/*
 * Saves the launch extras into preferences and signs the device in on a worker thread. Only after
 * that does it build the tabbed pages, because the pages take the session id the sign-in leaves
 * behind. Each page is a Fragment paired with a TextView tab in tabRow; focusing or clicking a tab
 * turns the ViewPager, and turning the pager updates which tab is selected. PageAdapter places the
 * fragments into the pager itself, batching adds and removes into one transaction per update and
 * giving the visible hint to the page on screen.
 */
package com.mj.tv.appstore.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mj.tv.appstore.R;
import com.mj.tv.appstore.activity.usercenter.EnglishWordFragment;
import com.mj.tv.appstore.activity.usercenter.UserCenterFragment;
import com.mj.tv.appstore.manager.core.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start. Stores what the caller passes (apkType, channelType, isFree, packageName; the
 * user centre passes them when it restarts the app), signs the device in, then shows the pages in
 * tabs: the user centre and the English words of the unit named by unit_name and path. A tab's view id is 69905 + its position: the pages point focus up at that id.
 */
public class MainActivity extends BaseActivity {

    /** View id of the first tab; tab i has TAB_ID + i. */
    public static final int TAB_ID = 69905;

    /**
     * The pages in tab order; a page's index here is its position argument, its tab id offset and
     * its pager item.
     */
    private final List<Fragment> pages = new ArrayList<>();
    /**
     * Holds the tabs, child i belonging to page i, which onPageSelected relies on.
     */
    private LinearLayout tabRow;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stored before BaseActivity reads them; without an extra the stored value stays.
        keep("apkType", "apk_type");
        keep("channelType", "channel_type");
        keep("isFree", "isFree");
        keep("packageName", "packageName");
        // The pages are made anew after each sign-in, so none are restored.
        super.onCreate(null);
        setContentView(R.layout.activity_main);
        tabRow = findViewById(R.id.main_tab_row);
        viewPager = findViewById(R.id.main_view_pager);
        // Keeps the tabs' selected state in step with the pager, including turns caused by focus
        // or a click on a tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < tabRow.getChildCount(); i++) {
                    tabRow.getChildAt(i).setSelected(i == position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pages need the session, so they come after the sign-in.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The sign-in runs off the UI thread, and its outcome is posted back because views
                // may only be changed there.
                final boolean signedIn = sessionTask.login();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPages(signedIn);
                    }
                });
            }
        }).start();
    }

    /**
     * Copies one launch extra into preferences under key, whatever its type; e.g. isFree sent as a
     * boolean true is stored with putBoolean, while sent as the text "1" it is stored as a string.
     */
    private void keep(String extra, String key) {
        if (getIntent().hasExtra(extra)) {
            PreferenceHelper.put(this, key, getIntent().getExtras().get(extra));
        }
    }

    private void showPages(boolean signedIn) {
        // The sign-in may finish after the user has left; building fragments then would touch an
        // activity that is going away.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // A failed sign-in only warns: the pages are still built, with whatever session
        // authManager returns.
        if (!signedIn) {
            Toast.makeText(this, R.string.main_login_failed, Toast.LENGTH_SHORT).show();
        }
        jsessionId = authManager.getAuthority();
        ((TextView) findViewById(R.id.main_user_id)).setText(
                getString(R.string.main_user_id, PreferenceHelper.get(this, "u_code", "")));

        Bundle userCenter = new Bundle();
        userCenter.putString("JSESSIONID", jsessionId);
        userCenter.putString("apkType", apkType);
        userCenter.putString("channelType", channelType);
        // days is read as an Integer; if it was stored as another type the helper returns the
        // default 0.
        userCenter.putInt("days", (Integer) PreferenceHelper.get(this, "days", 0));
        addPage(getString(R.string.main_tab_user_center), new UserCenterFragment(), userCenter);

        // The English word list of the unit the caller names.
        Bundle englishWord = new Bundle();
        englishWord.putString("unit_name", getIntent().getStringExtra("unit_name"));
        englishWord.putString("path", getIntent().getStringExtra("path"));
        addPage(getString(R.string.main_tab_english_word), new EnglishWordFragment(), englishWord);

        // The adapter is set only after both pages exist, since getCount reads the list from then
        // on.
        viewPager.setAdapter(new PageAdapter());
        // Tab 0 is marked and focused directly; focusing it also calls setCurrentItem(0) through
        // its focus listener.
        tabRow.getChildAt(0).setSelected(true);
        tabRow.getChildAt(0).requestFocus();
    }

    /** One more tab: its page gets the arguments and its "position". */
    private void addPage(String title, Fragment page, Bundle arguments) {
        // Taken before the page is added, so the first page is 0 with tab id 69905 and the second
        // is 1 with 69906.
        final int position = pages.size();
        arguments.putInt("position", position);
        page.setArguments(arguments);
        pages.add(page);

        TextView tab = new TextView(this);
        tab.setId(TAB_ID + position);
        tab.setText(title);
        tab.setTextSize(20);
        tab.setTextColor(0xFFFFFFFF);
        tab.setPadding(32, 12, 32, 12);
        tab.setBackgroundResource(R.drawable.main_tab_bg);
        tab.setFocusable(true);
        tab.setFocusableInTouchMode(true);
        // Moving D-pad focus onto a tab is enough to turn the pager; the click listener covers
        // touch.
        tab.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 16;
        tabRow.addView(tab, params);
    }

    /** The pages as fragments in the pager; the page shown gets the visible hint. */
    private class PageAdapter extends PagerAdapter {
        /**
         * Collects the adds and removes of one pager update; created on first need, then committed
         * and cleared in finishUpdate.
         */
        private FragmentTransaction transaction;
        /**
         * The page holding the visible hint, so only one page has it at a time.
         */
        private Fragment shown;

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's view exists only once its add has run, which finishUpdate does at once with
            // commitNow.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (transaction == null) {
                transaction = getFragmentManager().beginTransaction();
            }
            Fragment page = pages.get(position);
            // Every page starts hidden; only setPrimaryItem sets the hint to true.
            page.setUserVisibleHint(false);
            // Placed into the pager's own view id, so the pager must keep an id; the tag is "page"
            // plus the position, e.g. page1.
            transaction.add(container.getId(), page, "page" + position);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (transaction == null) {
                transaction = getFragmentManager().beginTransaction();
            }
            // The page is removed, not detached, so a page turned back to later is added again and
            // builds its view anew.
            transaction.remove((Fragment) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Called often with the same page, so the hints change only when the primary page
            // changes.
            if (object != shown) {
                if (shown != null) {
                    shown.setUserVisibleHint(false);
                }
                shown = (Fragment) object;
                shown.setUserVisibleHint(true);
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                // Committed at once so the pages' views are in place when the pager next looks for
                // them; allowing state loss keeps a commit after the activity saved its state from
                // throwing.
                transaction.commitNowAllowingStateLoss();
                transaction = null;
            }
        }
    }
}
