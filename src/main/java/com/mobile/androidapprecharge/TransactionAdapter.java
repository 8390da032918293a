/*
 * Shows each TransactionItem in a grid cell of three text views. The first holds id and date, the
 * second type and status, and the third customer, amounts and references over three lines.
 * setItems replaces the data, and getView reuses recycled cells.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sreercharipaynein.app.R;

import java.util.ArrayList;

// The AePS history grid: one cell for each transaction.
public class TransactionAdapter extends ArrayAdapter<TransactionItem> {
    private final int layoutResId;
    private ArrayList<TransactionItem> items;

    public TransactionAdapter(Context context, int layoutResId, ArrayList<TransactionItem> items) {
        super(context, layoutResId, items);
        this.layoutResId = layoutResId;
        this.items = items;
    }

    public void setItems(ArrayList<TransactionItem> items) {
        // The constructor's list is the adapter's own storage, so clearing when that same list
        // comes back would empty it before addAll read it.
        if (items != this.items) {
            clear();
            addAll(items);
        }
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // The cast requires an Activity context and throws ClassCastException for any other
            // context.
            row = ((Activity) getContext()).getLayoutInflater().inflate(layoutResId, parent, false);
        }
        // Every value is joined as text, so a null field prints as "null", e.g. "TDS null".
        TransactionItem item = getItem(position);
        ((TextView) row.findViewById(R.id.tvId)).setText(item.getId() + "  " + item.getDate());
        ((TextView) row.findViewById(R.id.tvStatus)).setText(item.getTransType() + "  " + item.getStatus());
        ((TextView) row.findViewById(R.id.tvDetails)).setText(item.getCustName() + " (" + item.getMobileNo() + "), "
                + item.getBank() + ", Aadhaar " + item.getAadhaarNo()
                + "\nAmount " + item.getAmount() + ", Comm. " + item.getCommAmt() + ", TDS " + item.getTds()
                + ", GST " + item.getGst() + ", Surcharge " + item.getSurchargeAmt() + ", Total " + item.getTotalAmount()
                + "\nMode " + item.getTransMode() + ", Ref. " + item.getOperatorRef() + ", Closing " + item.getClosingBal());
        return row;
    }
}
