/*
 * Handles Yes on the delete confirmation. It loads preferences into the adapter, shows the
 * please-wait dialog, copies the item's details into the adapter's shared fields and starts a
 * DeleteRunnable thread.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.DialogInterface;

import com.sreercharipaynein.app.R;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;

    DeleteConfirmListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        // These steps must come before the thread starts: the runnable reads prefs, the handler
        // dismisses loadingDialog, and the OTP dialog reads the shared fields if the reply leads
        // there.
        clickListener.adapter.prefs = clickListener.adapter.context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        clickListener.adapter.loadingDialog = LoadingDialog.getInstance();
        clickListener.adapter.loadingDialog.show(clickListener.adapter.context, clickListener.adapter.context.getString(R.string.title_pleasewait), false);
        clickListener.adapter.accountNo = clickListener.beneficiary.getAccountNo();
        clickListener.adapter.bankName = clickListener.beneficiary.getBankName();
        clickListener.adapter.accountName = clickListener.beneficiary.getAccountName();
        clickListener.adapter.ifsc = clickListener.beneficiary.getIfsc();
        clickListener.adapter.beneId = clickListener.beneficiary.getBeneId();
        Thread thread = new Thread(new DeleteRunnable(this));
        thread.start();
    }
}
