/*
 * When playback finishes, rewinds the media player to the start without restarting it, so a later
 * start plays from the beginning.
 */
package com.norrotra.qpose;

import android.media.MediaPlayer;

final class ReplayOnCompletionListener implements MediaPlayer.OnCompletionListener {
	final QrCodeActivity activity;

	ReplayOnCompletionListener(QrCodeActivity activity) {
		this.activity = activity;
	}

	public final void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
