/*
 * Launches a Hami store purchase. start posts HamiPurchaseRunnable 100 ms later on the handler's
 * Looper, and that runnable runs HamiPurchaseTask. The task asks the server whether Hami is
 * available. If it is, the task gets a purchase intent from StoreService and starts it for a
 * result on the host Activity. The task tolerates a null dialog by skipping the progress dialog
 * and the final dismiss, but prepare needs a non-null dialog.
 */
package com.zalleria.payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import net.emome.hamiapps.sdk.StoreService;
import net.emome.hamiapps.sdk.exception.AMNeedUpdateException;
import net.emome.hamiapps.sdk.exception.AMNotFoundException;

import com.zalleria.dialogs.PaymentDialog;
import com.zalleria.util.ApiClient;
import com.zalleria.util.DialogUtils;
import com.zalleria.util.Logger;
import com.zalleria.model.PaymentType;
import com.zalleria.model.Product;

public final class HamiPayment implements PaymentMethod {
    ProgressDialog progress;
    Context context;
    PaymentDialog dialog;
    private Handler handler;

    public HamiPayment(Context context, Dialog dialog) {
        // The progress dialog exists only when a payment dialog is given, and each use of it is
        // guarded by the same null check on dialog.
        if (dialog != null) {
            this.progress = DialogUtils.createProgressDialog(context);
        }
        this.context = context;
        this.dialog = (PaymentDialog) dialog;
        // The handler is bound to the constructing thread's Looper, which receives the delayed
        // runnable from start.
        this.handler = new Handler();
    }

    @Override
    public final void prepare() {
        this.dialog.progressView.setVisibility(View.VISIBLE);
        this.dialog.optionA.setVisibility(View.GONE);
        this.dialog.optionB.setVisibility(View.GONE);
        this.dialog.optionC.setVisibility(View.GONE);
        this.dialog.optionD.setVisibility(View.GONE);
        this.dialog.selectPayment(PaymentType.HAMI);
    }

    @Override
    public final void start(float price) {
        this.handler.postDelayed(new HamiPurchaseRunnable(this), 100);
    }

    final class HamiPurchaseTask extends AsyncTask<Object, Object, Object> {
        private HamiPayment owner = HamiPayment.this;
        /**
         * The client is created with the task and keeps the error title and message shown when
         * Hami is unavailable.
         */
        private ApiClient api = new ApiClient(this.owner.context);

        private Boolean checkAvailability() {
            try {
                Looper.prepare();
            } catch (Exception e) {
                Logger.log("Error in getting Cherry Credit", e.getMessage());
            }
            return this.api.isHamiAvailable(this.owner.context);
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return checkAvailability();
        }

        @Override
        protected final void onPreExecute() {
            if (this.owner.dialog != null) {
                this.owner.progress.show();
            }
            super.onPreExecute();
        }

        @Override
        protected final void onPostExecute(Object result) {
            Boolean availability = (Boolean) result;
            if (this.owner.dialog != null) {
                this.owner.progress.dismiss();
            }
            if (availability) {
                Intent intent = null;
                try {
                    // Example: package com.example.game with Hami item gem10 gives the id
                    // com.example.game.gem10.
                    intent = StoreService.getPurchaseIntent(this.owner.context, this.owner.context.getPackageName() + "." + Product.getInstance().getHamiItemId(), 1);
                } catch (AMNotFoundException e) {
                    e.printStackTrace();
                } catch (AMNeedUpdateException e) {
                    e.printStackTrace();
                }
                // If the store app is missing or needs an update, the stack trace is printed and
                // the intent stays null, so nothing starts and the payment dialog stays open.
                if (intent != null) {
                    ((Activity) this.owner.context).startActivityForResult(intent, 7);
                    // The purchase outcome arrives in the Activity's onActivityResult under
                    // request code 7. The payment dialog closes once the store screen is launched.
                    if (this.owner.dialog != null) {
                        this.owner.dialog.dismiss();
                    }
                }
            } else {
                // Shown when the server reports Hami unavailable, using the client's stored title
                // and message.
                DialogUtils.showErrorDialog(this.owner.context, this.api.getErrorTitle(), this.api.getErrorMessage());
            }
            super.onPostExecute(availability);
        }
    }
}
