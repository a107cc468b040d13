package com.renveZa.storage;

/**
 * Told by the playback task when a frame has been written out; logs it.
 */
public final class PlaybackNotifier
{
	public final void onPlaybackFinished()
	{
		Logger.logVerbose("播放结束");
	}
}
