package com.norrotra.qpose.fragment;

/** DHBluePayActivity step 0 (请刷卡): NewChipCardFragment for a swiped card. */
public final class CardSwipeFragment extends NewChipCardFragment {
	{ cardKind = 1; }
}
