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
            confirmListener.clickListener.adapter.sendVerifyRequest(ServerConfig.getBaseUrl(confirmListener.clickListener.adapter.context) + "beneverify.aspx?"
                    + "UserName=" + URLEncoder.encode(confirmListener.clickListener.adapter.prefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(confirmListener.clickListener.adapter.prefs.getString("Password", null), "UTF-8")
                    + "&mobile=" + confirmListener.clickListener.adapter.prefs.getString("sendermobile", null)
                    + "&name=" + confirmListener.clickListener.beneficiary.getAccountName()
                    + "&bank=" + confirmListener.clickListener.beneficiary.getBankName()
                    + "&ifsc=" + confirmListener.clickListener.beneficiary.getIfsc()
                    + "&accountno=" + confirmListener.clickListener.beneficiary.getAccountNo()
            );

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
