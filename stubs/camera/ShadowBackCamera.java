/*
 * Stands in for the phone's camera (android.hardware.Camera, a device), as a Robolectric shadow
 * named in robolectric.properties. There is one camera, facing back, while the image file named by
 * the system property "qpose.camera.image" is readable (the start command passes it on from Maven,
 * as for the scanner's camera); without it there is none and opening fails. A picture taken is the
 * JPEG of that image.
 */
package camera;

import android.hardware.Camera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class ShadowBackCamera extends ShadowCamera {

	@RealObject
	Camera camera;

	static File image() {
		String path = System.getProperty("qpose.camera.image");
		return path == null || path.isEmpty() || !new File(path).canRead() ? null : new File(path);
	}

	@Implementation
	protected static int getNumberOfCameras() {
		return image() == null ? 0 : 1;
	}

	@Implementation
	protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		info.orientation = 90;
	}

	@Implementation
	protected static Camera open(int cameraId) {
		if (cameraId != 0 || image() == null) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		return ShadowCamera.open(cameraId);
	}

	@Implementation
	protected static Camera open() {
		return open(0);
	}

	/** The shutter, no raw data, then the JPEG of the image as it is now. */
	@Override
	@Implementation
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		byte[] picture;
		try {
			BufferedImage image = ImageIO.read(image());
			BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			rgb.getGraphics().drawImage(image, 0, 0, null);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(rgb, "jpg", out);
			picture = out.toByteArray();
		} catch (IOException | RuntimeException e) {
			throw new RuntimeException("takePicture failed", e);
		}
		if (shutter != null) {
			shutter.onShutter();
		}
		if (raw != null) {
			raw.onPictureTaken(null, camera);
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(picture, camera);
		}
	}
}
