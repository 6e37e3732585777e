/*
 * Stand-in for the Funshion account SDK: its init callback (the obfuscated names are its only
 * names): bx on success, g with a code and message on failure.
 */
package com.funshion.sdk.a.a;

public interface a_2 {

    void bx(String message);

    void g(int code, String message);
}
