/*
 * Shows one withdrawal's details from the Intent's string extras Amount, BankBalance, TId,
 * MobileNo, Name and Date1; it makes no request and keeps no state. A missing extra shows as
 * "null" after its label, e.g. "Mobile: null". A missing date has no label, so its view is left
 * empty.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sreercharipaynein.app.R;

// The receipt of an AePS cash withdrawal.
public class ReceiptScreen extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt);
        setTitle("Receipt");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The caller must put every value as a String extra; getStringExtra returns null for a
        // number stored under the same key.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tvAmount)).setText("\u20b9 " + intent.getStringExtra("Amount"));
        ((TextView) findViewById(R.id.tvBankBalance)).setText("Bank balance: \u20b9 " + intent.getStringExtra("BankBalance"));
        ((TextView) findViewById(R.id.tvTId)).setText("Transaction id: " + intent.getStringExtra("TId"));
        ((TextView) findViewById(R.id.tvMobile)).setText("Mobile: " + intent.getStringExtra("MobileNo"));
        ((TextView) findViewById(R.id.tvName)).setText("Name: " + intent.getStringExtra("Name"));
        ((TextView) findViewById(R.id.tvDate)).setText(intent.getStringExtra("Date1"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the receipt.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
