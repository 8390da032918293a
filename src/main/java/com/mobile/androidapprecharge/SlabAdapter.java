/*
 * Fills each slab row with range, charge type and commission; e.g. 100, 3000, Flat and 5 give "100
 * - 3000", "Flat", "5".
 */
package com.mobile.androidapprecharge;

import android.content.Context;

import java.util.ArrayList;

// The AePS commission slabs: amount range, charge type and commission.
public class SlabAdapter extends RowAdapter {
    public SlabAdapter(Context context, ArrayList<RechargeItem> items) {
        super(context, items);
    }

    @Override
    String[] columns(RechargeItem item) {
        return new String[]{item.getFromAmount() + " - " + item.getToAmount(), item.getChargeType(), item.getAmount()};
    }
}
