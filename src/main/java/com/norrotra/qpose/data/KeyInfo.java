/*
 * Holds the values read from a login or terminal-info reply. These include the session key and its
 * serial, the mag, PIN and MAC keys with their check values, server and key addresses and ports,
 * amount limits, settlement, bank, agent and operator details, and flags for success, key
 * rotation, key enabling and master-key download. Each value goes in through its own setter and
 * comes back through a getter, with nothing parsed or checked. respCode has no getter, and magKey,
 * pinKey and the three check values can be read back only through toString or, within this
 * package, not at all, since they are private.
 */
package com.norrotra.qpose.data;

/**
 * Holds the login and terminal-info reply: keys, server addresses, settlement, bank and agent details.
 */
public final class KeyInfo {
    /**
     * Fields from maxAmount to operMobile are package-private, so classes in this package may read or
     * write them directly; the fields after them go through the accessors.
     */
    String maxAmount;
    String dayAmount;
    String monthAmount;
    /**
     * Bank details and the limits maxAmount, dayAmount and monthAmount are kept as the Strings
     * given; nothing in this class parses them as numbers.
     */
    String bankName;
    String bankAccountName;
    String bankAccount;
    String rkisIp;
    String rkisPort;
    String settleId;
    String settleAmount;
    String settleStatus;
    String settleTime;
    String settleRemark;
    String agentName;
    String agentAddress;
    String agentWebsite;
    String agentQq;
    String agentTelephone;
    String operName;
    String operId;
    String operMobile;
    private String sessionKey;
    private String keySerial;
    private String respCode;
    private String magKey;
    private String magKeyCheckValue;
    private String pinKey;
    private String pinKeyCheckValue;
    private String macKey;
    private String macKeyCheckValue;
    private String httpUrl;
    /**
     * success and keyRotated default to false until set.
     */
    private boolean success;
    private String keyAddress;
    private String merchantName;
    /**
     * The POS server address is split into pospIp, a String, and pospPort, an int, while the rkis
     * address keeps both ip and port as Strings.
     */
    private String pospIp;
    /**
     * Defaults to 0 until setPospPort is called.
     */
    private int pospPort;
    /**
     * keyEnabled and downTmk are Boolean, so they stay null until set and unboxing a getter
     * result before that throws NullPointerException.
     */
    private Boolean keyEnabled;
    private String merchantId;
    private String posNum;
    private boolean keyRotated;
    private Boolean downTmk;

    /**
     * The getter for sessionKey is named getWorkKey, while its setter is setSessionKey; both read
     * or write the same field.
     */
    public final String getWorkKey() { return sessionKey; }
    public final void setSessionKey(String s) { this.sessionKey = s; }
    public final String getSettleRemark() { return settleRemark; }
    public final void setSettleRemark(String s) { this.settleRemark = s; }
    public final String getAgentName() { return agentName; }
    public final void setAgentName(String s) { this.agentName = s; }
    public final String getAgentAddress() { return agentAddress; }
    public final void setAgentAddress(String s) { this.agentAddress = s; }
    public final String getAgentWebsite() { return agentWebsite; }
    public final void setAgentWebsite(String s) { this.agentWebsite = s; }
    public final String getAgentQq() { return agentQq; }
    public final void setAgentQq(String s) { this.agentQq = s; }
    public final String getAgentTelephone() { return agentTelephone; }
    public final void setAgentTelephone(String s) { this.agentTelephone = s; }
    public final String getOperName() { return operName; }
    public final void setOperName(String s) { this.operName = s; }
    public final String getOperId() { return operId; }
    public final void setOperId(String s) { this.operId = s; }
    public final String getOperMobile() { return operMobile; }
    public final void setOperMobile(String s) { this.operMobile = s; }
    public final String getSettleId() { return settleId; }
    public final void setSettleId(String s) { this.settleId = s; }
    public final String getSettleAmount() { return settleAmount; }
    public final void setSettleAmount(String s) { this.settleAmount = s; }
    public final String getSettleStatus() { return settleStatus; }
    public final void setSettleStatus(String s) { this.settleStatus = s; }
    public final String getSettleTime() { return settleTime; }
    public final void setSettleTime(String s) { this.settleTime = s; }
    public final String getKeySerial() { return keySerial; }
    public final void setKeySerial(String s) { this.keySerial = s; }
    public final boolean isKeyRotated() { return keyRotated; }
    public final void setRkisIp(String s) { this.rkisIp = s; }
    public final String getRkisIp() { return rkisIp; }
    public final void setRkisPort(String s) { this.rkisPort = s; }
    public final String getRkisPort() { return rkisPort; }
    public final void setMaxAmount(String s) { this.maxAmount = s; }
    public final Boolean getDownTmk() { return downTmk; }
    public final void setDayAmount(String s) { this.dayAmount = s; }
    public final String getMaxAmount() { return maxAmount; }
    public final void setMonthAmount(String s) { this.monthAmount = s; }
    public final String getDayAmount() { return dayAmount; }
    public final void setBankName(String s) { this.bankName = s; }
    public final String getMonthAmount() { return monthAmount; }
    public final void setBankAccountName(String s) { this.bankAccountName = s; }
    public final String getBankName() { return bankName; }
    public final void setBankAccount(String s) { this.bankAccount = s; }
    public final String getBankAccountName() { return bankAccountName; }
    public final void setPospIp(String s) { this.pospIp = s; }
    public final String getBankAccount() { return bankAccount; }
    public final void setMerchantId(String s) { this.merchantId = s; }
    public final String getPospIp() { return pospIp; }
    public final void setPosNum(String s) { this.posNum = s; }
    @Override
    public final String toString() { return "magKey = " + this.magKey + "\n" + "magKeyCheckValue = " + this.magKeyCheckValue + "\n" + "pinKey = " + this.pinKey + "\n" + "pinKeyCheckValue = " + this.pinKeyCheckValue + "\n" + "macKey = " + this.macKey + "\n" + "macKeyCheckValue = " + this.macKeyCheckValue + "\n"; }
    public final void setDownTmk(Boolean downTmk) { this.downTmk = downTmk; }
    public final void setKeyRotated(boolean keyRotated) { this.keyRotated = keyRotated; }
    public final void setPospPort(int pospPort) { this.pospPort = pospPort; }
    public final int getPospPort() { return pospPort; }
    public final void setKeyEnabled(Boolean keyEnabled) { this.keyEnabled = keyEnabled; }
    public final Boolean getKeyEnabled() { return keyEnabled; }
    public final void setSuccess(boolean success) { this.success = success; }
    public final String getMerchantId() { return merchantId; }
    /**
     * Writes msg, which is declared at the bottom of the class; Java lets a method use a
     * field declared later.
     */
    public final void setMsg(String s) { this.msg = s; }
    /**
     * Reads msg, the field that setMsg writes; the getter and setter have different names.
     */
    public final String getMessage() { return msg; }
    public final String getPosNum() { return posNum; }
    public final void setKeyAddress(String s) { this.keyAddress = s; }
    public final String getMerchantName() { return merchantName; }
    public final void setRespCode(String s) { this.respCode = s; }
    public final String getHttpUrl() { return httpUrl; }
    public final void setMagKey(String s) { this.magKey = s; }
    public final String getKeyAddress() { return keyAddress; }
    public final void setMagKeyCheckValue(String s) { this.magKeyCheckValue = s; }
    /**
     * success is set on its own: setRespCode and setMsg do not change it, so a reply's code and
     * this flag can disagree unless both are set.
     */
    public final boolean isSuccess() { return success; }
    public final void setPinKey(String s) { this.pinKey = s; }
    public final String getMacKey() { return macKey; }
    public final void setPinKeyCheckValue(String s) { this.pinKeyCheckValue = s; }
    public final void setMacKey(String s) { this.macKey = s; }
    public final void setMacKeyCheckValue(String s) { this.macKeyCheckValue = s; }
    public final void setHttpUrl(String s) { this.httpUrl = s; }
    public final void setMerchantName(String s) { this.merchantName = s; }

    private String msg;
}
