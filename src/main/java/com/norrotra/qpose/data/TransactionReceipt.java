package com.norrotra.qpose.data;

/**
 * Holds transaction receipt details.
 */
public final class TransactionReceipt {
    /**
     * orderId has a setter only; all fields but printed are package-private, so classes in this
     * package can read them directly.
     */
    String orderId;
    String cardNumber;
    String authCode;
    String amount;
    String merchantId;
    String terminalId;
    /**
     * Defaults to false until setPrinted is called.
     */
    private boolean printed;

    public final String getMerchantId() { return merchantId; }
    public final void setMerchantId(String merchantId) { this.merchantId = merchantId; }
    public final String getTerminalId() { return terminalId; }
    public final void setTerminalId(String terminalId) { this.terminalId = terminalId; }
    public final String getAmount() { return amount; }
    public final void setAmount(String amount) { this.amount = amount; }
    public final boolean isPrinted() { return printed; }
    public final void setPrinted(boolean printed) { this.printed = printed; }
    public final void setOrderId(String orderId) { this.orderId = orderId; }
    public final String getCardNumber() { return cardNumber; }
    public final void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public final String getAuthCode() { return authCode; }
    public final void setAuthCode(String authCode) { this.authCode = authCode; }
}
