/*
 * Starts the purchase of the product shown in a list row. It loads that product into the shared
 * Product instance, clears the payment controller's processing flag, asks the owning main activity
 * to start the purchase by product id, and then dismisses the list dialog.
 */
package com.zalleria.dialogs;

import android.view.View;

import com.zalleria.activities.ZalleRiaMainActivity;
import com.zalleria.model.PaymentController;
import com.zalleria.model.Product;

final class ItemClickListener implements View.OnClickListener {
    private final Product purchase;
    private TransactionListDialog.TransactionAdapter adapter;

    ItemClickListener(TransactionListDialog.TransactionAdapter adapter, Product product) {
        this.adapter = adapter;
        purchase = product;
    }

    public final void onClick(View view) {
        // The owning activity must be a ZalleRiaMainActivity, otherwise the cast below throws
        // ClassCastException.
        Product.getInstance().loadProduct(adapter.context, purchase.getPid());
        PaymentController.getInstance().setProcessing(false);
        ((ZalleRiaMainActivity) adapter.dialog.activity).startPurchase(purchase.getPid());
        adapter.dialog.dismiss();
    }
}
