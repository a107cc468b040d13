/*
 * Collects one proof photo per product type before a payment continues. onCreate builds one list
 * row for each product entry. onReceiveValue takes a picked image Uri and runs UploadTask, which
 * downscales and Base64-encodes the image off the main thread, then signs and posts it with
 * request code 1111. handleMessage matches that code, marks the row at currentIndex as failed or
 * uploaded and records the type in uploadedTypes. The confirm button passes only once
 * uploadedTypes holds as many types as there are rows, then returns RESULT_OK or opens the next
 * payment step.
 */
package com.norrotra.qpose.fragment;

import Decoder.BASE64Encoder;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.norrotra.qpose.PayStep_2_Activity;
import com.norrotra.qpose.R;
import com.norrotra.qpose.adapter.InvokeListAdapter;
import com.norrotra.qpose.data.AppConfig;
import com.norrotra.qpose.data.OperationResult;
import com.norrotra.qpose.util.AppUtils;
import com.norrotra.qpose.util.HttpUtil;
import com.norrotra.qpose.util.HttpUtil.HttpCallback;
import com.norrotra.qpose.util.ImageUtils;
import com.norrotra.qpose.util.PhotoHelper;
import com.norrotra.qpose.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class InvokeUpdateActivity extends SherlockFragmentActivity implements
		OnClickListener, ValueCallback<Uri>, HttpCallback {
	ListView listView;
	Button sureButton;
	InvokeListAdapter photoAdapter;
	ArrayList<Map<String, Object>> items;
	AlertDialog pickDialog;
	PhotoHelper cameraHelper;

	boolean trading = false;

	View titleBar;
	TextView titleText;
	ImageButton leftButton;
	Button rightButton;
	String amount;

	String photoBase64;
	BASE64Encoder encoder;
	String tradeId;
	String type;

	/**
	 * -1 means no row is selected; onReceiveValue ignores images while it holds this value, and
	 * the upload callbacks write their results into the row at this index.
	 */
	int currentIndex = -1;

	/**
	 * Holds the type values whose upload succeeded; since a set drops duplicates, uploading the
	 * same type twice does not raise the count that the confirm button checks.
	 */
	Set uploadedTypes;

	@Override
	public void onReceiveValue(Uri value) {
		if (currentIndex != -1) {
			// A null Uri means the pick was cancelled, so the user is told and no upload starts.
			if (value == null) {
				Toast.makeText(this, "取消", Toast.LENGTH_SHORT).show();
				return;
			}
			// This progress dialog is dismissed in onPostExecute when encoding fails, or in
			// handleMessage when the server replies.
			AppUtils.showProgressDialogWithResId(InvokeUpdateActivity.this,
					R.string.loading, false);
			new UploadTask().execute(value);
		}
	}

	/**
	 * doInBackground decodes and encodes the picked image, and onPostExecute runs on the main
	 * thread to update the row thumbnail and send the request; photoBase64 carries the encoded
	 * result between the two.
	 */
	final class UploadTask extends AsyncTask<Uri, Void, Bitmap> {

		@Override
		protected final Bitmap doInBackground(Uri... params) {
			return encodeImage(params);
		}

		public UploadTask() {
			super();
		}

		@Override
		protected final void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// photoBase64 is null when decoding or encoding threw, so no request is sent and the
			// row keeps its old image.
			if (photoBase64 == null) {
				AppUtils.dismissProgressDialog();
				AppUtils.showToast(InvokeUpdateActivity.this,
						getResources().getString(R.string.request_error));
				return;
			}
			items.get(currentIndex).put("img", result);
			photoAdapter.notifyDataSetChanged();

			String resp = "";
			String sign = "";
			String nonce_str = AppUtils.generateRandomString();
			Map<String, String> param = new HashMap<String, String>();
			AppUtils.getUserInfo();
			param.put("telNo", AppConfig.telNo);
			param.put("photo", photoBase64);
			param.put("tradeId", tradeId);
			param.put("type", type);
			param.put("nonce_str", nonce_str);

			// 生成请求串
			String reqstr = AppUtils.mapToJson(param);
			// The signature is the MD5 hex of the JSON request string followed by the reader's
			// serial number; if hashing throws, resp stays empty and that empty value is sent as
			// the signature.
			try {
				resp = AppUtils.md5Hex(reqstr
						+ AppUtils.getUserInfo().getPosSn());
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Map<String, String> data = new HashMap<String, String>();
			data.put("URL", "http://posp.server.example:9067/service2/upload_proof.htm");
			data.put("reqstr", reqstr);
			sign = URLEncoder.encode(resp);
			data.put("signature", sign);
			HttpUtil.buildUrl(
					"http://posp.server.example:9067/service2/upload_proof.htm", data);

			// 1111 is the code that handleMessage switches on to process this upload's reply.
			HttpUtil.sendRequest(data, InvokeUpdateActivity.this, 1111);
		}

		/**
		 * Decodes in two passes: the first, with inJustDecodeBounds, reads only the dimensions,
		 * and the second decodes pixels with a sample size that brings the image near 360×270
		 * (landscape) or 270×360 (portrait).
		 */
		private Bitmap decodeBitmap(Uri uri) {
			Options opts = new Options();
			opts.inJustDecodeBounds = true;
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				BitmapFactory.decodeStream(in, null, opts);
			} catch (IOException e) {
				e.printStackTrace();
			}

			int outWidth = opts.outWidth;
			int outHeight = opts.outHeight;
			opts.inJustDecodeBounds = false;
			// Example: a 3264×2448 photo gives min(3264/360, 2448/270) = min(9, 9) = 9, about
			// 362×272 pixels; an image smaller than the target gives 0, which BitmapFactory treats
			// as 1, meaning no downscaling.
			if (outWidth > outHeight)
				opts.inSampleSize = Math.min(outWidth / 360, outHeight / 270);
			else
				opts.inSampleSize = Math.min(outWidth / 270, outHeight / 360);
			opts.inPurgeable = true;
			Bitmap bitmap = null;
			try (InputStream in = getContentResolver().openInputStream(uri)) {
				bitmap = BitmapFactory.decodeStream(in, null, opts);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bitmap;
		}

		private Bitmap encodeImage(Uri... params) {
			Bitmap bitmap = null;
			try {
				// Decoding errors are only logged, leaving bitmap null.
				bitmap = decodeBitmap(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reset before encoding so that any failure leaves it null, which is the signal
			// onPostExecute checks.
			photoBase64 = null;
			try {
				byte[] bytes = ImageUtils.bitmapToBytes(bitmap);
				photoBase64 = encoder.encodeBuffer(bytes);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bitmap;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON,
				LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invoke_photo);

		// trading decides whether confirming returns RESULT_OK to the caller or opens
		// PayStep_2_Activity, and whether back cancels.
		trading = getIntent().getBooleanExtra("trading", false);
		// getExtras() must be non-null here; the "" and "0" defaults apply only to missing keys.
		tradeId = getIntent().getExtras().getString("tradeId", "");
		amount = getIntent().getExtras().getString("amount", "0");

		listView = (ListView) findViewById(R.id.list_invoke_photo);
		sureButton = (Button) findViewById(R.id.btn_invoke_photo_sure);
		sureButton.setOnClickListener(this);

		// 标题栏开始
		titleBar = LayoutInflater.from(this)
				.inflate(R.layout.cursome_title_2, null);
		titleText = (TextView) titleBar.findViewById(R.id.title);
		leftButton = (ImageButton) titleBar.findViewById(R.id.left_btn);
		rightButton = (Button) titleBar.findViewById(R.id.right_btn);
		rightButton.setOnClickListener(this);

		getSupportActionBar().setCustomView(titleBar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);

		leftButton.setOnClickListener(this);

		titleText.setText("上传交易凭证");
		rightButton.setVisibility(View.GONE);
		leftButton.setVisibility(View.GONE);

		// 标题栏结束

		items = new ArrayList<Map<String, Object>>();

		// One row per product entry, copying only its type and value; the row count is the number
		// of uploads required before confirming.
		for (int i = 0; i < AppUtils.getProductList().size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("type", ((Map) AppUtils.getProductList().get(i)).get("type"));
			item.put("value", ((Map) AppUtils.getProductList().get(i)).get("value"));
			items.add(item);
		}

		photoAdapter = new InvokeListAdapter(this, items);
		listView.setAdapter(photoAdapter);
		listView.setOnItemClickListener(new InvokeUpdateItemClickListener(this));

		// PhotoHelper is passed this activity twice, as context and as the ValueCallback<Uri>
		// implemented by onReceiveValue.
		cameraHelper = new PhotoHelper(this, this);
		encoder = new BASE64Encoder();

		uploadedTypes = new HashSet();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_invoke_photo_sure:
			// Every row's type must be in uploadedTypes; for example, with three rows, two
			// successful uploads keep the user here with a toast.
			if (uploadedTypes.size() != items.size()) {
				AppUtils.showToast(this, "请上传所有需要的凭证");
				return;
			}
			// This screen finishes on both paths; without trading, the same amount and tradeId are
			// passed on to PayStep_2_Activity.
			if (trading) {
				InvokeUpdateActivity.this.setResult(RESULT_OK);
				InvokeUpdateActivity.this.finish();
			} else {
				Intent intent = new Intent(InvokeUpdateActivity.this,
						PayStep_2_Activity.class);
				intent.putExtra("amount", amount);
				intent.putExtra("tradeId", tradeId);
				overridePendingTransition(R.anim.slide_in_from_top,
						R.anim.slide_out_to_top);
				startActivity(intent);
				InvokeUpdateActivity.this.finish();
			}
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is always consumed: with trading it finishes with RESULT_CANCELED, otherwise it
			// does nothing, so the user cannot leave this way.
			if (trading) {
				setResult(RESULT_CANCELED, null);
				this.finish();
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	// 选择拍照或从相册选图的对话框，已显示时不再弹出
	static void showPickDialog(InvokeUpdateActivity activity) {
		if (activity.pickDialog == null || !activity.pickDialog.isShowing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("选择");
			builder.setNegativeButton("取消",
					new InvokeUpdateDialogClickListener(activity));
			builder.setItems(new String[] { "拍照", "选择图片" },
					new UpdateDialogListener(activity));
			activity.pickDialog = builder.create();
			// Not cancelable, so back or an outside touch won't close it; it ends through the
			// cancel button or one of the two items.
			activity.pickDialog.setCancelable(false);
			activity.pickDialog.show();
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1111:

			AppUtils.dismissProgressDialog();
			String response = (String) msg.obj;
			// A missing reply and an empty one both mark the current row as failed.
			if (response == null || StringUtils.isEmpty(response)) {
				Toast.makeText(InvokeUpdateActivity.this,
						R.string.request_error, Toast.LENGTH_SHORT).show();
				items.get(currentIndex).put("error", true);
				photoAdapter.notifyDataSetChanged();
				return;
			}

			// A null parse result and an unsuccessful result both set error to true on the row,
			// which the adapter shows after notifyDataSetChanged.
			OperationResult result = AppUtils.parseSimpleResult(response);
			if (result == null) {
				AppUtils.showToast(InvokeUpdateActivity.this,
						getResources().getString(R.string.request_error));
				items.get(currentIndex).put("error", true);
				photoAdapter.notifyDataSetChanged();
			} else {
				if (result.isSuccess()) {
					AppUtils.showToast(InvokeUpdateActivity.this, "上传成功");
					// Only a successful reply records the type, and that is what lets the confirm
					// button pass.
					uploadedTypes.add(type);
					items.get(currentIndex).put("error", false);
					photoAdapter.notifyDataSetChanged();
				} else {
					AppUtils.showToast(InvokeUpdateActivity.this, result.getMessage());
					items.get(currentIndex).put("error", true);
					photoAdapter.notifyDataSetChanged();
				}
			}

			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// For request 1094, RESULT_OK hands the data to cameraHelper, 1104 shows a
		// camera-permission toast and other result codes are ignored; other requests go to the
		// superclass.
		case 1094:
			if (resultCode == RESULT_OK) {
				cameraHelper.handleResult(resultCode, data);
			} else if (resultCode == 1104) {
				AppUtils.showToast(InvokeUpdateActivity.this, "请检查是否有摄像头，"
								+ "或者摄像头权限是否已打开");
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

}
