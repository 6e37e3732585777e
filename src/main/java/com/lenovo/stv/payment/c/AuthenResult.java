/*
 * Plain holder for the real-name check reply; any field left unset keeps 0, null or false.
 */
package com.lenovo.stv.payment.c;

/**
 * Real-name check reply: numeric code, text status and whether the name matched the ID number.
 */
public class AuthenResult {
    public int code;
    public String message;
    public String status;
    public boolean verified;
}
