/*
 * Pages through a fixed list of views. Each page's own view is added to the ViewPager when needed,
 * removed when destroyed, and used as its key, so isViewFromObject only needs an identity check.
 */
package com.norrotra.qpose.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class SimplePagerAdapter extends PagerAdapter {
	
	public SimplePagerAdapter(ArrayList arraylist) {
		pages = arraylist;
	}

	/**
	 * Only delegates to PagerAdapter; pages need no work on becoming primary.
	 */
	@Override
    public final void setPrimaryItem(ViewGroup viewgroup, int i, Object obj) {
        super.setPrimaryItem(viewgroup, i, obj);
    }

	@Override
	public final int getCount() {
		int i;
		if (pages != null)
			i = pages.size();
		else
			i = 0;
		return i;
	}

	@Override
	public final Object instantiateItem(View view, int i) {
		((ViewPager) view).addView((View) pages.get(i), 0);
		return pages.get(i);
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		int flag;
		if (view == obj)
			flag = 1;
		else
			flag = 0;
		return flag == 1;
	}

	@Override
	public final void destroyItem(View view, int i, Object obj) {
		((ViewPager) view).removeView((View) pages.get(i));
	}
	private ArrayList pages;
	
}
