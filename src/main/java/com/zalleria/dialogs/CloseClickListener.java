/*
 * Closes the transaction list dialog and then finishes its owning activity when the close button
 * is tapped.
 */
package com.zalleria.dialogs;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private TransactionListDialog dialog;

    CloseClickListener(TransactionListDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
        dialog.activity.finish();
    }
}
