package com.zalleria.purchase.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;

import com.zalleria.util.Logger;

/**
 * Hands an order to the installed Alipay plugin app: binds the plugin's pay service, sends it the order
 * over the binder (off the main thread, the plugin may take its time) and passes its answer on to the
 * caller's handler.
 */
public final class AlipaySdk {
	public static final String PLUGIN_PACKAGE = "com.alipay.android.app";
	/** action of the plugin's pay service; also the binder's interface descriptor */
	public static final String PAY_ACTION = PLUGIN_PACKAGE + ".PAY";
	/** binder call: order string in, result string out */
	public static final int TRANSACTION_PAY = IBinder.FIRST_CALL_TRANSACTION;

	/**
	 * Sends the plugin's result string to {@code handler} as a Message with {@code what}
	 * (obj is null when the plugin could not be reached).
	 */
	public void pay(final String orderInfo, final Handler handler, final int what, Activity activity) {
		// unbindService must be called on the same context as bindService. The application context
		// also keeps the binding from holding the activity.
		final Context context = activity.getApplicationContext();
		Intent intent = new Intent(PAY_ACTION);
		// An explicit package makes the intent explicit, because bindService rejects implicit
		// service intents on newer Android.
		intent.setPackage(PLUGIN_PACKAGE);
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, final IBinder service) {
				final ServiceConnection self = this;
				// transact blocks until the plugin answers, so it runs on its own thread instead
				// of the main thread that calls onServiceConnected.
				new Thread() {
					@Override
					public void run() {
						String result = call(service, orderInfo);
						// The result is sent first, then the unbind is posted to the same handler.
						// The queue order means the unbind runs after the result message is
						// handled.
						handler.sendMessage(handler.obtainMessage(what, result));
						handler.post(new Runnable() {
							@Override
							public void run() {
								context.unbindService(self);
							}
						});
					}
				}.start();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		// When no plugin service matches, the caller still gets exactly one message, with obj
		// null.
		if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			Logger.log("Alipay", "plugin service not found");
			handler.sendMessage(handler.obtainMessage(what, null));
		}
	}

	private static String call(IBinder service, String orderInfo) {
		if (service == null) {
			return null;
		}
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The token must equal the descriptor the service checks, which here is the action
			// string.
			data.writeInterfaceToken(PAY_ACTION);
			data.writeString(orderInfo);
			// Flags 0 make this a two-way call that waits for the reply.
			service.transact(TRANSACTION_PAY, data, reply, 0);
			return reply.readString();
		} catch (Exception e) {
			Logger.log("Alipay plugin call failed", e.getMessage());
			return null;
		} finally {
			// Parcels come from a pool, so they are given back on every path, including failures.
			data.recycle();
			reply.recycle();
		}
	}
}
