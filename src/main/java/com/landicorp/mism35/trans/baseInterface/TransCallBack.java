package com.landicorp.mism35.trans.baseInterface;

import com.landicorp.mism35.trans.baseClass.TransOutElement;

/**
 * What TransManager reports of one trade, from the threads it runs on.
 */
public interface TransCallBack {
	/** The request is packed and goes to the M35. */
	void onTradeStart();

	/** The trade ended in error; the text is ErrorResult's for the code. */
	void onTradeFail(int errorCode, String errorDesc);

	/** The M35's final answer. */
	void onTradeResult(TransOutElement transOutElement);

	/** The M35 hands an ISO 8583 message (hex, with its 2 length bytes) for the host. */
	void onTradeToApp(String hex8583, TransOutElement transOutElement);

	/** A prompt code of ProgressTips. */
	void onTradeOperMessage(String message);
}
