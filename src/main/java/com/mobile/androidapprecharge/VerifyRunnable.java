/*
 * Worker-thread body for verification. It builds the beneverify.aspx URL from the stored sender
 * mobile and the item's name, bank, IFSC and account number, and passes it to sendVerifyRequest.
 */
package com.mobile.androidapprecharge;

import java.net.URLEncoder;

class VerifyRunnable implements Runnable {
    final VerifyConfirmListener confirmListener;

    VerifyRunnable(VerifyConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        try {
            // Reads the beneficiary's values from the item itself rather than from the adapter's
            // shared fields, and each value is URL-encoded in UTF-8.
            confirmListener.clickListener.adapter.sendVerifyRequest(ServerConfig.getBaseUrl(confirmListener.clickListener.adapter.context) + "beneverify.aspx?"
                    + "mobile=" + URLEncoder.encode(confirmListener.clickListener.adapter.prefs.getString("sendermobile", null), "UTF-8")
                    + "&name=" + URLEncoder.encode(confirmListener.clickListener.beneficiary.getAccountName(), "UTF-8")
                    + "&bank=" + URLEncoder.encode(confirmListener.clickListener.beneficiary.getBankName(), "UTF-8")
                    + "&ifsc=" + URLEncoder.encode(confirmListener.clickListener.beneficiary.getIfsc(), "UTF-8")
                    + "&accountno=" + URLEncoder.encode(confirmListener.clickListener.beneficiary.getAccountNo(), "UTF-8")
            );

        } catch (Exception ex) {
            ex.printStackTrace();
            // If building the URL throws, the exception text is posted as a code 1 reply, so the
            // handler still dismisses the loading dialog and shows a message.
            confirmListener.clickListener.adapter.responseData = ex.getMessage();
            confirmListener.clickListener.adapter.responseHandler.sendEmptyMessage(1);
        }
    }
}
