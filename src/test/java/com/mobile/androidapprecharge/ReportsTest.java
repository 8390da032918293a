/*
 * Tests the report screens: the AePS transaction history with its filters, the commission and
 * payout surcharge slab lists, and the utility ledger. fromAWeekAgo and choose work the date
 * picker and spinners as a user would, and choose is also used by PayoutTest and PlansTest. Each
 * test logs in, opens the report from the menu, sets the filters, searches, and waits for the
 * grid, list or table to reach the expected size.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sreercharipaynein.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

public class ReportsTest extends AppTestBase {
    // picks the from date a week back, as a user does in the date picker
    static void fromAWeekAgo(Activity report) {
        report.findViewById(R.id.etFrom).performClick();
        // Clicking the from field shows a DatePickerDialog, which is then the latest dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar weekAgo = Calendar.getInstance();
        // Adding −7 days rolls the month and year back when needed.
        weekAgo.add(Calendar.DATE, -7);
        // Calendar.MONTH is zero-based like DatePicker's month, so it passes through unchanged.
        picker.updateDate(weekAgo.get(Calendar.YEAR), weekAgo.get(Calendar.MONTH), weekAgo.get(Calendar.DAY_OF_MONTH));
        // The positive button delivers the date to the screen's listener, as a user's OK would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static void choose(Activity screen, int spinner, int position) {
        // A spinner's adapter may be set only after a server reply, so the selection waits for it.
        waitFor(() -> ((Spinner) screen.findViewById(spinner)).getAdapter() != null);
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        // One idle lets the selection listener run before the caller goes on.
        waitFor(() -> true);
    }

    @Test
    public void theAepsHistoryFiltersTheRecordedTransactions() {
        loginAsRetailer();
        ActivityAePSReport report = open(R.id.bttnAepsReport, ActivityAePSReport.class);
        GridView grid = report.findViewById(R.id.gridView);
        fromAWeekAgo(report);
        choose(report, R.id.spUsers, 1);
        choose(report, R.id.spStatus, 1);
        // Position 1 of the users spinner maps to type id WAP, and position 1 of the status
        // spinner maps to Success.
        assertEquals("WAP", report.typeId);
        assertEquals("Success", report.statusId);
        report.findViewById(R.id.bttnSearch).performClick();
        // Exactly one recorded transaction matches these filters.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        TransactionItem item = (TransactionItem) grid.getAdapter().getItem(0);
        assertEquals("WAP", item.getTransType());
        assertEquals("500.00", item.getAmount());
        String cell = text(grid.getAdapter().getView(0, null, grid), R.id.tvStatus);
        // The status cell joins the type and the status with two spaces.
        assertEquals("WAP  Success", cell);

        choose(report, R.id.spStatus, 2);
        ShadowToast.reset();
        report.findViewById(R.id.bttnSearch).performClick();
        // Status position 2 matches nothing. The toast is reset first so that an earlier toast
        // cannot satisfy the wait, and the grid ends up empty.
        waitFor(() -> "No data found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void theCommissionSlabsShowWithStatementAmountAndTds() {
        loginAsRetailer();
        ActivityAePSSlabDetails slabs = open(R.id.bttnAepsSlab, ActivityAePSSlabDetails.class);
        RecyclerView list = slabs.findViewById(R.id.rvstatement2);
        waitFor(() -> list.getAdapter() != null);
        // Three slab rows are listed, with 1.00 as the statement amount and 5.00 as the TDS.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("1.00", text(slabs.getWindow().getDecorView(), R.id.tv_statementAmount));
        assertEquals("5.00", text(slabs.getWindow().getDecorView(), R.id.tv_TDS));
    }

    @Test
    public void thePayoutSurchargeSlabsShowWithGst() {
        loginAsRetailer();
        ActivityPayoutSurchargeDetails surcharges = open(R.id.bttnPayoutSurcharge, ActivityPayoutSurchargeDetails.class);
        RecyclerView list = surcharges.findViewById(R.id.rvstatement2);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
        RowAdapter.RowHolder row = (RowAdapter.RowHolder) list.getAdapter().createViewHolder(list, 0);
        // Binding position 2 of the three rows gives the last slab, whose column 2 reads "NEFT
        // Flat".
        list.getAdapter().bindViewHolder(row, 2);
        assertEquals("NEFT Flat", row.column2.getText().toString());
        assertEquals("18.00", text(surcharges.getWindow().getDecorView(), R.id.tv_GST));
        assertPasswordNotInUrl("getpayoutsurcharge.aspx");
    }

    @Test
    public void theUtilityReportListsTheLedgerByDatesAndType() throws Exception {
        get("transaepstomain.aspx", "Amount", "250", "Pin", PIN);
        loginAsRetailer();
        ActivityUtilityReport report = open(R.id.bttnUtilityReport, ActivityUtilityReport.class);
        TableLayout table = report.findViewById(R.id.table);
        // The table's first child is a header, so 2 children means one ledger row, and that row's
        // column 4 holds the type.
        waitFor(() -> table.getChildCount() == 2);
        TableRow today = (TableRow) table.getChildAt(1);
        assertEquals("AEPSTOMAIN", ((TextView) today.getChildAt(4)).getText().toString());

        fromAWeekAgo(report);
        choose(report, R.id.spUsers, 0);
        report.findViewById(R.id.bttnSearch).performClick();
        // From a week ago with users position 0, the table grows to a header and two rows.
        waitFor(() -> table.getChildCount() == 3);
        choose(report, R.id.spUsers, 1);
        report.findViewById(R.id.bttnSearch).performClick();
        // Users position 1 leaves only the header and shows the "No data found" toast.
        waitFor(() -> table.getChildCount() == 1);
        assertTrue(ShadowToast.showedToast("No data found"));
    }
}
