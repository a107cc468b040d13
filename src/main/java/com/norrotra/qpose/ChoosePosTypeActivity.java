/*
 * Hosts PosTypeFragment in the shared container and routes reader results to that fragment's
 * handler. The action bar up arrow closes the screen, and so does the back key when no fragment is
 * stacked.
 */
package com.norrotra.qpose;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

public class ChoosePosTypeActivity extends SherlockFragmentActivity implements
		ResultCallback, ActivityMessageCallback {
	ActionBar actionBar;
	PosTypeFragment posTypeFragment;
	int step = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_layout);
		posTypeFragment = new PosTypeFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, posTypeFragment)
				.commitAllowingStateLoss();
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("设置刷卡器");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ChoosePosTypeActivity.this.finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			break;

		default:
			break;
		}
		return true;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// step is decremented together with each back-stack pop, so onResult's routing follows the
		// fragment that is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				step--;
				getSupportFragmentManager().popBackStack();// 弹出之前的
			} else {
				finish();
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_right);
			}
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public final void dispatch(Message msg) {
		switch (msg.what) {
		case 0:
			break;
		default:
			break;
		}
	}

	@Override
	public final void onResult(Message msg) {
		// Results reach posTypeFragment only while step is 0; at any other step they are dropped.
		switch (step) {
		case 0:
			posTypeFragment.handler.sendMessage(msg);
			break;
		default:
			break;
		}
	}

}
