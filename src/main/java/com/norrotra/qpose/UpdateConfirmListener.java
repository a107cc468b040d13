/*
 * Update-button listener that opens the new version's download URL with ACTION_VIEW; it reads
 * appVersion from the fragment, so that field must already hold the parsed version-check reply.
 */
package com.norrotra.qpose;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final MerchantFragment merchantFragment;

	UpdateConfirmListener(MerchantFragment fragment) {
		this.merchantFragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(merchantFragment.appVersion.getDownloadUrl()));
		merchantFragment.startActivity(intent);
	}
}
