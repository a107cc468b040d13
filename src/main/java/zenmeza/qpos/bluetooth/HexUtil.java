/*
 * Converts between byte arrays and uppercase hex text, turns integers into byte arrays through
 * their hex text, and posts objects to an Android Handler. The numeric error codes used elsewhere
 * are made with intToHex and read back with bytesToInt. For example, intToHex(9987) gives "2703",
 * which becomes {0x27, 0x03}, and bytesToInt of that returns 9987 again.
 */
package zenmeza.qpos.bluetooth;

import android.os.Handler;
import android.os.Message;

/**
 * 用于16进制工具
 *
 */
public final class HexUtil {
	
	/**
	 * 16进制的字符表
	 */
	private static final String HexCharacters = "0123456789ABCDEF";

	/**
	 * Byte数组转为Hex字符串
	 * @param b Byte数组
	 * @return Hex字符串
	 */
	public static String toHex(byte[] b){
		StringBuilder ret = null;
		if(b != null){
			ret = new StringBuilder(b.length * 2);
			for (int i = 0; i < b.length; i++){
				// Masking before the shift keeps a negative byte from sign-extending. For example,
				// 0xA5 gives (0xA0 >> 4) = 10, which is 'A', and then 0x05, which is '5'.
				ret.append(HexUtil.HexCharacters.charAt((b[i] & 0xf0) >> 4));
				ret.append(HexUtil.HexCharacters.charAt(b[i] & 0x0F));
			}
		}
		return ret == null ? null : ret.toString();
	}
	
	/**
	 * Hex字符串转为Byte数组
	 * @param str Hex字符串
	 * @return Byte数组
	 */
	public static byte[] fromHex(String str){
		if(str == null || str.equals("")){
			return null;
		}
		// Odd-length input is read as if it had a leading zero, so "703" becomes "0703" and then
		// {0x07, 0x03}.
		if(str.length() == 1 || (str.length() % 2 != 0)){
			str = "0" + str;
		}
		str = str.toUpperCase();
		int length = str.length() / 2;
		char[] incomes = str.toCharArray();
		byte[] ret = new byte[length];
		for(int i = 0; i < length; i++){
			ret[i] = (byte) ((byte) (HexUtil.HexCharacters.indexOf(incomes[i * 2])) << 4);
			ret[i] = (byte) (ret[i] | (HexUtil.HexCharacters.indexOf(incomes[i * 2 + 1])));
		}
		return ret;
	}
	
	/**
	 * 将整数转为16进制字符串（0~9补前导0）后再转为Byte数组
	 * @param value
	 * @return
	 */
	public static byte[] intToHex(final int value){
		String tmp;
		// Single digits are written as two characters. Other values use Integer.toHexString, and
		// fromHex pads that text to an even length; a negative value gives eight hex digits.
		if(value >= 0 && value < 10){
			tmp = "0" + value;
		}else{
			tmp = Integer.toHexString(value);
		}
		return fromHex(tmp);
	}
	
	public static int bytesToInt(final byte[] data){
		int value = 0;
		for(int i = 0; i < data.length; i++){
			// The bytes are read big-endian. With more than four bytes, the earlier ones are
			// shifted out of the int.
			value = (value << 8) | (data[i] & 0xFF);
		}
		return value;
	}
	
	/**
	 * 通过Handler发送带对象的消息
	 */
	public static void postMessage(Handler handler, Object obj, int type) {
		Message msg = handler.obtainMessage();
		msg.obj = obj;
		msg.what = type;
		handler.sendMessage(msg);
	}

	/**
	 * Byte数组前len个字节转为Hex字符串
	 */
	public static String toHex(byte[] b, int len){
		// Arrays.copyOf cuts the array at len, or pads it with zero bytes when len is longer than
		// b.
		return toHex(java.util.Arrays.copyOf(b, len));
	}
}
