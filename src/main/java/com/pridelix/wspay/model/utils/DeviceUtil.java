/*
 * Reports this device's MAC address for the account service by walking the network interfaces Java
 * exposes.
 */
package com.pridelix.wspay.model.utils;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about this device that the account service records.
 */
public class DeviceUtil {

    /**
     * The hardware address of the first interface that has one, as "aa:bb:...", or "" when none has.
     */
    public static String getMacAddress() {
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = network.getHardwareAddress();
                // Skips interfaces with no hardware address, such as loopback. The first interface
                // that has one wins, in whatever order the system lists them.
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    if (text.length() > 0) {
                        text.append(':');
                    }
                    // Java formats a negative byte as unsigned, so each byte becomes two
                    // lower-case digits.
                    text.append(String.format("%02x", b));
                }
                return text.toString();
            }
        } catch (Exception e) {
            // Any failure is logged as an error and falls through to the empty result.
            LogUtil.error("DeviceUtil", "getMacAddress " + e);
        }
        return "";
    }
}
