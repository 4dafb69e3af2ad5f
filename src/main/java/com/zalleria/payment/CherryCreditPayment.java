/*
 * Runs a Cherry Credits payment by asking the server for a result string and showing it in a
 * PaymentResultDialog. prepare switches the payment dialog to its progress view and tracks the
 * choice. start launches CherryCreditTask, which fetches on a worker thread. On the main thread it
 * then replaces the payment dialog with either the result dialog or an error dialog built from the
 * client's stored error title and message.
 */
package com.zalleria.payment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.zalleria.localization.StringsFactory;
import com.zalleria.strings.LocalizedStrings;
import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.dialogs.PaymentResultDialog;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;
import com.zalleria.model.PaymentController;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;

import java.text.NumberFormat;
import java.util.Locale;

public final class CherryCreditPayment implements PaymentMethod {
    Context context;
    PaymentDialog dialog;
    private LocalizedStrings strings;

    public CherryCreditPayment(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = (PaymentDialog) dialog;
        this.strings = StringsFactory.forLocale(context.getResources().getConfiguration().locale);
    }

    final class CherryCreditTask extends AsyncTask<Object, Object, Object> {
        private CherryCreditPayment owner = CherryCreditPayment.this;
        /**
         * The progress dialog is created with the task, shown in onPreExecute and dismissed before
         * any result handling.
         */
        private ProgressDialog progress = DialogUtils.createProgressDialog(this.owner.context);
        private ApiClient api;

        private String fetchCredits() {
            try {
                // A pool thread that already has a Looper makes this throw; the message is logged
                // and the fetch still runs.
                Looper.prepare();
            } catch (Exception e) {
                Logger.log("Error in getting Cherry Credit", e.getMessage());
            }
            this.api = new ApiClient(this.owner.context);
            // null marks failure, and the client then holds the error title and message.
            return this.api.fetchCherryCredits(this.owner.context);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return fetchCredits();
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            this.progress.show();
        }

        @Override
        protected final void onPostExecute(Object result) {
            String crResult = (String) result;
            super.onPostExecute(crResult);
            this.progress.dismiss();
            if (crResult == null) {
                // The payment dialog closes before the error appears, so only the error dialog is
                // left on screen.
                this.owner.dialog.dismiss();
                DialogUtils.showErrorDialog(this.owner.context, this.api.getErrorTitle(), this.api.getErrorMessage());
            } else {
                Logger.log("Result", crResult);
                // The server string is passed to the result dialog unchanged.
                PaymentResultDialog resultDialog = new PaymentResultDialog(this.owner.context, crResult);
                this.owner.dialog.dismiss();
                resultDialog.show();
            }
        }
    }

    @Override
    public final void prepare() {
        // Any exception during setup prints its stack trace and leaves the dialog partly switched.
        try {
            Product product = Product.getInstance();
            NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.US);
            String number = formatter.format(product.getPriceVC() / 100.0f).substring(1);

            this.dialog.progressView.setVisibility(View.VISIBLE);
            this.dialog.optionA.setVisibility(View.GONE);
            this.dialog.optionB.setVisibility(View.GONE);
            this.dialog.optionC.setVisibility(View.GONE);
            this.dialog.optionD.setVisibility(View.GONE);
            this.dialog.selectPayment(PaymentType.CHERRY_CREDITS);
            PaymentController.getInstance().track(this.strings.getCherryLogEvent());
        } catch (Exception e) {
            e.getMessage();
            Logger.log();
            e.printStackTrace();
        }

    }

    @Override
    public final void start(float price) {
        // price is not passed on; the task uses only the owner's context.
        new CherryCreditTask().execute(new Context[0]);
    }
}
