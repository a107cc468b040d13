/*
 * Finds a writable directory for saved files. It first tries primary external storage. If that
 * fails, it scans the writable subdirectories of / and then /mnt, preferring paths that contain a
 * storage keyword. It returns null when nothing writable is found.
 */
package com.renveZa.storage;

import android.os.Environment;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

public final class SdCardFinder 
{
	public static String[] storageKeywords = new String[] { "disk", "sd", "card" };

	/**
	 * 辅助方法，查找正确的SD卡目录
	 */
	public static String findSdCardPath()
	{
		String path = Environment.getExternalStorageDirectory().getAbsolutePath();
		if(isWritableDir(new File(path)))
		{
			return path;
		}
		// "/" is scanned first, so /mnt is reached only when / has no writable subdirectory.
		Vector dirPositions = new Vector();
		dirPositions.add("/");
		dirPositions.add("/mnt");

		for(Iterator it = dirPositions.iterator(); it.hasNext();)
		{
			String dirPosition = (String)it.next();
			File dirFile = new File(dirPosition);
			//列出所有可写目录
			File[] files = dirFile.listFiles(new WritableDirFilter());
			if(files != null && files.length > 0) 
			{
				String[] storageNames = new String[files.length];
				for(int j = 0; j < files.length; j++)
				{
					storageNames[j] = files[j].getAbsolutePath();
				}
				//优先返回名称中含有关键字的目录
				for(String storeName : storageNames)
				{
					for(String keyword : storageKeywords)
					{
						// The keyword is matched against the whole lowercased path, and
						// directories are tried in listing order. The first directory matching any
						// keyword wins, for example /mnt/sdcard through "sd".
						if(storeName.toLowerCase().contains(keyword))
						{
							return storeName;
						}
					}
				}
				// When no name matches a keyword, the first writable directory listed is returned.
				return storageNames[0];
			}
		}
		return null;
	}
	
   	   /**
   	    * True only when the file exists, is a directory, and is writable.
   	    */
   	   public static boolean isWritableDir(File file)
	   {
		  if (file.exists())
		  {
			  if (file.isDirectory() && file.canWrite()){
			   return true;
			}
		
			else
			   {
				  return false;
			     }	               		
		}else{
              return false;
		      }
	   }
}
