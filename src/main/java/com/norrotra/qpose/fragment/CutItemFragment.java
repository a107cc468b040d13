/*
 * Shows a single item row inside a horizontal scroll view and hands touch handling to
 * ScrollTouchListener. The text row is sized to the device's full pixel width.
 */
package com.norrotra.qpose.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrotra.qpose.R;

public class CutItemFragment extends Activity {

	// 删除按钮
	TextView deleteButton;
	// 水平滚动条
	HorizontalScrollView scrollView;
	int screenWidth = 0;
	// 坐标点
	float[] xy = new float[2];
	LinearLayout itemLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.t0itemlayout);

		deleteButton = (TextView) this.findViewById(R.id.btn_delete);
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		itemLayout = (LinearLayout) this.findViewById(R.id.layout_text);

		// The layout params type matches a RelativeLayout parent. Because the row is exactly one
		// screen wide, the scroll view must scroll to reveal anything placed beside it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				screenWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		itemLayout.setLayoutParams(params);

		scrollView = (HorizontalScrollView) this
				.findViewById(R.id.horizontalScrollView1);
		scrollView.setOnTouchListener(new ScrollTouchListener(this));

	}
}
