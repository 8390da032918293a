/*
 * Shows a utility transaction report for a date range and an optional user, drawn as a table of
 * views. On create it fills the from and to fields with today's date and wires date pickers that
 * rewrite fromDate and toDate. It then calls loadUsers to fill the spinner and loadReport to draw
 * the first table. Both requests read credentials from the "MyPrefs" preferences and pass the XML
 * reply to a parser before building views in the callback. parseReport fills seven parallel arrays
 * of equal length, which the loadReport callback reads row by row, and the Search button reruns
 * loadReport with the current dates and user.
 */
package com.mobile.androidapprecharge;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sreercharipaynein.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Implements View.OnClickListener so that table cells can register this activity as their
 * listener; its onClick does nothing.
 */
public class ActivityUtilityReport extends AppCompatActivity implements
        View.OnClickListener {
    private static final String TAG = ActivityUtilityReport.class.getSimpleName();

    EditText fromField, toField;
    ImageView errorImage;
    ImageButton fromButton, toButton;
    Spinner userSpinner;
    Button searchButton;
    /**
     * Spinner labels, kept index-aligned with rechargeItems so that a selected position maps to
     * the same item's id.
     */
    ArrayList<String> userNames;
    ArrayList<RechargeItem> rechargeItems;
    /**
     * fromDate and toDate hold dd-MM-yyyy text sent as the from and to parameters. reportType
     * holds the literal text "null" until a spinner position other than 0 is chosen, and it is
     * sent as rtype.
     */
    String fromDate = "", toDate = "", reportType = "null";
    /**
     * Read for the Username and Password sent with both requests.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_utility_report);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        setTitle("Utility Report");
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        userSpinner = findViewById(R.id.spUsers);
        fromField = findViewById(R.id.etFrom);
        toField = findViewById(R.id.etTo);
        errorImage = findViewById(R.id.imgErrow);
        fromButton = findViewById(R.id.imgFrom);
        toButton = findViewById(R.id.imgTo);
        searchButton = findViewById(R.id.bttnSearch);
        // Two separate calendars let the from and to pickers each reopen at their own last chosen
        // date; both start at the current time.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar toCalendar = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // Storing the pick back into myCalendar makes the next from picker open on this
                // date.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // monthOfYear is zero-based, so one is added, and single digits then get a leading
                // zero. For example, day 5 with monthOfYear 2 gives "05-03-" followed by the year.
                String month = (monthOfYear + 1) + "";
                if (month.length() == 1)
                    month = "0" + (monthOfYear + 1);
                String day = dayOfMonth + "";
                if (day.length() == 1)
                    day = "0" + dayOfMonth;
                fromField.setText(day + "-" + month + "-" + year);
                // loadReport reads fromDate, not the field text, so both are set together here.
                fromDate = day + "-" + month + "-" + year;
            }
        };


        // Both calendars still hold the current time here, so from and to both start as today's
        // date, in the same dd-MM-yyyy form the listeners produce.
        String month = (myCalendar.get(Calendar.MONTH) + 1) + "";
        String day = myCalendar.get(Calendar.DAY_OF_MONTH) + "";

        String ddMonth = (toCalendar.get(Calendar.MONTH) + 1) + "";
        String dday = toCalendar.get(Calendar.DAY_OF_MONTH) + "";
        // Each ternary adds a leading zero when the day or month has one digit, which matches the
        // picker format.
        fromDate = (day.length() == 1 ? "0"
                + myCalendar.get(Calendar.DAY_OF_MONTH) : ""
                + myCalendar.get(Calendar.DAY_OF_MONTH))
                + "-"
                + (month.length() == 1 ? "0"
                + (myCalendar.get(Calendar.MONTH) + 1) : ""
                + (myCalendar.get(Calendar.MONTH) + 1))
                + "-"
                + myCalendar.get(Calendar.YEAR);
        fromField.setText(fromDate);
        toDate = (dday.length() == 1 ? "0"
                + toCalendar.get(Calendar.DAY_OF_MONTH) : ""
                + toCalendar.get(Calendar.DAY_OF_MONTH))
                + "-"
                + (ddMonth.length() == 1 ? "0"
                + (toCalendar.get(Calendar.MONTH) + 1) : ""
                + (toCalendar.get(Calendar.MONTH) + 1))
                + "-"
                + toCalendar.get(Calendar.YEAR);
        toField.setText(toDate);
        // Uses the same formatting as date, but writes toCalendar, toField and toDate.
        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                toCalendar.set(Calendar.YEAR, year);
                toCalendar.set(Calendar.MONTH, monthOfYear);
                toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String month = (monthOfYear + 1) + "";
                if (month.length() == 1)
                    month = "0" + (monthOfYear + 1);
                String day = dayOfMonth + "";
                if (day.length() == 1)
                    day = "0" + dayOfMonth;
                toField.setText(day + "-" + month + "-" + year);
                toDate = day + "-" + month + "-" + year;
            }
        };

        // Tapping the text field and tapping the calendar icon open the same picker, seeded from
        // that calendar's last value.
        fromField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                new DatePickerDialog(ActivityUtilityReport.this, R.style.DialogTheme, date,
                        myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        toField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                new DatePickerDialog(ActivityUtilityReport.this, R.style.DialogTheme, date2,
                        toCalendar.get(Calendar.YEAR), toCalendar
                        .get(Calendar.MONTH), toCalendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        fromButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                new DatePickerDialog(ActivityUtilityReport.this, R.style.DialogTheme, date,
                        myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        toButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                new DatePickerDialog(ActivityUtilityReport.this, R.style.DialogTheme, date2,
                        toCalendar.get(Calendar.YEAR), toCalendar
                        .get(Calendar.MONTH), toCalendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Tapping the image next to the spinner opens the spinner's dropdown.
        errorImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                userSpinner.performClick();
            }
        });

        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 sends the literal "null" as rtype. Any other position reads the id of
                // the item at the same index, which depends on parseUsers filling userNames and
                // rechargeItems in step.
                if (i == 0) {
                    reportType = "null";
                } else {
                    reportType = rechargeItems.get(i).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Both requests start here, so the first report uses today's dates and reportType "null"
        // before any user can be chosen.
        loadUsers();
        loadReport();
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadReport();
            }
        });

    }

    /**
     * Builds a data cell whose text is upper-cased, padded, given the background color and sized
     * by cellParams. strMessage must be non-null because toUpperCase is called on it.
     */
    private TextView createCell(int viewId, String strMessage, int color,
                                int style, int backgroundColor) {
        TextView tv = new TextView(this);
        tv.setId(viewId);
        tv.setText(strMessage.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(20, 0, 20, 0);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT, style);
        tv.setBackgroundColor(backgroundColor);
        tv.setLayoutParams(cellParams());
        tv.setOnClickListener(this);
        return tv;
    }

    /**
     * Works like createCell but leaves the background unset. showHeader calls it with white text
     * and style 1, which is Typeface.BOLD.
     */
    private TextView createTextCell(int viewId, String strMessage, int color,
                                    int style) {
        TextView tv = new TextView(this);
        tv.setId(viewId);
        tv.setText(strMessage.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(20, 0, 20, 0);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT, style);
        tv.setLayoutParams(cellParams());
        tv.setOnClickListener(this);
        return tv;
    }

    /**
     * Row params fill the parent in both directions with a 2-pixel left and bottom margin, the
     * same margins cellParams gives each cell.
     */
    private TableRow.LayoutParams rowParams() {
        TableRow.LayoutParams rp = new TableRow.LayoutParams(
                TableRow.LayoutParams.FILL_PARENT,
                TableRow.LayoutParams.FILL_PARENT);
        rp.setMargins(2, 0, 0, 2);
        return rp;
    }

    private TableRow.LayoutParams cellParams() {
        float scaleFactor = getApplicationContext().getResources().getDisplayMetrics().density;
        // Cell height is 20 density-independent pixels converted to pixels. Density 2.0 gives
        // 40.1, which the cast truncates to 40; density 1.5 gives 30.
        int j = (int) (20 * scaleFactor + 0.1f);
        TableRow.LayoutParams cp = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, j);
        cp.setMargins(2, 0, 0, 2);
        return cp;
    }

    private TableLayout.LayoutParams tableParams() {
        return new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Clears every row, old data included, before adding the header. loadReport calls it on every
     * response, so each search replaces the table instead of appending to it.
     */
    public void showHeader() {
        TableLayout tl = findViewById(R.id.table);
        tl.removeAllViews();
        TableRow trh = new TableRow(this);
        trh.setLayoutParams(rowParams());
        trh.addView(createTextCell(0, "ID", Color.WHITE, 1));
        trh.addView(createTextCell(0, "CREDIT", Color.WHITE, 1));
        trh.addView(createTextCell(0, "DEBIT", Color.WHITE, 1));
        trh.addView(createTextCell(0, "BALANCE", Color.WHITE, 1));
        trh.addView(createTextCell(0, "TYPE", Color.WHITE, 1));
        trh.addView(createTextCell(0, "DATE", Color.WHITE, 1));
        trh.addView(createTextCell(0, "USER", Color.WHITE, 1));
        tl.addView(trh, tableParams());
    }

    private void loadUsers() {
        try {

            // A missing Username or Password gives null, and URLEncoder.encode then throws. The
            // catch below ends the method before any request is sent.
            String FEED_URL = ServerConfig.getBaseUrl(getApplicationContext()) + "getypes.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password="
                    + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");

            // The same progress bar is shared with loadReport, and each response hides it.
            progressBar = findViewById(R.id.progressBar);

            new HttpRequestTask(ActivityUtilityReport.this, FEED_URL, new ResponseCallback() {

                @Override
                public void onResponse(String responseData) {
                    Integer result = 0;
                    parseUsers(responseData);
                    result = 1;


                    if (result == 1) {
                        // The adapter wraps userNames as rebuilt by parseUsers. After an empty or
                        // failed parse, the list holds only the entries added before the failure,
                        // possibly none.
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ActivityUtilityReport.this, android.R.layout.simple_spinner_item, userNames);
                        spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
                        userSpinner.setAdapter(spinnerArrayAdapter);
                    }
                    else {
                        Toast.makeText(ActivityUtilityReport.this, responseData, Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onError() {

                }
            }).execute();
            // The bar is shown after execute() starts the task, and the callback sets it back to
            // GONE.
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Target of every table cell's click listener, so taps on cells have no effect.
     */
    @Override
    public void onClick(View v) {

    }

    private void parseUsers(String responseData) {
        try {
            // Both lists are replaced on every call before parsing, so a failure leaves them empty
            // or partly filled rather than holding the previous users.
            rechargeItems = new ArrayList<RechargeItem>();
            userNames = new ArrayList<String>();
            try {

                final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Refuse DOCTYPE declarations so external entities are never resolved
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                final DocumentBuilder builder = factory.newDocumentBuilder();
                // getBytes() uses the platform default charset to turn the response text into
                // bytes for the parser.
                final Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseData.getBytes())));

                // normalize text representation
                doc.getDocumentElement().normalize();

                // Each Recharge element becomes one spinner entry. Its User text is the label, and
                // its Id is kept in rechargeItems at the same index.
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                int totalPersons = listOfPersons.getLength();
                if (totalPersons > 0) {
                    for (int s = 0; s < listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element firstPersonElement = (Element) firstPersonNode;

                            RechargeItem item = new RechargeItem();
                            // getTagValue throws if User or Id is missing. That ends the loop in
                            // the inner catch, which shows the raw response as a toast.
                            String Title = getTagValue("User",
                                    firstPersonElement);
                            String Id = getTagValue("Id",
                                    firstPersonElement);
                            item.setUserName(Title);
                            item.setId(Id);

                            rechargeItems.add(item);
                            userNames.add(Title);


                        }
                    }
                    return;

                } else {

                    // With no Recharge elements the lists stay empty, so the spinner gets an empty
                    // adapter.
                    Toast.makeText(getApplicationContext(),
                            "No record(s) found", Toast.LENGTH_LONG).show();


                }
            } catch (final Exception ex) {
                ex.printStackTrace();
                Toast.makeText(getApplicationContext(), responseData, Toast.LENGTH_SHORT).show();

            }

        } catch (final Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Parallel column arrays written by parseReport and read by the loadReport callback, where
     * index s in each holds one Recharge element's value. Each starts with a single placeholder
     * entry.
     */
    String[] ids = {"1"};
    String[] credits = {"1"};
    String[] debits = {"1"};
    String[] balances = {"1"};
    String[] transactionTypes = {"1"};
    String[] dates = {"1"};
    String[] users = {"1"};
    private ProgressBar progressBar;

    private void loadReport() {
        try {

            // The dates go in as the dd-MM-yyyy text kept in fromDate and toDate; only rtype and
            // the credentials are URL-encoded.
            String FEED_URL = ServerConfig.getBaseUrl(getApplicationContext()) + "utilityreport.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password="
                    + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&from=" + fromDate
                    + "&to=" + toDate + "&rtype=" + URLEncoder.encode(reportType, "UTF-8");

            progressBar = findViewById(R.id.progressBar);

            new HttpRequestTask(ActivityUtilityReport.this, FEED_URL, new ResponseCallback() {

                @Override
                public void onResponse(String responseData) {
                    Integer result = 0;
                    // parseReport returns "found", "notfound" or "error", which map to result 0, 1
                    // and 2.
                    String table = parseReport(responseData);
                    if (table.equals("found")) {
                        result = 0;
                    } else if (table.equals("notfound")) {
                        result = 1;
                    } else {
                        result = 2;
                    }

                    showHeader();
                    if (result == 0) {
                        // All seven arrays share this length because parseReport sizes them
                        // together from the same node count.
                        int rowCount = ids.length;
                        TableLayout tl = findViewById(R.id.table);
                        for (int i = 0; i < rowCount; i++) {
                            TableRow tr = new TableRow(ActivityUtilityReport.this);
                            tr.setLayoutParams(rowParams());

                            // each cell gets a distinct view id, offset by the sizes of the preceding columns
                            tr.addView(createCell(1 + i, ids[i], Color.BLACK,
                                    Typeface.NORMAL,
                                    androidx.core.content.ContextCompat.getColor(ActivityUtilityReport.this, R.color.white)));
                            // For example, with three rows, row i=1 gets ids 2, 5, 8, 11, 14, 17
                            // and 20 across its seven cells, so no two cells in the table share an
                            // id.
                            tr.addView(createCell(1 + i+ids.length, credits[i],
                                    Color.BLACK, Typeface.NORMAL,
                                    androidx.core.content.ContextCompat.getColor(ActivityUtilityReport.this, R.color.white)));
                            tr.addView(createCell(1 + i+ids.length+credits.length, debits[i],
                                    Color.BLACK, Typeface.NORMAL,
                                    androidx.core.content.ContextCompat.getColor(ActivityUtilityReport.this, R.color.white)));
                            tr.addView(createCell(1 + i+ids.length+credits.length+debits.length, balances[i],
                                    Color.BLACK, Typeface.NORMAL,
                                    androidx.core.content.ContextCompat.getColor(ActivityUtilityReport.this, R.color.white)));
                            tr.addView(createCell(1 + i+ids.length+credits.length+debits.length+balances.length, transactionTypes[i],
                                    Color.BLACK, Typeface.NORMAL,
                                    androidx.core.content.ContextCompat.getColor(ActivityUtilityReport.this, R.color.white)));
                            tr.addView(createCell(1 + i+ids.length+credits.length+debits.length+balances.length+transactionTypes.length
                                    , dates[i],
                                    Color.BLACK, Typeface.NORMAL,
                                    androidx.core.content.ContextCompat.getColor(ActivityUtilityReport.this, R.color.white)));
                            tr.addView(createCell(1 + i+ids.length+credits.length+debits.length+balances.length+transactionTypes.length+dates.length
                                    , users[i],
                                    Color.BLACK, Typeface.NORMAL,
                                    androidx.core.content.ContextCompat.getColor(ActivityUtilityReport.this, R.color.white)));

                            // Each row is appended below the header that showHeader placed just
                            // before.
                            tl.addView(tr, tableParams());
                        }
                    } else if (result == 1) {
                        Toast.makeText(ActivityUtilityReport.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        // For an "error" result the raw response text is shown as the toast.
                        Toast.makeText(ActivityUtilityReport.this, responseData, Toast.LENGTH_SHORT).show();
                    }
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onError() {

                }
            }).execute();
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns "found" after filling the arrays. Returns "notfound" when the XML has no Recharge
     * elements, leaving the arrays as they were. Returns "error" when parsing or a required tag
     * fails.
     */
    private String parseReport(String responseData) {

        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so external entities are never resolved
            try {
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            final DocumentBuilder builder = factory.newDocumentBuilder();
            final Document doc = builder.parse(new InputSource(new ByteArrayInputStream(responseData.getBytes())));


            // normalize text representation
            doc.getDocumentElement().normalize();

            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            int totalPersons = listOfPersons.getLength();
            if (totalPersons > 0) {

                // All arrays are reallocated to the node count together, which keeps them the same
                // length for the row loop.
                ids = new String[listOfPersons.getLength()];
                debits = new String[listOfPersons.getLength()];
                credits = new String[listOfPersons.getLength()];
                balances = new String[listOfPersons.getLength()];
                transactionTypes = new String[listOfPersons.getLength()];
                users = new String[listOfPersons.getLength()];
                dates = new String[listOfPersons.getLength()];
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;

                        String Id = getTagValue("Id",
                                firstPersonElement);
                        String Debit = getTagValue(
                                "Debit",
                                firstPersonElement);
                        String Credit = getTagValue(
                                "Credit",
                                firstPersonElement);
                        // The balance column reads the tag named Balance4.
                        String Balance = getTagValue(
                                "Balance4",
                                firstPersonElement);
                        // TransactionType and User keep the defaults "" and "-" when getTagValue
                        // throws. If TransactionType is missing, User is never read and stays "-".
                        String TransactionType = "",User = "-";
                        try {
                            TransactionType = getTagValue("TransactionType",
                                    firstPersonElement);
                            User = getTagValue("User",
                                    firstPersonElement);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Id, Debit, Credit, Balance4 and Date are required. A missing one throws
                        // to the outer catch, so the parse returns "error", possibly after earlier
                        // rows were written into the new arrays.
                        String Date = getTagValue(
                                "Date",
                                firstPersonElement);

                        ids[s] = Id;
                        debits[s] = Debit;
                        credits[s] = Credit;
                        balances[s] = Balance;
                        transactionTypes[s] = TransactionType;
                        users[s] = User;
                        dates[s] = Date;
                    }
                }
                return "found";

            }
        } catch (final Exception ex) {
            ex.printStackTrace();
            return "error";
        }
        return "notfound";
    }



    /**
     * Returns the value of the first child node of the first sTag element under eElement, and an
     * empty element gives "". A missing tag makes item(0) return null, so getChildNodes throws
     * NullPointerException, which the callers' catch blocks handle.
     */
    private static String getTagValue(String sTag, Element eElement) {
        NodeList nlList = eElement.getElementsByTagName(sTag).item(
                0).getChildNodes();
        Node nValue = nlList.item(0);

        String value = "";
        if (nValue != null)
            value = nlList.item(0).getNodeValue();
        return value;
    }

    /**
     * The Up button enabled in onCreate closes this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true without adding any items, so the options menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
