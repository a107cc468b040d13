package zenmeza.qpos.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reader.QposReader;
import zenmeza.qpos.PosAudio.QposAudio.QPOSFsk;

@RunWith(RobolectricTestRunner.class)
public class QposAudioTest {

	/** As the screens do for the audio-jack reader: type 162, listener, then the status. */
	@Test
	public void audioJackReaderAnswersTheStatus() {
		Application app = RuntimeEnvironment.getApplication();
		QposReader reader = new QposReader(QposControllerTest.TERMINAL, "8888888888888888");
		QposController qpos = QposController.getInstance(162);
		try {
			qpos.bindListener(app, QposControllerTest.IGNORE);
			assertEquals(8196, qpos.queryStatus());
			reader.plugIn(app);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(0, qpos.queryStatus());
			assertEquals(QposControllerTest.TERMINAL, qpos.getTid());
		} finally {
			qpos.destroy();
		}
	}

	/** A write with the jack empty: refused as no device plugged in, as the status is. */
	@Test
	public void writeWithTheJackEmptyIsRefused() {
		QPOSFsk audio = new QPOSFsk();
		audio.setListener(RuntimeEnvironment.getApplication(), (event, obj) -> { });
		assertEquals(8196, audio.write(new byte[] { 0x4d }, 0, 5, false));
	}

	/** Headphones in the jack, not a reader: nothing answers, so the status wait runs out. */
	@Test
	public void jackThatDoesNotAnswerTimesOut() {
		Application app = RuntimeEnvironment.getApplication();
		QposController qpos = QposController.getInstance(162);
		try {
			qpos.bindListener(app, QposControllerTest.IGNORE);
			app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(9990, qpos.queryStatus());
		} finally {
			qpos.destroy();
		}
	}
}
