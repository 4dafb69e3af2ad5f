package com.zalleria.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalleria.localization.StringsFactory;
import com.zalleria.model.PaymentController;
import com.zalleria.model.PaymentOption;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;
import com.zalleria.payment.AlipayPayment;
import com.zalleria.payment.AmazonPayment;
import com.zalleria.payment.CherryCreditPayment;
import com.zalleria.payment.GooglePayment;
import com.zalleria.payment.HamiPayment;
import com.zalleria.payment.MolPayment;
import com.zalleria.payment.NullPaymentMethod;
import com.zalleria.payment.PayPalPayment;
import com.zalleria.payment.PaymentMethod;
import com.zalleria.payment.SmsPayment;
import com.zalleria.payment.PlasmaPayment;
import com.zalleria.payment.UnalisPayment;
import com.zalleria.payment.VirtualCreditPayment;
import com.zalleria.payment.ZongPayment;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.util.ApiClient;

import java.util.HashMap;
import java.util.TreeSet;

/**
 * The payment dialog: a button per payment option of the product; choosing one prepares that method, whose
 * views the method shows or hides, and the confirm, submit or SMS button starts it at the option's price.
 */
public final class PaymentDialog extends Dialog {

	private final Activity activity;
	private final LocalizedStrings strings;
	private PaymentMethod method;
	/**
	 * Set by choose and used for the price when starting.
	 */
	private PaymentType chosen;
	/**
	 * Set only by selectPayment and used to mark the option button.
	 */
	private PaymentType selected;
	private TextView titleText;

	public LinearLayout headerView, summaryView, selectionView, optionA, optionB, optionC, optionD;
	public ProgressBar progressView;
	public TextView amazonView, messageText, footerView;
	public LinearLayout checkoutPanel, buttonContainer;
	public CheckBox termsCheckBox;
	public Button submitButton;
	public LinearLayout formLayout;
	public TextView formNotice;
	public LinearLayout smsLayout;
	public TextView smsHeader, smsDescription, smsPrice, smsFooter;
	public ImageView smsLogo;
	public Button smsButton;
	public LinearLayout detailsPanel, optionsPanel, footerPanel;
	public TextView headerLabel, subHeaderLabel, balanceLabel, remainingLabel, messageLabel;
	public EditText amountField;
	public Button confirmButton;

	public PaymentDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		this.strings = StringsFactory.forLocale(activity.getResources().getConfiguration().locale);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Product product = Product.getInstance();
		// root has no parent here; it goes into the ScrollView at the end of onCreate.
		LinearLayout root = panel(null, Color.WHITE);

		headerView = panel(root, Color.rgb(27, 54, 100));
		titleText = text(headerView, "", Color.WHITE);
		titleText.setTextSize(20);
		summaryView = panel(root, Color.rgb(226, 226, 226));
		text(summaryView, product.getProductName(), Color.BLACK);

		selectionView = panel(root, Color.WHITE);
		LinearLayout[] rows = { optionA = row(selectionView), optionB = row(selectionView), optionC = row(selectionView),
				optionD = row(selectionView) };
		int i = 0;
		// Keys are option names and values are PaymentOption. Null payments give no option
		// buttons.
		HashMap payments = product.getPayments() == null ? new HashMap() : product.getPayments();
		// A TreeSet sorts the names, so the buttons always appear in alphabetical order.
		for (Object key : new TreeSet(payments.keySet())) {
			final String name = (String) key;
			PaymentOption option = (PaymentOption) payments.get(name);
			Button button = new Button(activity);
			// A null or empty label falls back to the option name.
			button.setText(option.label == null || option.label.length() == 0 ? name : option.label);
			// selectPayment finds the button through this tag, which is compared with PaymentType
			// names.
			button.setTag(name);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					choose(name);
				}
			});
			// Three buttons per row, and from the tenth button on all go into optionD. Example: i
			// = 12 gives 12 / 3 = 4, capped at 3.
			rows[Math.min(i++ / 3, 3)].addView(button);
		}
		progressView = new ProgressBar(activity);
		progressView.setVisibility(View.GONE);
		selectionView.addView(progressView);
		amazonView = text(selectionView, "Amazon Appstore", Color.rgb(255, 153, 0));
		amazonView.setVisibility(View.GONE);

		messageText = text(root, "Choose how you want to pay.", Color.RED);

		// These hidden panels stay GONE until a payment method shows them.
		checkoutPanel = hidden(panel(root, Color.rgb(240, 240, 255)));
		buttonContainer = panel(checkoutPanel, Color.TRANSPARENT);
		termsCheckBox = new CheckBox(activity);
		termsCheckBox.setText("I accept the terms and conditions");
		termsCheckBox.setTextColor(Color.BLACK);
		checkoutPanel.addView(termsCheckBox);
		submitButton = startButton(checkoutPanel, "Pay");

		smsLayout = hidden(panel(root, Color.rgb(235, 255, 235)));
		smsHeader = text(smsLayout, strings.smsMethodName(), Color.BLACK);
		smsLogo = new ImageView(activity);
		GradientDrawable logo = new GradientDrawable();
		logo.setColor(Color.rgb(0, 150, 60));
		logo.setSize(48, 48);
		smsLogo.setImageDrawable(logo);
		smsLayout.addView(smsLogo);
		smsDescription = text(smsLayout, strings.smsInstructions(), Color.BLACK);
		// The price is read once, at build time. For example, 1.99f shows as "1.99", and a missing
		// option shows "0.0".
		smsPrice = text(smsLayout, price(PaymentType.MACROKIOSK) + "", Color.BLACK);
		smsButton = startButton(smsLayout, "Send SMS");
		smsFooter = text(smsLayout, "Standard SMS rates apply.", Color.DKGRAY);

		formLayout = panel(root, Color.WHITE);
		formNotice = text(formLayout, "Prices include taxes.", Color.DKGRAY);
		detailsPanel = hidden(panel(formLayout, Color.rgb(250, 250, 230)));
		headerLabel = text(detailsPanel, product.getProductName(), Color.BLACK);
		subHeaderLabel = text(detailsPanel, product.getPriceVC() + " credits", Color.BLACK);
		amountField = new EditText(activity);
		amountField.setHint("Amount");
		detailsPanel.addView(amountField);
		balanceLabel = text(detailsPanel, strings.getBalanceLabel(), Color.BLACK);
		remainingLabel = text(detailsPanel, strings.getRemainingLabel(), Color.BLACK);
		messageLabel = text(detailsPanel, "Pay with ZalleRia.", Color.BLACK);
		optionsPanel = panel(formLayout, Color.TRANSPARENT);
		confirmButton = startButton(optionsPanel, "Confirm");
		// Stays disabled until choose runs, and choose enables it even for an unknown name.
		confirmButton.setEnabled(false);
		footerPanel = hidden(panel(formLayout, Color.TRANSPARENT));
		text(footerPanel, "Secured by ZalleRia", Color.DKGRAY);

		footerView = text(root, "ZalleRia payments", Color.DKGRAY);
		refreshTitle();
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(root);
		setContentView(scroll);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStop clears this again, so it names the purchase screen only while the dialog is
		// showing.
		ApiClient.currentScreen = "screen_purchase";
	}

	@Override
	protected void onStop() {
		ApiClient.currentScreen = "";
		super.onStop();
	}

	/** Chooses a payment method, as its option button does. */
	public void choose(PaymentType type) {
		choose(type.name());
	}

	private void choose(String name) {
		PaymentType type = null;
		try {
			// valueOf throws for an unknown name; type then stays null and a NullPaymentMethod is
			// used.
			type = PaymentType.valueOf(name);
		} catch (IllegalArgumentException e) {
			type = null;
		}
		chosen = type;
		// Each choice makes a new method object and drops the previous one.
		method = create(type);
		confirmButton.setEnabled(true);
		method.prepare();
		refreshTitle();
	}

	private PaymentMethod create(PaymentType type) {
		if (type == null)
			return new NullPaymentMethod();
		switch (type) {
		case MACROKIOSK: return new SmsPayment(activity, this);
		case ALIPAY: return new AlipayPayment(activity, this);
		case AMAZON: return new AmazonPayment(activity, this);
		case CHERRY_CREDITS: return new CherryCreditPayment(activity, this);
		case HAMI: return new HamiPayment(activity, this);
		case MOL: return new MolPayment(activity, this);
		case PAYPAL: return new PayPalPayment(activity, this);
		case PLASMA: return new PlasmaPayment(activity, this);
		case UNALIS: return new UnalisPayment(activity, this);
		case VC: return new VirtualCreditPayment(activity, this);
		case ZONG: return new ZongPayment(activity, this);
		case GOOGLE: return new GooglePayment(activity, this);
		// Reached only by a PaymentType constant that is not listed above.
		default: return new NullPaymentMethod();
		}
	}

	/** Records the chosen method and marks its option button. */
	public void selectPayment(PaymentType type) {
		selected = type;
		LinearLayout[] rows = { optionA, optionB, optionC, optionD };
		// Only the button whose tag equals the type's name ends up selected; every other button is
		// cleared.
		for (LinearLayout row : rows)
			for (int i = 0; i < row.getChildCount(); i++)
				row.getChildAt(i).setSelected(type.name().equals(row.getChildAt(i).getTag()));
	}

	public PaymentType getSelectedType() {
		return selected;
	}

	/**
	 * context is not used.
	 */
	public void showMessage(android.content.Context context, String message) {
		messageText.setText(message);
		messageText.setVisibility(View.VISIBLE);
	}

	/** Starts the chosen method; from the checkout panel only once its terms are accepted. */
	private void startChosen() {
		if (method == null)
			return;
		// The terms must be accepted only while the checkout panel is visible.
		if (checkoutPanel.getVisibility() == View.VISIBLE && !termsCheckBox.isChecked()) {
			showMessage(activity, strings.termsNotAcceptedMessage());
			return;
		}
		// An unknown method (chosen is null) starts at price 0.
		method.start(chosen == null ? 0f : price(chosen));
	}

	private float price(PaymentType type) {
		HashMap payments = Product.getInstance().getPayments();
		PaymentOption option = payments == null ? null : (PaymentOption) payments.get(type.name());
		// No payments or no option for the type gives 0.
		return option == null ? 0f : (float) option.price;
	}

	private void refreshTitle() {
		String title = PaymentController.getInstance().getPaymentTitle();
		// A null or empty payment title falls back to the product name.
		titleText.setText(title == null || title.length() == 0 ? Product.getInstance().getProductName() : title);
	}

	private LinearLayout panel(LinearLayout parent, int color) {
		LinearLayout panel = new LinearLayout(activity);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(8, 8, 8, 8);
		panel.setBackgroundColor(color);
		if (parent != null)
			parent.addView(panel);
		return panel;
	}

	private LinearLayout row(LinearLayout parent) {
		LinearLayout row = panel(parent, Color.TRANSPARENT);
		row.setOrientation(LinearLayout.HORIZONTAL);
		return row;
	}

	private static <T extends View> T hidden(T view) {
		view.setVisibility(View.GONE);
		return view;
	}

	private TextView text(LinearLayout parent, String text, int color) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(color);
		parent.addView(view);
		return view;
	}

	private Button startButton(LinearLayout parent, String label) {
		Button button = new Button(activity);
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startChosen();
			}
		});
		parent.addView(button);
		return button;
	}
}
