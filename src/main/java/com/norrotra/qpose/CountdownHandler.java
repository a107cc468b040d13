/*
 * Drives the countdown on the verification-code button of QuickPayThreeFragment: each 1084 message
 * takes one from count_down and relabels the button.
 */
package com.norrotra.qpose;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
		final QuickPayThreeFragment fragment;
		
		CountdownHandler(QuickPayThreeFragment fragment) {
			this.fragment = fragment;
		}
		
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1084:
				fragment.count_down--;
				// At zero the counter goes back to 60 for the next request. The button is
				// re-enabled only if the phone field still holds 11 characters.
				if (fragment.count_down == 0) {
					fragment.count_down = 60;
					fragment.codeButton.setText("获取验证码");
					if (fragment.phoneEdit.getText().toString().trim().length() == 11) {
						fragment.codeButton.setClickable(true);
						fragment.codeButton.setBackgroundResource(R.drawable.bottom_reg);
					} 
				} else {
					fragment.codeButton.setText("" + fragment.count_down);
				}
				break;
			}
		}
	}
