/*
 * Drives the AePS screen (AadhaarATMICICI) through KYC onboarding, the bank search dialog, the
 * form checks, and the cash withdrawal, balance inquiry and mini statement services. Most tests
 * first call openAeps, which finishes KYC directly against the server through get, so the screen
 * opens without the onboarding step. They then fill the customer form, choose a service and call
 * capture. capture presses submit and answers the fingerprint request as the device's app would,
 * returning a PID_DATA result built by RdDevice. fill must pick the device and bank before
 * capture, because the form is checked before any device request is made.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.sreercharipaynein.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.RdDevice;

public class AepsTest extends AppTestBase {
    /**
     * Twelve digits, which the form accepts; the 11-digit variant in the last test is refused.
     */
    static final String AADHAAR = "123412341234";

    // KYC done on the server by another client, so that the AePS screen opens
    AadhaarATMICICI openAeps() throws Exception {
        // Both onboarding calls send the same PAN, Aadhaar, mobile and email; the second call adds
        // the OTP, otpreference and hash.
        String kyc[] = {"PancardNo", "ABCDE1234F", "AadhaarNo", AADHAAR, "Mobile", "9876543210", "Email", "r@shop.in"};
        String sent = get("aepsonboarding.aspx", kyc);
        // With (?s) the dot also matches line breaks, so the whole response is replaced by the
        // text inside the tag. If the tag is absent, replaceAll leaves the response unchanged and
        // the whole text is sent back as the reference.
        String reference = sent.replaceAll("(?s).*<otpreference>(.*)</otpreference>.*", "$1");
        String hash = sent.replaceAll("(?s).*<hash>(.*)</hash>.*", "$1");
        get("aepsonboarding.aspx", "PancardNo", "ABCDE1234F", "AadhaarNo", AADHAAR, "Mobile", "9876543210",
                "Email", "r@shop.in", "OTP", server.lastOtp(), "otpreference", reference, "hash", hash);
        // Login comes only after the server holds the finished KYC. The AePS button is then
        // expected to open AadhaarATMICICI directly, unlike kycSendsAnOtpAndCompletesWithIt, where
        // it leads on to ActivityAepsOnboarding.
        loginAsRetailer();
        return open(R.id.bttnAeps, AadhaarATMICICI.class);
    }

    static ListView bankList(AadhaarATMICICI aeps) {
        // Tapping the bank field opens a dialog, and the list is looked up in the latest dialog
        // because it is not part of the activity's view tree.
        aeps.findViewById(R.id.etIFSC).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listView) != null);
        return ShadowDialog.getLatestDialog().findViewById(R.id.listView);
    }

    static void pickBank(ListView list, int position) {
        // getView with a null convert view builds a fresh row from the adapter. Clicking that
        // row's llContainer runs the same pick handler as a tap on the row shown on screen.
        list.getAdapter().getView(position, null, list).findViewById(R.id.llContainer).performClick();
    }

    // the customer's details, a device and the first bank
    static void fill(AadhaarATMICICI aeps, String mobile, String aadhaar) {
        type(aeps, R.id.etMobile, mobile);
        type(aeps, R.id.etName, "Sita Devi");
        ((Spinner) aeps.findViewById(R.id.spDevice)).setSelection(1);
        // A waitFor whose condition is already true idles the main looper once for 20 ms, so
        // posted work such as the selection callback runs.
        waitFor(() -> true);
        type(aeps, R.id.etAadhaar, aadhaar);
        // Always picks the first bank of the list as the server loaded it.
        pickBank(bankList(aeps), 0);
    }

    // submits, and answers the capture request as the device's app would
    static void capture(AadhaarATMICICI aeps, boolean connected) {
        aeps.findViewById(R.id.bttnSubmit).performClick();
        ShadowActivity.IntentForResult request;
        // Skips any other activity started for a result until it reaches the one with request code
        // 12, the capture request.
        do {
            request = shadowOf(aeps).getNextStartedActivityForResult();
        } while (request.requestCode != 12);
        // Robolectric records an activity started for a result in both queues, so the same intent
        // must also be the next plain started activity. Taking it here also drains it, so a later
        // follow sees the next screen.
        assertEquals(request.intent, shadowOf(aeps).getNextStartedActivity());
        // The started intent carries the device app's capture intent under EXTRA_INTENT, and that
        // intent's action must be the RD service fingerprint capture action.
        Intent device = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", device.getAction());
        // With connected true, the PID data is built from the screen's own PID_OPTIONS; with
        // false, RdDevice returns its not-connected reply, which the app must report.
        String pid = connected ? RdDevice.capture(device.getStringExtra("PID_OPTIONS")) : RdDevice.notConnected();
        // The result goes back against the original intent with RESULT_OK, as the device app would
        // answer, even in the not-connected case.
        shadowOf(aeps).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", pid));
    }

    @Test
    public void kycSendsAnOtpAndCompletesWithIt() {
        loginAsRetailer();
        // Without KYC on the server, the AePS button starts the onboarding activity instead, which
        // follow checks and builds.
        ActivityAepsOnboarding kyc = follow(open(R.id.bttnAeps, AadhaarATMICICI.class), ActivityAepsOnboarding.class);
        type(kyc, R.id.etPancardNo, "ABCDE1234F");
        type(kyc, R.id.etAadhaarNo, AADHAAR);
        type(kyc, R.id.etNumber, "9876543210");
        type(kyc, R.id.etEmail, "r@shop.in");
        kyc.findViewById(R.id.bttnSubmit).performClick();
        // The OTP section appears only after the server has answered the first submit.
        waitFor(() -> kyc.findViewById(R.id.ll_otp).getVisibility() == View.VISIBLE);

        String otp = server.lastOtp();
        // Picks a wrong OTP that surely differs from the real one: 222222 if the server sent
        // 111111, otherwise 111111.
        type(kyc, R.id.etOTP, otp.equals("111111") ? "222222" : "111111");
        kyc.findViewById(R.id.bttnSubmit).performClick();
        assertEquals("Invalid OTP", nextDialogText(ShadowDialog.getLatestDialog()));
        // After a rejected OTP the stored AePSOnboarding flag reads "false"; only the accepted OTP
        // below turns it to "true".
        assertEquals("false", prefs().getString("AePSOnboarding", null));

        type(kyc, R.id.etOTP, otp);
        kyc.findViewById(R.id.bttnSubmit).performClick();
        // The success text itself is not checked; the wait only makes sure the server's reply was
        // handled before the flag is read.
        nextDialogText(ShadowDialog.getLatestDialog());
        assertEquals("true", prefs().getString("AePSOnboarding", null));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // Pressing OK on the success dialog closes the onboarding screen.
        assertTrue(kyc.isFinishing());
    }

    @Test
    public void theBankSearchFiltersByNamePrefixAndFillsThePick() throws Exception {
        AadhaarATMICICI aeps = openAeps();
        ListView list = bankList(aeps);
        // All six banks the server holds are listed before any search.
        assertEquals(6, list.getAdapter().getCount());
        ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.search)).setText("bank of");
        // The lower-case query "bank of" still matches two names, so the filter matches the start
        // of the name regardless of case. The wait lets the filter publish its results.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Position 1 of the filtered list is Bank of India, and picking it fills both the name
        // field and the code field.
        pickBank(list, 1);
        assertEquals("Bank of India", text(aeps.getWindow().getDecorView(), R.id.etIFSC));
        assertEquals("508505", text(aeps.getWindow().getDecorView(), R.id.etIFSCcode));
        // The bank list must have been requested, and never with the password in the URL.
        assertPasswordNotInUrl("getifscaeps2.aspx");
    }

    @Test
    public void anEmptyBankListOpensEmptyAndItsSearchWorks() throws Exception {
        AadhaarATMICICI aeps = openAeps();
        // The server's banks are cleared before the dialog is opened, and the list below is
        // expected to be empty, so searching an empty adapter must not fail.
        server.banks.clear();
        ListView list = bankList(aeps);
        ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.search)).setText("bank");
        // One idle gives the filter time to run; the count must stay at 0 rather than fail on the
        // empty list.
        waitFor(() -> true);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aCashWithdrawalShowsItsReceiptAndStoresTheWallets() throws Exception {
        AadhaarATMICICI aeps = openAeps();
        fill(aeps, "9876543210", AADHAAR);
        aeps.findViewById(R.id.cashWithdrawal).performClick();
        type(aeps, R.id.etAmount, "500");
        capture(aeps, true);
        // The receipt screen starts only after the server has answered the withdrawal.
        waitFor(() -> shadowOf(aeps).peekNextStartedActivity() != null);
        ReceiptScreen receipt = follow(aeps, ReceiptScreen.class);
        View screen = receipt.getWindow().getDecorView();
        // Amounts are shown with the rupee sign, a space and two decimals, so the typed 500
        // appears as 500.00.
        assertEquals("\u20b9 500.00", text(screen, R.id.tvAmount));
        assertEquals("Bank balance: \u20b9 12000.00", text(screen, R.id.tvBankBalance));
        assertTrue(text(screen, R.id.tvTId).matches("Transaction id: \\S+"));
        assertEquals("Mobile: 9876543210", text(screen, R.id.tvMobile));
        assertEquals("Name: Sita Devi", text(screen, R.id.tvName));
        assertTrue(text(screen, R.id.tvDate).length() > 0);
        // The main wallet balance from the server's reply is stored as text under Balance.
        assertEquals("5000.00", prefs().getString("Balance", null));
        ActivityAepsToMain transfer = open(R.id.bttnAepsToMain, ActivityAepsToMain.class);
        // The AePS wallet, which reads 2000.00 in PayoutTest before any move, now shows 2501.90,
        // which is 501.90 more after the 500 withdrawal.
        assertEquals("\u20b9 2501.90", text(transfer.getWindow().getDecorView(), R.id.tvAePS));
    }

    @Test
    public void aBalanceInquiryShowsTheCustomersBankBalance() throws Exception {
        AadhaarATMICICI aeps = openAeps();
        fill(aeps, "9876543210", AADHAAR);
        aeps.findViewById(R.id.BalanceInquiry).performClick();
        // Kept so that nextDialogText waits for a dialog newer than any shown before capture.
        Dialog before = ShadowDialog.getLatestDialog();
        capture(aeps, true);
        String message = nextDialogText(before);
        // The title and message come from the dialog that replaced the earlier one, and the
        // message must contain the bank balance the server reported.
        assertEquals("Balance Inquiry", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        assertTrue(message, message.contains("12500.00"));
    }

    @Test
    public void aMiniStatementListsTheCustomersLastEntries() throws Exception {
        AadhaarATMICICI aeps = openAeps();
        fill(aeps, "9876543210", AADHAAR);
        aeps.findViewById(R.id.MiniStatement).performClick();
        capture(aeps, true);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rvstatement2) != null);
        RecyclerView statement = ShadowDialog.getLatestDialog().findViewById(R.id.rvstatement2);
        // Four rows: a header at position 0, whose column titles are checked below, and three
        // entries.
        assertEquals(4, statement.getAdapter().getItemCount());
        // View type 0 serves both the header and the entries, so they share one holder layout, and
        // binding position 0 gives the column titles.
        RowAdapter.RowHolder header = (RowAdapter.RowHolder) statement.getAdapter().createViewHolder(statement, 0);
        statement.getAdapter().bindViewHolder(header, 0);
        assertEquals("Date", header.column1.getText().toString());
        RowAdapter.RowHolder entry = (RowAdapter.RowHolder) statement.getAdapter().createViewHolder(statement, 0);
        statement.getAdapter().bindViewHolder(entry, 1);
        // Column 2 of an entry holds the credit or debit mark, Cr or Dr.
        assertTrue(entry.column2.getText().toString().matches("Cr|Dr"));
    }

    @Test
    public void theFormIsCheckedBeforeTheDeviceAndADisconnectedDeviceIsReported() throws Exception {
        AadhaarATMICICI aeps = openAeps();
        // The checks run in order and each submit stops at the first failure. The order is an
        // empty mobile, a mobile that is too short, an 11-digit Aadhaar, no service chosen, and
        // then amounts out of range.
        aeps.findViewById(R.id.bttnSubmit).performClick();
        assertEquals("Enter Mobile number", dialogText());
        type(aeps, R.id.etMobile, "98765");
        aeps.findViewById(R.id.bttnSubmit).performClick();
        assertEquals("Mobile number not valid", dialogText());
        fill(aeps, "9876543210", "12341234123");
        aeps.findViewById(R.id.bttnSubmit).performClick();
        assertEquals("Aadhaar number not valid", dialogText());
        type(aeps, R.id.etAadhaar, AADHAAR);
        aeps.findViewById(R.id.bttnSubmit).performClick();
        assertEquals("Purpose of Payment required", dialogText());
        aeps.findViewById(R.id.cashWithdrawal).performClick();
        // 9 and 10001 fall just outside the allowed 10 to 10000, and each also makes the range
        // hint line visible.
        for (String amount : new String[]{"9", "10001"}) {
            type(aeps, R.id.etAmount, amount);
            aeps.findViewById(R.id.bttnSubmit).performClick();
            assertEquals("Amount should be \u20b910 to \u20b910000", dialogText());
            assertEquals(View.VISIBLE, aeps.findViewById(R.id.tv_amount_min_max).getVisibility());
        }

        type(aeps, R.id.etAmount, "100");
        Dialog before = ShadowDialog.getLatestDialog();
        // Only now, with a valid form, does submit reach the device, and the disconnected reply
        // must come back as "device not connected".
        capture(aeps, false);
        assertEquals("device not connected", nextDialogText(before));
    }
}
