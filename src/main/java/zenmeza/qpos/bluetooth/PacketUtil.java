/*
 * Builds, verifies and reads device packets. Each packet has a 9-byte header (marker, two length
 * bytes, a zero byte, tag, command, a parameter byte, two data-length bytes), then the data, a
 * 4-byte MAC and a last check byte from calcCrc. buildPacket fills the header and data, then runs
 * calcMac and then calcCrc; checkPacket recomputes the same fields for a received packet. The MAC
 * key is the static tck, and setTck swaps it for all later packets. Failures come back as intToHex
 * error codes, not exceptions.
 */
package zenmeza.qpos.bluetooth;

import zenmeza.qpos.util.AppLog;

import java.util.Arrays;

/**
 * 数据包的组包、校验与解析工具类
 * 
 */
public final class PacketUtil {
	/**
	 * 计算MAC使用的密钥(TCK)
	 */
	private static byte[] tck = HexUtil.fromHex("8888888888888888");
	
	/**
	 * 封装数据包。<br>
	 * 具体逻辑是：<br>
	 * 构造长度为dataLen + 14的数组<br>
	 * 设置数据包前9个字节的内容并写入数据<br>
	 * 使用TCK计算MAC，写入倒数第5至倒数第2个字节<br>
	 * 计算CRC字段，写入最后一个字节<br>
	 * MAC计算失败时返回错误码9987
	 * @param tag 数据包的msgTag
	 * @param curcmd 数据包的curCmd
	 * @param packetLen 写入包头第7个字节的参数
	 * @param data 数据包中的信息段
	 * @return
	 */
	public static byte[] buildPacket(final int tag, final int curcmd, 
			int packetLen, byte[] data){
		int dataLen = 0;
		boolean isDataEmpty = (data == null || data.length <= 0);
		if(!isDataEmpty){//将数据写入Packet
			dataLen = data.length;
		}
		// The length is 9 header bytes, then the data, then 5 trailer bytes (4 MAC, 1 check byte).
		// A packet with no data, like the one queryStatus builds, is 14 bytes long.
		int packetLength = dataLen + 9 + 5;
		byte[] returnByteArray = new byte[packetLength];
		int offset = 0;
		//包头标识
		returnByteArray[offset++] = 77;
		//包头之后的长度
		returnByteArray[offset++] = (byte) ((dataLen + 5 + 5) / 256);
		returnByteArray[offset++]= (byte) ((dataLen + 5 + 5) % 256);
		// Byte 3 is the first byte that calcMac covers.
		returnByteArray[offset++] = 0;
		returnByteArray[offset++] = (byte) tag;
		returnByteArray[offset++] = (byte) curcmd;
		returnByteArray[offset++] = (byte) packetLen;
		returnByteArray[offset++] = (byte) (dataLen / 256);
		returnByteArray[offset++] = (byte) (dataLen % 256);
		if(!isDataEmpty){//将数据写入Packet
			System.arraycopy(data, 0, returnByteArray, offset, dataLen);
			offset += data.length;
		}
		// The MAC is computed while the MAC slot and check-byte slot are still zero. calcMac only
		// covers bytes 3 up to the end of the data, so those slots do not affect it.
		byte[] calMac = calcMac(returnByteArray);
		if(calMac == null || calMac.length < 4){
			// On failure the whole packet is replaced by the 2-byte code {0x27, 0x03}, which
			// callers find by comparing against intToHex(9987).
			returnByteArray = HexUtil.intToHex(9987);
		}else{
			AppLog.log("MAC:" + HexUtil.toHex(calMac));
			//填充除去crc字节外的最后4个字节
			System.arraycopy(calMac, 0, returnByteArray, returnByteArray.length - 5, 4);
			//crc倒数第一个字节
			returnByteArray[returnByteArray.length - 1] = calcCrc(returnByteArray);
			AppLog.log("组包结果：" + HexUtil.toHex(returnByteArray));
		}
		return returnByteArray;
	}
	
	/**
	 * 判断数据包的结构。<br>
	 * 具体逻辑是：<br>
	 * 校验最小长度<br>
	 * 读取第2、3字节记录的长度<br>
	 * 判断数据包长度是否等于该长度加4
	 * @param data
	 * @return
	 */
	public static boolean isPacketLengthOk(byte[] data){
		if(data == null || data.length < 9){
			return false;
		}
		// The total length is the stored length plus 4. For example, bytes 1-2 of 0x00, 0x0A
		// require a 14-byte array.
		int nTotalLen = (data[1] & 0x00FF) * 256 + 
				4 + (data[2] & 0x00FF);
		AppLog.log("pack length：" + nTotalLen);
		if(data.length == nTotalLen){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 判断是否是数据包。<br>
	 * 具体逻辑是：<br>
	 * 校验数据包的长度、包头标识。<br>
	 * 校验数据包的长度是否不小于记录的数据长度加9
	 * @param data
	 * @return
	 */
	public static boolean isDataPacket(byte[] data){
		boolean retVal = false;
		// The && order runs the length check first, and that check ensures at least 9 bytes before
		// data[0], data[7] and data[8] are read.
		if(PacketUtil.isPacketLengthOk(data) && data[0] == 77){
			// The data length stored in bytes 7-8, plus the 9 header bytes, must fit within the
			// array.
			int nTotalLen = (data[7] & 0x00FF) * 256 + 
					9 + (data[8] & 0x00FF);
			AppLog.log("pack data length：" + nTotalLen);
			if(data.length >= nTotalLen){
				retVal = true;
			}
		}
		return retVal;
	}
	
	/**
	 * 提取数据包中第5、6个字节
	 * @param data 数据包
	 * @return
	 */
	public static byte[] getResponseCode(byte[] data){
		byte[] returnByteArray = new byte[2];
		// This needs at least 6 bytes. In the buildPacket layout these are the tag and command
		// positions.
		System.arraycopy(data, 4, 
				returnByteArray, 0, returnByteArray.length);
		return returnByteArray;
	}
	
	/**
	 * 验证数据包的校验位是否正确
	 * @param data 待校验的数据
	 * @param mode 2：验证CRC；3：验证MAC后再验证CRC；4：验证XOR
	 * @return 校验通过时为intToHex(0)，否则为对应的错误码
	 */
	public static byte[] checkPacket(byte[] data, int mode){
		boolean isStatueOK = true;
		byte[] returnedData;
		// Mode 3 has no break, so after a matching MAC it falls through into the mode 2 check. A
		// mode other than 2, 3 or 4 skips every check and reports success.
		switch(mode){
		case 3://验证mac，通过后继续验证crc
			byte[] tmpMacResult = calcMac(data);
			byte[] receivedMac = new byte[4];
			byte[] expectedMac = new byte[4];
			// The received MAC sits at length-5 to length-2, the same slot buildPacket fills.
			System.arraycopy(data, data.length - 5, receivedMac, 0, 4);
			System.arraycopy(tmpMacResult, 0, expectedMac, 0, 4);
			if(Arrays.equals(receivedMac, expectedMac)){
				isStatueOK = true;
				AppLog.log("MAC OK in received Packet");
			}else{
				isStatueOK = false;
				AppLog.log("MAC Error in received Packet!!Should be : " + 
						HexUtil.toHex(tmpMacResult) + "~~Instead of: " + 
						HexUtil.toHex(receivedMac));
			}
			if(!isStatueOK){
				returnedData = HexUtil.intToHex(9992);
				return  returnedData;
			}
		case 2://验证crc
			byte crcByte = calcCrc(data);
			if(crcByte == data[data.length - 1]){
				isStatueOK = true;
				AppLog.log("CRC OK in received Packet");
			}else{
				isStatueOK = false;
				AppLog.log("CRC Error in received Packet, " + 
						"should be:" + crcByte + " instead of " + data[data.length - 1]);
			}
			if(!isStatueOK){
				return HexUtil.intToHex(9993);
			}
			break;
		case 4://验证xor
			// The last byte is zeroed so that XOR over the whole array equals XOR over every other
			// byte. It is restored afterward so the caller's array comes back unchanged.
			byte tmpByte = data[data.length - 1];
			data[data.length - 1] = (byte) 0;
			byte calXorByte = calcXor(data, data.length);
			data[data.length - 1] = tmpByte;
			if(tmpByte == calXorByte){
				isStatueOK = true;
				AppLog.log("XOR OK in received Packet");
			}else{
				isStatueOK = false;
				AppLog.log("XOR Error in received Packet!!" + 
						"Should be : " + tmpByte + "~~Instead of: " + calXorByte);
			}
			if(!isStatueOK){
				returnedData = HexUtil.intToHex(10000);
				return returnedData;
			}
			break;
		}
		// intToHex(0) is the one byte {0x00}, because 0 is formatted as "00".
		returnedData = HexUtil.intToHex(0);
		return returnedData;
	}
	
	/**
	 * 计算数据包的MAC：从第4个字节起截取数据，补零至8的倍数（已整除时仍补8个字节），
	 * 逐8字节异或后用TCK加密
	 * @param data
	 * @return
	 */
	private static byte[] calcMac(byte[] data){
		// copyLength is length-8, which is bytes 3 through the last data byte. It is then padded
		// to the next multiple of 8, adding a full 8 bytes when it already divides. For example, a
		// 14-byte packet copies 6 bytes and pads to 8, while a 16-byte packet copies 8 and pads to
		// 16.
		int finalLength = data.length - 9 + 1;
		int copyLength = finalLength;
		finalLength += 8 - (finalLength % 8);
		byte[] tmpData = new byte[finalLength];
		for(int i = 0; i < finalLength; i++){
			if(i < copyLength){
				tmpData[i] = data[i + 3];
			}else{//其余部分填0
				tmpData[i] = 0;
			}
		}
		byte[] tmpMacResult = new byte[8];
		//对拷贝的数据逐8字节异或
		for(int i = 0; i < tmpData.length; i++){
			// The padded data is folded into 8 bytes by XORing each 8-byte block onto the result.
			tmpMacResult[i % 8] ^= tmpData[i];
		}
		return CipherUtil.encrypt(tck, tmpMacResult);
	}
	
	/**
	 * 将数据的前limit个字节依次异或
	 * @param data 待计算的数据包
	 * @param limit 长度限制
	 * @return
	 */
	private static byte calcXor(byte[] data, int limit){
		byte temp = (byte) 0;
		for(int i = 0; i < limit; i++){
			temp = (byte) (temp ^ data[i + 0]);
		}
		return temp;
	}
	/**
	 * 计算CRC字节：从第1个字节异或到倒数第2个字节
	 * @param data
	 * @return
	 */
	private static byte calcCrc(byte[] data){
		// The result is the XOR of every byte except the last, which is the slot the check byte
		// itself occupies.
		byte crc = data[0];
		for(int i = 1 ;i < data.length - 1; i++){
			crc ^= data[i];
		}
		return crc;
	}
	
	/**
	 * 获取数据包中payload data的指定部分
	 * @param data
	 * @param start
	 * @param length
	 * @return 超出数据包长度时返回错误码9991
	 */
	public static byte[] getPayload(byte[] data, int start, int length){
		byte[] returnByteArray = new byte[0];
		// The range must end before the last packet byte, since start+9+length has to be below
		// data.length. For example, in a 30-byte packet, start 8 with length 10 passes, because 27
		// < 30.
		if(start + length + 9 < data.length){
			returnByteArray = new byte[length];
			System.arraycopy(data, start + 9, returnByteArray, 0, returnByteArray.length);
		}else{
			AppLog.log("GetByte Packet len Overflow");
			returnByteArray = HexUtil.intToHex(9991);
		}
		return returnByteArray;
	}
	
	/**
	 * 获取设备状态码
	 * @param data
	 * @return
	 */
	public static int getStatus(byte[] data){
		// Byte 6 is read as an unsigned value from 0 to 255; callers treat 0 as success.
		return (data[6] & 0x00FF);
	}
	
	/**
	 * 设置不同的密钥值，16字节时将前8字节与后8字节异或
	 * @param data
	 */
	public static boolean setTck(byte[] data){
		boolean result = false;
		if(data == null){
			AppLog.log("start TCK:" + "null");
		}else{
			AppLog.log("start TCK length:" + data.length);
			if(data.length != 8 && data.length != 16){
				AppLog.log("TCK length error !");
			}else{
				byte[] autoTck = new byte[8];
				if(data.length == 8){
					// An 8-byte key is kept by reference, not copied, so later writes to the
					// caller's array change the key in use.
					autoTck = data;
				}
				//双倍密钥异或为单倍进行处理
				if(data.length == 16){
					for(int i = 0; i < autoTck.length; i++){
						// A 16-byte key is folded into 8 bytes: byte i is data[i] XOR data[i+8].
						autoTck[i] = (byte) (data[i] ^ data[i + 8]);
					}
				}
				PacketUtil.tck = autoTck;
				result = true;
				AppLog.log("Current TCK updated");
			}
		}
		return result;
	}
}
