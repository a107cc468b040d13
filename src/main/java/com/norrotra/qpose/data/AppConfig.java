package com.norrotra.qpose.data;

/**
 * The logged-in merchant: the login phone (static, set at login) and what the login, user-info
 * and settlement replies tell of the merchant and its terminal. AppUtils.getUserInfo() holds the
 * one instance.
 */
public final class AppConfig {

	/** The login phone number; null until a login. */
	public static String telNo;
	public static String userName;

	String posSn;
	String merchantName;
	String merchantId;
	String mobileNo;
	String idNo;
	String realName;
	String address;
	int userType;
	String posNum;
	String receiptTitle;
	String mccType;
	String mccTypeText;
	String headCode;
	String bankCode;
	String bankNumber;
	String accountName;
	String serviceCall;
	String bankAreaCode;
	String bankProvince;
	String areaCode;
	String cityCode;
	String addressDetail;
	String photoId1;
	String photoId2;
	String status;
	boolean needUpdateMyInfo;
	String activityType = "";
	String t0CheckName;
	String t0CheckNameSecond;
	String checkAmount;
	int settleMode;
	String t0Amount;
	String posFee;
	String posTopFee;
	String wxFee;
	String qpayFee;
	String bankName;
	String bankAccount;
	String bankAccountName;
	String maxAmount;
	String dayAmount;
	String monthAmount;
	String settleId;
	String settleAmount;
	String settleTime;
	String settleStatus;
	String settleRemark;
	String cardholderName;
	String cardholderIdNo;

	/** Non-null once logged in: the login phone. */
	public Object getLoginUser() {
		return telNo;
	}

	/** False while the login asks the merchant to complete their data. */
	public boolean isInfoSubmitted() {
		return !needUpdateMyInfo;
	}

	/**
	 * The terminal sequence number from poslogin (KeyInfo.getKeyAddress), raised by one after each
	 * successful trade; it is also the trailing key of the request signatures.
	 */
	public String getPosSn() {
		return posSn;
	}

	public void setPosSn(String posSn) {
		this.posSn = posSn;
	}

	/**
	 * The merchant name.
	 */
	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getIdNumber() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * The terminal number.
	 */
	public String getTerminalId() {
		return posNum;
	}

	public void setPosNum(String posNum) {
		this.posNum = posNum;
	}

	public void setReceiptTitle(String receiptTitle) {
		this.receiptTitle = receiptTitle;
	}

	public void setMccType(String mccType) {
		this.mccType = mccType;
	}

	public void setMccTypeText(String mccTypeText) {
		this.mccTypeText = mccTypeText;
	}

	public void setHeadCode(String headCode) {
		this.headCode = headCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setBankNumber(String bankNumber) {
		this.bankNumber = bankNumber;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setServiceCall(String serviceCall) {
		this.serviceCall = serviceCall;
	}

	public void setBankAreaCode(String bankAreaCode) {
		this.bankAreaCode = bankAreaCode;
	}

	public void setBankProvince(String bankProvince) {
		this.bankProvince = bankProvince;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public void setPhotoId1(String photoId1) {
		this.photoId1 = photoId1;
	}

	public void setPhotoId2(String photoId2) {
		this.photoId2 = photoId2;
	}

	/**
	 * The merchant review status; empty while none is pending.
	 */
	public String getReviewStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setNeedUpdateMyInfo(boolean needUpdateMyInfo) {
		this.needUpdateMyInfo = needUpdateMyInfo;
	}

	public String getActivityState() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getCheckName() {
		return t0CheckName;
	}

	public void setT0CheckName(String t0CheckName) {
		this.t0CheckName = t0CheckName;
	}

	public void setT0CheckNameSecond(String t0CheckNameSecond) {
		this.t0CheckNameSecond = t0CheckNameSecond;
	}

	public void setCheckAmount(String checkAmount) {
		this.checkAmount = checkAmount;
	}

	/**
	 * 1 or 2: the T+0 settlement mode (isRealtimeSettlement).
	 */
	public int getSettleMode() {
		return settleMode;
	}

	public void setSettleMode(int settleMode) {
		this.settleMode = settleMode;
	}

	public String getT0Amount() {
		return t0Amount;
	}

	public void setT0Amount(String t0Amount) {
		this.t0Amount = t0Amount;
	}

	public String getSwipeFee() {
		return posFee;
	}

	public void setPosFee(String posFee) {
		this.posFee = posFee;
	}

	public String getSwipeFeeDetail() {
		return posTopFee;
	}

	public void setPosTopFee(String posTopFee) {
		this.posTopFee = posTopFee;
	}

	public String getWxFee() {
		return wxFee;
	}

	public void setWxFee(String wxFee) {
		this.wxFee = wxFee;
	}

	public String getQuickFee() {
		return qpayFee;
	}

	public void setQpayFee(String qpayFee) {
		this.qpayFee = qpayFee;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getBankAccountName() {
		return bankAccountName;
	}

	public void setBankAccountName(String bankAccountName) {
		this.bankAccountName = bankAccountName;
	}

	public String getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public String getDayAmount() {
		return dayAmount;
	}

	public void setDayAmount(String dayAmount) {
		this.dayAmount = dayAmount;
	}

	public String getMonthAmount() {
		return monthAmount;
	}

	public void setMonthAmount(String monthAmount) {
		this.monthAmount = monthAmount;
	}

	public void setSettleId(String settleId) {
		this.settleId = settleId;
	}

	public String getSettleAmount() {
		return settleAmount;
	}

	public void setSettleAmount(String settleAmount) {
		this.settleAmount = settleAmount;
	}

	public String getSettleTime() {
		return settleTime;
	}

	public void setSettleTime(String settleTime) {
		this.settleTime = settleTime;
	}

	public String getSettleStatus() {
		return settleStatus;
	}

	public void setSettleStatus(String settleStatus) {
		this.settleStatus = settleStatus;
	}

	public String getSettleRemark() {
		return settleRemark;
	}

	public void setSettleRemark(String settleRemark) {
		this.settleRemark = settleRemark;
	}

	public void setCardholderName(String cardholderName) {
		this.cardholderName = cardholderName;
	}

	public void setCardholderIdNo(String cardholderIdNo) {
		this.cardholderIdNo = cardholderIdNo;
	}
}
