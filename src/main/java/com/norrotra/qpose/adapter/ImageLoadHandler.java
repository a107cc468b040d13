/*
 * Handles what 1 messages from ImageDownloadThread, each carrying a Pair of page ImageView and
 * decoded Bitmap; what 0 from a failed download and any other code fall to default and change
 * nothing.
 */
package com.norrotra.qpose.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.widget.ImageView;

/**
 * Applies downloaded bitmaps to the page image that asked for each.
 */
final class ImageLoadHandler extends Handler {

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
        default:
            break;

        case 1:
            Pair<ImageView, Bitmap> page = (Pair<ImageView, Bitmap>) message.obj;
            if(page.second != null) {
                page.first.setImageBitmap(page.second);
                // FIT_XY stretches the bitmap over the whole view; a null bitmap leaves the
                // placeholder untouched.
                page.first.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            break;
        }
    }
}
