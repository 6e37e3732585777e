/*
 * Stand-in for the NewTV OTT SDK: its pay service is not here, so a scan pay fails.
 */
package tv.newtv.ottsdk;

import java.util.Map;

import tv.newtv.ottsdk.common.NTException;

public class NewtvSdk {

    private static final NewtvSdk INSTANCE = new NewtvSdk();

    public static NewtvSdk getInstance() {
        return INSTANCE;
    }

    public void setDebugLevel(int level) {
    }

    public Pay getPayObj() {
        return new Pay();
    }

    public static class Pay {

        /**
         * This throws return code -1 for every type and every set of params.
         */
        public StringBuffer scanPay(int type, Map<String, String> params) throws NTException {
            throw new NTException(-1, "NewTV pay service not available");
        }
    }
}
