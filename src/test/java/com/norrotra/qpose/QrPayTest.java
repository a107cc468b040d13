package com.norrotra.qpose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.camera.CameraManager;
import com.norrotra.qpose.fragment.VictoryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrPayTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void noCamera() {
		CameraManager.setImageFile(null);
	}

	/** The payer's pay code shown as a QR code to the camera. */
	File payCode(String code) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
			}
		}
		File image = tmp.newFile("paycode.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return image;
	}

	@Test
	public void aScannedPayCodeIsPaid() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		PaymentServer server = PaymentServer.start();
		final MainActivity main = PaymentTest.main();
		for (int key : new int[] { R.id.btn1, R.id.btn2, R.id.btn0, R.id.btn0 }) {
			main.findViewById(key).performClick();
		}
		main.findViewById(R.id.btn_qrcode).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(QrCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(1101, scan.requestCode);

		// the scanner's result goes back to the main screen, which hands it to the collect tab
		CameraManager.setImageFile(payCode("134567890123456789"));
		final QrCodeActivity scanner = Robolectric.buildActivity(QrCodeActivity.class, scan.intent).setup().get();
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		PaymentTest.await(() -> scanner.isFinishing());
		assertEquals(1101, shadowOf(scanner).getResultCode());
		int trades = server.trades().size();
		shadowOf(main).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

		PaymentTest.await(() -> PaymentTest.opened(main, VictoryActivity.class));
		assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("TYPE", 0));
		List<Map<String, String>> all = server.trades();
		assertEquals(trades + 1, all.size());
		assertEquals("wx", all.get(trades).get("type"));
		assertEquals("134567890123456789", all.get(trades).get("wxcard"));
		assertEquals("12.00", all.get(trades).get("amount"));
	}
}
