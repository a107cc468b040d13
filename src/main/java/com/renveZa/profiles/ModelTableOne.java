/*
 * Table 1 fills profiles with a DeviceProfileMap bound to this table.
 */
package com.renveZa.profiles;

public final class ModelTableOne extends ModelTable
{
	/**
	 * 第一组机型配置表
	 */
	public ModelTableOne() 
	{
		super();
		this.profiles  = new DeviceProfileMap(this);
	}
}
