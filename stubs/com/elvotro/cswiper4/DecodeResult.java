package com.elvotro.cswiper4;

/** Stand-in for the CSwiper SDK's decode results: the card could not be read. */
public enum DecodeResult {
	DECODE_SWIPE_FAIL
}
