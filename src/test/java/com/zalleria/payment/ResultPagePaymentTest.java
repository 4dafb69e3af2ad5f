package com.zalleria.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleria.TestSupport;
import com.zalleria.activities.ZalleRiaMainActivity;
import com.zalleria.dialogs.PaymentResultDialog;
import com.zalleria.model.PaymentType;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ResultPagePaymentTest extends TestSupport {

	/**
	 * The terms are ticked before confirming, for the types that ask for them.
	 */
	private void pay(PaymentType type) {
		ZalleRiaMainActivity activity = launch("101");
		activity.paymentDialog.choose(type);
		activity.paymentDialog.termsCheckBox.setChecked(true);
		activity.paymentDialog.confirmButton.performClick();
		settle();
	}

	/**
	 * Joins the text of every TextView in the tree, depth first, one per line; other leaf views
	 * add nothing.
	 */
	private static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		String text = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			text += text(((ViewGroup) view).getChildAt(i));
		return text;
	}

	/**
	 * Fails unless the newest dialog is the result dialog, then returns all of its text.
	 */
	private static String shownReply() {
		Dialog dialog = latestDialog();
		assertTrue(dialog instanceof PaymentResultDialog);
		return text(dialog.getWindow().getDecorView());
	}

	@Test
	public void serverRepliesShowInResultDialog() {
		pay(PaymentType.CHERRY_CREDITS);
		assertTrue(shownReply().contains("Cherry Credits order T1: Gold Coins for 1.2. Status: awaiting payment."));
		// Marking the item paid changes the status the server reports for the next order.
		server().markPaid("101");
		pay(PaymentType.MOL);
		assertTrue(shownReply().contains("MOL Points order T2: Gold Coins for 1.2. Status: paid."));
	}

	@Test
	public void serverErrorsShowTitleAndMessage() {
		// One failure is queued per channel, so each payment type meets its own error.
		server().failNext("cherry_credits", "Cherry Credits closed", "Try again later.", 503, false);
		server().failNext("mol", "MOL closed", "MOL is under maintenance.", 503, false);
		for (PaymentType type : new PaymentType[] { PaymentType.CHERRY_CREDITS, PaymentType.MOL }) {
			pay(type);
			String title = type == PaymentType.MOL ? "MOL closed" : "Cherry Credits closed";
			// Each title comes from the failure queued for that channel.
			assertEquals(title, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		}
		// Only the last alert is still the latest one, so only MOL's message is checked.
		assertEquals("MOL is under maintenance.", latestAlertMessage());
	}
}
