package com.zalleria.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import com.zalleria.TestSupport;
import com.zalleria.activities.ZalleRiaMainActivity;
import com.zalleria.model.User;
import com.zalleria.storage.DataStore;
import com.zalleria.util.ApiClient;
import com.zalleria.views.Views;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScreensTest extends TestSupport {

	@Test
	public void productListShowsStoredProductsAndBuysOne() {
		// Product 102 is stored as BOUGHT before launch, so it becomes the second, disabled and
		// highlighted row.
		new DataStore().writeProduct(RuntimeEnvironment.getApplication(), "102", "", "BOUGHT");
		ZalleRiaMainActivity activity = launch(null);
		TransactionListDialog list = (TransactionListDialog) latestDialog();
		GridView grid = list.findViewById(101);
		// getView builds each row; inside it, 101 is the buy button, 102 the name and 103 the
		// price.
		LinearLayout first = (LinearLayout) grid.getAdapter().getView(0, null, grid);
		LinearLayout second = (LinearLayout) grid.getAdapter().getView(1, null, grid);
		assertEquals("Gold Coins", ((TextView) first.findViewById(102)).getText().toString());
		assertEquals("$1.20", ((TextView) first.findViewById(103)).getText().toString());
		assertTrue(first.findViewById(101).isEnabled());
		assertFalse(second.findViewById(101).isEnabled());
		// 0 is a transparent background for a product not bought; a bought product gets
		// 0xFFFFC80B.
		assertEquals(0, ((ColorDrawable) first.getBackground()).getColor());
		assertEquals(0xFFFFC80B, ((ColorDrawable) second.getBackground()).getColor());

		// Views.fetchButton holds the button of the list just shown.
		Views.fetchButton.performClick();
		settle();
		assertTrue(latestDialog() instanceof PaymentResultDialog);
		// The result dialog is dismissed so the next latestDialog check is about the purchase.
		latestDialog().dismiss();

		// Buying closes the list and fills the payment dialog's summary. If the summary is empty,
		// the compared text is "", so the assertion fails instead of throwing.
		first.findViewById(101).performClick();
		settle();
		assertFalse(list.isShowing());
		assertEquals("Gold Coins", activity.paymentDialog.summaryView.getChildCount() > 0
				? ((TextView) activity.paymentDialog.summaryView.getChildAt(0)).getText().toString() : "");
	}

	@Test
	public void productListCloseAndBackFinishTheActivity() {
		Activity activity = launch(null);
		Views.closeButton.performClick();
		assertTrue(activity.isFinishing());

		// The second launch builds a new list, and the Views fields now point at it.
		activity = launch(null);
		latestDialog().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rightPinSavesTheSession() {
		server();
		launch(null);
		// The dialog is built on the list dialog's context.
		VerifyDialog dialog = new VerifyDialog(latestDialog().getContext());
		dialog.show();
		settle();
		// A right PIN closes the dialog and stores a non-empty token.
		assertFalse(dialog.isShowing());
		assertTrue(User.getInstance().token.length() > 0);
	}

	@Test
	public void refusedPinShowsTheServersError() {
		// The next verify_pin call answers 403 with this title and message.
		server().failNext("verify_pin", "Wrong PIN", "The PIN you entered is incorrect.", 403, false);
		launch(null);
		new VerifyDialog(latestDialog().getContext()).show();
		settle();
		assertEquals("The PIN you entered is incorrect.", latestAlertMessage());
		// The token stays empty after a refused PIN; resetSdk made it start empty.
		assertEquals("", User.getInstance().token);
	}

	@Test
	public void backOnThePurchaseScreenCancels() {
		ZalleRiaMainActivity activity = launch("101");
		// Launching with a product sets the screen to screen_purchase, where Back on VerifyDialog
		// cancels.
		assertEquals("screen_purchase", ApiClient.currentScreen);
		ApiClient api = new ApiClient(activity);
		api.requestMolPage(activity);
		VerifyDialog dialog = new VerifyDialog(activity);
		dialog.show();
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		assertTrue(api.fetchTransactions(activity).contains("cancelled"));
	}

	@Test
	public void webPageDialogLoadsFollowsLinksAndMails() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		WebViewDialog dialog = new WebViewDialog(activity, true, "http://127.0.0.1/help");
		dialog.show();
		WebView web = findWeb(dialog.getWindow().getDecorView());
		assertEquals("http://127.0.0.1/help", shadowOf(web).getLastLoadedUrl());
		// Other http links load in the same WebView.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next");
		assertEquals("http://127.0.0.1/next", shadowOf(web).getLastLoadedUrl());
		// A mailto link starts ACTION_SEND, with the address and subject taken from the URI.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:help@example.com?subject=Hi");
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void webPageBackResetsOrCancelsAsItsFlagSays() {
		User.getInstance().token = "t";
		Activity activity = Robolectric.setupActivity(Activity.class);
		// With false, Back resets the session: the token set above is cleared.
		WebViewDialog reset = new WebViewDialog(activity, false, "http://127.0.0.1/a");
		reset.show();
		reset.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(reset.isShowing());
		assertEquals("", User.getInstance().token);
	}

	/**
	 * This is a depth-first search that returns the first WebView found, or null when there is
	 * none.
	 */
	private static WebView findWeb(View view) {
		if (view instanceof WebView)
			return (WebView) view;
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				WebView found = findWeb(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
