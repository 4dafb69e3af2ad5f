package com.zalleria.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Shows the text a payment server sent back, such as a payment page's answer or a transaction list.
 */
public final class PaymentResultDialog extends Dialog {

	/**
	 * Null until onCreate runs.
	 */
	TextView resultText;
	private final String result;

	public PaymentResultDialog(Context context, String result) {
		super(context);
		this.result = result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("ZalleRia");
		resultText = new TextView(getContext());
		resultText.setPadding(10, 10, 10, 10);
		// The result is shown as plain text.
		resultText.setText(result);
		ScrollView scroll = new ScrollView(getContext());
		scroll.addView(resultText);
		setContentView(scroll);
	}
}
