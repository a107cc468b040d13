package com.norrotra.qpose.adapter;

import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Pair;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Fetches one image off the UI thread and hands the result to the adapter's handler.
 */
final class ImageDownloadThread extends Thread {
    ImageDownloadThread(ShopPagerAdapter shoppageradapter, String s) {
        adapter = shoppageradapter;
        url = s;
        // the page that asked for the image, as the adapter's itemImage moves on to later pages
        image = shoppageradapter.itemImage;
    }

    @Override
    public final void run() {
        try {
            URL url1 = new URL(url);
            url1.openConnection().connect();
            Message message = new Message();
            message.what = 1;
            // The page's image and its bitmap. decodeStream can yield null for data it cannot
            // decode; the handler skips a null bitmap.
            try (InputStream in = url1.openStream()) {
                message.obj = Pair.create(image, BitmapFactory.decodeStream(in));
            }
            adapter.imageHandler.sendMessage(message);
        } catch (IOException e) {
            adapter.imageHandler.sendEmptyMessage(0);
        }
    }

    private final ShopPagerAdapter adapter;
    private final String url;
    private final ImageView image;
}
