package com.norrotra.qpose.adapter;

import android.os.Bundle;
import android.os.Message;
import com.actionbarsherlock.app.SherlockFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.R;

/**
 * The guide shown before the photo of layout LayoutNum: its take button sends 1095 (open the
 * camera), its back button 0.
 */
public class LayoutFragment extends SherlockFragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_guide_layout, container, false);
		int layoutNum = getArguments().getInt("LayoutNum");
		((TextView) view.findViewById(R.id.tv_photo_guide)).setText(getString(R.string.photo_guide, layoutNum));
		view.findViewById(R.id.btn_photo_take).setOnClickListener(this);
		view.findViewById(R.id.btn_photo_back).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		Message msg = new Message();
		msg.what = view.getId() == R.id.btn_photo_take ? 1095 : 0;
		((ActivityMessageCallback) getActivity()).dispatch(msg);
	}
}
