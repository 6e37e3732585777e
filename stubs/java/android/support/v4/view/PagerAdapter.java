/*
 * Stand-in for PagerAdapter of the Android support library (android.support.v4.view; served only
 * as an AAR, see the README): supplies the pages of a ViewPager. The pager asks for every page
 * when the adapter is set, keeps them all, and calls setPrimaryItem for the current one.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    private ViewPager pager;

    public abstract int getCount();

    /** Whether the page view belongs to the object instantiateItem returned. */
    public abstract boolean isViewFromObject(View view, Object object);

    /** Adds the page at this position to the container and returns an object standing for it. */
    public Object instantiateItem(ViewGroup container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /** Before a batch of instantiateItem/destroyItem/setPrimaryItem calls. */
    public void startUpdate(ViewGroup container) {
    }

    /** The page now shown. */
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    /** After a batch: the place to commit fragment transactions. */
    public void finishUpdate(ViewGroup container) {
    }

    /** The count changed: pages are added or removed at the end; the others are kept. */
    public void notifyDataSetChanged() {
        // Only the one attached pager hears of the change here; the library's PagerAdapter
        // notifies every registered DataSetObserver and asks getItemPosition, which this stub
        // lacks.
        if (pager != null) {
            pager.dataSetChanged();
        }
    }

    void setViewPager(ViewPager pager) {
        this.pager = pager;
    }
}
