/*
 * Reports the extra information of the active network when that network is wired Ethernet, through
 * a lazily created shared instance.
 */
package com.lenovo.stv.payment.d;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class EthernetHelper {
    private static EthernetHelper instance;
    private ConnectivityManager    connectivityManager;

    private EthernetHelper() {

    }

    public static EthernetHelper getInstance() {
        if (instance == null) {
            instance = new EthernetHelper();
        }
        return instance;
    }

    /**
     * There are three outcomes: the network's extra info on Ethernet, an empty string when there
     * is no active network or it is another type, and null if the lookup throws, since address
     * then keeps its initial value.
     */
    public String getEthernetAddress(Context context) {
        String address = null;
        // The connectivity manager is fetched again on every call and stored in the field,
        // replacing the previous one.
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            Log.d("tag", " networkInfo :" + networkInfo);
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {// 判断是否是有线网络
                Log.d("tag", " networkInfo else:");
                address = networkInfo.getExtraInfo();
                Log.d("tag", " networkInfo ethernetAddress:" + address);
            }else {
                address = "";
            }
        } catch (Exception e) {
            Log.e("tag", "getEthernetAddress      " + e.getMessage());
        }
        return address;
    }
}
