/*
 * Controls the music stream's volume through AudioManager. The constructor reads the starting and
 * maximum volume. setVolumeAndVerify applies a target, waits, and reads the level back to decide
 * between 0 and -100. restoreVolume later writes the starting level back, so build the controller
 * before any volume change.
 */
package com.renveZa.core;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.renveZa.storage.Logger;

public final class VolumeController
{	
	private Context context;
	private AudioManager audioManager = null;
	public int initialVolume = 0;
	private int targetVolume = 0;
	public int maxVolume = 0;
	private VolumeListener listener = null;	
	private static VolumeController instance = null;	
	
	//音量管理接口
	public static interface VolumeListener
	{
		
	}
	
	/*
	 * 初始化
	 */
	public VolumeController(Context context)
	{
		this.context = context;		
		this.audioManager = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
		this.maxVolume = 0;
		this.initialVolume = 0;
		// This is the value restoreVolume writes back, so it must be read before any call changes
		// the stream.
		this.initialVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		Log.d("hello", "the curVolume is:"+this.initialVolume);
		this.maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Log.d("hello", "the curVolume is:"+this.maxVolume);
		
		// Each construction replaces the static reference, so it points at the most recently built
		// controller.
		VolumeController.instance = this;
	}	
	/*
	 * 外部接口，设置目标音量，校验返回实际的音量结果
	 */
	public final int setVolumeAndVerify(int targetVolume)
	{
		if(this.listener != null)
		{
			this.listener.getClass();
		}
		
		this.targetVolume = targetVolume;
		// A target of 0 means raise the stream to its maximum, not silence. A negative target sets
		// nothing, and both checks below then pass, so it returns 0.
		if(targetVolume == 0)
		{	//如果目标音量是0		
			if(this.listener != null)
			{
				this.listener.getClass();
			}
			
			if(this.maxVolume != 0)
			{
				// Mute is cleared before the volume is set, so a muted stream still ends up
				// audible at maximum.
				this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.maxVolume, AudioManager.FLAG_PLAY_SOUND);
				Logger.logInfo((new StringBuilder("set Max Random done!the current Volume is:")).append(this.getCurrentVolume()).toString());
			}
		}else if(targetVolume > 0)
		{
			this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, AudioManager.FLAG_PLAY_SOUND);
		}
		
		try
		{
			// Gives the system time to apply the change before the level is read back.
			Thread.sleep(200L);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		
		/**
		 * 判断实际的音量设置结果
		 */
		boolean isWrong = false;		
		// For example, with target 10 and a read-back of 8 the result is -100. With target 0,
		// maxVolume 15 and a read-back of 15 the result is 0.
		if(this.getCurrentVolume() < this.targetVolume && this.targetVolume > 0)
		{	//如果当前音量小于目标音量并且目标音量不为0
			isWrong = true;
		}
		if(this.getCurrentVolume() < this.maxVolume && this.targetVolume == 0)
		{	//如果当前音量小于最大音量并且目标音量为0
			isWrong = true;
		}		
		if(isWrong)
		{
			return -100;
		}
		Logger.logInfo((new StringBuilder("set Random Volume done!the current Volume is:")).append(this.getCurrentVolume()).toString());		
		return 0;
	}
	
	/*
	 * 获取当前音量
	 */
	private int getCurrentVolume()
	{
		return this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	/*
	 * 外部接口，重置音量
	 */
	public final void restoreVolume()
	{
		if(this.listener != null)
		{
			this.listener.getClass();
		}
		// Flag 0 restores the level without playing a sound.
		this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.initialVolume, 0);
	}
	
}
