/*
 * Keeps the registered AccountListener objects in one static list, with every method guarded by
 * the class lock. Each notify method walks the list in registration order, calls one listener
 * method and drops the listener when that call returns true. Removing through the iterator lets
 * the walk continue without a ConcurrentModificationException. Add and remove return the ArrayList
 * result, which for remove is true only when a match was found.
 */
package com.pridelix.wspay.model.account;

import java.util.ArrayList;
import java.util.Iterator;

class ListenerRegistry {

    private static ArrayList<AccountListener> listeners = new ArrayList<AccountListener>();


    public synchronized static void notifyExpired() {
        Iterator<AccountListener> it = listeners.iterator();
        while (it.hasNext()) {
            AccountListener listener = it.next();
            if (listener.isExpired()) {
                it.remove();
            }
        }
    }

    public synchronized static void notifyError(int errorCode, String errorMessage) {
        Iterator<AccountListener> it = listeners.iterator();
        while (it.hasNext()) {
            AccountListener listener = it.next();
            if (listener.onError(errorCode, errorMessage)) {
                it.remove();
            }
        }
    }

    public synchronized static void notifyAccountChanged(String wsId, String loginToken) {
        Iterator<AccountListener> it = listeners.iterator();
        while (it.hasNext()) {
            AccountListener listener = it.next();
            if (listener.onAccountChanged(wsId, loginToken)) {
                it.remove();
            }
        }
    }


    public synchronized static boolean addListener(AccountListener listener) {
        return listeners.add(listener);
    }


    public synchronized static boolean removeListener(AccountListener listener) {
        return listeners.remove(listener);
    }

}
