/*
 * Full-screen activity that keeps the screen on and first shows a layout fragment chosen by the
 * "LayoutNum" extra. It then moves between fragments and finishes when its fragments send it
 * messages through `dispatch`. Message 1095 pushes a card fragment onto the back stack, and 0
 * steps back or cancels. Messages 1096 and 1104 close the activity with a result.
 */
package com.norrotra.qpose.adapter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.R;
import com.norrotra.qpose.util.AppUtils;

public class CameraAdapter extends SherlockFragmentActivity implements ActivityMessageCallback {
	int layoutNum;
	String saveFile;
	
	LayoutFragment layoutFragment;
	CardFragment cardFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 初始化
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		setContentView(R.layout.parent_layout);
		
		// Both extras are read from `getExtras()`, so the starting intent must carry extras.
		// "SaveFile" is only passed on later to the card fragment.
		layoutNum = getIntent().getExtras().getInt("LayoutNum");
		saveFile = getIntent().getExtras().getString("SaveFile");
		
		layoutFragment = new LayoutFragment();
		Bundle args = new Bundle();
		args.putInt("LayoutNum", layoutNum);
		layoutFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, layoutFragment).commit();
	}
	
	@Override
	public final void dispatch(Message msg) {
		// Case 0 pops the card fragment if one was pushed, otherwise it cancels. Case 1095 adds to
		// the back stack, so a later 0 returns to the layout fragment. Case 1104 passes 1104 back
		// as the result code.
		switch (msg.what) {
		case 0: 
			if(getSupportFragmentManager().getBackStackEntryCount()>0)
				getSupportFragmentManager().popBackStack();
			else{
				Intent intent = new Intent();
				intent.setData(null);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
			break;
		case 1096:
			setResult(RESULT_OK, null);
			finish();
			// `finish()` does not stop this method, so the session key is still cleared after the
			// result is set.
			AppUtils.setSessionKey((byte[]) null);
			break;
		case 1095:
			cardFragment = new CardFragment();
			Bundle args = new Bundle();
			args.putInt("LayoutNum", layoutNum);
			args.putString("SaveFile", saveFile);
			cardFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, cardFragment).addToBackStack(null).commit();
			break;
		case 1104:
			setResult(1104, null);
			finish();
			break;
		}
	}
}
