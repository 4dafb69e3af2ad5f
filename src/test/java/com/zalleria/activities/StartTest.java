package com.zalleria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleria.TestSupport;
import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.dialogs.TransactionListDialog;
import com.zalleria.model.AppConfig;
import com.zalleria.model.Product;
import com.zalleria.storage.DataStore;

import org.junit.Test;

public class StartTest extends TestSupport {

	@Test
	public void hostIntentForProductShowsItsPaymentDialog() {
		// The stub serves product "102" and a second product, which the assertions below rely on.
		ZalleRiaMainActivity activity = launch("102");
		PaymentDialog dialog = activity.paymentDialog;
		assertTrue(dialog.isShowing());
		// what the host's user sees: this test is the README's start example
		System.out.println("Payment dialog: " + ((TextView) dialog.headerView.getChildAt(0)).getText());
		for (LinearLayout row : new LinearLayout[] { dialog.optionA, dialog.optionB })
			for (int i = 0; i < row.getChildCount(); i++)
				System.out.println("  option: " + ((Button) row.getChildAt(i)).getText());
		assertEquals("Zalleria Demo", AppConfig.getInstance().appName);
		assertEquals("Level Pack", Product.getInstance().getProductName());
		// one button per payment option of the product
		assertEquals(3, dialog.optionA.getChildCount() + dialog.optionB.getChildCount());
		// The third button of optionA is the "Credits" option.
		assertEquals("Credits", ((Button) dialog.optionA.getChildAt(2)).getText().toString());
		// Launching leaves both products of the catalog stored.
		assertEquals(2, new DataStore().loadProducts(activity).size());
	}

	@Test
	public void withoutProductTheProductListShows() {
		launch(null);
		assertTrue(latestDialog() instanceof TransactionListDialog);
		// 101 is the id of the grid on the list screen.
		GridView grid = latestDialog().findViewById(101);
		assertEquals(2, grid.getAdapter().getCount());
	}

	@Test
	public void unreachableServerShowsTheError() {
		// The stub is stopped first, so every request launch makes fails.
		server().stop();
		launch("101");
		assertTrue(latestAlertMessage().length() > 0);
		// The error alert appears in place of the payment dialog.
		assertTrue(!(latestDialog() instanceof PaymentDialog));
	}
}
