/*
 * Keeps the verification-code button enabled only while the phone field holds exactly 11
 * characters, switching its background to match.
 */
package com.norrotra.qpose;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneTextWatcher implements TextWatcher {
		final QuickPayThreeFragment fragment;
		
		PhoneTextWatcher(QuickPayThreeFragment fragment) {
			this.fragment = fragment;
		}
		
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void afterTextChanged(Editable s) {
			// Length is the only test: 10 or 12 characters disable the button, and any 11
			// characters enable it.
			if (s.length() == 11) {
				fragment.codeButton.setClickable(true);
				fragment.codeButton.setBackgroundResource(R.drawable.bottom_reg);
			} else {
				fragment.codeButton.setClickable(false);
				fragment.codeButton.setBackgroundResource(R.drawable.bottom_gray_reg);
			}
		}
	}
