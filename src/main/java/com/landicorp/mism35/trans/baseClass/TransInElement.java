/*
 * Holds the input parameters of a payment transaction as a serializable bean. Callers fill it
 * through the setters. The String amount setter rounds to two decimals. setField8583s packs a list
 * of field entries into one byte array at once via field8583sTobyte. Because the stored bytes come
 * from a fresh ByteArrayOutputStream copy, later edits to the list or its value arrays do not
 * reach getField8583s.
 */
package com.landicorp.mism35.trans.baseClass;

import com.landicorp.mpos.util.BERTLV;
import com.landicorp.mpos.util.TlvUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class TransInElement implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * One entry for field8583sTobyte: fieldNum becomes the single tag byte and fieldValue the
	 * value of its TLV item.
	 */
	public static class Field8583
	{
		public int fieldNum;
		public byte[] fieldValue;

		public Field8583(int fieldNum, byte[] fieldValue)
		{
			this.fieldNum = fieldNum;
			this.fieldValue = fieldValue;
		}
	}

	/**
	 * 交易类型
	 */
	private String transType;
	/**
	 * MerchantNO
	 */
	private String merchantNO;
	/**
	 * MerchantName
	 */
	private String merchantName;
	/**
	 * TerminalID
	 */
	private String terminalID;
	/**
	 * TPDU
	 */
	private String tpdu;
	/**
	 * 卡号(用户已经输入的卡号)
	 */
	private String cardNum;
	/**
	 * 操作员号
	 */
	private String operatorID = "01";
	/**
	 * 交易金额
	 */
	private Double amount = 0d;
	/**
	 * 操作员密码
	 */
	private String operPassWord;
	/**
	 * APDU数据
	 */
	private String apdu;
	/**
	 * 小费金额
	 */
	private Double tips = 0d;
	/**
	 * 原参考号
	 */
	private String oldRefferNO;
	/**
	 * 原终端号
	 */
	private String oldTerminalID;
	/**
	 * 原交易日期
	 */
	private String oldTransDate;
	/**
	 * 原批次号
	 */
	private String oldBatchNO;
	/**
	 * 原凭证号
	 */
	private String oldVoucherNO;

	/**
	 * 8583数据：域个数(1字节)后接各域的TLV编码
	 */
	private byte[] field8583s;

	public TransInElement()
	{

	}

	public Double getAmount()
	{
		return amount;
	}

	public String getCardNum()
	{
		return cardNum;
	}

	public String getOldRefferNO()
	{
		return oldRefferNO;
	}

	public String getOldTerminalID()
	{
		return oldTerminalID;
	}

	public String getOldTransDate()
	{
		return oldTransDate;
	}

	public String getOperatorId()
	{
		return operatorID;
	}

	public String getOperPassWord()
	{
		return operPassWord;
	}

	public String getAPDU()
	{
		return apdu;
	}

	public Double getTips()
	{
		return tips;
	}

	public String getTransType()
	{
		return transType;
	}

	public String getMerchantNO()
	{
		return merchantNO;
	}

	public String getMerchantName()
	{
		return merchantName;
	}

	public String getTerminalID()
	{
		return terminalID;
	}

	public String getTpdu()
	{
		return tpdu;
	}

	public String getOldVoucherNO()
	{
		return oldVoucherNO;
	}

	public void setMerchantNO(String merchantNO)
	{
		this.merchantNO = merchantNO;
	}

	public void setMerchantName(String merchantName)
	{
		this.merchantName = merchantName;
	}

	public void setTerminalID(String terminalID)
	{
		this.terminalID = terminalID;
	}

	public void setTpdu(String tpdu)
	{
		this.tpdu = tpdu;
	}

	public void setAmount(Double amount)
	{
		this.amount = amount;
	}

	/**
	 * 精确到小数点后两位
	 * 
	 * @param amount
	 */
	public void setAmount(String amount)
	{
		// Parses, formats with pattern #.00 and parses again to keep two decimals. For example
		// "12.3456" formats to "12.35" and is stored as 12.35, while "0.5" formats to ".50" and is
		// stored as 0.5. A null or non-numeric string throws from Double.parseDouble before the
		// assignment, so amount keeps its old value.
		this.amount = Double.parseDouble(new DecimalFormat("#.00").format(Double.parseDouble(amount)));
	}

	public void setCardNum(String cardNum)
	{
		this.cardNum = cardNum;
	}

	public void setOldReference(String oldReference)
	{
		this.oldRefferNO = oldReference;
	}

	public void setOldTerminalID(String oldTerminalID)
	{
		this.oldTerminalID = oldTerminalID;
	}

	public void setOldTransDate(String oldTransDate)
	{
		this.oldTransDate = oldTransDate;
	}

	public void setOperatorId(String operatorId)
	{
		this.operatorID = operatorId;
	}

	public void setOperPassWord(String operPassWord)
	{
		this.operPassWord = operPassWord;
	}

	public void setAPDU(String apdu)
	{
		this.apdu = apdu;
	}

	public void setTips(Double tips)
	{
		this.tips = tips;
	}

	public void setTransType(String transType)
	{
		this.transType = transType;
	}

	public void setOldVoucherNO(String oldVoucherNO)
	{
		this.oldVoucherNO = oldVoucherNO;
	}

	public String getOldBatchNO()
	{
		return oldBatchNO;
	}

	public void setOldBatchNO(String oldBatchNO)
	{
		this.oldBatchNO = oldBatchNO;
	}

	public byte[] getField8583s()
	{
		return field8583s;
	}

	/**
	 * Replaces the stored bytes on each call; passing null stores null.
	 */
	public void setField8583s(ArrayList<Field8583> list8583)
	{
		field8583s = field8583sTobyte(list8583);
	}

	/**
	 * Builds one BERTLV per entry in list order, then writes a count byte followed by the output
	 * of TlvUtils.makeTlvHex for those items. A null list returns null, and an empty list gives a
	 * count byte of 0.
	 */
	public byte[] field8583sTobyte(ArrayList<Field8583> list8583)
	{
		if (list8583 != null)
		{
			ArrayList<BERTLV> bertlvs = new ArrayList<BERTLV>();
			byte[] tag = null;
			for (int i = 0; i < list8583.size(); i++)
			{
				tag = new byte[1];
				// The cast keeps only the low 8 bits, so field number 300 becomes tag 0x2C and
				// field 130 becomes 0x82. A fresh tag array per entry keeps the items from sharing
				// one array.
				tag[0] = (byte) list8583.get(i).fieldNum;
				bertlvs.add(new BERTLV(tag, list8583.get(i).fieldValue));
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try
			{
				byte[] fieldCount = new byte[1];
				// Same 8-bit truncation as the tags: 256 entries would be counted as 0.
				fieldCount[0] = (byte) list8583.size();
				baos.write(fieldCount);
				baos.write(TlvUtils.makeTlvHex(bertlvs));
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			return baos.toByteArray();
		}
		return null;
	}

}
