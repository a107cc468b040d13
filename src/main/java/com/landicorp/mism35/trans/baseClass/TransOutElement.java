/*
 * Carries the results of a payment transaction as a serializable bean and renders them as a
 * bilingual text sales slip. Setters and getters move each value in and out without checks. The
 * only exceptions are the String amount and tip setters, which round to two decimals. display
 * reads the fields in a fixed slip order and skips most lines whose field is null. On the way it
 * masks the card number and reformats the date, time and amount. transType must be set before
 * display runs, because display compares it as a primitive and unboxing a null Byte throws
 * NullPointerException.
 */
package com.landicorp.mism35.trans.baseClass;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Calendar;

public class TransOutElement implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * 收银员号
	 */
	private String cashierID;
	/**
	 * 操作员号
	 */
	private String operatorID;
	/**
	 * 交易类型
	 */
	private Byte transType;
	/**
	 * 原交易日期
	 */
	private String oldTransDate;
	/**
	 * 交易金额
	 */
	private Double amount;
	/**
	 * 小费金额
	 */
	private Double tips;
	/**
	 * 交易日期 MMDD
	 */
	private String transDate;
	/**
	 * 交易时间 hhmmss
	 */
	private String transTime;
	/**
	 * 参考号
	 */
	private String refferNO;
	/**
	 * 授权码
	 */
	private String authorNO;
	/**
	 * 第二卡号
	 */
	private String card2NO;
	/**
	 * 卡号
	 */
	private String card1NO;
	/**
	 * 有效期
	 */
	private String cardExpeDate;
	/**
	 * 凭证号
	 */
	private String voucherNO;
	/**
	 * 商户号
	 */
	private String merchantNO;
	/**
	 * 商户名称
	 */
	private String merchantName;
	/**
	 * 终端号
	 */
	private String terminalID;
	/**
	 * 批次号
	 */
	private String batchNO;
	/**
	 * 收单行代码
	 */
	private String acquirerBankNO;
	/**
	 * 发卡行代码
	 */
	private String issBankNO;
	/**
	 * 交易响应码
	 */
	private String respCode;
	/**
	 * 交易结果描述
	 */
	private String transResultDesc;
	/**
	 * 交易名称
	 */
	private String transNameCN;
	/**
	 * 备注信息
	 */
	private String remark;

	/**
	 * APDU数据
	 */
	private String apdu;

	/**
	 * 卡类型
	 */
	private String cardType;
	/**
	 * 交易介质
	 */
	private Byte transMedia;
	/**
	 * 操作员密码
	 */
	private String operPassword;
	/***
	 * TPDU
	 */
	private String tpdu;

	/**
	 * 原始商户号
	 */
	private String oldMerchantNO;

	/**
	 * 原始终端号
	 */
	private String oldTerminalID;

	/**
	 * 原始参考号
	 */
	private String oldRefferNO;

	/**
	 * 原始批次号
	 */
	private String oldBatchNO;

	/**
	 * 原始凭证号
	 */
	private String oldVoucherNO;

	/**
	 * IC卡数据
	 */
	private String ICCardData;

	/**
	 * 交易完成后是否需要打印
	 */
	private String needPriter;

	/**
	 * 流水号
	 */
	private String sn;

	/**
	 * 交易处理码
	 */
	private String transProcCode;

	/**
	 * 消息类型
	 */
	private String messageType;

	/**
	 * 交易码
	 */
	private String transTypeCode;

	/**
	 * 网络管理信息码
	 */
	private String networkManagementCode;

	/**
	 * 是否自动撤销
	 */
	private String autoVOID;

	public TransOutElement()
	{

	}

	public Double getAmount()
	{
		return amount;
	}

	public String getCardExpeDate()
	{
		return cardExpeDate;
	}

	public String getCard1NO()
	{
		return card1NO;
	}

	public String getISSBankNO()
	{
		return issBankNO;
	}

	public String getAPDU()
	{
		return apdu;
	}

	public String getRespCode()
	{
		return respCode;
	}

	public String getVoucherNO()
	{
		return voucherNO;
	}

	public String getCashierID()
	{
		return cashierID;
	}

	public String getOperatorID()
	{
		return operatorID;
	}

	public Byte getTransType()
	{
		return transType;
	}

	public Double getTips()
	{
		return tips;
	}

	public String getTransDate()
	{
		return transDate;
	}

	public String getTransTime()
	{
		return transTime;
	}

	public String getRefferNO()
	{
		return refferNO;
	}

	public String getAuthorNO()
	{
		return authorNO;
	}

	public String getCard2NO()
	{
		return card2NO;
	}

	public String getMerchantNO()
	{
		return merchantNO;
	}

	public String getMerchantName()
	{
		return merchantName;
	}

	/**
	 * Reads issBankNO, the same field returned by getISSBankNO; no separate bank-name field is
	 * kept.
	 */
	public String getIssBankName()
	{
		return issBankNO;
	}

	public String getOldTransDate()
	{
		return oldTransDate;
	}

	public String getACQBankNO()
	{
		return acquirerBankNO;
	}

	public String getTransResultDesc()
	{
		return transResultDesc;
	}

	public String getTerminalID()
	{
		return terminalID;
	}

	public String getTransNameCN()
	{
		return transNameCN;
	}

	public String getCardType()
	{
		return cardType;
	}

	public String getRemark()
	{
		return remark;
	}

	public Byte getTransMedia()
	{
		return transMedia;
	}

	public String getOperPassword()
	{
		return operPassword;
	}

	public String getBatchNO()
	{
		return batchNO;
	}

	public String getTPDU()
	{
		return tpdu;
	}

	public String getOldMerchantNO()
	{
		return oldMerchantNO;
	}

	public String getOldTerminalID()
	{
		return oldTerminalID;
	}

	public String getOldRefferNO()
	{
		return oldRefferNO;
	}

	public String getOldBatchNO()
	{
		return oldBatchNO;
	}

	public String getOldVoucherNO()
	{
		return oldVoucherNO;
	}

	public String getICCardData()
	{
		return ICCardData;
	}

	public String getNeedPriter()
	{
		return needPriter;
	}

	public String getSn()
	{
		return sn;
	}

	public String getTransProcCode()
	{
		return transProcCode;
	}

	public String getMessageType()
	{
		return messageType;
	}

	public String getTransTypeCode()
	{
		return transTypeCode;
	}

	public String getNetworkManagementCode()
	{
		return networkManagementCode;
	}

	public String getAutoVOID()
	{
		return autoVOID;
	}

	public void setCashierID(String cashierID)
	{
		this.cashierID = cashierID;
	}

	public void setOperatorID(String operatorID)
	{
		this.operatorID = operatorID;
	}

	/**
	 * Takes a primitive byte, so type codes above 0x7F arrive as negative values, which is why
	 * display tests -6 and -5.
	 */
	public void setTransType(byte transType)
	{
		this.transType = transType;
	}

	/**
	 * 将str解析成double类型的金额数据,并精确到小数点后两位
	 * 
	 * @param str
	 */
	public void setTipAmount(String str)
	{
		// Same two-decimal round trip as setAmount(String): "3.456" formats to "3.46" and is
		// stored as 3.46. A null or non-numeric string throws and leaves tips unchanged. display
		// never prints tips.
		this.tips = Double.parseDouble(new DecimalFormat("#.00").format(Double.parseDouble(str)));
	}

	public void setTips(Double tips)
	{
		this.tips = tips;
	}

	public void setTransDate(String transDate)
	{
		this.transDate = transDate;
	}

	public void setTransTime(String transTime)
	{
		this.transTime = transTime;
	}

	public void setRefferNO(String refferNO)
	{
		this.refferNO = refferNO;
	}

	public void setAuthorNO(String authorNO)
	{
		this.authorNO = authorNO;
	}

	public void setCard2NO(String card2No)
	{
		this.card2NO = card2No;
	}

	public void setMerchantNO(String merchantNO)
	{
		this.merchantNO = merchantNO;
	}

	public void setMerchantName(String merchantName)
	{
		this.merchantName = merchantName;
	}

	public void setOldTransDate(String oldTransDate)
	{
		this.oldTransDate = oldTransDate;
	}

	public void setACQBankNO(String acqBankNO)
	{
		this.acquirerBankNO = acqBankNO;
	}

	public void setTransResultDesc(String transResultDesc)
	{
		this.transResultDesc = transResultDesc;
	}

	public void setTerminalID(String terminalID)
	{
		this.terminalID = terminalID;
	}

	public void setTransNameCN(String transNameCN)
	{
		this.transNameCN = transNameCN;
	}

	public void setCardType(String cardType)
	{
		this.cardType = cardType;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	/**
	 * Stored as a boxed Byte but not printed by display.
	 */
	public void setTransMedia(byte transMedia)
	{
		this.transMedia = transMedia;
	}

	public void setOperPassword(String operPassword)
	{
		this.operPassword = operPassword;
	}

	public void setBatchNO(String batchNO)
	{
		this.batchNO = batchNO;
	}

	public void setTPDU(String tpdu)
	{
		this.tpdu = tpdu;
	}

	public void setOldMerchantNO(String oldMerchantNO)
	{
		this.oldMerchantNO = oldMerchantNO;
	}

	public void setOldTerminalID(String oldTerminalID)
	{
		this.oldTerminalID = oldTerminalID;
	}

	public void setOldRefferNO(String oldRefferNO)
	{
		this.oldRefferNO = oldRefferNO;
	}

	public void setOldBatchNO(String oldBatchNO)
	{
		this.oldBatchNO = oldBatchNO;
	}

	public void setOldVoucherNO(String oldVoucherNO)
	{
		this.oldVoucherNO = oldVoucherNO;
	}

	public void setICCardData(String iCCardData)
	{
		ICCardData = iCCardData;
	}

	public void setNeedPriter(String needPriter)
	{
		this.needPriter = needPriter;
	}

	/**
	 * 将str解析成double类型的金额数据,并精确到小数点后两位
	 * 
	 * @param str
	 */
	public void setAmount(String str)
	{
		// Rounds through pattern #.00, so "100" formats to "100.00" and is stored as 100.0. A null
		// or non-numeric string throws and leaves amount as it was.
		this.amount = Double.parseDouble(new DecimalFormat("#.00").format(Double.parseDouble(str)));
	}

	public void setAmount(Double amount)
	{
		this.amount = amount;
	}

	public void setCardExpeDate(String cardExpeDate)
	{
		this.cardExpeDate = cardExpeDate;
	}

	public void setCard1NO(String card1no)
	{
		this.card1NO = card1no;
	}

	public void setIssBankNO(String issBankNO)
	{
		this.issBankNO = issBankNO;
	}

	public void setAPDU(String aPDU)
	{
		this.apdu = aPDU;
	}

	public void setRespCode(String respCode)
	{
		this.respCode = respCode;
	}

	public void setVoucherNO(String voucherNO)
	{
		this.voucherNO = voucherNO;
	}

	public void setSn(String sn)
	{
		this.sn = sn;
	}

	public void setTransProcCode(String transProcCode)
	{
		this.transProcCode = transProcCode;
	}

	public void setMessageType(String messageType)
	{
		this.messageType = messageType;
	}

	public void setTransTypeCode(String transTypeCode)
	{
		this.transTypeCode = transTypeCode;
	}

	public void setNetworkManagementCode(String networkManagementCode)
	{
		this.networkManagementCode = networkManagementCode;
	}

	public void setAutoVOID(String autoVOID)
	{
		this.autoVOID = autoVOID;
	}

	/**
	 * Builds the slip text top to bottom. The header, merchant name, transaction type heading,
	 * remark heading and closing lines are always written. Every other line appears only when its
	 * field is non-null. It only reads fields, so repeated calls give the same text until a setter
	 * changes something, apart from the year in the date line.
	 */
	public String display()
	{
		StringBuilder display = new StringBuilder();
		display.append("POS签购单(POS SALES SLIP)\n");
		display.append("商户名(MERCHANT NAME):\n");
		// A null merchant name still produces a line, filled with a fixed placeholder name instead
		// of being skipped.
		if (merchantName != null)
		{
			display.append("  " + merchantName + "\n");
		} else
		{
			display.append("  " + "示例银行测试商户" + "\n");
		}
		// Unlike the merchant name, both the heading and the value are left out when the merchant
		// number is null.
		if (merchantNO != null)
		{
			display.append("商户号(MERCHANT NO):\n");
			display.append("  " + merchantNO + "\n");
		}
		if (cashierID != null)
		{
			display.append("收银机号(CASHIER NO):\n");
			display.append("  " + cashierID + "\n");
		}
		if (terminalID != null)
		{
			display.append("终端号(TERMINAL NO):\n");
			display.append("  " + terminalID + "\n");
		}
		if (operatorID != null)
		{
			display.append("操作员号(OPERATOR NO):" + operatorID + "\n");
		}
		if (issBankNO != null)
		{
			display.append("发卡行(ISSUER):" + issBankNO + "\n");
		}
		if (acquirerBankNO != null)
		{
			display.append("收单行(ACQUIRER):" + acquirerBankNO + "\n");
		}
		if (card1NO != null)
		{
			display.append("卡号(CARD NO):\n");
			display.append("  ");
			// Shows the first six and last four characters, with one asterisk per hidden
			// character. A 16-character number gives six digits, six asterisks and four digits.
			// The number needs at least six characters or substring throws. For lengths 6 to 9 no
			// asterisks are written and the two visible parts share characters.
			int length = card1NO.length();
			display.append(card1NO.substring(0, 6));
			for (int i = 6; i < length - 4; i++)
			{
				display.append("*");
			}
			display.append(card1NO.substring(length - 4, length));
			display.append("\n");
		}
		if (cardExpeDate != null)
		{
			display.append("有效期(EXP DATE):" + cardExpeDate + "\n");
		}
		display.append("交易类型(TRANS TYPE):\n");
		// A type code not matched below writes nothing under the heading, so the next printed line
		// follows it directly.
		if (transType == 0x00)
		{
			display.append("  签到" + "\n");
		} else if (transType == 0x10)
		{
			display.append("  查询余额" + "\n");
		} else if (transType == 0x11)
		{
			display.append("  消费/SALE" + "\n");
		} else if (transType == 0x12)
		{
			display.append("  消费撤销/VOID" + "\n");
		} else if (transType == 0x13)
		{
			display.append("  指定账户圈存" + "\n");
		} else if (transType == 0x14)
		{
			display.append("  助农取款" + "\n");
		} else if (transType == 0x20)
		{
			display.append("  快速支付" + "\n");
		} else if (transType == 0x30)
		{
			display.append("  退货/REFUND" + "\n");
		} else if (transType == -6)
		{ // 0xFA
			display.append("  设置" + "\n");
		} else if (transType == -5)
		{ // 0xFB
			display.append("  参数下载" + "\n");
		}
		if (batchNO != null)
		{
			display.append("批次号(BATCH NO):" + batchNO + "\n");
		}
		if (voucherNO != null)
		{
			display.append("凭证号(VOUCHER NO):" + voucherNO + "\n");
		}
		if (refferNO != null)
		{
			display.append("参考号(REFER NO):" + refferNO + "\n");
		}
		if (authorNO != null)
		{
			display.append("授权码(AUTH NO):" + authorNO + "\n");
		}
		if (transDate != null)
		{// MMDD
			display.append("交易日期(DATE):");
			// The year comes from the device clock when display runs, since transDate carries only
			// month and day. For 0315 the line reads the current year, then /03/15. The month is
			// the first two characters and the day the last two, so transDate needs at least two
			// characters.
			display.append(Calendar.getInstance().get(Calendar.YEAR));
			display.append("/");
			display.append(transDate.substring(0, 2));
			display.append("/");
			display.append(transDate.substring(transDate.length() - 2, transDate.length()));
			display.append("\n");
		}
		if (transTime != null)
		{// hhmmss
			display.append("交易时间(TIME):");
			// transTime needs at least six characters or substring throws; 093005 prints as
			// 09:30:05.
			display.append(transTime.substring(0, 2));
			display.append(":");
			display.append(transTime.substring(2, 4));
			display.append(":");
			display.append(transTime.substring(4, 6));
			display.append("\n");
		}
		if (oldTransDate != null)
		{
			// Printed as stored, unlike transDate, which is reformatted above.
			display.append("原交易日期(ORIGINAL DATE):" + oldTransDate + "\n");
		}
		if (oldMerchantNO != null)
		{
			display.append("原商户号(ORIGINAL MERCHANT NO):" + oldMerchantNO + "\n");
		}
		if (oldTerminalID != null)
		{
			display.append("原终端号(ORIGINAL TERM NO):" + oldTerminalID + "\n");
		}
		if (oldRefferNO != null)
		{
			display.append("原参考号(ORIGINAL REFER NO):" + oldRefferNO + "\n");
		}
		if (oldBatchNO != null)
		{
			display.append("原批次号(ORIGINAL BATCH NO):" + oldBatchNO + "\n");
		}
		if (oldVoucherNO != null)
		{
			display.append("原凭证号(ORIGINAL VOUCHER NO):" + oldVoucherNO + "\n");
		}
		if (amount != null)
		{
			// Pattern #.00 always writes two decimals but no leading zero: 100 prints as 100.00
			// and 0.5 as .50.
			DecimalFormat df = new DecimalFormat("#.00");
			display.append("交易金额(AMOUNT):RMB" + df.format(amount) + "\n");
		}
		display.append("备注(REFERENCE):\n");
		if (remark != null)
		{
			// Appended with no line break, so unless remark ends with one, the confirmation
			// sentence continues on the same line.
			display.append(remark);
		}
		display.append("本人确认以上交易，同意将其计入本卡账户\n");
		display.append("I ACKNOWLEDGE SATISFACTORY RECEIPT OF RELATIVE GOODS/SERVICE\n\n\n");// 此处留出签名位置
		display.append("持卡人签名(CARDHOLDER SIGNATURE)\n\n\n\n");
		return display.toString();
	}

}
