/*
 * Shared protocol constants for the M35 transaction exchange: two-character transaction type
 * codes, one-byte routing paths and one-byte tags for the fields of a message. Each group is a
 * nested class of static finals. A static instance of each group lets callers write forms such as
 * CommonTransVariable.COMMANDTAG.TAG_AMOUNT, which Java resolves to the static field. No state is
 * changed at runtime.
 */
package com.landicorp.mism35.trans.baseClass;

public class CommonTransVariable {
	
	//交易类型码
	public static final TransTypeCode TRANSTYPECODE = new TransTypeCode();
	/**
	 * Codes are two-character strings, mostly decimal digits, with hex letters for setup-type
	 * operations such as "FA" to "FC".
	 */
	public static class TransTypeCode{
		public static final String CHECKIN = "00";//签到
		public static final String CONSUME = "11";//消费
		public static final String CHECKOUT = "23";//签退
		public static final String SETTLEMENT = "22";//结算
		public static final String SETTING = "FA";//初始化
		public static final String ATM = "14";//ATM
		public static final String ONLINEUPDATEKEK="F9";//RSA密钥在线回灌和更新
		public static final String PARAMETERDOWNLOAD="FB";//参数下载
		public static final String GETSETTING="FC";
		public static final String BATCH = "10";
		public static final String REFUND = "30";
		public static final String CANCEL = "12";
	}
	
	//通讯路径
	public static final CommandPath COMMANDPATH = new CommandPath();
	/**
	 * The path byte picks the receiver of a message, either the local side or the server.
	 */
	public static class CommandPath{
		public static final byte PATH_TO_ME = 0x00;
		public static final byte PATH_TO_SERVER = 0x01;
	}
	
	//协议参数Tag
	public static final CommandTag COMMANDTAG = new CommandTag();
	/**
	 * Each tag fits in one signed byte. Tags above 0x7F are written as negative literals, so -16
	 * is 0xF0 and -96 is 0xA0. No two tags here share a value.
	 */
	public static class CommandTag{
		/**
		 * This is hex 0x33, which is 51, so it stays distinct from TAG_MESSAGE_TYPE, which is
		 * decimal 33 (0x21).
		 */
		public static final byte TAG_8583_FIELDS = 0x33;
		public static final byte TAG_CASHIER_ID = 0x01;//收银员号
		public static final byte TAG_OPERATOR_ID = 0x02;//操作员号
		public static final byte TAG_TRANS_TYPE = 0x03;//交易类型
		public static final byte TAG_OPER_PASSWORD = 0x1B;//操作员密码
		public static final byte TAG_APDU_CMD = 0x1C;//APDU命令
		public static final byte TAG_PRINTER = -16;//0xF0 打印机
		public static final byte TAG_FLUSHES = -15;//0xF1 刷卡次数
		public static final byte TAG_AMOUNT = 0x04;//金额
		public static final byte TAG_TIPS = 0x05;//小费
		public static final byte TAG_TRANS_DATE = 0x06;//交易请求日期
		public static final byte TAG_TRANS_TIME = 0x07;//交易请求时间
		public static final byte TAG_REF_NO = 0x08;//原始交易凭证参考号
		public static final byte TAG_AUTH_NO = 0x09;//原始交易授权号
		public static final byte TAG_INSTALLMENT_PERIODS = 0x0A;//分期付款期数
		public static final byte TAG_RESP_CODE = 0x0B;//交易应答码（宿主）
		public static final byte TAG_CARD1_NO = 0x0C;//卡号、出纳机号
		public static final byte TAG_CARD2_NO = 0x0D;
		public static final byte TAG_EXP_DATE = 0x0E;
		public static final byte TAG_VOUCHER_NO = 0x0F;//原始交易批次流水号
		public static final byte TAG_MERCHANT_NO = 0x10;//商户号
		public static final byte TAG_MERCHANT_NAME = 0x11;//商户号英文名
		public static final byte TAG_ISS_BANK_NO = 0x12;//原发卡行号
		public static final byte TAG_ACQ_BANK_NO = 0x14;//原收单行号
		public static final byte TAG_OLD_TRANS_DATE = 0x13;//原始交易日期
		public static final byte TAG_TRANS_RESULT_DESC = 0x15;//交易结果描述（终端）
		public static final byte TAG_TERMINAL_ID = 0x16;//终端号
		public static final byte TAG_BATCH_NO = 0x1D;//批次号
		public static final byte TAG_SN = 0x1E;//M35的SN
		public static final byte TAG_TRANS_NAME_CN = 0x17;//交易类型名称中文
		public static final byte TAG_CARD_TYPE = 0x18;//卡类型
		public static final byte TAG_REMARK = 0x19;//备注
		public static final byte TAG_TRANS_MEDIA = 0x1A;//交易介质
		public static final byte TAG_OLD_MERCHANT_NO = -96;//原交易商户号
		public static final byte TAG_OLD_BATCH_NO = -82;//原交易批次号
		public static final byte TAG_OLD_VOUCHER_NO = -81;//原交易凭证号
		public static final byte TAG_OLD_REF_NO = -88;//原交易参考号
		public static final byte TAG_OLD_TERMINAL_ID = -90;//原交易终端号
		/**
		 * These four tags are given in decimal: 31 is 0x1F, right after TAG_SN 0x1E, and 35 is
		 * 0x23.
		 */
		public static final byte TAG_TPDU = 31;
		public static final byte TAG_TRANS_PROC_CODE = 32;
		public static final byte TAG_MESSAGE_TYPE = 33;
		public static final byte TAG_NETWORK_MANAGEMENT_CODE = 35;

		/**
		 * -80 is the signed form of 0xB0.
		 */
		public static final byte TAG_IC_CARD_DATA_FILED = -80;
	}
}
