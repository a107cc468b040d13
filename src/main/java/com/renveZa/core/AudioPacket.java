package com.renveZa.core;

/**
 * One PCM unit. The constructor records only the status, so data stays null and timestamp 0 until
 * the caller fills them.
 */
public final class AudioPacket 
{
	//一个pcm数据单元
	public int status = 0;	
	public byte[] data = null;
	public long timestamp = 0L;
	
	public AudioPacket(int status)
	{
		this.status = status;
		this.data = null;
		this.timestamp = 0L;
	}
}
