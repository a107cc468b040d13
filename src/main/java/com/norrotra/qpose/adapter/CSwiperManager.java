/*
 * Wraps an audio-jack card-reader driver and turns every driver callback and request outcome into
 * a `Message` with a numeric `what`, sent to the caller's `Handler`. The start methods (swipe, EMV
 * transaction, second issuance, KSN read) share one guard. If the reader is not available or not
 * present they send 0x40e, if a job is running they send 0x41b, and otherwise they start a
 * background thread. That thread holds `busy` for as long as its driver call runs. `available` is
 * kept by the headset broadcast receiver and by the plug and unplug callbacks, and the worker
 * threads and `release()` share `busy`. `release()` nulls the handler, so nothing else should be
 * called on this manager after it.
 */
package com.norrotra.qpose.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elvotro.android.ftf.Util;
import com.elvotro.cswiper4.CSwiper;
import com.elvotro.cswiper4.CSwiperStateChangedListener;
import com.elvotro.cswiper4.DecodeResult;
import com.elvotro.protol.android.TransactionDateTime;
import com.elvotro.protol.android.TransactionInfo;
import com.elvotro.protol.android.TransationCurrencyCode;
import com.elvotro.protol.android.TransationNum;
import com.elvotro.protol.android.TransationTime;
import com.elvotro.protol.android.TransationType;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class CSwiperManager 
{
    private static final byte[] emvConfigData = Util.hexStringToByteArray("9F2608BEC5FDD8569CED7C9F2701809F101307020103A02002010A010000000000424E87069F37044C24C2199F360200149505000004E8009A031409189C01009F02060000000060005F2A02015682027C009F1A0201569F03060000000000009F3303E0E1C89F34034203009F3501229F1E0830303030303030318408A0000003330101029F090200209F4104000000029F631030313035303030300000000000000000");
    /**
     * Starts true. It is cleared by an unplug, by a headset plugged without a microphone and by
     * `release()`, and set again by a plug callback or by a headset plugged with a microphone.
     */
    boolean available = true;
    /**
     * Set by worker threads while a driver call is running, and while it is set the start methods
     * answer with 0x41b instead of starting work. Workers also check it before sending failure or
     * result messages, so a `release()` that clears it mid-job suppresses their late messages.
     */
    private boolean busy = false;
    /**
     * Upper bound on `getKSN()` calls in `KsnReadThread`; the loop stops at the first non-empty
     * answer.
     */
    private int maxKsnRetries = 5;
    Handler handler;
    private HeadsetReceiver headsetReceiver;
    CSwiperListener listener;
    
    public CSwiper cswiper;
    Context context;

    /**
     * The hex payload is handed to `SecondIssuanceTask`, which converts it to bytes on the worker
     * thread. A malformed string therefore fails there, not here.
     */
    public final void startSecondIssuance(String data)
    {
        Message msg = new Message();

        if (!available)
        {
            msg.what = 0x40e;
            handler.sendMessage(msg);
            return;
        }
        if (!cswiper.isDevicePresent())
        {
            msg.what = 0x40e;
            handler.sendMessage(msg);
            return;
        }
        if(busy)
        {
            msg.what = 0x41b;
            handler.sendMessage(msg);
        }
        else
        {
            Thread t1 = new Thread(new SecondIssuanceTask(data));
            t1.start();
        }
    }

    /**
     * Nulls the handler before anything else, so no more manager-level messages go out. The
     * listener still holds its own handler reference. The headset receiver is unregistered at most
     * once, because the field is nulled afterwards, and the driver is stopped before it is
     * deleted.
     */
    public final void release()
    {
        busy = false;
        available = false;
        handler = null;
        
        if (headsetReceiver != null)
        {
            context.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }

        cswiper.stopCSwiper();
        cswiper.deleteCSwiper();
        return;
    }

    /**
     * `tagData` is passed through as the raw bytes of the string, not hex-decoded, and `amount` is
     * passed as-is to the driver.
     */
    public final void startEmvTransaction(String transType, String fixedFieldData, String tagData, String amount)
    {
        Message msg = new Message();

        if (!available)
        {
            msg.what = 0x40e;
            handler.sendMessage(msg);
            return;
        }

        if (!cswiper.isDevicePresent())
        {
            msg.what = 0x40e;
            handler.sendMessage(msg);
            return;
        }

        if(busy)
        {
            msg.what = 0x41b;
            handler.sendMessage(msg);
        }
        else
        {
            Thread t = new Thread(new EmvTransactionTask(transType, fixedFieldData, tagData, amount));
            t.start();
        }
    }

    /**
     * Same availability, presence and busy checks as the other start methods, written as an
     * else-if chain. Only the thread that is finally started does any driver I/O.
     */
    public final void readKsn()
    {
        Message msg = new Message();

        if (!available)
        {
            msg.what = 0x40e;
            handler.sendMessage(msg);
        }
        else if (!cswiper.isDevicePresent())
        {
            msg.what = 0x40e;
            handler.sendMessage(msg);
        }
        else if (busy)
        {
            msg.what = 0x41b;
            handler.sendMessage(msg);
        }
        else
        {
            Thread t = new KsnReadThread();
            t.start();
        }
    }

    /**
     * The headset receiver is registered before the driver instance exists. The listener gets the
     * same handler that is passed in and keeps its own copy. The driver is obtained through
     * `GetInstance` with that listener, so every driver callback reaches this handler.
     */
    public CSwiperManager(Context context, Handler handler)
    {
        this.handler = handler;
        this.context = context;
        if (headsetReceiver == null)
        {
            headsetReceiver = new HeadsetReceiver();
            IntentFilter ifs = new IntentFilter();
            ifs.addAction("android.intent.action.HEADSET_PLUG");
            this.context.registerReceiver(headsetReceiver, ifs);
        }
        listener = new CSwiperListener(handler);
        cswiper = CSwiper.GetInstance(context, listener);
    }

    /**
     * The random string is sent to the reader as the bytes of the string in `SwipeThread`.
     */
    public final void startSwipe(String random)
    {
        Message msg = new Message();
        if (!available)
        {
            msg.what = 0x40e;
            handler.sendMessage(msg);
        }
        else if (!cswiper.isDevicePresent())
        {
            msg.what = 0x40e;
            handler.sendMessage(msg);
        }
        else if (busy)
        {
            msg.what = 0x41b;
            handler.sendMessage(msg);
        }
        else
        {
            Thread t = new SwipeThread(random);
            t.start();
        }
    }

    // ##########################CSwiper Listener 开始#############################
    final class CSwiperListener implements CSwiperStateChangedListener
    {
        /**
         * Kept separately from the manager's `handler`, so callbacks still post messages after
         * `release()` has nulled the manager's field.
         */
        Handler handler;

        public CSwiperListener(Handler handler)
        {
            super();
            this.handler = handler;
        }

        @Override
        public final void onCardSwipeDetected()
        {
            Message msg = new Message();
            msg.what = 0x40c;
            handler.sendMessage(msg);
        }

        @Override
        public final void onInterrupted()
        {
            Message msg = new Message();
            msg.what = 0x40d;
            handler.sendMessage(msg);
        }

        @Override
        public final void onNoDeviceDetected()
        {			
            Message msg = new Message();
            msg.what = 0x40e;
            handler.sendMessage(msg);
        }

        @Override
        public final void onTimeout()
        {
            Message msg = new Message();
            msg.what = 0x40f;
            handler.sendMessage(msg);
        }

        @Override
        public final void onDecodingStart()
        {
            Message msg = new Message();
            msg.what = 0x410;
            handler.sendMessage(msg);
        }

        @Override
        public final void onWaitingForCardSwipe()
        {
            Message msg = new Message();
            msg.what = 0x411;
            handler.sendMessage(msg);
        }

        @Override
        public final void onWaitingForDevice()
        {
            Message msg = new Message();
            msg.what = 0x412;
            handler.sendMessage(msg);
        }

        @Override

        public final void onDevicePlugged()
        {
        	// `available` is set before the 0x413 notice goes out, so a start call made in
        	// response to that message passes the guard.
        	available = true;
        	
            Message msg = new Message();
            msg.what = 0x413;
            handler.sendMessage(msg);
        }

        @Override
        public final void onDeviceUnplugged()
        {
        	// Cleared before posting 0x414, so a start request sent in reaction to the unplug gets
        	// 0x40e.
        	available = false;
        	
            Message msg = new Message();
            msg.what = 0x414;
            handler.sendMessage(msg);
        }

        @Override
        public final void onDecodeCompleted(String versions, String ksn, String encTracks, int maskedTracksStatus, int randomNumberStatus, int tracksStatus, String randomNumData, String cardNumber, 
                String serialNumber, String maskedTrack1Data, String maskedTrack2Data, String maskedTrack3Data, int tracksLength, byte[] encTracksData, byte[] ic55Data) 
        {
            // `ic55Data` is filled only when IC data is present. It joins masked track 1, "==",
            // the encrypted track hex and "==", then the IC 55 hex. When `ic55Data` is null the
            // field stays empty even if encrypted tracks exist.
            String encTracksHexString = "";
            String ic55DataStrings = "";
            if(encTracksData != null) 
                encTracksHexString = Util.BinToHex(encTracksData, 0, encTracksData.length);
            if(ic55Data != null)
                ic55DataStrings = maskedTrack1Data + "=="+ encTracksHexString + "==" + Util.BinToHex(ic55Data, 0, ic55Data.length);
           
            Message msg = new Message();
            Bundle b = new Bundle();
            b.putString("ksn", ksn);
            b.putString("encTracks", encTracks);
            b.putString("ic55Data", ic55DataStrings);
            b.putString("randomNumber", randomNumData);
            b.putString("iccardnum", cardNumber); 
            msg.what = 0x415;
            msg.setData(b);
            handler.sendMessage(msg);
        }

        @Override
        public final void onError(int errorCode, String errorMessage)
        {
            // `errorCode` and `errorMessage` are dropped, and the receiver gets only 0x416 with no
            // data.
            Message msg = new Message();
            msg.what = 0x416;
            handler.sendMessage(msg);
        }

        @Override
        public final void onDecodeError(DecodeResult decodeResult)
        {
            // Every decode result except `DECODE_SWIPE_FAIL` stops the driver, so after a failed
            // swipe the reader keeps running. The `DecodeResult` itself travels in `msg.obj`.
            if(decodeResult != DecodeResult.DECODE_SWIPE_FAIL) {
                cswiper.stopCSwiper();
            }

            Message msg = new Message();
            msg.obj = decodeResult;
            msg.what = 0x417;
            handler.sendMessage(msg);
        }

        @Override
        public final void onICResponse(int errorCode, byte[] responseData, byte[] keyBlockData)
        {
            String responseDataString = "";
            String keyBlockDataString = "";

            if(responseData != null)
                responseDataString = Util.BinToHex(responseData, 0, responseData.length);
            if(keyBlockData != null)
                keyBlockDataString = Util.BinToHex(keyBlockData, 0, keyBlockData.length);
            
            Message msg = new Message();
            Bundle b = new Bundle();
            // The error code is sent as a decimal string. Receivers must read these exact Bundle
            // keys as spelled.
            b.putString("result", errorCode+"");
            b.putString("resuiltScript", responseDataString);
            b.putString("data", keyBlockDataString);
            msg.what = 0x420;
            msg.setData(b);
            handler.sendMessage(msg);

            
        }

        @Override
        public final void EmvOperationWaitiing()
        {
            Message msg = new Message();
            msg.what = 0x418;
            handler.sendMessage(msg);
        }

        
    }
    // ##########################CSwiper Listener 结束#############################

    private final class HeadsetReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
             // Reads the "state" and "microphone" extras of the headset-plug broadcast. When
             // `getExtras()` has no such key, `getInt` yields 0, which counts as unplugged.
             if(intent.getAction().equals("android.intent.action.HEADSET_PLUG"))
            {
                int state = intent.getExtras().getInt("state");
                int microPhone = intent.getExtras().getInt("microphone");

                // Unplugged: the reader is marked unavailable, the handler gets 0x40e and the
                // driver instance is deleted.
                if (state == 0)//未插入
                {
                    Message msg = new Message();
                    msg.what = 0x40e;
                    available = false;
                    handler.sendMessage(msg);
                    
                    if (cswiper != null) 
                    	cswiper.deleteCSwiper();
                }
                else if (state == 1)//已插入
                {
                    // Only a plug with a microphone counts as the reader. It creates a fresh
                    // driver instance with the same listener and sends no message.
                    if (microPhone == 1)//耳机 + 麦克风
                    {
                    	available = true;
                    	cswiper = CSwiper.GetInstance(CSwiperManager.this.context, listener);
                    }
                    else//只有非法耳机或耳机
                    {
                        Message msg = new Message();
                        msg.what = 0x40e;
                        available = false;
                        handler.sendMessage(msg);
                    }
                }
            }
        }
    }

    private final class KsnReadThread extends Thread
    {
        @Override
        public final void run()
        {
            busy = true;
            
            String ksn = "";
            // Example: with `maxKsnRetries` at 5, if the first three calls return "" and the
            // fourth returns a value, the loop makes 4 calls. If all five return "", the result is
            // 0x41a.
            for(int i = 0; i < maxKsnRetries; i++ ) {
                ksn = cswiper.getKSN();
                if(!ksn.equals("")) 
                    break;
            }
            
            Message msg = new Message();
            if(ksn.equals(""))
            {
                msg.what = 0x41a;
                
            }
            else
            {
                // The KSN goes under the key "KSN" with 0x419, which differs from the lowercase
                // "ksn" key used by `onDecodeCompleted`.
                Bundle b = new Bundle();
                b.putString("KSN", ksn);
                msg.setData(b);
                msg.what = 0x419;
            }
            
            // A `release()` that ran during the reads has cleared `busy`, so the result is dropped
            // instead of being sent to a nulled handler.
            if(busy)
            	handler.sendMessage(msg);
            busy = false;
        }
    }

    private final class SecondIssuanceTask implements Runnable
    {
        String hexData;

        public SecondIssuanceTask(String hexData)
        {
            super();
            this.hexData = hexData;
        }

        @Override
        public final void run()
        {
            busy = true;
            // Runs synchronously on this worker thread, so `busy` stays set until the driver call
            // returns. No message is sent from here; results arrive through the listener.
            cswiper.secondIssuance("00", Util.hexStringToByteArray(hexData));
            busy = false;
        }
    }

    private final class EmvTransactionTask implements Runnable
    {    
        String transactionType;
        String fixedFieldData;
        String amount;
        String emvData;

        public EmvTransactionTask(String transType, String fixedFieldData, String tagData, String amount)
        {
            super();
            transactionType = transType;
            this.fixedFieldData = fixedFieldData;
            this.amount = amount;
            emvData = tagData;
        }

        @Override
        public final void run()
        {
            try
            {
                busy = true;
                // Takes the current time as year-month-day-hour-minute-second split on '-'. Hour,
                // minute and second are joined as HHmmss (for example 09, 05, 07 gives "090507"),
                // and the date is built as yyMMdd from the last two year digits.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");  
                String dd = df.format(new Date(System.currentTimeMillis()));//获取时间  
                String[] time = dd.split("-"); 
                String strTime = time[3]+time[4]+time[5];
                String strDate = time[0].substring(2, 4) + time[1] + time[2];

                TransactionDateTime transactionDateTime = new TransactionDateTime();
                transactionDateTime.setDateTime(strDate);
                TransationTime transationTime = new TransationTime();
                transationTime.setTime(strTime);
                TransationCurrencyCode transationCurrencyCode = new TransationCurrencyCode();

                //----------------- setting values --------------------------------------------------------------------
                transationCurrencyCode.setCode("0156");
                TransationNum transationNum = new TransationNum();
                // Every transaction started here uses the same number "00000001" and the currency
                // code "0156".
                transationNum.setNum("00000001");
                TransationType transationType = new TransationType();
                transationType.setType(transactionType);

                //------------------- set transaction info -----------------------------------------------------------------
                TransactionInfo transactionInfo = new TransactionInfo();
                transactionInfo.setDateTime(transactionDateTime);
                transactionInfo.setCurrencyCode(transationCurrencyCode);
                transactionInfo.setNum(transationNum);
                transactionInfo.setTime(transationTime);
                transactionInfo.setType(transationType);

                // This value becomes the first of four option bytes passed to the driver, and the
                // other three are zero.
                int nTransactionOptions = Util.binaryStr2Byte("10100101");

                //----------------- start EMV transaction ------------------------------------------------------------------
                cswiper.statEmvSwiper((byte)0, 
                        new byte[] {(byte)nTransactionOptions,0,0,0}, 
                        emvData.getBytes(), 
                        amount,  
                		null, 
                		50,
                		transactionInfo);
                
                // Reached only if the driver call returns normally. Results then come back through
                // the listener callbacks.
                busy = false;
            }
            catch (Exception exception)
            {
                // Any exception from the date formatting, the byte conversion or the driver ends
                // up here. It reports 0x41d only while `busy` is still set, so a `release()` in
                // between silences it.
                Message msg = new Message();
                msg.what = 0x41d;
                if(busy)
                	handler.sendMessage(msg);
                busy = false;
            }
        }
    }

    private final class SwipeThread extends Thread
    {
        String data;

        public SwipeThread(String random)
        {
            super();
            data = random;
        }

        @Override
        public final void run()
        {
        	busy = true;
        	try {
                // Mode 1, no extra data and 60 are passed straight to the driver. Only
                // `IllegalStateException` is turned into a 0x41d message.
                cswiper.startCSwiper(1, data.getBytes(), null, 60);
            } catch (IllegalStateException e) {
                Message msg = new Message();
                msg.what = 0x41d;
                if(busy)
                	handler.sendMessage(msg);
            }
        	// Cleared after the catch as well, so a failed start frees the manager for the next
        	// request.
        	busy = false;
        }
    }
}
