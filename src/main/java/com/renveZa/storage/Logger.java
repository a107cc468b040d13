/*
 * Static wrappers over Log.i. Info calls depend on debugLogEnabled and verbose calls on
 * verboseLogEnabled, and the default tag is "hello".
 */
package com.renveZa.storage;

import android.util.Log;

import com.renveZa.profiles.AppConfig;

public final class Logger
{
	public static void logInfo(String log)
	{
		if(!AppConfig.debugLogEnabled)
		{
			return;
		}
		Log.i("hello", log);
		if(listener!= null)
		{
			listener.getClass();
			
		}
	}
	
	public static void logInfo(String log, String tag)
	{
		if(!AppConfig.debugLogEnabled)
		{
			return;
		}
		Log.i(tag, log);
		if(listener!= null)
		{
			listener.getClass();
			
		}
	}
	
	public static void logVerbose(String log)
	{
		if(!AppConfig.verboseLogEnabled)
		{
			return;
		}
		// Verbose messages are still written at info priority, so they differ from logInfo only in
		// which switch gates them.
		Log.i("hello", log);
		if(listener!= null)
		{
			listener.getClass();
			
		}
	}
	
	public static void logVerbose(String log, String tag)
	{
		if(!AppConfig.verboseLogEnabled)
		{
			return;
		}
		Log.i(tag, log);
		if(listener!= null)
		{
			listener.getClass();
			
		}
	}
	
	public static interface LogListener 
	{
		
	}
	
	public static LogListener listener = null;
}
