package com.pridelix.wspay.model.account;

/**
 * Each method's boolean decides removal. After any call returns true, the registry drops this
 * listener.
 */
public interface AccountListener {

    /**
     * @return {@code true} to discard this listener; {@code false} to keep it for
     * future notification.
     */
    boolean onAccountChanged(String wsId, String loginToken);

    /**
     * @return {@code true} to discard this listener; {@code false} to keep it for
     * future notification.
     */
    boolean onError(int errorCode, String errorMessage);

    /**
     * @return {@code true} to discard this listener; {@code false} to keep it for
     * future notification.
     */
    boolean isExpired();

}
