package com.norrotra.qpose;

import static com.norrotra.qpose.RegistrationTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norrotra.qpose.adapter.CameraAdapter;

import server.PaymentServer;

/** The merchant's own data and its two photos, taken with the camera (its stand-in sees IMAGE). */
@RunWith(RobolectricTestRunner.class)
public class MerchantPhotoTest {

	static final String IMAGE = "src/main/res/drawable-nodpi/guide_01.png";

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
	public void aNewMerchantSavesItsDataAndBothPhotosThenWaitsForReview() throws Exception {
		PaymentServer server = PaymentServer.start();
		System.setProperty("qpose.camera.image", IMAGE);
		try {
			Activity registration = RegistrationTest.register("13900007777", "王芳");
			waitFor(registration::isFinishing);
			String toast = ShadowToast.getTextOfLatestToast();
			String password = toast.substring(toast.length() - 6);
			RegistrationTest.logIn("13900007777", password);
			RegCompleteInfoActivity activity = MerchantTabTest.open(R.id.tab_merchant, R.id.fix_mearchen_info,
					RegCompleteInfoActivity.class);
			waitFor(() -> ((TextView) activity.findViewById(R.id.et_reg_one_name)).getText().length() > 0);
			RegistrationTest.type(activity, R.id.et_reg_one_address, "北京市西城区金融街7号");
			activity.findViewById(R.id.tv_reg_one_scope).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			activity.findViewById(R.id.btn_reg_one_sure).performClick();
			for (int photo = 1; photo <= 2; photo++) {
				// the camera for this photo (a late start of an earlier test's thread is passed over)
				IntentForResult[] next = new IntentForResult[1];
				waitFor(() -> {
					IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
					if (started != null && started.intent.getComponent() != null
							&& started.intent.getComponent().getClassName().equals(CameraAdapter.class.getName())) {
						next[0] = started;
					}
					return next[0] != null;
				});
				assertEquals(photo, next[0].intent.getIntExtra("LayoutNum", 0));
				CameraAdapter camera = shoot(next[0].intent);
				assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
				shadowOf(activity).receiveResult(next[0].intent, Activity.RESULT_OK, null);
			}
			waitFor(activity::isFinishing);

			Map<String, String> merchant = server.merchant("13900007777");
			assertEquals("北京市西城区金融街7号", merchant.get("address"));
			for (String photo : new String[] { merchant.get("photo1"), merchant.get("photo2") }) {
				byte[] jpeg = Base64.getDecoder().decode(photo);
				assertEquals(48, ImageIO.read(new ByteArrayInputStream(jpeg)).getWidth());
			}
			RegistrationTest.logIn("13900007777", password);
			MerchantTabTest.tab(R.id.tab_merchant).findViewById(R.id.fix_mearchen_info).performClick();
			assertEquals("您的资料正在审核中", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("qpose.camera.image");
		}
	}

	@Test
	public void withNoCameraTheScreenEndsWith1104() {
		System.clearProperty("qpose.camera.image");
		Intent intent = new Intent().putExtra("LayoutNum", 1).putExtra("SaveFile", "/nonexistent/photo1.jpg");
		CameraAdapter camera = shoot(intent);
		assertTrue(camera.isFinishing());
		assertEquals(1104, shadowOf(camera).getResultCode());
	}
}
