package com.zalleria.payment;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.zalleria.model.PaymentController;
import com.zalleria.state.PurchaseState;
import com.zalleria.util.DialogUtils;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{

	private final Context context;
	private SmsPayment owner;

	DialogCancelListener(SmsPayment smsPayment, final Context context)
	{
		this.owner = smsPayment;
		this.context = context;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.DialogInterface.OnCancelListener#onCancel(android.content.DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		PurchaseState.state = 0;
		if (PaymentController.getInstance().getCurrentMethod().equals(this.owner.strings.smsMethodName()))
		{
			if (this.owner.purchaseSucceeded)
			{
				Log.i("<< PayCore >>", "Purchase is successful.");
				DialogUtils.showSuccess(context, null);
			}
			else
			{
				if (this.owner.message != null && !this.owner.message.equals(""))
				{
					DialogUtils.showErrorDialog(context, this.owner.message);
				}
				else
				{
					DialogUtils.showErrorDialog(context, this.owner.strings.smsFailedMessage());
				}

			}
		}

	}
};
