package com.norrotra.qpose.data;

/**
 * Singleton holding the merchant registration form's values.
 */
public final class DeviceSettings {
    /**
     * Package-private, so classes in this package can read or replace the shared instance
     * directly.
     */
    static DeviceSettings instance;
    String userId;
    String loginName;
    String mobile;
    String mccType;
    /**
     * setPhotoIds keeps the caller's array itself, so later changes to that array show through
     * getPhotoIds.
     */
    String[] photoIds;
    String realName;
    /**
     * Form values such as the ID number, receipt title and business scope are kept as Strings;
     * nothing here parses or checks them.
     */
    String idNo;
    String receiptTitle;
    String mccTypeText;
    String address;
    String serviceCall;
    /**
     * SpinnerType fields hold the whole selected item, with its id, name, code and city code.
     */
    SpinnerType province;
    SpinnerType city;
    String accountName;
    String bankNumber;
    SpinnerType headCode;
    String bankName;
    String bankCodeId;
    SpinnerType bankProvince;
    SpinnerType bankCity;

    /**
     * Private so instances come only from getInstance.
     */
    private DeviceSettings() {
    }

    public final SpinnerType getHeadCode() { return headCode; }
    public final void setHeadCode(SpinnerType headCode) { this.headCode = headCode; }
    /**
     * Creates the instance on first call and returns that same object afterwards; every caller
     * shares these settings.
     */
    public static DeviceSettings getInstance() {
        if (instance == null) {
            instance = new DeviceSettings();
        }
        return instance;
    }

    /** Drops the instance, so the next getInstance gives an empty form. */
    public static void reset() {
        instance = null;
    }

    public final String getUserId() { return userId; }
    public final void setUserId(String userId) { this.userId = userId; }
    /**
     * loginName and mobile can be set, but this class has no getters for them.
     */
    public final void setLoginName(String loginName) { this.loginName = loginName; }
    public final void setMobile(String mobile) { this.mobile = mobile; }
    public final String getMccType() { return mccType; }
    public final void setMccType(String mccType) { this.mccType = mccType; }
    public final String[] getPhotoIds() { return photoIds; }
    public final void setPhotoIds(String[] photoIds) { this.photoIds = photoIds; }
    public final String getRealName() { return realName; }
    public final void setRealName(String realName) { this.realName = realName; }
    public final String getIdNo() { return idNo; }
    public final void setIdNo(String idNo) { this.idNo = idNo; }
    public final String getReceiptTitle() { return receiptTitle; }
    public final void setReceiptTitle(String receiptTitle) { this.receiptTitle = receiptTitle; }
    public final String getMccTypeText() { return mccTypeText; }
    public final void setMccTypeText(String mccTypeText) { this.mccTypeText = mccTypeText; }
    public final String getAddress() { return address; }
    public final void setAddress(String address) { this.address = address; }
    public final String getServiceCall() { return serviceCall; }
    public final void setServiceCall(String serviceCall) { this.serviceCall = serviceCall; }
    public final SpinnerType getProvince() { return province; }
    public final void setProvince(SpinnerType province) { this.province = province; }
    public final SpinnerType getCity() { return city; }
    public final void setCity(SpinnerType city) { this.city = city; }
    public final String getAccountName() { return accountName; }
    public final void setAccountName(String accountName) { this.accountName = accountName; }
    public final String getBankNumber() { return bankNumber; }
    public final void setBankNumber(String bankNumber) { this.bankNumber = bankNumber; }
    public final String getBankName() { return bankName; }
    public final void setBankName(String bankName) { this.bankName = bankName; }
    public final String getBankCodeId() { return bankCodeId; }
    public final void setBankCodeId(String bankCodeId) { this.bankCodeId = bankCodeId; }
    public final SpinnerType getBankProvince() { return bankProvince; }
    public final void setBankProvince(SpinnerType bankProvince) { this.bankProvince = bankProvince; }
    public final SpinnerType getBankCity() { return bankCity; }
    public final void setBankCity(SpinnerType bankCity) { this.bankCity = bankCity; }
}
