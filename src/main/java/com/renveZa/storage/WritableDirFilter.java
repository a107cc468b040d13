/*
 * FileFilter passed to listFiles that keeps only entries SdCardFinder.isWritableDir accepts.
 */
package com.renveZa.storage;

import java.io.File;
import java.io.FileFilter;

final class WritableDirFilter implements FileFilter 
{
	@Override
	public final boolean accept(File file) 
	{
	    return SdCardFinder.isWritableDir(file);
	  }
}
