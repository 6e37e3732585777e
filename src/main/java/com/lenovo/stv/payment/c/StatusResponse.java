package com.lenovo.stv.payment.c;

/**
 * Status reply whose status is an int while resultCode is a String.
 */
public class StatusResponse {

    public String resultCode;
    public String resultMessage;
    public int status;

}
