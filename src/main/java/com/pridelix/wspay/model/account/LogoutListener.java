/*
 * Callback contract for account logouts, given the account's wsId and loginToken.
 */
package com.pridelix.wspay.model.account;

/**
 * Told when an account logs out. Returning true drops the listener.
 */
public interface LogoutListener {

    boolean onLogout(String wsId, String loginToken);
}
