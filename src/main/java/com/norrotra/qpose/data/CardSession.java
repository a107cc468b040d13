/*
 * Keeps one shared card-session object, created on the first getInstance, holding the card number,
 * track 3, expiry, CVV, holder name and ID, amount, pay type, mobile and a five-slot flag array.
 * reset drops the object so the next getInstance builds a fresh one with every String null and
 * every flag false; code still holding the old reference keeps seeing the old values.
 */
package com.norrotra.qpose.data;

/**
 * Singleton holding the current card session data.
 */
public final class CardSession {
    private static CardSession instance;
    String pan;
    String amount;
    String cardNo;
    String track3;
    String expiry;
    String cvv;
    String cardholderName;
    String idNo;
    String idCardType;
    /**
     * Package-private like the Strings above it, so classes in this package can read and write it
     * directly; the constructor sizes it to 5, but setFlags may replace it with an array of any
     * length or with null.
     */
    boolean[] flags;
    String payType;
    String mobile;

    private CardSession() {
        flags = new boolean[5];
    }

    public static CardSession getInstance() {
        if (instance == null) {
            instance = new CardSession();
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public final String getPan() { return pan; }
    public final void setPan(String value) { this.pan = value; }
    public final String getPayType() { return payType; }
    public final void setPayType(String payType) { this.payType = payType; }
    /**
     * Returns the live array rather than a copy, so writing one element changes the session's
     * flags for every caller.
     */
    public final boolean[] getFlags() { return flags; }
    public final void setFlags(boolean[] flags) { this.flags = flags; }
    public final String getAmount() { return amount; }
    public final void setAmount(String amount) { this.amount = amount; }
    public final String getCardNo() { return cardNo; }
    public final void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public final String getTrack3() { return track3; }
    public final void setTrack3(String track3) { this.track3 = track3; }
    public final String getExpiry() { return expiry; }
    public final void setExpiry(String expiry) { this.expiry = expiry; }
    public final String getCvv() { return cvv; }
    public final void setCvv(String cvv) { this.cvv = cvv; }
    public final String getCardholderName() { return cardholderName; }
    public final void setCardholderName(String cardholderName) { this.cardholderName = cardholderName; }
    public final String getIdNo() { return idNo; }
    public final void setIdNo(String idNo) { this.idNo = idNo; }
    public final String getIdCardType() { return idCardType; }
    public final void setIdCardType(String idCardType) { this.idCardType = idCardType; }
    public final String getMobile() { return mobile; }
    public final void setMobile(String mobile) { this.mobile = mobile; }
}
