package com.norrotra.qpose.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

/**
 * Applies downloaded bitmaps to the adapter's current itemImage.
 */
final class ImageLoadHandler extends Handler {

    ImageLoadHandler(ShopPagerAdapter shoppageradapter) {
        adapter = shoppageradapter;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
        default:
            break;

        // Only message 1 with a non-null bitmap is drawn. The failure message 0 goes to default
        // and is ignored.
        case 1:
            if(message.obj != null) {
                adapter.itemImage.setImageBitmap((Bitmap)message.obj);
                adapter.itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            break;
        }
    }

    private final ShopPagerAdapter adapter;
}
