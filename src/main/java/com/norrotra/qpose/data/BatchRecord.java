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
     * operatorId can be set but has no getter in this class.
     */
    private String operatorId;
    /**
     * Defaults to 0 until setStatus is called.
     */
    private int status;

    public final void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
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
