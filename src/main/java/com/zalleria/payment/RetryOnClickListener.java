/*
 * Dialog button handler that closes the dialog, resets PurchaseState.state to 0 and asks the
 * virtual-credit task's ApiClient to retry the payment.
 */
package com.zalleria.payment;

import android.content.DialogInterface;

import com.zalleria.state.PurchaseState;
import com.zalleria.util.ApiClient;

final class RetryOnClickListener implements
		DialogInterface.OnClickListener {
	private VirtualCreditPayment.VirtualCreditRequestTask task;

	RetryOnClickListener(VirtualCreditPayment.VirtualCreditRequestTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int buttonId) {
		dialog.dismiss();
		// With retries turned off here, a second failure reaches the error branch of
		// VirtualCreditRequestTask.onPostExecute instead of offering another retry.
		ApiClient.retryAllowed = false;
		PurchaseState.state = 0;
		task.helper.retryPayment(task.outer.context);
	}
}
