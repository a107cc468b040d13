/*
 * Keeps one shared, lazily created object through which screens pass the card number, holder name,
 * amount, fee, total and bank of the operation being confirmed, along with a raw reply map. Values
 * are plain Strings with no parsing or checks, and whatever was set last is what every later
 * getter returns.
 */
package com.norrotra.qpose.data;

import java.util.Map;

/**
 * Singleton holding the transfer or repayment being confirmed: card, holder, amounts and bank.
 */
public final class AppSession {
    private static AppSession instance = null;
    private String cardholderName;
    private String cardNo;
    private String amount;
    private String fee;
    private String totalAmount;
    private String bankName;
    /**
     * Stays null until setReply, which keeps the caller's map itself, so later changes to that
     * map show through getReply.
     */
    private Map reply;

    /**
     * Synchronized so the null check and the creation happen together and concurrent callers get
     * the same object; nothing in this class clears instance, so values persist once set.
     */
    public static synchronized AppSession getInstance() {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    public final Map getReply() {
        return reply;
    }

    public final void setReply(final Map map) {
        reply = map;
    }

    public final String getBankName() {
        return bankName;
    }

    public final void setBankName(final String name) {
        bankName = name;
    }

    public final String getFee() {
        return fee;
    }

    public final void setFee(final String value) {
        fee = value;
    }

    public final String getTotalAmount() {
        return totalAmount;
    }

    public final void setTotalAmount(final String value) {
        totalAmount = value;
    }

    public final String getCardholderName() {
        return cardholderName;
    }

    public final void setCardholderName(final String name) {
        cardholderName = name;
    }

    public final String getCardNo() {
        return cardNo;
    }

    public final void setCardNo(final String number) {
        cardNo = number;
    }

    public final String getAmount() {
        return amount;
    }

    public final void setAmount(final String value) {
        amount = value;
    }
}
