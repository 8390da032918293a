/*
 * Worker-thread body for the first delete call. It builds the deletebene.aspx URL from the stored
 * credentials and sender id plus the item's beneId, and passes it to sendDeleteRequest.
 */
package com.mobile.androidapprecharge;

import java.net.URLEncoder;

class DeleteRunnable implements Runnable {
    final DeleteConfirmListener confirmListener;

    DeleteRunnable(DeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        try {
            confirmListener.clickListener.adapter.sendDeleteRequest(ServerConfig.getBaseUrl(confirmListener.clickListener.adapter.context) + "deletebene.aspx?"
                    + "UserName=" + URLEncoder.encode(confirmListener.clickListener.adapter.prefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(confirmListener.clickListener.adapter.prefs.getString("Password", null), "UTF-8")
                    + "&senderid=" + confirmListener.clickListener.adapter.prefs.getString("senderid", null)
                    + "&beneid=" + confirmListener.clickListener.beneficiary.getBeneId()
            );

        } catch (Exception ex) {
            ex.printStackTrace();
            // If building the URL throws, the exception text is posted as a code 0 reply, so the
            // loading dialog is still dismissed.
            confirmListener.clickListener.adapter.responseData = ex.getMessage();
            confirmListener.clickListener.adapter.responseHandler.sendEmptyMessage(0);
        }
    }
}
