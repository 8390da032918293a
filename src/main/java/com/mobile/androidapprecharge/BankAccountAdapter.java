/*
 * Turns BankAccount objects into grid cells, inflating the given layout for each cell and filling
 * four text views from one account. updateData replaces the shown accounts, and getView reuses a
 * recycled cell when one is handed in.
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

// The grid of saved payout accounts.
public class BankAccountAdapter extends ArrayAdapter<BankAccount> {
    private final int layoutResId;
    private ArrayList<BankAccount> accounts;

    public BankAccountAdapter(Context context, int layoutResId, ArrayList<BankAccount> accounts) {
        super(context, layoutResId, accounts);
        this.layoutResId = layoutResId;
        this.accounts = accounts;
    }

    public void updateData(ArrayList<BankAccount> accounts) {
        // The list passed to the constructor becomes the adapter's own storage, so if the same
        // list comes back, clear() would empty it before addAll read from it; in that case only
        // the refresh runs.
        if (accounts != this.accounts) {
            clear();
            addAll(accounts);
        }
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // The cast requires an Activity context and throws ClassCastException for any other
            // context; a recycled row skips inflation.
            row = ((Activity) getContext()).getLayoutInflater().inflate(layoutResId, parent, false);
        }
        // Fields are joined as text, so a null branch shows as "Bank, null".
        BankAccount account = getItem(position);
        ((TextView) row.findViewById(R.id.tvAccountName)).setText(account.getAccountName());
        ((TextView) row.findViewById(R.id.tvBank)).setText(account.getBank() + ", " + account.getBranch());
        ((TextView) row.findViewById(R.id.tvAccountNo)).setText(account.getAccountNo() + " (" + account.getAccountType() + ")");
        ((TextView) row.findViewById(R.id.tvIFSC)).setText(account.getIfsc());
        return row;
    }
}
