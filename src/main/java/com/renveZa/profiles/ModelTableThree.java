package com.renveZa.profiles;

public final class ModelTableThree  extends ModelTable
{
	public ModelTableThree() 
	{
		// Built for tableNo 3. It uses DeviceProfileMap2, while ModelTableTwo uses
		// ProfileTable.
		this.profiles = new DeviceProfileMap2(this);
	}
}
