/*
 * Holds the single process-wide user record, reached through getInstance, whose public fields
 * other code reads and writes directly; VirtualCreditPayment, for example, reads virtualCredit and
 * clears pin and token after a successful charge. save persists only uid, email and phone, and
 * both getUid and setUid log the id.
 */
package com.zalleria.model;

import android.content.Context;

import com.zalleria.storage.DataStore;
import com.zalleria.util.Logger;

public final class User {
	private static User instance;
	/*
	 * uid stands for user ID
	 */
	public String uid = "";
	public String phone = "";
	public String email = "";
	/*
	 * virtualcredit stands for the credit amount in virtual-currency
	 */
	public String virtualCredit = "";
	public String token = "";
	public String pin = "";
	public boolean security = false;

	public static User getInstance() {
		if (instance == null) {
			instance = new User();
		}
		return instance;
	}
	
	@Override
	public String toString() {
		return "User [uId=" + uid + ", phone=" + phone + ", email=" + email
				+ ", virtualcredit=" + virtualCredit + ", token=" + token
				+ ", pin=" + pin + ", security=" + security + "]";
	}
	
	public String getUid() {
		Logger.log("UID", uid);
		return uid;
	}

	/**
	 * Any exception from the writes is logged and swallowed, so keys written before the failure
	 * stay saved.
	 */
	public void save(Context con) {
		try {
			DataStore ds = new DataStore();
			ds.putString(con, "zalleria_uid", uid);
			ds.putString(con, "zalleria_email", email);
			ds.putString(con, "zalleria_phoneNo", phone);
		} catch (Exception e) {
			Logger.log("User.update has error", e.getMessage());
		}
	}

	public void setUid(String uid) {
		this.uid = uid;
		Logger.log("UID", uid);
	}
}
