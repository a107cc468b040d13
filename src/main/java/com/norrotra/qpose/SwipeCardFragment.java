/*
 * Runs one card-swipe screen. The constructor replaces the inherited cswiperManager with a new
 * CSwiperManager bound to the given handler. onCreateView starts the card animation and a loading
 * dialog, then asks the reader for its KSN. handleCardMessage reacts to the reader's numbered
 * messages. Progress codes only change the loading text, and 1049 starts the swipe with randomNum.
 * Code 1045, with a non-empty card number, forwards the message with RandomNum and amount added to
 * the host activity. Most other codes release the reader and hide loading.
 */
package com.norrotra.qpose;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvotro.cswiper4.DecodeResult;
import com.norrotra.qpose.adapter.CSwiperManager;

public final class SwipeCardFragment extends PosConnectFragment
{
    /**
     * Set to "012" in onCreateView. It is used both to start the swipe and in the 1045 bundle.
     */
    String randomNum = "";
    String amount;
    ActivityMessageCallback swipeListener;
    private AnimationDrawable cardAnimation;
    ImageView cardImage;
    
    public SwipeCardFragment(String amount, Handler handler, Context context)
    {
        this.amount = amount;
        this.handler = handler;
        // Releases any earlier manager before replacing it, so two readers are never held at once.
        if (cswiperManager != null) {
            cswiperManager.release();
        }
        cswiperManager = new CSwiperManager(context, handler);
        // The context must implement ActivityMessageCallback, or this cast throws
        // ClassCastException.
        this.swipeListener = ((ActivityMessageCallback)context);
    }
    
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.aishua, null);
        this.cardImage = ((ImageView) view.findViewById(R.id.img_card_animation));
        this.cardImage.setBackgroundResource(R.drawable.img_card);
        // The cast holds only if R.drawable.img_card is an animation drawable.
        this.cardAnimation = (AnimationDrawable)this.cardImage.getBackground();
        this.cardAnimation.start();
        // Assigned before readKsn, so the value is ready by the time 1049 calls startSwipe.
        this.randomNum = "012";
        showLoading(R.string.loading, true);
        cswiperManager.readKsn();
        return view;
    }
    
    public final void handleCardMessage(Message paramMessage)
    {
        switch (paramMessage.what) {
        default: 
            break;
        case 1058: 
            hideLoading();
            if (cswiperManager != null) {
                cswiperManager.release();
            }
            break;
        case 1040: 
            updateLoadingMessage("正在读取信息，请稍等..");
            break;
        case 1043: 
            updateLoadingMessage("正在检查设备，请稍等..");
            break;
        case 1039: 
            cswiperManager.release();
            hideLoading();
            break;
        case 1042: 
            updateLoadingMessage("正在检查设备，请稍等..");
            break;
        case 1037: 
            cswiperManager.release();
            hideLoading();
            break;
        case 1038: 
            hideLoading();
            cswiperManager.release();
            break;
        case 1041: 
            updateLoadingMessage("请刷卡..");
            break;
        case 1049: 
            cswiperManager.startSwipe(this.randomNum);
            break;
        case 1036: 
            // Shown only as progress; the reader session stays open.
            updateLoadingMessage("正在读取信息，请稍等..");
            break;
        case 1048: 
            updateLoadingMessage("正在读取卡片信息，请稍等..");
            break;
        case 1046: 
            cswiperManager.release();
            hideLoading();
            break;
        case 1045: 
            // The card number is read from the bundle key "iccardnum". When it is missing or
            // empty, the reader stays open and the user is asked to swipe again.
            String cardNumber = paramMessage.getData().getString("iccardnum");
            if ((cardNumber != null) && (cardNumber.length() != 0))
            {
                cswiperManager.release();
                hideLoading();
                // Written into the same message's bundle, so the activity receives the card data,
                // the random number and the amount together.
                paramMessage.getData().putString("RandomNum", this.randomNum);
                paramMessage.getData().putString("amount", this.amount);
                this.swipeListener.dispatch(paramMessage);
            }
            else
            {
                updateLoadingMessage("银行卡有误，请重新刷卡..");
            }
            break;
        case 1044: 
            cswiperManager.release();
            hideLoading();
            break;
        case 1047: 
            // Only DECODE_SWIPE_FAIL keeps the session open for another swipe; any other decode
            // result ends it.
            if ((DecodeResult)paramMessage.obj == DecodeResult.DECODE_SWIPE_FAIL) {
                updateLoadingMessage("刷卡失败，请重新刷卡..");
            } else {
                cswiperManager.release();
                hideLoading();
            }
            break;
        case 1051: 
            hideLoading();
            cswiperManager.release();
            break;
        case 1050: 
            cswiperManager.release();
            hideLoading();
            break;
        case 1052: 
            cswiperManager.release();
            hideLoading();
            break;
        case 1053: 
            hideLoading();
            cswiperManager.release();
        }
    }
}
