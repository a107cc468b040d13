package com.renveZa.profiles;

public final class ModelTableTwo  extends ModelTable
{
	public ModelTableTwo() 
	{
		// Built for tableNo 2. It uses ProfileTable, while ModelTableThree uses
		// DeviceProfileMap2.
		this.profiles = new ProfileTable(this);
	}
}
