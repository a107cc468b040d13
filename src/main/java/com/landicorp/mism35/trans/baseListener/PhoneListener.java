package com.landicorp.mism35.trans.baseListener;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * The call-state listener TransManager registers while a trade runs.
 */
public class PhoneListener extends PhoneStateListener {

	public static TelephonyManager getTelephonyManager(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
