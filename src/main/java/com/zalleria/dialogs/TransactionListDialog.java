/*
 * Shows a full-screen list of stored products, each with a price and a purchase button, plus
 * buttons to fetch transactions and to close. onCreate builds the view tree into the shared static
 * holders of Views and attaches it. It then looks widgets up again by id to wire the grid adapter
 * and the click listeners. TransactionAdapter reads products from DataStore and builds the rows,
 * and a row's button hands its product to ItemClickListener. FetchTask queries ApiClient off the
 * main thread and shows the response in a PaymentResultDialog, while closing by button or back key
 * also finishes the owning activity.
 */
package com.zalleria.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalleria.storage.DataStore;
import com.zalleria.localization.StringsFactory;
import com.zalleria.views.Views;
import com.zalleria.views.WidgetFactory;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;
import com.zalleria.model.Environment;
import com.zalleria.model.Product;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public final class TransactionListDialog extends Dialog {

	private GridView transactionGrid;
	private ImageView sandboxBadge;
	/**
	 * Package-visible so the listeners and inner classes can finish the activity, pass it to
	 * ApiClient or cast it to start a purchase.
	 */
	Activity activity;
	private Button fetchButton;
	private Button closeButton;
	/**
	 * Background for odd-positioned rows in getView.
	 */
	private int highlightColor = Color.rgb(255, 200, 11);
	private LocalizedStrings textResources;


	/**
	 * Create a transaction list dialog
	 * @param activity - The activity that owns the dialog
	 */
	public TransactionListDialog(Activity activity) {
		/* Construct */
		super(activity, android.R.style.Theme_Translucent);

		/* Set base requirements */
		this.activity = activity;
		// Strings for the activity's configured locale; only the dialog title reads them.
		Locale rLocale = this.activity.getResources().getConfiguration().locale;
		this.textResources = StringsFactory.forLocale(rLocale);
	}

	/** {@inheritDoc} */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Set custom layout */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
		/* Initialise widgets */
		Views.content = new LinearLayout(activity);
		// Every onCreate replaces these static holders, so a second dialog instance overwrites the
		// references of the first.
		Views.buttonRow = new LinearLayout(activity);
		Views.listContainer = new LinearLayout(activity);
		Views.grid = new GridView(activity);
		Views.closeButton = new Button(activity);
		Views.fetchButton = new Button(activity);
		Views.historyLabel = new TextView(activity);
		Views.sandboxBadge = new ImageView(activity);

		/* Get display density */
		float scale = DialogUtils.getDensity(activity);
		
		/* Load strings */
		Views.strings = StringsFactory.forLocale(activity.getResources().getConfiguration().locale);

		/* Set the parameters for the root layout */
		Views.screen = new RelativeLayout(activity);
		// The root fills the window, and the content and the badge are layered inside it.
		LayoutParams gridParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		Views.screen.setLayoutParams(gridParams);

		/* Set the parameters for the image view */
		Views.sandboxBadge.setImageDrawable(DialogUtils.loadDrawable(activity, "com/move/drawableresource/streammediasandbox.png"));
		// The badge is 126 x 80 in density-independent units, so at a density of 1.5 it becomes
		// 189 x 120 pixels after the int casts truncate.
		RelativeLayout.LayoutParams badgeParams = new RelativeLayout.LayoutParams((int)(126f*scale), (int)(80*scale));
		badgeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		badgeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		Views.sandboxBadge.setLayoutParams(badgeParams);
		// Id 206 lets the environment check below find the badge again.
		Views.sandboxBadge.setId(206);

		/* Set the parameters for the content layout */
		Views.content.setOrientation(LinearLayout.VERTICAL);
		// An alpha of 200 out of 255 leaves the light grey content partly see-through over the
		// translucent theme.
		Views.content.setBackgroundColor(Color.argb(200, 226, 226, 226));
		LinearLayout.LayoutParams contentAreaParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		Views.content.setLayoutParams(contentAreaParams);

		/* Set the parameters for the list container */
		Views.listContainer.setOrientation(LinearLayout.VERTICAL);
		// Weight 1 gives the list container whatever height the button row leaves, which keeps the
		// buttons at the bottom.
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
		Views.listContainer.setLayoutParams(listParams);

		/* Set the parameters for the button row */
		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		Views.buttonRow.setLayoutParams(buttonRowParams);
		// With a weight sum of 2 and each button at width 0 with weight 1, the two buttons split
		// the row width in half.
		Views.buttonRow.setWeightSum(2);

		/* Set the parameters for the header text view */
		Views.header = WidgetFactory.createHeader(activity);
		Views.header.setPadding(0, 0, 0, 0);

		/* Set the parameters for the grid view */
		Views.grid.setId(101);
		// One stretched column makes the grid behave as a vertical list of full-width rows.
		Views.grid.setNumColumns(1);
		Views.grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		LinearLayout.LayoutParams gridParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, 1);
		Views.grid.setLayoutParams(gridParam);

		/* Set the parameters for the grid view history link text view */
		Views.historyLabel.setId(103);
		Views.historyLabel.setClickable(true);
		Views.historyLabel.setTextSize(17);
		Views.historyLabel.setTextColor(Color.BLUE);
		Views.historyLabel.setText("View Your Transactions");
		LinearLayout.LayoutParams linkTextViewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		Views.historyLabel.setLayoutParams(linkTextViewParams);

		/* Set the parameters for the button 1/2 of the button row */
		Views.fetchButton.setId(105);
		LinearLayout.LayoutParams forgotButtonParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		Views.fetchButton.setLayoutParams(forgotButtonParams);
		Views.fetchButton.setText(Views.strings.getFetchLabel());

		/* Set the parameters for the button 2/2 of the button row */
		Views.closeButton.setId(102);
		LinearLayout.LayoutParams closeButtonParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
		Views.closeButton.setLayoutParams(closeButtonParams);
		Views.closeButton.setText(Views.strings.getCloseLabel());

		/* Add the views */
		Views.listContainer.addView(Views.header);
		// The order of the addView calls sets the layout: header above grid, fetch left of close,
		// list above buttons, and the badge added last so it draws over the content.
		Views.listContainer.addView(Views.grid);
		Views.buttonRow.addView(Views.fetchButton);
		Views.buttonRow.addView(Views.closeButton);
		Views.content.addView(Views.listContainer);
		Views.content.addView(Views.buttonRow);
		Views.screen.addView(Views.content);
		Views.screen.addView(Views.sandboxBadge);

		/* Set the content */
		setContentView(Views.screen);

		/* Set the title */
		TextView title = (TextView) findViewById(WidgetFactory.titleId);
		// The title view must exist in the header built by WidgetFactory, because findViewById
		// returns null when no view carries titleId.
		title.setText(this.textResources.getTitle());
		
		/* Set UI objects up */
		// The badge stays visible unless the environment is LIVE; the match ignores case and
		// surrounding spaces.
		String environment = DataStore.getEnvironment(activity).trim();

		if (environment.equalsIgnoreCase(Environment.LIVE.name())) {
			// GONE also removes the badge's space from the layout.
			this.sandboxBadge = (ImageView) findViewById(206);
			this.sandboxBadge.setVisibility(View.GONE);
		}
		
		// These fields are filled by id lookups in the tree just attached, not read from the Views
		// holders.
		this.transactionGrid = (GridView) findViewById(101);
		// The adapter loads products in its constructor, so the list shows what storage held when
		// the dialog was created.
		this.transactionGrid.setAdapter(new TransactionAdapter(this.activity));
		this.fetchButton = (Button)findViewById(105);
		this.fetchButton.setOnClickListener(new FetchClickListener(this));
		this.closeButton = (Button) findViewById(102);
		this.closeButton.setOnClickListener(new CloseClickListener(this));
	}

	/** {@inheritDoc} */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* Specific screen needs custom back press behaviour */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true skips the default back handling once the dialog is dismissed and the
			// activity finished, while other keys go to Dialog's own handling.
			dismiss();
			this.activity.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Fetches the transactions in the background and shows the result
	 * 
	 */
	final class FetchTask extends AsyncTask {
		/**
		 * Created with the task, shown in onPreExecute and dismissed in onPostExecute.
		 */
		ProgressDialog progressDialog;
		private TransactionListDialog dialog;

		FetchTask() {
			super();
			this.dialog = TransactionListDialog.this;
			// The progress dialog is built on the thread that constructs the task, which for
			// FetchClickListener is the click handler's main thread.
			this.progressDialog = DialogUtils
					.createProgressDialog(TransactionListDialog.this.activity);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected Object doInBackground(Object... params) {
			// Runs on a worker thread, ignores the execute parameters and uses the dialog's
			// activity instead.
			return fetchData();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(Object result) {
			// The cast expects the String from fetchData, and a null response is passed unchanged
			// to PaymentResultDialog.
			String response = (String) result;
			progressDialog.dismiss();
			new PaymentResultDialog(
					this.dialog.activity, response).show();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}

		private String fetchData() {
			// Looper.prepare throws when the thread already has a looper, as when AsyncTask reuses
			// a pooled worker that ran an earlier task; the catch logs this and carries on.
			try {
				/* Prepare a looper */
				Looper.prepare();
			} catch (Exception e) {
				/* Unable to prepare a looper */
				Logger.log("Error in Looper", e.getMessage());
			}
	
			// A fresh client per fetch, whose fetchTransactions result becomes the task result
			// handed to onPostExecute.
			ApiClient manager = new ApiClient(this.dialog.activity);
			return manager.fetchTransactions(this.dialog.activity);
		}
	}

	/**
	 * Feeds the grid from a product list loaded once at construction, showing each product's name,
	 * US-dollar price and purchase button.
	 */
	final class TransactionAdapter extends BaseAdapter {
		
		/**
		 * Must be an Activity, because getView casts it to build row widgets and read the locale.
		 */
		Context context;
		private ArrayList<Product> items;
		/**
		 * ItemClickListener uses this to reach the owning activity and dismiss the dialog, and
		 * getView uses it for the highlight colour.
		 */
		TransactionListDialog dialog;

		public TransactionAdapter(Context c) {
			this.dialog = TransactionListDialog.this;
			this.context = c;
			DataStore ds = new DataStore();
			// loadProducts must return a list rather than null, since size() is called here and
			// again in getCount.
			this.items = ds.loadProducts(this.context);
			Logger.log("size", this.items.size());
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int i) {
			return this.items.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row id is the product id parsed as a long, so pid "42" gives 42, and a pid that
			// isn't a whole number makes parseLong throw NumberFormatException.
			return Long.parseLong(this.items.get(i).getPid());
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			LinearLayout itemLayout;
			LinearLayout topLayout;
			TextView itemTitle;
			TextView formattedPrice;
			Button itemButton;
			Product item = this.items.get(position);
			
			// A null view means there is no recycled row, so a new one is built: the title above a
			// horizontal line holding the price and the purchase button.
			if (view == null) {
				/* Get the owning activity */
				Activity parentActivity = (Activity) this.context;
				Locale rLocale = parentActivity.getResources().getConfiguration().locale;
				// The strings and the new widgets pass through StringsFactory's static holders,
				// which each newly built row overwrites.
				StringsFactory.strings = StringsFactory.forLocale(rLocale);
				
				/* Set the layouts */
				itemLayout = new LinearLayout(parentActivity);
				topLayout = new LinearLayout(parentActivity);
				
				topLayout.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				topLayout.setGravity(Gravity.CENTER_VERTICAL);
				itemLayout.setOrientation(LinearLayout.VERTICAL);

				/* Set the parameters for the button */
				StringsFactory.itemButton = new Button(parentActivity);
				LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				buttonParams.setMargins(0, 0, 10, 0);
				StringsFactory.itemButton.setLayoutParams(buttonParams);
				// Ids 101 to 103 are only looked up inside this row, and they find its widgets
				// again in new and recycled rows alike.
				StringsFactory.itemButton.setId(101);
				StringsFactory.itemButton.setText(StringsFactory.strings.getPurchaseLabel());

				/* Set the parameters for the text views */
				StringsFactory.itemTitle = new TextView(parentActivity);
				StringsFactory.itemTitle.setTextColor(Color.BLACK);
				StringsFactory.itemTitle.setTextSize(16);
				// The placeholder texts are always replaced further down before the row is
				// returned.
				StringsFactory.itemTitle.setText("[Application Name] --> [Product Name]");
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				titleParams.setMargins(10, 10, 0, 0);
				StringsFactory.itemTitle.setLayoutParams(titleParams);
				StringsFactory.itemTitle.setId(102);
				
				StringsFactory.itemPrice = new TextView(parentActivity);
				StringsFactory.itemPrice.setTextColor(Color.BLACK);
				StringsFactory.itemPrice.setTextSize(16);
				StringsFactory.itemPrice.setText("[LocalPrice] <or> [USD]");
				// Weight 1 lets the price take the spare width, which pushes the button to the
				// right end of the line.
				LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
				priceParams.setMargins(10, 0, 0, 0);
				StringsFactory.itemPrice.setLayoutParams(priceParams);
				StringsFactory.itemPrice.setId(103);

				itemLayout.addView(StringsFactory.itemTitle);
				topLayout.addView(StringsFactory.itemPrice);
				topLayout.addView(StringsFactory.itemButton);
				
				itemLayout.addView(topLayout);
			} else {
				// A recycled row already holds the widgets, so only their content and state are
				// reset below.
				itemLayout = (LinearLayout) view;
			}
			
			itemButton = (Button) itemLayout.findViewById(101);
			// A product with a non-empty code gets a disabled button, and getCode must not return
			// null or equals throws.
			if (!item.getCode().equals("")) {
				itemButton.setEnabled(false);
			} else {
				/* Recycled rows may have been disabled before */
				itemButton.setEnabled(true);
			}
			// A new listener on each bind ties the button to this row's current product, so a
			// recycled row never buys the product it showed before.
			itemButton.setOnClickListener(new ItemClickListener(this,item));

			itemTitle = (TextView) itemLayout.findViewById(102);
			// The name is wrapped in bold tags and parsed as HTML, so any markup inside the name
			// is interpreted as well.
			itemTitle.setText(Html.fromHtml("<b>" + item.getProductName()
					+ "</b>"));

			// Prices are stored in hundredths, so a getPriceVC() of 250 divided by 100.0f gives
			// 2.5, which the US currency format shows as $2.50.
			formattedPrice = (TextView) itemLayout.findViewById(103);

			/* Initialise a formatter */
			NumberFormat customFormat = NumberFormat.getInstance();
			customFormat.setMinimumFractionDigits(2);
			customFormat.setMaximumFractionDigits(2);
			customFormat.setGroupingUsed(false);

			/* Format the price */
			formattedPrice.setText(NumberFormat.getCurrencyInstance(Locale.US)
					.format(item.getPriceVC() / 100.0f));

			/* Set the background colour */
			if ((position % 2) != 0) {
				// Odd positions get the highlight (position 3 gives 3 % 2 = 1), so rows alternate
				// starting with a plain first row.
				itemLayout.setBackgroundColor(this.dialog.highlightColor);
			} else {
				/* Recycled rows may still carry the highlight */
				itemLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			return itemLayout;
		}
	}

}
