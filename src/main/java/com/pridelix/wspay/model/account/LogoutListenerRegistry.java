/*
 * Keeps LogoutListener objects in a static list under the class lock. notifyLogout calls each one
 * in registration order and removes any whose onLogout returns true, so a listener keeps hearing
 * later logouts until it does.
 */
package com.pridelix.wspay.model.account;

import java.util.ArrayList;
import java.util.Iterator;

class LogoutListenerRegistry {

    private static ArrayList<LogoutListener> listeners = new ArrayList<LogoutListener>();

    public synchronized static boolean addListener(LogoutListener listener) {
        return listeners.add(listener);
    }

    public synchronized static void notifyLogout(String wsId, String loginToken) {
        Iterator<LogoutListener> it = listeners.iterator();
        while (it.hasNext()) {
            LogoutListener listener = it.next();
            if (listener.onLogout(wsId, loginToken)) {
                it.remove();
            }
        }
    }

}
