/*
 * Binds a list of RechargeItem to a RecyclerView. It inflates row_columns for every row and fills
 * the row's three text views from columns(), which each subclass supplies. The list is held by
 * reference, so changes to it show only after the owner calls one of the adapter's notify methods.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sreercharipaynein.app.R;

import java.util.ArrayList;

// A list of three-column rows, one for each item: the base of the statement, slab and surcharge lists.
public abstract class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder> {
    private final Context context;
    private final ArrayList<RechargeItem> items;

    RowAdapter(Context context, ArrayList<RechargeItem> items) {
        this.context = context;
        this.items = items;
    }

    // the three columns of an item's row
    abstract String[] columns(RechargeItem item);

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.row_columns, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // columns must return at least three strings; fewer throw ArrayIndexOutOfBoundsException,
        // and extra ones are ignored.
        String[] columns = columns(items.get(position));
        holder.column1.setText(columns[0]);
        holder.column2.setText(columns[1]);
        holder.column3.setText(columns[2]);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the three views once, when the row is created, so binding does no findViewById.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView column1, column2, column3;

        RowHolder(View row) {
            super(row);
            column1 = row.findViewById(R.id.tvColumn1);
            column2 = row.findViewById(R.id.tvColumn2);
            column3 = row.findViewById(R.id.tvColumn3);
        }
    }
}
