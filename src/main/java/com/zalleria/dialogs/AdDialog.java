package com.zalleria.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;

import com.smaato.SOMA.AdDownloader;
import com.smaato.SOMA.SOMAMedRectBanner;

/**
 * Full-screen dialog with a medium-rectangle banner; it finishes the activity with result code 10
 * after the countdown or when loading fails.
 */
public final class AdDialog extends Dialog {

	
	/** Banner ID */
	private int bannerId = 1001;
	
	/** The message view */
	TextView messageView;
	
	/* member attributes */
	private RelativeLayout layout;
	Activity activity;


	/**
	 * Create an advertisement dialog
	 * 
	 * @param activity
	 *            - The activity that owns the dialog
	 */
	public AdDialog(Activity activity) {
		/* Construct */
		super(activity, android.R.style.Theme_Translucent);

		/* Set base requirements */
		this.activity = activity;
	}

	/** {@inheritDoc} */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Set custom layout */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		/* Create new relative layout */
		this.layout = new RelativeLayout(activity);
		this.layout.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		this.layout.setLayoutParams(params);
		
		/* Construct the view */
		SOMAMedRectBanner banner = new SOMAMedRectBanner(activity);
		// The message view is positioned below the banner by this id, so the id must be set before
		// the rules are built.
		banner.setId(this.bannerId);

		/**
		 * Initialize the Smaato Banner with the publisher id and the ad space
		 * id.
		 **/
		banner.setPublisherId(0);
		// The publisher and ad space ids are both set to 0 here.
		banner.setAdSpaceId(0);
		banner.setMediaType(AdDownloader.MediaType.ALL);
		
		/* Determine screen density */
		float density = DialogUtils.getDensity(activity);
		
		/* Set the layout parameters for the ad view itself */
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, (int)(250*density));
		// The banner is 250 density units tall; at a scale of 2 that is 500 pixels.
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		banner.setLayoutParams(adParams);

		/**
		 * Start the AdDownload via asyncLoadNewBanner: display ad view after
		 * the method has finished
		 */
		banner.asyncLoadNewBanner();
		
		/* Set the text view properties */
		this.messageView = new TextView(activity);
		RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layParams.addRule(RelativeLayout.BELOW, banner.getId());
		this.messageView.setLayoutParams(layParams);
		this.messageView.setText("Loading advertisement...");

		/* Add the text view */
		this.layout.addView(this.messageView);
		
		/* Set gravity */
		messageView.setGravity(Gravity.CENTER_HORIZONTAL);
		
		/* Add the banner */
		this.layout.addView(banner);
		
		/* Set the content */
		setContentView(this.layout);
		
		/* Create an ad event listener */
		banner.addAdListener(new AdEventListener(this));
	}

	/**
	 * The countdown closes the dialog with result code 10 when it finishes.
	 */
	public final class AdCountdownTimer extends CountDownTimer {

		private AdDialog dialog;

		/**
		 * Counts down ten seconds in steps of one second, whatever the
		 * arguments say
		 * 
		 */
		public AdCountdownTimer(long millisInFuture, long countDownInterval) {
			// Whatever arguments are passed, the timer runs for 10000 ms in steps of 1000 ms,
			// which is ten seconds.
			super(10000, 1000);
			this.dialog = AdDialog.this;
		}

		/** {@inheritDoc} */
		@Override
		public void onFinish() {
			this.dialog.dismiss();
			
			/* Create the result intent */
			Intent intent = DialogUtils.createResultIntent(this.dialog.activity);
			
			/* Set result code to 10 */
			this.dialog.activity.setResult(10, intent);
			
			/* Log the result code for further debugging */
			Logger.log("Setting Result Code", 10);
			
			/* Finish */
			this.dialog.activity.finish();
		}
		
		/** {@inheritDoc} */
		@Override
		public void onTick(long millisUntilFinished) {
			// For example, at 9400 ms remaining this shows 9, because integer division truncates.
			String message = "This ad will be close in " + (millisUntilFinished / 1000);
			
			/* Set the text */
			this.dialog.messageView.setText(message);
		}

	}
}
