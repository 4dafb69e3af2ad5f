package com.zalleria.payment;

import android.os.Looper;

import com.zalleria.model.PaymentController;
import com.zalleria.payment.SmsPayment.SmsSendTask;

final class OperatorConnectThread extends Thread
{

	private boolean connected;
	private SmsSendTask task;

	OperatorConnectThread(SmsSendTask smsSendTask)
	{
		task = smsSendTask;
	}

	@Override
	public void run()
	{
		Looper.prepare();
		connected = task.owner.isConnectable(task.netHelper,
				task.owner.context);
		long start = System.currentTimeMillis();
		long end = System.currentTimeMillis();
		long delta = end - start;
		if (!connected)
		{
			task.showProgress(new String[] { "Connecting to your operator." });
			try
			{
				Thread.sleep(Math.max(0L, (5 * 1000) - delta));
			}
			catch (InterruptedException e)
			{
			}
			start = System.currentTimeMillis();
			connected = task.owner.isConnectable(task.netHelper,
					task.owner.context);
			end = System.currentTimeMillis();
			delta = end - start;
			if (!connected)
			{

				task.showProgress(new String[] { "Still connecting to your operator." });
				try
				{
					Thread.sleep(Math.max(0L, (10 * 1000) - delta));
				}
				catch (InterruptedException e)
				{
				}

				start = System.currentTimeMillis();
				connected = task.owner.isConnectable(task.netHelper,
						task.owner.context);
				end = System.currentTimeMillis();
				delta = end - start;
				if (!connected)
				{

					task.showProgress(new String[] { "This is taking some time, still connecting to your operator." });
					try
					{
						Thread.sleep(Math.max(0L, (20 * 1000) - delta));
					}
					catch (InterruptedException e)
					{

					}
					start = System.currentTimeMillis();
					connected = task.owner.isConnectable(task.netHelper,
							task.owner.context);
					end = System.currentTimeMillis();
					delta = end - start;

					if (!connected)
					{
						try
						{
							Thread.sleep(Math.max(0L, (30 * 1000) - delta));
						}
						catch (InterruptedException e)
						{

						}
						connected = task.owner.isConnectable(task.netHelper,
								task.owner.context);

					}
				}

			}

		}
		super.run();
		task.progressDialog.dismiss();
		PaymentController.getInstance().setCurrentMethod(task.owner.strings.smsMethodName());
		task.owner.dialogViews.cancel();

	}
}
