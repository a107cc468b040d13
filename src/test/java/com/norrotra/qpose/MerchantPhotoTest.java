package com.norrotra.qpose;

import static com.norrotra.qpose.RegistrationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import com.norrotra.qpose.adapter.CameraAdapter;

import server.PaymentServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MerchantPhotoTest.FrameCamera.class)
public class MerchantPhotoTest {

	static final byte[] FRAME = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };

	/** The camera's picture is the frame this test gives. */
	@Implements(Camera.class)
	public static class FrameCamera extends ShadowCamera {
		@Override
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(FRAME.clone(), null);
		}
	}

	/** Opens CameraAdapter as the merchant screen asked, goes past the guide and shoots. */
	static CameraAdapter shoot(Intent intent) {
		CameraAdapter camera = Robolectric.buildActivity(CameraAdapter.class, intent).setup().get();
		camera.findViewById(R.id.btn_photo_take).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		if (!camera.isFinishing()) {
			camera.findViewById(R.id.btn_photo_shoot).performClick();
		}
		return camera;
	}

	@Test
	public void aPhotoTakenReachesTheServerForTheMerchant() throws Exception {
		PaymentServer server = PaymentServer.start();
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		Activity registration = RegistrationTest.register("13900007777", "王芳");
		waitFor(registration::isFinishing);
		String toast = ShadowToast.getTextOfLatestToast();
		RegistrationTest.logIn("13900007777", toast.substring(toast.length() - 6));
		RegCompleteInfoActivity activity = RegistrationTest.openMerchantData();
		RegistrationTest.type(activity, R.id.et_reg_one_phone, "01088886666");
		activity.findViewById(R.id.tv_reg_one_scope).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		activity.findViewById(R.id.btn_reg_one_sure).performClick();

		IntentForResult first = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, first.intent.getIntExtra("LayoutNum", 0));
		CameraAdapter camera = shoot(first.intent);
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		shadowOf(activity).receiveResult(first.intent, Activity.RESULT_OK, null);
		waitFor(() -> server.merchant("13900007777").containsKey("photoId1"));
		assertEquals(java.util.Base64.getEncoder().encodeToString(FRAME), server.merchant("13900007777").get("photo1"));
		// The second photo is asked for next (a late start of an earlier test's thread is passed over).
		IntentForResult[] second = new IntentForResult[1];
		waitFor(() -> {
			IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null
					&& next.intent.getComponent().getClassName().equals(CameraAdapter.class.getName())) {
				second[0] = next;
			}
			return second[0] != null;
		});
		assertEquals(2, second[0].intent.getIntExtra("LayoutNum", 0));
	}

	@Test
	public void withNoCameraTheScreenEndsWith1104() {
		ShadowCamera.clearCameraInfo();
		Intent intent = new Intent().putExtra("LayoutNum", 1).putExtra("SaveFile", "/nonexistent/photo1.jpg");
		CameraAdapter camera = shoot(intent);
		assertTrue(camera.isFinishing());
		assertEquals(1104, shadowOf(camera).getResultCode());
	}
}
