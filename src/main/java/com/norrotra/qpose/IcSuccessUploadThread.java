package com.norrotra.qpose;

/**
 * The trade went through online but the chip card gave no answer to it (reader type 11: refused,
 * stopped, gone): the server is told so, without IC data.
 */
final class IcSuccessUploadThread extends IcDataUploadThread {

	IcSuccessUploadThread(CardPaymentFragment fragment) {
		super(fragment, "");
		result = "1";
	}
}
