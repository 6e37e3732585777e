/*
 * Keeps one process-wide, ordered list of open activities behind soft references, so a screen the
 * collector has reclaimed reads as null. Every change runs under the instance lock.
 */
package com.mj.tv.appstore.util;

import android.app.Activity;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedList;

/** The open screens, newest last; add and push are the same. */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final LinkedList<SoftReference<Activity>> activities = new LinkedList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public synchronized void add(SoftReference<Activity> activity) {
        activities.add(activity);
    }

    public void push(SoftReference<Activity> activity) {
        add(activity);
    }

    /** Drops the activity and any collected references (ActivityStackManager.remove). */
    synchronized void remove(Activity activity) {
        // Removing through the iterator is what allows deletion during the walk without a
        // ConcurrentModificationException. Matching is by identity, so every entry for the same
        // activity goes, along with any cleared reference.
        Iterator<SoftReference<Activity>> it = activities.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null || a == activity) {
                it.remove();
            }
        }
    }
}
