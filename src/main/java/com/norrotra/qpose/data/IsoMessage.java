package com.norrotra.qpose.data;

/**
 * Transaction message field container.
 */
public final class IsoMessage {
    /**
     * All fields are Strings, so no format or length is enforced here; being package-private, they
     * can also be set directly by classes in this package.
     */
    String pan;
    String processingCode;
    /**
     * amount is kept as text; this class does no numeric conversion or rounding.
     */
    String amount;
    /**
     * transmissionTime, localTime and localDate are separate fields; setting one never updates the
     * others.
     */
    String transmissionTime;
    String traceNumber;
    String localTime;
    String localDate;
    String expiryDate;
    String settlementDate;
    String merchantType;
    String countryCode;
    String posEntryMode;
    String panSequence;
    String posConditionCode;
    String acquirerId;
    String retrievalRef;
    String responseCode;
    String authCode;
    /**
     * Defaults to false until setReversal is called.
     */
    private boolean reversal;

    public final String getAuthCode() { return authCode; }
    public final void setAuthCode(String authCode) { this.authCode = authCode; }
    public final String getAcquirerId() { return acquirerId; }
    public final void setAcquirerId(String acquirerId) { this.acquirerId = acquirerId; }
    public final String getRetrievalRef() { return retrievalRef; }
    public final void setRetrievalRef(String retrievalRef) { this.retrievalRef = retrievalRef; }
    public final String getResponseCode() { return responseCode; }
    public final void setResponseCode(String responseCode) { this.responseCode = responseCode; }
    public final boolean isReversal() { return reversal; }
    public final void setReversal(boolean reversal) { this.reversal = reversal; }
    /**
     * pan can be set but has no getter here; classes in this package read the field directly.
     */
    public final void setPan(String pan) { this.pan = pan; }
    public final String getProcessingCode() { return processingCode; }
    public final void setProcessingCode(String processingCode) { this.processingCode = processingCode; }
    public final String getAmount() { return amount; }
    public final void setAmount(String amount) { this.amount = amount; }
    public final String getTransmissionTime() { return transmissionTime; }
    public final void setTransmissionTime(String transmissionTime) { this.transmissionTime = transmissionTime; }
    public final String getTraceNumber() { return traceNumber; }
    public final void setTraceNumber(String traceNumber) { this.traceNumber = traceNumber; }
    public final String getLocalTime() { return localTime; }
    public final void setLocalTime(String localTime) { this.localTime = localTime; }
    public final String getLocalDate() { return localDate; }
    public final void setLocalDate(String localDate) { this.localDate = localDate; }
    public final String getExpiryDate() { return expiryDate; }
    public final void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
    public final String getSettlementDate() { return settlementDate; }
    public final void setSettlementDate(String settlementDate) { this.settlementDate = settlementDate; }
    public final String getMerchantType() { return merchantType; }
    public final void setMerchantType(String merchantType) { this.merchantType = merchantType; }
    public final String getCountryCode() { return countryCode; }
    public final void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public final String getPosEntryMode() { return posEntryMode; }
    public final void setPosEntryMode(String posEntryMode) { this.posEntryMode = posEntryMode; }
    public final String getPanSequence() { return panSequence; }
    public final void setPanSequence(String panSequence) { this.panSequence = panSequence; }
    public final String getPosConditionCode() { return posConditionCode; }
    public final void setPosConditionCode(String posConditionCode) { this.posConditionCode = posConditionCode; }
}
