package com.zalleria.purchase.download;

import android.content.DialogInterface;

final class DownloadFailedListener implements DialogInterface.OnClickListener {
	private ApkDownloadTask task;

	DownloadFailedListener(ApkDownloadTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closes just the alert; any retry is left to the user.
		dialog.dismiss();
	}
}
