package com.norrotra.qpose;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Hosts one of GongJuActivity's fragments the way GongJuActivity does (parent_layout's container;
 * 1020 unbinds the chosen device) while GongJuActivity waits for the screens of other issues.
 */
public class GongJuHost extends SherlockFragmentActivity implements ActivityMessageCallback {

	static Fragment next;
	Fragment fragment;
	int lastWhat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_layout);
		fragment = next;
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
	}

	@Override
	public void dispatch(Message msg) {
		lastWhat = msg.what;
		if (msg.what == 1020) {
			((DeviceBindingFragment) fragment).unbindDevice();
		}
	}
}
