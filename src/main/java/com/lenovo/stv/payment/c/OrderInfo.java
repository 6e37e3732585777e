/*
 * Describes one order as a mutable bean: identifiers, session token, account, amount and balance
 * as long integers, create and update times, and the ordering user. Every field is public and also
 * has a getter and setter, so a direct field write and a setter call change the same value.
 * Nothing is checked or derived.
 */
package com.lenovo.stv.payment.c;

public class OrderInfo {
    public String orderId;
    public String sessionToken;
    public String accountId;
    public long amount;
    public long balance;
    public long createTime;
    public long updateTime;
    /**
     * Holds a reference to a UserInfo object, and setUser stores the object it is given, so later
     * changes to that object show through this order.
     */
    public UserInfo user;
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    public long getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getSessionToken() {
        return sessionToken;
    }
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
    public String getAccountId() {
        return accountId;
    }
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }
    public long getAmount() {
        return amount;
    }
    public void setAmount(long amount) {
        this.amount = amount;
    }
    public long getBalance() {
        return balance;
    }
    public void setBalance(long balance) {
        this.balance = balance;
    }
    public UserInfo getUser() {
        return user;
    }
    public void setUser(UserInfo user) {
        this.user = user;
    }
}
