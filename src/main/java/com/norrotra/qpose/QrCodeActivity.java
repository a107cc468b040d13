/*
 * Runs a camera barcode scan and hands the decoded text back to the calling activity. The camera
 * opens once the preview surface exists, and decoding then runs through CaptureActivityHandler,
 * which calls handleDecode with the result. The flag hasSurface links the surface callbacks with
 * onResume, so initCamera runs either at once on resume or later from surfaceCreated. onPause
 * stops the decoder and closes the camera driver, and the next resume reopens both.
 */
package com.norrotra.qpose;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class QrCodeActivity extends Activity implements SurfaceHolder.Callback {

	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;
	private CaptureActivityHandler decoder;
	
	private InactivityTimer inactivityTimer;
	private MediaPlayer beepPlayer;
	private boolean playBeep;
	/**
	 * Left and right volume for the beep, on MediaPlayer's 0.0 to 1.0 scale.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;

	@Override
	public void onCreate(Bundle icicle) {
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
				 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(icicle);

		setContentView(R.layout.activity_capture);

		// CameraManager is initialised with the application before any get() call in initCamera or
		// onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		findViewById(R.id.button_back).setOnClickListener(new CloseActivityListener(this));

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// When resuming after a pause the surface may still exist, so the camera opens at once.
		// Otherwise the activity registers for surface callbacks and waits for surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// A silent or vibrate ringer mode turns the beep off until the next resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the decoding handler and drops it, so that initCamera builds a fresh one on the
		// next resume.
		if (decoder != null) {
			decoder.quitSynchronously();
			decoder = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}
	
	public final void handleDecode(Result rawResult) {
		inactivityTimer.onActivity();
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}

		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
		
		String result = rawResult.getText();
		// An empty decode only shows a toast and finishes without setResult, so the caller gets
		// whatever result was set before, cancelled by default.
		if (result.equals("")) {
			Toast.makeText(QrCodeActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();
		}else {

			Intent resultFromScan = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			resultFromScan.putExtras(bundle);
			resultFromScan.addFlags(RESULT_OK);
			// The decoded text goes back under the key "result" with result code 1101.
			this.setResult(1101, resultFromScan);
		}
		QrCodeActivity.this.finish();
	}
	
	private void initCamera(SurfaceHolder surfaceHolder) {
		// If the camera cannot be opened, the activity finishes with result code 1104 and no
		// intent.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException e) {
			this.setResult(1104, null);
			QrCodeActivity.this.finish();
			return;
		} catch (RuntimeException e) {
			this.setResult(1104, null);
			QrCodeActivity.this.finish();
			return;
		}
		if (decoder == null) {
			decoder = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}
	private void initBeepSound() {
		// The beep is prepared only once. A failed load leaves beepPlayer null, which handleDecode
		// checks before playing.
		if (playBeep && beepPlayer == null) {
			// Makes the hardware volume keys adjust the music stream that the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
						file.getLength());
				file.close();
				beepPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer = null;
			}
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new ReplayOnCompletionListener(this);

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Stops repeated callbacks from opening the camera more than once for the same surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume registers the callback again and waits for a new surface.
		hasSurface = false;

	}

	public final ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Returns the decoder, which is null before initCamera has run and after onPause.
	 */
	public final Handler getHandler() {
		return decoder;
	}

	public final void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
}
