/*
 * Each tap starts a new FetchTask of the transaction list dialog and passes its activity, which
 * the task does not read.
 */
package com.zalleria.dialogs;

import android.content.Context;
import android.view.View;

final class FetchClickListener implements View.OnClickListener {
    private TransactionListDialog dialog;

    FetchClickListener(TransactionListDialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        (dialog.new FetchTask()).execute(new Context[] {
                dialog.activity
        });
    }
}
