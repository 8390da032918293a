/*
 * Tests money transfer (Dmr2): a sender is searched by mobile number, its beneficiaries load into
 * a list, and each row offers transfer, validate and delete. openSender must run first, because it
 * sets the list field that row reads. Actions that ask for confirmation go through confirm, which
 * presses the positive button of the latest alert dialog. The test then waits for the dialog or
 * list change that the server's reply brings.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.sreercharipaynein.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MoneyTransferTest extends AppTestBase {
    /**
     * Set by openSender and read by row, so row fails if it is called first.
     */
    ListView list;

    Dmr2 openSender() {
        loginAsRetailer();
        Dmr2 dmr = open(R.id.bttnDmr, Dmr2.class);
        type(dmr, R.id.etMobile, "9812345678");
        dmr.findViewById(R.id.bttnSearch).performClick();
        list = dmr.findViewById(R.id.listView);
        // The list has no adapter until the sender search has been answered.
        waitFor(() -> list.getAdapter() != null);
        return dmr;
    }

    View row(int position) {
        // Builds a fresh row view on each call, so it reflects the adapter's current data, and
        // buttons clicked on it run that row's handlers.
        return list.getAdapter().getView(position, null, list);
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aTransferDebitsTheMainBalanceAndAVerifyReports() {
        Dmr2 dmr = openSender();
        assertEquals(2, list.getAdapter().getCount());
        // The search stores the sender's id and mobile number in preferences.
        assertEquals("S1001", prefs().getString("senderid", null));
        assertEquals("9812345678", prefs().getString("sendermobile", null));
        assertEquals("Amit Sharma", text(row(0), R.id.tvAccountName));

        row(0).findViewById(R.id.bttnTransfer).performClick();
        AlertDialog transfer = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.TextView) transfer.findViewById(R.id.etAmount)).setText("1000");
        // The dialog's own transfer button leads to a confirmation alert, which confirm accepts.
        transfer.findViewById(R.id.bttnTransfer).performClick();
        confirm();
        String message = nextDialogText(ShadowDialog.getLatestDialog());
        assertTrue(message, message.contains("1000"));
        // The transfer dialog is closed once the server's answer has been shown.
        assertTrue(!transfer.isShowing());
        row(0).findViewById(R.id.bttnTransfer).performClick();
        // Reopening the dialog shows the main balance after the debit: 5000.00 less the 1000 sent
        // gives 4000.00.
        assertEquals("\u20b9 4000.00", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvBalance));

        row(1).findViewById(R.id.bttnValidate).performClick();
        confirm();
        // The reply names the account holder the server found.
        assertEquals("Account verified: Priya Singh", nextDialogText(ShadowDialog.getLatestDialog()));
        assertPasswordNotInUrl("beneverify.aspx");
    }

    @Test
    public void aDeleteWorksDirectlyOrAfterTheOtpAndTheListReloads() {
        Dmr2 dmr = openSender();
        // The second beneficiary is deleted straight after confirming, and the list reloads to one
        // row with the first beneficiary still in it.
        row(1).findViewById(R.id.bttnDelete).performClick();
        confirm();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(ShadowToast.showedToast("Beneficiary deleted"));
        assertEquals("Amit Sharma", text(row(0), R.id.tvAccountName));

        // Deleting the first beneficiary needs an OTP, and the OTP dialog appears only after the
        // server asks for one.
        row(0).findViewById(R.id.bttnDelete).performClick();
        confirm();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.etOTP) != null);
        AlertDialog otpDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.TextView) otpDialog.findViewById(R.id.etOTP)).setText(server.lastOtp());
        // The OTP dialog reuses the bttnTransfer id for its submit button.
        otpDialog.findViewById(R.id.bttnTransfer).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(!otpDialog.isShowing());
        // The server's reply text is stored under data in preferences.
        assertTrue(prefs().getString("data", "").contains("Beneficiary deleted"));
    }
}
