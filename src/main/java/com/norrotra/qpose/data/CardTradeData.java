package com.norrotra.qpose.data;

import java.util.ArrayList;

/**
 * The card read for the current trade, shared through AppUtils.getCardData().
 */
public final class CardTradeData {

	int noticeFlag;
	int tradeType;
	String track;
	String data55;
	String cardNum;
	String ksn;
	String randomNumber;
	String randomNum;
	String amount;
	String tradeId;
	String psamNo;
	ArrayList addList;

	public int getNoticeFlag() {
		return noticeFlag;
	}

	public void setCardType(int noticeFlag) {
		this.noticeFlag = noticeFlag;
	}

	public int getTradeType() {
		return tradeType;
	}

	public void setTradeType(int tradeType) {
		this.tradeType = tradeType;
	}

	public String getTrack() {
		return track;
	}

	public void setTrack(String track) {
		this.track = track;
	}

	public String getData55() {
		return data55;
	}

	public void setData55(String data55) {
		this.data55 = data55;
	}

	public String getCardNumber() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getKsn() {
		return ksn;
	}

	public void setKsn(String ksn) {
		this.ksn = ksn;
	}

	public void setRandomNumber(String randomNumber) {
		this.randomNumber = randomNumber;
	}

	public void setRandomNum(String randomNum) {
		this.randomNum = randomNum;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getPsamNo() {
		return psamNo;
	}

	public void setPsamNo(String psamNo) {
		this.psamNo = psamNo;
	}

	public ArrayList getExtras() {
		return addList;
	}

	public void setAddList(ArrayList addList) {
		this.addList = addList;
	}
}
