/*
 * Stand-in for the Xiaomi TV payment SDK (com.xiaomi.mitv.client): the Xiaomi pay service is not
 * here, so no price-tag short key is made (status 1).
 */
package com.xiaomi.mitv.client;

import com.xiaomi.mitv.entity.OrderInfoParam;

public class MitvClient {

    /**
     * This ignores every argument, and the reply never changes.
     */
    public static String createShortkey(OrderInfoParam order, int a, int b, boolean c) {
        return "{\"status\":1,\"msg\":\"小米支付服务不可用\"}";
    }
}
