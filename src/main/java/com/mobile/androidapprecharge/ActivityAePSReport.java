/*
 * Shows a filterable history of AePS transactions fetched as XML from the server. onCreate wires
 * two date pickers, a type spinner and a status spinner, then fires three independent requests:
 * loadTypes and loadStatuses fill the spinners, and loadTransactions fetches the list for the
 * current filters. Every reply is parsed the same way: each <Recharge> element becomes one item,
 * and its child text is read through getTagValue. The fields fromDate, toDate, typeId and statusId
 * hold the active filter, and only loadTransactions reads them, when it builds its URL, so a
 * change takes effect on the next search tap.
 */
package com.mobile.androidapprecharge;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sreercharipaynein.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Activity keeping the filter state in plain fields; its listeners write those fields and
 * loadTransactions reads them.
 */
public class ActivityAePSReport extends AppCompatActivity
{
    EditText fromDateField, toDateField;
    ImageButton fromButton, toButton;
    /**
     * Filter values sent with each search. Both ids stay "All" until a spinner selection replaces
     * them, and onCreate overwrites both dates with today in dd-MM-yyyy form.
     */
    String fromDate = "", toDate = "", typeId = "All", statusId = "All";
    Spinner userSpinner, statusSpinner;
    ArrayList<String > userNames, statusNames;
    /**
     * Kept parallel to userNames and statusNames: row i of a spinner shows names[i] and maps to
     * items[i].getId().
     */
    ArrayList<RechargeItem> userItems, statusItems;
    SharedPreferences prefs;
    ImageView userErrorArrow, statusErrorArrow;
    Button searchButton;
    private GridView gridView;
    private ProgressBar progressBar;
    private TransactionAdapter transactionAdapter;
    /**
     * The list the current adapter was built on; parseTransactions appends to it, and the adapter
     * is later handed the same list.
     */
    private ArrayList<TransactionItem> transactions;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_aeps_transaction_log);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("AePS History");

        // Holds the stored Username and Password that every request below sends as query
        // parameters.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        userSpinner=findViewById(R.id.spUsers);
        userErrorArrow=findViewById(R.id.imgErrow);
        statusSpinner=findViewById(R.id.spStatus);
        statusErrorArrow=findViewById(R.id.imgStatusErrow);
        fromDateField=findViewById(R.id.etFrom);
        toDateField=findViewById(R.id.etTo);
        fromButton=findViewById(R.id.imgFrom);
        toButton=findViewById(R.id.imgTo);
        searchButton=findViewById(R.id.bttnSearch);


        // The two calendars remember the last picked from-day and to-day, so reopening a picker
        // starts at the previous choice; both begin at the current day.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar toCalendar = Calendar.getInstance();


        // Writes the chosen start day into both the field and fromDate, zero-padding day and
        // month; monthOfYear is zero-based, so day 5 with monthOfYear 2 gives "05-03-" followed by
        // the year.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener()
        {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String mnt=""+(monthOfYear+1);
                if(mnt.length()==1)
                    mnt="0"+(monthOfYear+1);
                String dat=""+dayOfMonth;
                if(dat.length()==1)
                    dat="0"+dayOfMonth;
                fromDateField.setText(dat+"-"+mnt+"-"+year);
                fromDate=dat+"-"+mnt+"-"+year;
            }

        };
        // Formats today into the same dd-MM-yyyy shape so the first search, run at the end of
        // onCreate, has both bounds set; from and to start equal, so the initial list covers a
        // single day.
        String m1=""+(myCalendar.get(Calendar.MONTH)+1);
        String d1=""+myCalendar.get(Calendar.DATE);
        String m2=""+(toCalendar.get(Calendar.MONTH)+1);
        String d2=""+toCalendar.get(Calendar.DATE);
        fromDate=(d1.length()==1?"0"+myCalendar.get(Calendar.DATE):""+myCalendar.get(Calendar.DATE) )
                +"-"+ (m1.length()==1?"0"+(myCalendar.get(Calendar.MONTH)+1):""+(myCalendar.get(Calendar.MONTH)+1))+"-"+myCalendar.get(Calendar.YEAR);
        fromDateField.setText(fromDate);
        toDate=(d2.length()==1?"0"+toCalendar.get(Calendar.DATE):""+toCalendar.get(Calendar.DATE))
                +"-"+ (m2.length()==1?"0"+(toCalendar.get(Calendar.MONTH)+1):""+(toCalendar.get(Calendar.MONTH)+1))+"-"+toCalendar.get(Calendar.YEAR);
        toDateField.setText(toDate);

        // Same as date, but for the end of the range, using toCalendar and toDate.
        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener()
        {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {
                toCalendar.set(Calendar.YEAR, year);
                toCalendar.set(Calendar.MONTH, monthOfYear);
                toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String mnt=""+(monthOfYear+1);
                if(mnt.length()==1)
                    mnt="0"+(monthOfYear+1);
                String dat=""+dayOfMonth;
                if(dat.length()==1)
                    dat="0"+dayOfMonth;
                toDateField.setText(dat+"-"+mnt+"-"+year);
                toDate=dat+"-"+mnt+"-"+year;
            }

        };

        // The text field and the icon button for each bound open the same picker, seeded from that
        // bound's calendar.
        fromDateField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new DatePickerDialog(ActivityAePSReport.this, R.style.DialogTheme, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }

        });
        toDateField.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new DatePickerDialog(ActivityAePSReport.this,R.style.DialogTheme, date2, toCalendar
                        .get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),
                        toCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }

        });
        fromButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new DatePickerDialog(ActivityAePSReport.this,R.style.DialogTheme, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }

        });
        toButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new DatePickerDialog(ActivityAePSReport.this, R.style.DialogTheme, date2, toCalendar
                        .get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),
                        toCalendar.get(Calendar.DAY_OF_MONTH)).show();

            }

        });

        // Row 0 always maps to "All", whatever the server sent first; other rows map to the
        // matching userItems id. userItems and the spinner's adapter are both set in
        // populateTypes, so a selection always has a list to index.
        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0)
                    typeId="All";
                else
                    typeId=userItems.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The arrow image just opens the spinner it sits next to.
        userErrorArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userSpinner.performClick();
            }
        });

        // The request is asynchronous, so the spinner stays empty until the reply arrives.
        loadTypes();
        statusErrorArrow.setOnClickListener(v -> statusSpinner.performClick());

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Status ids equal their names, because populateStatuses sets both from Name, so
                // the name itself is sent as statusId. Unlike the type spinner, row 0 is not
                // mapped to "All".
                statusId=statusItems.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        loadStatuses();
        // This first search can run before either spinner reply arrives, so it uses the default
        // "All" filters and today's dates.
        loadTransactions();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rebuilds the list from scratch with whatever the filter fields hold at the
                // moment of the tap.
                loadTransactions();
            }
        });

    }

    /**
     * Requests the transaction type list; the reply goes to populateTypes, and a failed request
     * only shows a toast. If no Username or Password is stored, URLEncoder.encode receives null
     * and throws, the exception is printed here, and no request is sent.
     */
    private void loadTypes()
    {
        String FEED_URL="";
        try
        {
            FEED_URL = ServerConfig.getBaseUrl(getApplicationContext()) + "getaepstypes.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");

            new HttpRequestTask(ActivityAePSReport.this, FEED_URL, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    populateTypes(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityAePSReport.this, "Server Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces userItems and userNames with one entry per <Recharge> element, taking display text
     * from User and the id from Id, then installs a new spinner adapter. With no elements, a toast
     * appears and the spinner keeps whatever adapter it had.
     */
    private void populateTypes(String result) {

        System.out.println(result);
        userItems=new ArrayList<>();
        userNames=new ArrayList<>();
        try {

            // getBytes uses the platform default charset, and the whole reply is parsed in memory
            // into a DOM.
            Document doc = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().parse(
                            new InputSource(new ByteArrayInputStream(
                                    result.getBytes())));

            // optional, but recommended
            doc.getDocumentElement().normalize();

            NodeList listOfPersons = doc.getElementsByTagName("Recharge");

            if (listOfPersons.getLength() > 0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {

                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;
                        RechargeItem item = new RechargeItem();

                        String Title = getTagValue("User",
                                firstPersonElement);
                        // getTagValue throws when a row lacks User or Id; that ends the whole loop
                        // in the catch below, and no adapter is set.
                        String Id = getTagValue("Id", firstPersonElement);

                            item.setName(Title);
                            item.setId(Id);
                            userItems.add(item);
                            userNames.add(Title);
                    }

                }
                // The adapter is created only after the loop, so it sees the complete list.
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ActivityAePSReport.this, android.R.layout.simple_spinner_item, userNames);

                spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
                userSpinner.setAdapter(spinnerArrayAdapter);
            }
            else {
                Toast.makeText(getApplicationContext(), "No Type found", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same request shape as loadTypes, but against the status endpoint; a failed request is
     * ignored without any message.
     */
    private void loadStatuses()
    {
        String FEED_URL="";
        try
        {
            FEED_URL = ServerConfig.getBaseUrl(getApplicationContext()) + "getaepsstatustype.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            new HttpRequestTask(ActivityAePSReport.this, FEED_URL, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    populateStatuses(responseData);
                }

                @Override
                public void onError() {

                }
            }).execute();

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Like populateTypes, but each row has only a Name, which serves as both the display text and
     * the id.
     */
    private void populateStatuses(String result) {
        statusItems=new ArrayList<>();
        statusNames=new ArrayList<>();
        try {

            Document doc = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().parse(
                            new InputSource(new ByteArrayInputStream(
                                    result.getBytes())));

            // optional, but recommended
            doc.getDocumentElement().normalize();

            NodeList listOfPersons = doc.getElementsByTagName("Recharge");

            if (listOfPersons.getLength() > 0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {

                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;
                        RechargeItem item = new RechargeItem();

                        String Title = getTagValue("Name",
                                firstPersonElement);

                        item.setName(Title);
                        item.setId(Title);
                        statusItems.add(item);
                        statusNames.add(Title);
                    }

                }
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(ActivityAePSReport.this, android.R.layout.simple_spinner_item, statusNames);

                spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
                statusSpinner.setAdapter(spinnerArrayAdapter);
            }
            else {
                Toast.makeText(getApplicationContext(), "No Status found", Toast.LENGTH_LONG).show();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Starts a search: builds the URL from the current filter fields, swaps a fresh empty adapter
     * into the grid, shows the progress bar, and then sends the request.
     */
    private void loadTransactions() {
        String FEED_URL = null;
        try {
            FEED_URL = ServerConfig.getBaseUrl(getApplicationContext()) + "getaeps.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                    + "&from=" + fromDate + "&to=" + toDate + "&typeId="
                    + URLEncoder.encode(typeId, "UTF-8") + "&statusId="
                    + URLEncoder.encode(statusId, "UTF-8");

            // The previous adapter and its list are dropped here, so old results vanish as soon as
            // a new search starts rather than when its reply lands.
            gridView = findViewById(R.id.gridView);
            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            transactions = new ArrayList<TransactionItem>();
            transactionAdapter = new TransactionAdapter(this, R.layout.aeps_history_layout, transactions);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            // Each cell fades out with a delay of 0.2 of the animation duration per column and per
            // row.
            GridLayoutAnimationController controller = new GridLayoutAnimationController(animation, .2f, .2f);
            gridView.setLayoutAnimation(controller);
            gridView.setAdapter(transactionAdapter);
            // Captured so the reply can tell whether it still belongs to the newest search.
            final TransactionAdapter requestAdapter = transactionAdapter;

            new HttpRequestTask(ActivityAePSReport.this, FEED_URL, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    // a newer search has replaced this one: its reply would add to the newer list
                    if (requestAdapter != transactionAdapter) {
                        return;
                    }
                    Integer Status = 0;
                    // parseTransactions fills transactions, the list this adapter was built on,
                    // and returns "found" only when at least one <Recharge> element exists.
                    String parser = parseTransactions(responseData);
                    progressBar.setVisibility(View.GONE);
                    if (parser.equals("found")) {
                        Status = 0;
                    } else {
                        Status = 1;
                    }
                    // On "found" the adapter receives the filled list; otherwise a toast appears
                    // and the grid stays empty.
                    if (Status == 0) {
                        transactionAdapter.setItems(transactions);
                    } else if (Status == 1) {
                        Toast.makeText(ActivityAePSReport.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityAePSReport.this, responseData, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError() {
                    // The progress bar is hidden on both outcomes, so it does not stay visible
                    // after a reply or a failure.
                    Toast.makeText(ActivityAePSReport.this, "Error!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Turns each <Recharge> element into a TransactionItem appended to transactions. It returns
     * "found" when there was at least one element, and "notfound" when there were none or parsing
     * failed. A failure partway leaves the earlier items in the list but still reports "notfound",
     * so the caller does not display them.
     */
    private String parseTransactions(String result) {
        try
        {
            Document doc = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().parse(
                            new InputSource(new ByteArrayInputStream(
                                    result.getBytes())));

            // optional, but recommended
            doc.getDocumentElement().normalize();

            NodeList listOfPersons = doc.getElementsByTagName("Recharge");

            if (listOfPersons.getLength() > 0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {

                    Node firstPersonNode = listOfPersons.item(s);

                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;

                        TransactionItem item =new TransactionItem();

                        // These fourteen tags are required: a missing one makes getTagValue throw,
                        // and the outer catch ends the parse.
                        String ClosingBal=getTagValue("ClosingBal", firstPersonElement);
                        String TotalAmount=getTagValue("TotalAmount", firstPersonElement);
                        String Id=getTagValue("Id", firstPersonElement);
                        String Bank=getTagValue("Bank", firstPersonElement);
                        String TransType=getTagValue("TransType", firstPersonElement);
                        String Amount=getTagValue("Amount", firstPersonElement);
                        String CommAmt=getTagValue("CommAmt", firstPersonElement);
                        String Status=getTagValue("Status", firstPersonElement);
                        String Date=getTagValue("Date", firstPersonElement);
                      String OperatorRef=getTagValue("OperatorRef", firstPersonElement);
                      String CustName=getTagValue("CustName", firstPersonElement);
                      String AadhaarNo=getTagValue("AadhaarNo", firstPersonElement);
                      String TDS=getTagValue("TDS", firstPersonElement);
                      String GST=getTagValue("GST", firstPersonElement);
                      // TransMode, SurchargeAmt and MobileNo are optional: a missing tag is caught
                      // locally and leaves the field as an empty string.
                      String TransMode="";
                      try
                      {
                          TransMode=getTagValue("TransMode", firstPersonElement);
                      }
                      catch(Exception ex)
                      {

                      }
                      String SurchargeAmt="";
                      try
                      {
                          SurchargeAmt=getTagValue("SurchargeAmt", firstPersonElement);
                      }
                      catch(Exception ex)
                      {

                      }
                      String MobileNo="";
                      try
                      {
                          MobileNo=getTagValue("MobileNo", firstPersonElement);
                      }
                      catch(Exception ex)
                      {

                      }
                      item.setBank(Bank);
                      item.setTransType(TransType);
                      item.setId(Id);
                      item.setCustName(CustName);
                      item.setAadhaarNo(AadhaarNo);
                      item.setTotalAmount(TotalAmount);
                      item.setCommAmt(CommAmt);
                      item.setAmount(Amount);
                      item.setClosingBal(ClosingBal);
                      item.setStatus(Status);
                      item.setDate(Date);
                      item.setOperatorRef(OperatorRef);
                      item.setTransMode(TransMode);
                      item.setSurchargeAmt(SurchargeAmt);
                      item.setTds(TDS);
                      item.setGst(GST);
                      item.setMobileNo(MobileNo);
                      transactions.add(item);

                    }

                }
                return "found";
            }
            else {
                return "notfound";
            }

        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return  "notfound";
    }
    /**
     * Returns the value of the first child of the first sTag descendant, or "" when that element
     * has no children, as in <Id/>. getElementsByTagName searches all descendants, not only direct
     * children. When no sTag element exists, item(0) is null and the chained call throws
     * NullPointerException; callers rely on that exception to skip optional tags.
     */
    private static String getTagValue(String sTag, Element eElement) {
        NodeList nlList = eElement.getElementsByTagName(sTag).item(0)
                .getChildNodes();

        Node nValue = nlList.item(0);
        String temp="";
        if(nValue!=null)
        {
            temp=nlList.item(0).getNodeValue();
        }
        return temp;
    }


    /**
     * The up arrow enabled in onCreate closes the screen; every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {

            case android.R.id.home:
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Returns true without inflating any menu, so the action bar shows no extra items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        return true;
    }
}
