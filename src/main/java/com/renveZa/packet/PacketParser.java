/*
 * Parses one frame held in a byte array. Byte 1 carries a 0x8 marker in its high nibble and the
 * type in its low nibble. Byte 2 holds the sequence and subtype nibbles, bytes 3 and 4 a
 * big-endian length, and the payload starts at offset 5. Call setData, then isValid, then the
 * getters. A failed check nulls data, and the getters then throw NullPointerException.
 */
package com.renveZa.packet;

import com.renveZa.storage.Logger;
import com.renveZa.nativeInterface.NativeAudioDataParser;

import java.nio.ByteBuffer;

public final class PacketParser 
{
   //通信数据
	byte data[] = null;

	public PacketParser() {
	}

	public PacketParser(byte data[]) 
	{
	   //赋值，方便调用
	      this.data = data;
    }	
	/**
	   *设置通信数据来源为byte[],并返回调用这个对象的引用
	 */
	
	public final PacketParser setData(byte data[]) {
	    this.data = data;
	    return this;
	  }
	//获取类型，假定指定字节头的前四位为1000	
	public final byte getType() 
	{
		// data[1]存储数据头中的数据 
		int type = data[1];
		int mask = 0xF0;
		
		// For example, data[1] = 0x83 gives type 3, and 0x43 gives -1.
		if ((type & mask) == 0x80) 
		{
			// 只留下低四位数据作为类型
		    return (byte) (data[1] & 0x0F);
		}
			return -1;
	}
	
    //序号

	public final byte getSequence()
	{
		int sequenceByte = data[2];
		int mask = 0xf0;
		// For example, data[2] = 0xA5 gives sequence 10. The mask removes the sign-extended bits
		// before the shift.
		return (byte) ((sequenceByte&mask)>>4);
	}

	public final byte getSubType() 
	{
	    return (byte) (data[2] & 0x0F);
	}

	//数据长度
	public final int getDataLength() 
	{
		int highByte = data[3];
		int mask = 0xFFFF;
		// 第四个字节为高位，第五个字节为低位
		int length = (highByte & mask);
		length = (length << 8) + (data[4] & 0xFF);
	    return length;
	}

	/**
	 *  获取通信数据中的有效载荷，写入buffer，返回长度，长度非法时返回-1
	 */
 
	public final int readPayload(ByteBuffer buffer)
	{
		 int length = getDataLength();
		 Logger.logVerbose("有效数据长度为:"+ length);	
	    // 限制length的范围
		 if(!(length > 64 || length < 0))
		 {
			 byte bytes[] = new byte[length];
			// 从Offset=5的地方开始，保存长度为length的数据
			// data[0]~data[4]是通信数据的头
			 System.arraycopy(data, 5, bytes, 0, length);
			 buffer.put(bytes);
		 }else
		 {	
			 length = -1;
		 }
		 return length;
	}
	
    /**
     * 校验通信数据的合法性
     */
	
	public final boolean isValid() 
	{
		 if(data !=null ){
			 int check = NativeAudioDataParser.check(data,data.length);
			 /*通信数据错误，则把data设置成null*/
			 if((check != 0) )
			 {
				 data = null;
				 return false;
			 }
		 }else { return false;}
    	return true;
	}
	//是否是ack帧
	public final boolean isAck() 
	{
		// Unlike getType, this does not check the 0x8 marker in the high nibble.
		return ((data[1] & 0xF) == 2);
	}
}
