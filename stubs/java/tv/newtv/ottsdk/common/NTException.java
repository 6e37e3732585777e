/*
 * Stand-in for the NewTV OTT SDK: the failure of an SDK call.
 */
package tv.newtv.ottsdk.common;

public class NTException extends Exception {

    private final int retCode;

    public NTException(int retCode, String msgDes) {
        super(msgDes);
        this.retCode = retCode;
    }

    public String getMsgDes() {
        return getMessage();
    }

    public int getRetCode() {
        return retCode;
    }
}
