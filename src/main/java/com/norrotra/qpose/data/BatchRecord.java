package com.norrotra.qpose.data;

/**
 * A row of a trade list reply: its trade id, amount, card number and time.
 */
public final class BatchRecord {
    /**
     * Setters store the given values as they are, with no checks.
     */
    private String tradeId;
    private String amount;
    private String cardNo;
    private String recordTime;
    private String research;
    /**
     * tradeStatus can be set but has no getter in this class.
     */
    private String tradeStatus;
    /**
     * Defaults to 0 until setCsMethod is called.
     */
    private int csMethod;

    public final void setTradeStatus(String tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    public final int getCsMethod() {
        return csMethod;
    }

    public final void setCsMethod(int csMethod) {
        this.csMethod = csMethod;
    }

    public final String getResearch() {
        return research;
    }

    public final void setResearch(String research) {
        this.research = research;
    }

    public final String getTradeId() {
        return tradeId;
    }

    public final void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public final String getAmount() {
        return amount;
    }

    public final void setAmount(String amount) {
        this.amount = amount;
    }

    public final String getCardNo() {
        return cardNo;
    }

    public final void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public final String getRecordTime() {
        return recordTime;
    }

    public final void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }
}
