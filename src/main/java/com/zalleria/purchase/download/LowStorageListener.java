package com.zalleria.purchase.download;

import android.content.DialogInterface;

final class LowStorageListener implements DialogInterface.OnClickListener {
	private ApkDownloadTask task;

	LowStorageListener(ApkDownloadTask task) {
		this.task = task;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Closes just the alert; nothing is freed or retried here.
		dialog.dismiss();
	}
}
