/*
 * Maps each entry directly to its date, type and amount; a header row is simply an item whose
 * fields hold the column titles.
 */
package com.mobile.androidapprecharge;

import android.content.Context;

import java.util.ArrayList;

// The mini statement: date, type and amount of each entry (the first item is the header).
public class StatementAdapter extends RowAdapter {
    public StatementAdapter(Context context, ArrayList<RechargeItem> items) {
        super(context, items);
    }

    @Override
    String[] columns(RechargeItem item) {
        return new String[]{item.getDate(), item.getType(), item.getAmount()};
    }
}
