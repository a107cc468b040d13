package com.norrotra.qpose.data;

/**
 * Singleton holding the current card session data.
 */
public final class CardSession {
    private static CardSession instance;
    String pan;
    String track1;
    String track2;
    String track3;
    String expiry;
    String serviceCode;
    String cardholderName;
    String pinBlock;
    String ksn;
    boolean[] flags;
    String amountText;
    String emvData;

    private CardSession() {
        // flags always starts as five false entries; setFlags may replace it with an array of any
        // length or null.
        flags = new boolean[5];
    }

    /**
     * Built on the first call and again after each reset; otherwise returns the same object.
     */
    public static CardSession getInstance() {
        if (instance == null) {
            instance = new CardSession();
        }
        return instance;
    }

    /**
     * Drops the instance so the next getInstance builds one with all fields cleared; references
     * already held keep the old data.
     */
    public static void reset() {
        instance = null;
    }

    public final String getPan() { return pan; }
    public final void setPan(String value) { this.pan = value; }
    public final String getAmountText() { return amountText; }
    public final void setAmountText(String amountText) { this.amountText = amountText; }
    /**
     * Returns the live array, so writing into it changes the session flags.
     */
    public final boolean[] getFlags() { return flags; }
    public final void setFlags(boolean[] flags) { this.flags = flags; }
    public final String getTrack1() { return track1; }
    public final void setTrack1(String track1) { this.track1 = track1; }
    public final String getTrack2() { return track2; }
    public final void setTrack2(String track2) { this.track2 = track2; }
    public final String getTrack3() { return track3; }
    public final void setTrack3(String track3) { this.track3 = track3; }
    public final String getExpiry() { return expiry; }
    public final void setExpiry(String expiry) { this.expiry = expiry; }
    public final String getServiceCode() { return serviceCode; }
    public final void setServiceCode(String serviceCode) { this.serviceCode = serviceCode; }
    public final String getCardholderName() { return cardholderName; }
    public final void setCardholderName(String cardholderName) { this.cardholderName = cardholderName; }
    public final String getPinBlock() { return pinBlock; }
    public final void setPinBlock(String pinBlock) { this.pinBlock = pinBlock; }
    public final String getKsn() { return ksn; }
    public final void setKsn(String ksn) { this.ksn = ksn; }
    public final String getEmvData() { return emvData; }
    public final void setEmvData(String emvData) { this.emvData = emvData; }
}
