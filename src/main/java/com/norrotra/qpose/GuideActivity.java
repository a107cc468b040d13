/*
 * Shows a first-run guide of five full-screen images in a ViewPager, with five indicator dots and
 * a start button. Page changes swap the dot images and show the start button only on the last
 * page. The start button gets a GuideStartClickListener built around this activity. openLogin
 * records a value of 2 under "guideboolean" through PrefsUtil, opens LoginActivity and finishes
 * the guide.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.norrotra.qpose.adapter.SimplePagerAdapter;
import com.norrotra.qpose.util.PrefsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GuideActivity extends Activity {

	/**
	 * Set to the position last passed to onPageSelected.
	 */
	private int currentPage = 0;
	/**
	 * Holds the five page ImageViews; their order in this list is their order in the pager.
	 */
	private ArrayList pageViews;
	private Button startButton;
	private ViewPager guidePager;
	private SimplePagerAdapter pagerAdapter;

	private ImageView pointOne, pointTwo, pointThree, pointFour, pointFive;

	ImageView page1;
	ImageView page2;
	ImageView page3;
	ImageView page4;
	ImageView page5;

	/**
	 * 启动页第一次启动
	 */
	@Override
	protected void onCreate(Bundle savedstate) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedstate);
		setContentView(R.layout.guidelayout);
		// Drawables are decoded as raw resource streams, so BitmapFactory applies no
		// screen-density scaling and each bitmap is decoded at the file's own size.
		Bitmap bmp1 = decodeRaw(R.drawable.guide_01);
		Bitmap bmp2 = decodeRaw(R.drawable.guide_02);
		Bitmap bmp3 = decodeRaw(R.drawable.guide_03);
		Bitmap bmp4 = decodeRaw(R.drawable.guide_04);
		Bitmap bmp5 = decodeRaw(R.drawable.guide_05);
		page1 = new ImageView(getApplicationContext());
		page1.setImageBitmap(bmp1);
		// FIT_XY stretches each image to fill its page and ignores the aspect ratio.
		page1.setScaleType(ScaleType.FIT_XY);
		page2 = new ImageView(getApplicationContext());
		page2.setImageBitmap(bmp2);
		page2.setScaleType(ScaleType.FIT_XY);
		page3 = new ImageView(getApplicationContext());
		page3.setImageBitmap(bmp3);
		page3.setScaleType(ScaleType.FIT_XY);
		page4 = new ImageView(getApplicationContext());
		page4.setImageBitmap(bmp4);
		page4.setScaleType(ScaleType.FIT_XY);
		page5 = new ImageView(getApplicationContext());
		page5.setImageBitmap(bmp5);
		page5.setScaleType(ScaleType.FIT_XY);

		guidePager = (ViewPager) findViewById(R.id.guidePages);
		pageViews = new ArrayList();

		pointOne = (ImageView) findViewById(R.id.point_guide_1);
		pointTwo = (ImageView) findViewById(R.id.point_guide_2);
		pointThree = (ImageView) findViewById(R.id.point_guide_3);
		pointFour = (ImageView) findViewById(R.id.point_guide_4);
		pointFive = (ImageView) findViewById(R.id.point_guide_5);

		startButton = (Button) findViewById(R.id.btn_guide_start);

		pageViews.add(page1);
		pageViews.add(page2);
		pageViews.add(page3);
		pageViews.add(page4);
		pageViews.add(page5);

		pagerAdapter = new SimplePagerAdapter(pageViews);
		// Dots and button visibility change only in onPageSelected, so until the first page change
		// they stay as the layout defines them.
		guidePager.setOnPageChangeListener(new PageChangeListener());
		guidePager.setAdapter(pagerAdapter);

		startButton.setOnClickListener(new GuideStartClickListener(this));
	}

	/**
	 * Returns null if BitmapFactory cannot decode the stream. The finally block closes the stream
	 * even when decoding throws, and it ignores any error from close.
	 */
	private Bitmap decodeRaw(int resId) {
		InputStream in = getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 记录引导已看过并进入登录页
	 */
	static void openLogin(GuideActivity activity) {
		// The preference is written before LoginActivity starts. finish() then takes the guide off
		// the back stack, so Back from login does not return to it.
		PrefsUtil.putInt(activity.getApplicationContext(), "guideboolean", 2);
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

	public final class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 切换页面时候的事件
		 */
		@Override
		public final void onPageSelected(int position) {
			// Each case resets only the neighbouring dots, so this relies on the pager moving one
			// page at a time. For example, moving from page 1 to page 2 resets dots two and four
			// and highlights dot three. Dot one was already reset when page 1 was selected.
			switch (position) {
			case 0:
				pointOne.setImageResource(R.drawable.guide_point_pre);
				pointTwo.setImageResource(R.drawable.guide_point);
				startButton.setVisibility(View.GONE);
				break;
			case 1:
				pointOne.setImageResource(R.drawable.guide_point);
				pointTwo.setImageResource(R.drawable.guide_point_pre);
				pointThree.setImageResource(R.drawable.guide_point);
				startButton.setVisibility(View.GONE);
				break;
			case 2:
				pointTwo.setImageResource(R.drawable.guide_point);
				pointThree.setImageResource(R.drawable.guide_point_pre);
				pointFour.setImageResource(R.drawable.guide_point);
				startButton.setVisibility(View.GONE);
				break;
			case 3:
				pointThree.setImageResource(R.drawable.guide_point);
				pointFour.setImageResource(R.drawable.guide_point_pre);
				pointFive.setImageResource(R.drawable.guide_point);
				startButton.setVisibility(View.GONE);
				break;
			// Only the last page shows the start button; every other case hides it again.
			case 4:
				pointFour.setImageResource(R.drawable.guide_point);
				pointFive.setImageResource(R.drawable.guide_point_pre);
				startButton.setVisibility(View.VISIBLE);
				break;
			}
			currentPage = position;
		}

		/**
		 * Required by ViewPager.OnPageChangeListener; scroll state and scroll offsets are not
		 * used.
		 */
		@Override
		public final void onPageScrollStateChanged(int state) {
		}

		@Override
		public final void onPageScrolled(int position, float offset, int offsetPixels) {
		}
	}
}
