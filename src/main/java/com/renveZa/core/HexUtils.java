/*
 * Converts a byte array to lowercase two-digit hex, each pair followed by a space, and returns
 * null for null input.
 */
package com.renveZa.core;

public final class HexUtils
{
	//将字节数组转化为16进制字符串
	public static String toHexString(byte[] data) 
	{
	        if(data!= null)
	        {
	        	StringBuilder sb = new StringBuilder();
	            for (byte b : data) 
	            {
	                // With a Byte argument, %02x prints negative bytes as two digits, for example
	                // -1 as ff.
	                sb.append(String.format("%02x ", b));
	            }
	         return sb.toString();
	        }
	      return null;
	 }	
	public static long lastTimestamp;	
}
