/*
 * Holds one TxHistoryBean record: amount, creation time and isSecc, all as plain strings with
 * getters and setters and no parsing or checks.
 */
package com.callavo.pigtv.bean;

public class TxHistoryBean {
    private String amount;
    private String createAt;
    private String isSecc;

    public String getAmount() {
        return amount;
    }

    public String getCreateAt() {
        return createAt;
    }

    public String getIsSecc() {
        return isSecc;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public void setIsSecc(String isSecc) {
        this.isSecc = isSecc;
    }
}
