package com.zalleria.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalleria.util.ApiClient;

/**
 * A dialog that shows a web page
 * 
 */
public final class WebViewDialog extends Dialog {

	/* Define member attributes */
	Context context;
	private String url;
	/**
	 * When true, back cancels the request; when false, back resets the session.
	 */
	private boolean finishOnBack;
	
	/**
	 * The default constructor for this class
	 * 
	 * @param context
	 *            - The context for the dialog
	 * @param back
	 *            - Whether we go back a step or cancel the flow
	 * @param url
	 *            - The url to load inside the web view
	 */
	public WebViewDialog(Context context, boolean back, String url) {
		/* Construct */
		super(context, android.R.style.Theme_Translucent);
		this.finishOnBack = back;
		this.context = context;
		this.url = url;
	}

	/** {@inheritDoc} */
	protected void onCreate(Bundle savedInstanceState) {
		/* Call the parent */
		super.onCreate(savedInstanceState);

		/* Set the content */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView myWebView = new WebView(this.context);
		// The client is set after loadUrl, so any redirect that happens before it is set is not
		// intercepted.
		myWebView.loadUrl(this.url);
		setContentView(myWebView);
		
		/* Set the web view client */
		myWebView.setWebViewClient(new UrlOverrideClient());
	}

	/** {@inheritDoc} */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* Specific screen needs custom back press behaviour */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			/* Create an API Client instance */
			ApiClient client = new ApiClient(this.context);
			
			/* Conditional */
			if (this.finishOnBack == false) {
				/* Reset the session for a new start */
				ApiClient.reset(this.context);
			} else {
				/* Cancel request */
				client.cancel(this.context);
			}

			/* Close the dialog */
			dismiss();
		}
		
		/* Call the parent */
		return super.onKeyDown(keyCode, event);
	}
	
	final class UrlOverrideClient extends WebViewClient {

		private WebViewDialog dialog;

		private UrlOverrideClient() {
			/* Construct */
			super();
			
			/* Set the dialog */
			this.dialog = WebViewDialog.this;
		}

		/** {@inheritDoc} */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
	     	
	     	// Mailto links are handed to a mail app; all other links load inside this view.
	     	if (url.startsWith("mailto:")) {
				
	     		MailTo mt = MailTo.parse(url);
	     		
	     		sendMail(this.dialog.context,
	     			mt.getTo(), mt.getSubject(),
	     			mt.getBody(), mt.getCc());
	     			     			
	     			// The page is reloaded after the mail intent is sent.
	     			view.reload();
	     		
	        } else {

	            view.loadUrl(url);
	        }
	     	
	        // Returning true means the WebView never handles any navigation itself.
	        return true;
	     }

		private void sendMail(Context context, String to, String subject,
				String text, String cc) {
			
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to}); 
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text); 
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject); 
			emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{cc}); 
			// The message/rfc822 type limits the chooser to email apps.
			emailIntent.setType("message/rfc822"); 
			this.dialog.context.startActivity(emailIntent); 
		}
	}
}
