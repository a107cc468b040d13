package com.norrotra.qpose.adapter;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import com.actionbarsherlock.app.SherlockFragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.norrotra.qpose.ActivityMessageCallback;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera: shows the preview, takes the picture (its JPEG bytes kept in AppUtils' session key
 * until the host clears it), saves it to SaveFile and sends 1096; with no camera to open it sends
 * 1104.
 */
public class CardFragment extends SherlockFragment implements View.OnClickListener, SurfaceHolder.Callback,
		Camera.PictureCallback {

	Camera camera;
	SurfaceHolder holder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_camera_layout, container, false);
		((SurfaceView) view.findViewById(R.id.sv_photo_preview)).getHolder().addCallback(this);
		view.findViewById(R.id.btn_photo_shoot).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			camera = Camera.getNumberOfCameras() > 0 ? Camera.open(0) : null;
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			send(1104);
			return;
		}
		if (holder != null) {
			startPreview();
		}
	}

	@Override
	public void onPause() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		holder = surfaceHolder;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		holder = null;
	}

	@Override
	public void onClick(View view) {
		if (camera != null) {
			camera.takePicture(null, null, this);
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera taken) {
		AppUtils.setSessionKey(data);
		try {
			FileOutputStream out = new FileOutputStream(getArguments().getString("SaveFile"));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			send(0);
			return;
		}
		send(1096);
	}

	void send(int what) {
		Message msg = new Message();
		msg.what = what;
		((ActivityMessageCallback) getActivity()).dispatch(msg);
	}
}
