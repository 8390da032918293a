/*
 * Click listener for a row's Delete button. It asks for confirmation, showing the account name,
 * and hands a Yes to DeleteConfirmListener, which reaches the adapter and item through this
 * object; No only cancels the dialog.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final BeneficiaryAdapter adapter;
    final Beneficiary beneficiary;

    DeleteClickListener(BeneficiaryAdapter adapter, Beneficiary beneficiary) {
        this.adapter = adapter;
        this.beneficiary = beneficiary;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(adapter.context).setTitle("Are you sure want to delete beneficiary?")
                .setMessage(beneficiary.getAccountName())
                .setPositiveButton("Yes", new DeleteConfirmListener(this))
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
