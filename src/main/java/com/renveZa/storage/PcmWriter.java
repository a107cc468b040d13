/*
 * Writes 16-bit PCM samples to a file under AppConfig.sdCardPath. Call open once, then write for
 * each block, then close. Every method returns early when saving is off or no path is set.
 */
package com.renveZa.storage;

import android.os.Build;

import com.renveZa.profiles.AppConfig;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PcmWriter 
{
	 DataOutputStream output = null;
	 
	 public final void close()
	 {
		// If saving is turned off or the path is cleared after open, this returns without closing
		// the stream.
		if(!AppConfig.saveFileEnabled)
		  {
		    return;
		  }else if(AppConfig.sdCardPath == null) 
		  {
		    return;
		  }
	
		 try 
		 {
			if (output != null)
			{
			  output.flush();
			  output.close();
			}
		 } 
		 catch (Exception e) 
		 {		  
			e.printStackTrace();
		 }
	 }
	 
	 public final void open()
	 {
		 if(!AppConfig.saveFileEnabled)
		 {
			 return;
		 }
		 // The name uses the time to the second plus Build.MODEL, so a second open within the same
		 // second deletes and reuses the same file.
		 String timestamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date());
		 if(AppConfig.sdCardPath== null)
		 {
			 Logger.logInfo("**没有找到可用的SD卡目录！日志文件将无法保存");
			 return;
		 }
		 // "/mnt/" appears only in this message. The file path below uses sdCardPath unchanged.
		 Logger.logInfo((new StringBuilder("** 找到可用SD卡位置：")).append("/mnt/").append(AppConfig.sdCardPath).toString());
		 File file = new File((new StringBuilder(String.valueOf(AppConfig.sdCardPath))).append("/xd_").append(timestamp).append("_").append(Build.MODEL).append(".pcm").toString());
		 if(file.exists())
		 {
			 file.delete();
		 }
		 try
		 {
			 FileOutputStream fileoutput = new FileOutputStream(file);
			 BufferedOutputStream bufferoutput = (new BufferedOutputStream(fileoutput));
			 // If the file cannot be created, output stays null. Each write then fails inside its
			 // try and only prints a stack trace.
			 output = (new DataOutputStream(bufferoutput));
		 }
		 catch (FileNotFoundException e1)
		 {			
			e1.printStackTrace();
		 }
		
	 }
	 
	 public final void write(short[] samples)
	 {
		 if(!AppConfig.saveFileEnabled)
		 {
			 return;
		 }else if(AppConfig.sdCardPath == null)
		 {
			 return;
		 }
		 try
		 {
			 byte[] temp = new byte[samples.length * 2];
			 for (int i = 0; i < samples.length; i++)
			 {
				// Samples are stored low byte first. For example, -2 (0xFFFE) becomes FE then FF.
				temp[(i * 2)] = (byte)(samples[i] & 0xFF);
				temp[(i * 2 + 1)] = (byte)(samples[i] >> 8 & 0xFF);
			 }
			//将数据写入流中
			 this.output.write(temp);
			 // Flushing on every call pushes each block to the file at once instead of waiting for
			 // the buffer to fill.
			 this.output.flush();
			return;
		 }catch (Exception e)
		 {
			e.printStackTrace();
			return;
		 }
	 }
}
