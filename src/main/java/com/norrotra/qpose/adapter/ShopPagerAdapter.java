/*
 * Pages through goods views and fills each page the first time it becomes primary. Filling shows a
 * loading image, starts an ImageDownloadThread for the photo, writes the name and prices, and
 * wires the buy button to a BuyClickListener. Page i is read from position i of both the views
 * list and AppUtils.getGoodsList(), so the two must line up. The adapter shares dispatcher,
 * imageHandler and itemImage with those helpers in the package.
 */
package com.norrotra.qpose.adapter;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.R;
import com.norrotra.qpose.data.GoodsItem;
import com.norrotra.qpose.util.AppUtils;

import java.util.ArrayList;

public final class ShopPagerAdapter extends PagerAdapter {
	
	ActivityMessageCallback dispatcher;
	/**
	 * Created with the constructing thread's Looper, which is where downloaded bitmaps are later
	 * applied.
	 */
	Handler imageHandler = new ImageLoadHandler();
	
    private ArrayList views;
    /**
     * Refers to the last page filled; ImageDownloadThread copies it in its constructor, which is
     * why it is set before the thread is created.
     */
    ImageView itemImage;
    /**
     * One flag per page, so each page is filled at most once.
     */
    private boolean[] loaded;
    TextView nameText;
    TextView priceText;
    TextView oldPriceText;
	Button buyButton;
    
    public ShopPagerAdapter(ActivityMessageCallback callback, ArrayList arraylist) {
        views = arraylist;
        loaded = new boolean[arraylist.size()];
        for (int i = 0; i < arraylist.size(); i++) {
            loaded[i] = false;
        }
        dispatcher = callback;
    }

    @Override
    public final void setPrimaryItem(ViewGroup viewgroup, int i, Object obj) {
        // Each page is filled only the first time it becomes the primary item
        if (!loaded[i]) {
            loaded[i] = true;
            // The loading placeholder stays until ImageLoadHandler draws the downloaded bitmap
            // into this page's image.
            itemImage = (ImageView) ((View)views.get(i)).findViewById(R.id.img_buy_item_pos);
            itemImage.setImageResource(R.drawable.store_loading);
            String photoUrl = (new StringBuilder("http://shop.example/d/photo/")).append(((GoodsItem)AppUtils.getGoodsList().get(i)).getPhotoName()).toString();
            (new ImageDownloadThread(this, photoUrl)).start();
            nameText = (TextView)((View)views.get(i)).findViewById(R.id.tv_buy_item_name);
            nameText.setText(((GoodsItem)AppUtils.getGoodsList().get(i)).getName());
            priceText = (TextView)((View)views.get(i)).findViewById(R.id.tv_buy_item_money);
            oldPriceText = (TextView)((View)views.get(i)).findViewById(R.id.tv_buy_item_show_money);
            String originalPrice = ((GoodsItem)AppUtils.getGoodsList().get(i)).getOriginalPrice();
            String price = ((GoodsItem)AppUtils.getGoodsList().get(i)).getPrice();
            // Equal prices hide the old price; otherwise the old price is shown
            // with a ¥ prefix.
            if (originalPrice.equals(price))
                oldPriceText.setVisibility(View.GONE);
            else
                oldPriceText.setText((new StringBuilder("\u00a5")).append(originalPrice).toString());
            // A price over six characters shrinks to 18sp: "1234.56" has seven characters, so it
            // shrinks, while shorter prices keep the layout's size.
            if (price.length() > 6)
                priceText.setTextSize(18F);
            priceText.setText((new StringBuilder("\u00a5")).append(price).toString());
            buyButton = (Button)((View)views.get(i)).findViewById(R.id.btn_buy_item_sure);
            // The listener carries the page position, which BuyClickListener sends as the message
            // object.
            buyButton.setOnClickListener(new BuyClickListener(this, i));
        }
    }

    @Override
    public final int getCount() {
        int i;
        if (views != null)
            i = views.size();
        else
            i = 0;
        return i;
    }

    /**
     * Adds the page at index 0 of the ViewPager and returns the view itself as the page key, which
     * isViewFromObject compares by identity.
     */
    @Override
    public final Object instantiateItem(View view, int i) {
        ((ViewPager) view).addView((View) views.get(i), 0);
        return views.get(i);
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

    /**
     * Removes the page's view from the pager; loaded keeps its flag, so a page added again is not
     * refilled.
     */
    @Override
    public final void destroyItem(View view, int i, Object obj) {
        ((ViewPager) view).removeView((View) views.get(i));
    }
    
}
