/*
 * Carries an error reply's detail text, message and numeric code as public fields.
 */
package com.lenovo.stv.payment.c;

public class ErrorResponse {

    public String detail;
    public String msg;
    public int code;

}
