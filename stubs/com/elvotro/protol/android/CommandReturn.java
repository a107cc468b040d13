package com.elvotro.protol.android;

/**
 * Stand-in for the elvotro BLE reader SDK's command result: 0 in Return_Result is success; the
 * byte fields are what the command read (null when it read nothing).
 */
public class CommandReturn {
	public int Return_Result = -1;
	public byte[] ksn;
	public byte[] Return_PSAMTrack;
	public byte[] Return_PSAMPIN;
	public byte[] Return_PSAMNo;
}
