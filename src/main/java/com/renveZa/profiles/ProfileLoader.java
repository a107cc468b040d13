/*
 * Builds the table chosen by number, looks up Build.MODEL in its map, and returns the stored
 * profile or a default one.
 */
package com.renveZa.profiles;

import android.os.Build;

import java.util.LinkedHashMap;

public final class ProfileLoader 
{
	public static DeviceProfile loadProfile(int tableNo)
	{
		LinkedHashMap profiles;
		ModelTable table = null;
		
		switch(tableNo)
		{
			case 1:
				{
					table = new ModelTableOne();
					break;
				}
			case 2:
				{
					table = new ModelTableTwo();
					break;
				}
			case 3:
				{
					table = new ModelTableThree();
					break;
				}			
		}
		
		// A tableNo outside 1 to 3 leaves table null, so this line throws NullPointerException.
		profiles = table.profiles;

		
		String deviceName = Build.MODEL;
		if(!profiles.containsKey(deviceName))
		{
			return DeviceProfile.createDefault();
		}
		return (DeviceProfile)profiles.get(deviceName);
	}	
}
