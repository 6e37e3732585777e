/*
 * Carries a reply's numeric code, message, status and string data as public fields.
 */
package com.lenovo.stv.payment.c;

public class ApiResponse {
    public int code;
    public String message;
    public String status;
    public String data;
}
