package com.norrotra.qpose;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ReaderChoiceTest {

	static PosConnectFragment readerScreen() {
		ChoosePosTypeActivity activity = Robolectric.buildActivity(ChoosePosTypeActivity.class).setup().get();
		return (PosConnectFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	@Test
	public void chosenReaderTypeIsKeptForEveryReaderScreen() {
		PosConnectFragment screen = readerScreen();
		assertEquals(-1, screen.juposType);
		screen.getView().findViewById(R.id.linear_jupos2).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, readerScreen().juposType);
	}
}
