package com.zalleria.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zalleria.localization.StringsFactory;
import com.zalleria.model.PaymentController;
import com.zalleria.model.Product;
import com.zalleria.purchase.download.AlipaySdk;
import com.zalleria.strings.LocalizedStrings;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * The dialogs the payment flows show, and small helpers around them.
 */
public final class DialogUtils {

	/**
	 * The strings follow the locale of the current configuration and are looked up on every call,
	 * so each dialog uses the locale in force when it is built.
	 */
	private static LocalizedStrings strings(Context context) {
		return StringsFactory.forLocale(context.getResources().getConfiguration().locale);
	}

	public static ProgressDialog createProgressDialog(Context context) {
		// The title is null, so the dialog shows only the localized progress message.
		return createTitledProgressDialog(context, null, strings(context).progressMessage());
	}

	public static ProgressDialog createTitledProgressDialog(Context context, String title, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		// The dialog is not cancelable, so Back does not close it; the caller must dismiss it.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * The alert is not cancelable, so only OK closes it. A null onOk closes the alert and does
	 * nothing else.
	 */
	private static void alert(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		builder.setPositiveButton(strings(context).getOkLabel(), onOk);
		builder.show();
	}

	public static void showErrorDialog(Context context, String title, String message) {
		alert(context, title, message, null);
	}

	public static void showErrorDialog(Context context, String message) {
		showErrorDialog(context, strings(context).getErrorTitle(), message);
	}

	public static void showError(Context context, String message, int code) {
		// For example, message "Payment failed" and code 5 give "Payment failed (5)".
		showErrorDialog(context, strings(context).getErrorTitle(), message + " (" + code + ")");
	}

	/** Tells the user the purchase is done; OK hands the result back to the host app. */
	public static void showSuccess(final Context context, Dialog dialog) {
		// This dismisses the caller's progress dialog first, so the result alert is not shown
		// under it.
		if (dialog != null)
			dialog.dismiss();
		alert(context, null, strings(context).getSuccessMessage(), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				// Result code 10 is the success code the host app receives, the same code
				// AdDialogTest expects.
				finish(context, 10);
			}
		});
	}

	public static void showPurchaseFailed(final Activity activity, Dialog dialog) {
		showEnd(activity, dialog, strings(activity).getPurchaseFailedMessage());
	}

	public static void showPurchaseCanceled(final Activity activity, Dialog dialog) {
		showEnd(activity, dialog, strings(activity).getPurchaseCanceledMessage());
	}

	private static void showEnd(final Activity activity, Dialog dialog, String message) {
		if (dialog != null)
			dialog.dismiss();
		alert(activity, null, message, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				finish(activity, Activity.RESULT_CANCELED);
			}
		});
	}

	/**
	 * Only an Activity gets a result and is finished; for other contexts, OK just closes the
	 * alert.
	 */
	private static void finish(Context context, int resultCode) {
		if (context instanceof Activity) {
			((Activity) context).setResult(resultCode, createResultIntent(context));
			((Activity) context).finish();
		}
	}

	/** The Intent the host app gets back: the product and the method used. */
	public static Intent createResultIntent(Context context) {
		Intent intent = new Intent();
		// This reads the singletons when OK is pressed, so they must still hold the purchase at
		// that time.
		intent.putExtra("ProductID", Product.getInstance().getPid());
		intent.putExtra("PaymentMethod", PaymentController.getInstance().getCurrentMethod());
		return intent;
	}

	public static boolean isPackageInstalled(Context context) {
		try {
			// This checks AlipaySdk.PLUGIN_PACKAGE only.
			context.getPackageManager().getPackageInfo(AlipaySdk.PLUGIN_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Asks the server whether the installed Alipay plugin needs an update. */
	public static JSONObject fetchUpdateInfo(Context context) {
		// The version stays empty when the plugin is not installed; the request is still sent.
		String version = "";
		try {
			version = String.valueOf(context.getPackageManager().getPackageInfo(AlipaySdk.PLUGIN_PACKAGE, 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log("Alipay plugin", "not installed");
		}
		return new ApiClient(context).post("alipay_update", "version", version);
	}

	public static float getDensity(Context context) {
		// The result is pixels per dp, e.g. 1.5 turns 10 dp into 15 px.
		return context.getResources().getDisplayMetrics().density;
	}

	/** Loads an image that ships on the classpath. */
	public static Drawable loadDrawable(Context context, String resource) {
		// ClassLoader resource names have no leading slash and start at the classpath root.
		InputStream in = DialogUtils.class.getClassLoader().getResourceAsStream(resource);
		return new BitmapDrawable(context.getResources(), in);
	}
}
