package com.norrotra.qpose.data;

/**
 * Batch record with merchant, terminal and operator details.
 */
public final class BatchRecord {
    /**
     * Setters store the given values as they are, with no checks.
     */
    private String merchantName;
    private String batchNo;
    private String terminalNo;
    private String merchantAddress;
    private String receiptNo;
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

    public final String getReceiptNo() {
        return receiptNo;
    }

    public final void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public final String getMerchantName() {
        return merchantName;
    }

    public final void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public final String getBatchNo() {
        return batchNo;
    }

    public final void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public final String getTerminalNo() {
        return terminalNo;
    }

    public final void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public final String getMerchantAddress() {
        return merchantAddress;
    }

    public final void setMerchantAddress(String merchantAddress) {
        this.merchantAddress = merchantAddress;
    }
}
