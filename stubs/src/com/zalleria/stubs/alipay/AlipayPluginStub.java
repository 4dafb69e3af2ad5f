package com.zalleria.stubs.alipay;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the Alipay plugin app (package "com.alipay.android.app"): the binder its pay service returns
 * to AlipaySdk. It takes the order string and answers with a result string; the answer is unpaid unless the
 * test calls {@link #setPaid(boolean)}.
 */
public class AlipayPluginStub extends Binder {
	/* same as AlipaySdk.PAY_ACTION / TRANSACTION_PAY; the plugin app can't depend on the SDK */
	public static final String DESCRIPTOR = "com.alipay.android.app.PAY";
	public static final int TRANSACTION_PAY = FIRST_CALL_TRANSACTION;

	private volatile boolean paid;
	/** the last order handed in, null before any */
	public volatile String lastOrder;

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		if (code != TRANSACTION_PAY) {
			return super.onTransact(code, data, reply, flags);
		}
		data.enforceInterface(DESCRIPTOR);
		lastOrder = data.readString();
		reply.writeString((paid ? "status=paid;order=" : "status=unpaid;order=") + lastOrder);
		return true;
	}
}
