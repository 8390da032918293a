/*
 * Builds the three columns for each slab, joining two fields in the middle one with a space, e.g.
 * IMPS and Flat give "IMPS Flat".
 */
package com.mobile.androidapprecharge;

import android.content.Context;

import java.util.ArrayList;

// The payout surcharge slabs: amount range, mode and charge type, and charge.
public class SurchargeAdapter extends RowAdapter {
    public SurchargeAdapter(Context context, ArrayList<RechargeItem> items) {
        super(context, items);
    }

    @Override
    String[] columns(RechargeItem item) {
        return new String[]{item.getFromAmount() + " - " + item.getToAmount(), item.getTranType() + " " + item.getChargeType(), item.getAmount()};
    }
}
