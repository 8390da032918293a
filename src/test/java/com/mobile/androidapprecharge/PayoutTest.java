/*
 * Tests payouts from the AePS wallet to a bank account, and moves from the AePS wallet to the main
 * wallet. The payout button opens ActivityPayoutBanks, which lists saved accounts; with none, it
 * finishes and starts PayoutToBank2 with the entry form shown. A payout needs a mode, an account
 * type, the account details and the PIN. The charge for the amount is fetched and shown as a total
 * before sending, and after the reply the AePS balance drops by that total, both on screen and in
 * preferences.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.sreercharipaynein.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PayoutTest extends AppTestBase {
    // with no saved account the payout screen opens the entry form
    PayoutToBank2 openEntryForm() {
        ActivityPayoutBanks banks = open(R.id.bttnPayout, ActivityPayoutBanks.class);
        // With no saved account the banks screen finishes itself, and the wait covers the server's
        // empty answer.
        waitFor(banks::isFinishing);
        PayoutToBank2 payout = follow(banks, PayoutToBank2.class);
        assertEquals(View.VISIBLE, payout.findViewById(R.id.ll_et_account_all).getVisibility());
        return payout;
    }

    static void fillAccount(PayoutToBank2 payout) {
        type(payout, R.id.AccountName, "Mohan Lal");
        type(payout, R.id.AccountNo, "112233445566");
        type(payout, R.id.IFSC, "SBIN0004321");
        type(payout, R.id.Bank, "State Bank of India");
        type(payout, R.id.Branch, "Karol Bagh");
        type(payout, R.id.MobileNo, "9811122233");
    }

    static void send(PayoutToBank2 payout) {
        payout.findViewById(R.id.bttnSend).performClick();
    }

    @Test
    public void aPayoutChargesTheSlabAndDebitsTheAepsWallet() {
        loginAsRetailer();
        PayoutToBank2 payout = openEntryForm();
        // choose waits for each spinner's adapter to load from the server before selecting.
        ReportsTest.choose(payout, R.id.spMode, 1);
        ReportsTest.choose(payout, R.id.spAccountType, 1);
        type(payout, R.id.Amount, "500");
        // The total with the charge comes from the server's slab: an amount of 500 shows 505.00,
        // so the charge for it is 5.00.
        waitFor(() -> text(payout.getWindow().getDecorView(), R.id.etConfirmAmount).equals("505.00"));
        fillAccount(payout);
        type(payout, R.id.etPIN, PIN);
        send(payout);
        nextDialogText(ShadowDialog.getLatestDialog());
        // The wallet drops by the total, so 2000.00 − 505.00 = 1495.00, both on screen and in
        // Balance3.
        assertEquals("\u20b9 1495.00", text(payout.getWindow().getDecorView(), R.id.aepsBalance));
        assertEquals("1495.00", prefs().getString("Balance3", null));
        assertPasswordNotInUrl("getpayoutbanks.aspx");
        assertPasswordNotInUrl("getpayoutcharges.aspx");
        assertPasswordNotInUrl("payoutbank.aspx");
        // The PIN must never travel as a Pin query parameter in any request the app made.
        assertTrue(server.requests.stream().noneMatch(uri -> uri.contains("Pin=")));
    }

    @Test
    public void aSavedAccountOpensThePayoutFilled() throws Exception {
        loginAsRetailer();
        openEntryForm();
        get("payoutbank.aspx", "AccountNo", "112233445566", "IFSC", "SBIN0004321", "Mobile", "9811122233",
                "AccountName", "Mohan Lal", "Bank", "State Bank of India", "Branch", "Karol Bagh",
                "AccountType", "Savings", "Amount", "200", "Pin", PIN, "Mode", "IMPS");
        // The payout made directly through get leaves a saved account on the server, so this time
        // the banks screen stays open and lists one entry.
        ActivityPayoutBanks banks = open(R.id.bttnPayout, ActivityPayoutBanks.class);
        GridView grid = banks.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        // performItemClick runs the grid's item click listener as a tap on entry 0 would.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PayoutToBank2 payout = follow(banks, PayoutToBank2.class);
        // A saved account hides the entry form and shows its details as text instead.
        assertEquals(View.GONE, payout.findViewById(R.id.ll_et_account_all).getVisibility());
        assertEquals("Mohan Lal", text(payout.getWindow().getDecorView(), R.id.tv_account_name));
        assertEquals("112233445566", text(payout.getWindow().getDecorView(), R.id.tv_account_no));
        assertEquals("Savings", text(payout.getWindow().getDecorView(), R.id.tv_account_type));
    }

    @Test
    public void aPayoutNeedsModeAccountTypeAndTheRightPin() {
        loginAsRetailer();
        PayoutToBank2 payout = openEntryForm();
        // Waits until both spinner lists have loaded, so the first send fails on the missing mode
        // and not on anything earlier.
        waitFor(() -> payout.modes != null && payout.accountTypes != null);
        send(payout);
        // With nothing chosen, the mode is reported first.
        assertEquals("Select Mode", dialogText());
        ReportsTest.choose(payout, R.id.spMode, 2);
        type(payout, R.id.Amount, "300");
        fillAccount(payout);
        send(payout);
        // With the mode, amount and account filled in, the missing account type is the next error.
        assertEquals("Select Account Type", dialogText());
        ReportsTest.choose(payout, R.id.spAccountType, 2);
        type(payout, R.id.etPIN, "9999");
        send(payout);
        // The server refuses the wrong PIN, so the message comes in a new dialog after the reply,
        // and the balance stays at 2000.00.
        assertEquals("Invalid PIN", nextDialogText(ShadowDialog.getLatestDialog()));
        assertEquals("\u20b9 2000.00", text(payout.getWindow().getDecorView(), R.id.aepsBalance));
    }

    @Test
    public void aepsToMainMovesBothBalancesAndReportsRefusals() {
        loginAsRetailer();
        ActivityAepsToMain transfer = open(R.id.bttnAepsToMain, ActivityAepsToMain.class);
        type(transfer, R.id.Amount, "500");
        type(transfer, R.id.etPIN, "0000");
        transfer.findViewById(R.id.bttnSend).performClick();
        // Refusals come back from the server as dialogs: first a wrong PIN, then an amount of
        // 2500, which is more than the AePS wallet's 2000.00.
        assertEquals("Invalid PIN", nextDialogText(ShadowDialog.getLatestDialog()));
        type(transfer, R.id.Amount, "2500");
        type(transfer, R.id.etPIN, PIN);
        transfer.findViewById(R.id.bttnSend).performClick();
        assertEquals("Insufficient AePS balance", nextDialogText(ShadowDialog.getLatestDialog()));
        type(transfer, R.id.Amount, "500");
        type(transfer, R.id.etPIN, PIN);
        transfer.findViewById(R.id.bttnSend).performClick();
        nextDialogText(ShadowDialog.getLatestDialog());
        // 500 moves across: the main wallet goes from 5000.00 + 500 to 5500.00, and the AePS
        // wallet from 2000.00 − 500 to 1500.00, which is also stored in Balance3.
        assertEquals("\u20b9 5500.00", text(transfer.getWindow().getDecorView(), R.id.tvMain));
        assertEquals("\u20b9 1500.00", text(transfer.getWindow().getDecorView(), R.id.tvAePS));
        assertTrue(prefs().getString("Balance3", "").equals("1500.00"));
    }
}
