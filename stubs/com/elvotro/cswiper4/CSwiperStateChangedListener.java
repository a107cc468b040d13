package com.elvotro.cswiper4;

/** Stand-in for the CSwiper SDK's listener: what the audio reader reports while it works. */
public interface CSwiperStateChangedListener {
	void onCardSwipeDetected();

	void onInterrupted();

	void onNoDeviceDetected();

	void onTimeout();

	void onDecodingStart();

	void onWaitingForCardSwipe();

	void onWaitingForDevice();

	void onDevicePlugged();

	void onDeviceUnplugged();

	void onDecodeCompleted(String versions, String ksn, String encTracks, int maskedTracksStatus, int randomNumberStatus,
			int tracksStatus, String randomNumData, String cardNumber, String serialNumber, String maskedTrack1Data,
			String maskedTrack2Data, String maskedTrack3Data, int tracksLength, byte[] encTracksData, byte[] ic55Data);

	void onError(int errorCode, String errorMessage);

	void onDecodeError(DecodeResult decodeResult);

	void onICResponse(int errorCode, byte[] responseData, byte[] keyBlockData);

	void EmvOperationWaitiing();
}
