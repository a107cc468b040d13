/*
 * Carries the fields of one trade-detail reply: response code and message, merchant and terminal
 * ids, issuer, card number, status, trade id, time, auth code, serial numbers, amount, batch
 * number, an image as hex text and a success flag. Every value is stored as the String it was
 * given, with no parsing or checks. Callers set the fields one at a time and read them back
 * through the getters.
 */
package com.norrotra.qpose.data;

/**
 * Detail of one trade, as parseTradeDetail reads it from the server's reply.
 */
public final class IsoMessage {
    /**
     * These String fields are package-private, so classes in this package can also read and write
     * them without the accessors; each stays null until set.
     */
    String respCode;
    String message;
    String merchantName;
    String merchantId;
    String posNo;
    String issuer;
    String cardNo;
    String tradeStatus;
    String tradeId;
    String recordTime;
    String authCode;
    String thirdSerialNo;
    String amount;
    /**
     * Kept as text; nothing in this class turns it into bytes or an image.
     */
    String imageHex;
    String eftSn;
    String batchNo;
    String eftNo;
    String researchReason;
    /**
     * Defaults to false until setSuccess is called.
     */
    private boolean success;

    public final String getResearchReason() { return researchReason; }
    public final void setResearchReason(String researchReason) { this.researchReason = researchReason; }
    public final String getEftSn() { return eftSn; }
    public final void setEftSn(String eftSn) { this.eftSn = eftSn; }
    public final String getBatchNo() { return batchNo; }
    public final void setBatchNo(String batchNo) { this.batchNo = batchNo; }
    public final String getEftNo() { return eftNo; }
    public final void setEftNo(String eftNo) { this.eftNo = eftNo; }
    /**
     * success is independent of respCode: setting either one leaves the other unchanged.
     */
    public final boolean isSuccess() { return success; }
    public final void setSuccess(boolean success) { this.success = success; }
    /**
     * respCode can be set but has no getter here.
     */
    public final void setRespCode(String respCode) { this.respCode = respCode; }
    public final String getMessage() { return message; }
    public final void setMessage(String message) { this.message = message; }
    public final String getMerchantName() { return merchantName; }
    public final void setMerchantName(String merchantName) { this.merchantName = merchantName; }
    public final String getMerchantId() { return merchantId; }
    public final void setMerchantId(String merchantId) { this.merchantId = merchantId; }
    public final String getPosNo() { return posNo; }
    public final void setPosNo(String posNo) { this.posNo = posNo; }
    public final String getIssuer() { return issuer; }
    public final void setIssuer(String issuer) { this.issuer = issuer; }
    public final String getCardNo() { return cardNo; }
    public final void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public final String getTradeStatus() { return tradeStatus; }
    public final void setTradeStatus(String tradeStatus) { this.tradeStatus = tradeStatus; }
    public final String getTradeId() { return tradeId; }
    public final void setTradeId(String tradeId) { this.tradeId = tradeId; }
    public final String getRecordTime() { return recordTime; }
    public final void setRecordTime(String recordTime) { this.recordTime = recordTime; }
    public final String getAuthCode() { return authCode; }
    public final void setAuthCode(String authCode) { this.authCode = authCode; }
    public final String getThirdSerialNo() { return thirdSerialNo; }
    public final void setThirdSerialNo(String thirdSerialNo) { this.thirdSerialNo = thirdSerialNo; }
    public final String getAmount() { return amount; }
    public final void setAmount(String amount) { this.amount = amount; }
    public final String getImageHex() { return imageHex; }
    public final void setImageHex(String imageHex) { this.imageHex = imageHex; }
}
