/*
 * Base holder whose profiles map stays null until a subclass assigns it.
 */
package com.renveZa.profiles;

import java.util.LinkedHashMap;

public class ModelTable
{
	public LinkedHashMap profiles;	
	public ModelTable()
	{
		
	}
}
