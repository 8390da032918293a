/*
 * Runs a screen that sends money from the user's balance to a bank account. On creation it either
 * shows beneficiary details passed in the launching Intent and locks the edit fields, or shows
 * empty entry fields; it then fetches the transfer modes and account types from the server to fill
 * two spinners. Typing an amount requests the charges for that amount and mode, and the send
 * button checks every field before posting the payout with the stored credentials and PIN. Both
 * replies are written to the shared responseBody field and passed to the main-thread handler by
 * message code (0 payout, 1 charges), which parses the XML and updates the balance, fields and
 * dialogs.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sreercharipaynein.app.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The read-only detail views and the edit fields both live here. The send button reads only the
 * edit fields, so the prefilled path must copy the Intent values into them as well.
 */
public class PayoutToBank2 extends AppCompatActivity {

    LinearLayout accountDetailsLayout,accountEntryLayout;
    TextView accountNameView, accountNoView, ifscView, mobileView, bankView, branchView, accountTypeView, balanceView, infoView;
    EditText etConfirmAmount,pinEdit,amountEdit,accountNoEdit,etIfsc,etAccountName,etMobile,bankEdit,branchEdit;
    SharedPreferences prefs ;
    /**
     * "- Select -" is the marker for no choice. The send button refuses to continue while this
     * still equals it, after trimming and ignoring case.
     */
    String selectedAccountType = "- Select -";
    /**
     * Each list runs parallel to its label list and its spinner, so a spinner position indexes the
     * RechargeItem whose id is stored as the selection.
     */
    ArrayList<RechargeItem> modes,accountTypes;
    ArrayAdapter<String> modeAdapter,accountTypeAdapter;
    ArrayList<String> modeLabels,accountTypeLabels;
    Spinner modeSpinner,accountTypeSpinner;
    /**
     * Holds the Intent's "DataFound" extra; only "yes", ignoring case, selects the prefilled
     * beneficiary layout.
     */
    String dataFound = "";
    String accountNoExtra = "";
    String ifscExtra = "";
    String accountNameExtra = "";
    String mobileExtra = "";
    String bankExtra = "";
    String branchExtra = "";
    String accountTypeExtra = "";
    /**
     * Holds the chosen mode's id, not its label. It goes into the payout and charges URLs, and the
     * same "- Select -" marker means no choice.
     */
    String selectedMode = "- Select -";
    /**
     * Both the payout and the charges callbacks write the latest server reply here before
     * messaging the handler, which reads it back. This field is the only channel between the two.
     */
    String responseBody = "";
    LoadingDialog loadingDialog;
    /**
     * Kept as a field so the OK button listener built in showErrorDialog can dismiss the same
     * instance.
     */
    AlertDialog errorDialog;

    // what == 0: payout response, what == 1: payout charges response
    Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg) {
            // Code 0 comes from requestPayout and code 1 from fetchPayoutCharges. Both parse
            // responseBody as XML and read only the first <data> element.
            switch (msg.what) {
                //---------- if response text-----------
                case 0:



                    // Dismissed before parsing, so the wait dialog opened by the send button
                    // closes even when the reply is not valid XML.
                    loadingDialog.dismiss();
                    //------- decoded responce xml------------------
                    try
                    {

                        System.out.println(responseBody);
                        DocumentBuilderFactory factory = DocumentBuilderFactory
                                .newInstance();
                        DocumentBuilder builder = factory
                                .newDocumentBuilder();
                        org.w3c.dom.Document dom = builder
                                .parse(new InputSource(
                                        new ByteArrayInputStream(responseBody
                                                .getBytes())));
                        dom.getDocumentElement().normalize();
                        NodeList listOfPersons = dom
                                .getElementsByTagName("data");
                        // With no <data> element nothing is shown at all: no dialog and no field
                        // changes.
                        if (listOfPersons.getLength() > 0)
                        {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getTagValue("status",
                                    firstPersonElement);
                            String strmessage = getTagValue("message",
                                    firstPersonElement);
                            // Compared ignoring case, so "SUCCESS" or "success" also takes this
                            // path.
                            if (strstatus.equalsIgnoreCase("Success"))
                            {
                                try
                                {
                                    // A reply without these tags makes getTagValue throw. The
                                    // empty catch lets the rest of the success path still clear
                                    // the form and show the message.
                                    String Balance2 = getTagValue(
                                            "balance",
                                            firstPersonElement);
                                    String Balance3 = getTagValue(
                                            "balance3",
                                            firstPersonElement);
                                    // commit writes synchronously. The balance view is then
                                    // refreshed from the stored "Balance3", so it matches what
                                    // other readers of MyPrefs see.
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("Balance", Balance2);
                                    editor.putString("Balance3", Balance3);
                                    editor.commit();
                                    balanceView.setText("\u20B9 "+prefs.getString(
                                            "Balance3", null));
                                }
                                catch(Exception ex)
                                {}

                            // Clearing amount, charges and PIN means another send needs a new
                            // amount and PIN entered first.
                            amountEdit.setText("");
                            etConfirmAmount.setText("");
                            pinEdit.setText("");

                            // After a successful transfer the beneficiary fields are locked, as in
                            // the prefilled case, so a further send reuses the same account
                            // details.
                            accountNoEdit.setFocusable(false);
                            etIfsc.setFocusable(false);
                            etAccountName.setFocusable(false);
                            etMobile.setFocusable(false);
                            bankEdit.setFocusable(false);
                            branchEdit.setFocusable(false);

                            showMessageDialog(strmessage);
                            }
                            else
                            {

                                showMessageDialog(strmessage);
                            }

                        }

                    }
                    catch (Exception ex)
                    {
                        // Also reached when requestPayout's catch stores an exception message as
                        // responseBody: that text is not XML, so parsing fails and the message
                        // appears here.
                        showMessageDialog(ex.getMessage());
                    }
                break;
                // Charges requests never open the loading dialog, so there is nothing to dismiss
                // here.
                case 1:


                    //------- decoded responce xml------------------
                    try
                    {

                        DocumentBuilderFactory factory = DocumentBuilderFactory
                                .newInstance();
                        DocumentBuilder builder = factory
                                .newDocumentBuilder();
                        org.w3c.dom.Document dom = builder
                                .parse(new InputSource(
                                        new ByteArrayInputStream(responseBody
                                                .getBytes())));
                        dom.getDocumentElement().normalize();
                        NodeList listOfPersons = dom
                                .getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0)
                        {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;
                            String strstatus = getTagValue("status",
                                    firstPersonElement);
                            // Exact, case-sensitive match here, unlike the payout branch.
                            if (strstatus.equals("Success"))
                            {
                                // The "Amount" tag of the charges reply becomes the confirm-amount
                                // text. Any other status empties the field.
                                String amount = getTagValue("Amount",
                                        firstPersonElement);
                                etConfirmAmount.setText(amount);

                            } else
                            {
                                etConfirmAmount.setText("");

                            }

                        }

                    }
                    catch
                    (Exception ex)
                    {
                        // Parse failures here use the non-cancelable error dialog rather than the
                        // message dialog.
                        showErrorDialog(ex.getMessage());
                    }
            }

        }

    };

    @Override
    protected void onStart() {
        super.onStart();


    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payout_to_bank);
        setTitle("Payout");



        // MyPrefs supplies "Balance3" for the header, "Username" and "Password" for the list
        // requests, and the credentials passed to ServerConfig.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        //---back navigation in title bar-------------

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // A shared LoadingDialog instance that the send button shows and the payout handler
        // dismisses.
        loadingDialog = LoadingDialog.getInstance();
        //----------button---------------------
        Button bttnSend = findViewById(R.id.bttnSend);
        balanceView = findViewById(R.id.aepsBalance);

        // The stored "Balance3" follows the rupee sign. If nothing is stored yet, getString
        // returns null and the concatenation shows the text null.
        balanceView.setText("\u20B9 "+prefs.getString(
                "Balance3", null));
        accountDetailsLayout = findViewById(R.id.ll_account_details);

        accountNameView = findViewById(R.id.tv_account_name);
        accountNoView = findViewById(R.id.tv_account_no);
        ifscView = findViewById(R.id.tv_ifsc);
        mobileView = findViewById(R.id.tv_mobile);
        bankView = findViewById(R.id.tv_bank);
        branchView = findViewById(R.id.tv_branch);
        accountTypeView = findViewById(R.id.tv_account_type);
        accountEntryLayout = findViewById(R.id.ll_et_account_all);
        // -----------editText---------------
        etConfirmAmount=findViewById(R.id.etConfirmAmount);
        pinEdit = findViewById(R.id.etPIN);
        amountEdit = findViewById(R.id.Amount);
        accountNoEdit = findViewById(R.id.AccountNo);
        etIfsc  = findViewById(R.id.IFSC);
        etAccountName = findViewById(R.id.AccountName);
        etMobile = findViewById(R.id.MobileNo);
        bankEdit = findViewById(R.id.Bank);
        branchEdit = findViewById(R.id.Branch);

        accountTypeSpinner = findViewById(R.id.spAccountType);

        Intent intentData = getIntent();
        dataFound = intentData.getStringExtra("DataFound");

        // A beneficiary supplied by the caller: show it read-only and copy it into the hidden edit
        // fields the send button validates.
        if(dataFound.equalsIgnoreCase("yes")){

            accountNameExtra = intentData.getStringExtra("AccountName");
            ifscExtra = intentData.getStringExtra("IFSC");
            accountNoExtra = intentData.getStringExtra("AccountNo");
            mobileExtra = intentData.getStringExtra("MobileNo");
            bankExtra = intentData.getStringExtra("Bank");
            branchExtra = intentData.getStringExtra("Branch");
            accountTypeExtra = intentData.getStringExtra("AccountType");
            // The Intent's account type is used as the selection until the account-type spinner
            // reports a pick.
            selectedAccountType = ""+accountTypeExtra;
            accountDetailsLayout.setVisibility(View.VISIBLE);
            accountEntryLayout.setVisibility(View.GONE);
            accountNameView.setText(""+accountNameExtra);
            ifscView.setText(""+ifscExtra);
            accountNoView.setText(""+accountNoExtra);
            mobileView.setText(""+mobileExtra);
            bankView.setText(""+bankExtra);
            branchView.setText(""+branchExtra);
            accountTypeView.setText(""+accountTypeExtra);
            // The send button reads these edit fields, not the detail views, so they must carry
            // the same values even while their layout is hidden.
            accountNoEdit.setText(accountNoExtra);
            etIfsc.setText(ifscExtra);
            etAccountName.setText(accountNameExtra);
            etMobile.setText(mobileExtra);
            bankEdit.setText(bankExtra);
            branchEdit.setText(branchExtra);
            // Not focusable, so the user cannot edit the copied beneficiary details.
            accountNoEdit.setFocusable(false);
            etIfsc.setFocusable(false);
            etAccountName.setFocusable(false);
            etMobile.setFocusable(false);
            bankEdit.setFocusable(false);
            branchEdit.setFocusable(false);
        }
        else {

            // No beneficiary passed, so the user types every account detail into the entry layout.
            accountDetailsLayout.setVisibility(View.GONE);
            accountEntryLayout.setVisibility(View.VISIBLE);
        }



        infoView = findViewById(R.id.tv_info);

        modeSpinner = findViewById(R.id.spMode);

        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Picking the "- Select -" label resets selectedMode to the marker and hides the
                // info text. Any other label stores that position's id.
                if(!parent.getItemAtPosition(position).toString().equalsIgnoreCase("- Select -"))
                {
                    System.out.println("Mode: "+parent.getItemAtPosition(position).toString());
                    // modes and modeLabels are filled in the same loop, so the spinner position is
                    // a valid index into modes.
                    selectedMode =modes.get(position).getId();
                    System.out.println(selectedMode);
                    infoView.setVisibility(View.VISIBLE);
                    // NEFT must match the whole id, ignoring case. IMPS is found with a
                    // case-sensitive contains, so an id such as "IMPS2" also shows the IMPS note.
                    if (selectedMode.equalsIgnoreCase("NEFT"))
                    {

                        infoView.setText(Html.fromHtml("<b>NEFT</b> Available from 8:00AM to 7:00PM on Bank working days. Transfer will be reflects on beneficiary's account within 3 to 4 hours."));

                    }
                    else if (selectedMode.contains("IMPS"))
                    {

                        infoView.setText(Html.fromHtml("<b>IMPS</b> (Immediately) Available 24x7, Maximum limit 2 lakhs per transaction."));
                    }

                    else
                    {
                        // Modes other than NEFT or IMPS show no note.
                        infoView.setVisibility(View.GONE);
                    }
                }
                else
                {
                    infoView.setVisibility(View.GONE);
                    selectedMode = "- Select -";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {



            }
        });
        accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Same marker rule as the mode spinner: the label is checked, but the stored value
                // is the RechargeItem id at that position.
                if(!parent.getItemAtPosition(position).toString().equalsIgnoreCase("- Select -"))
                {
                    System.out.println("Accounttype: "+parent.getItemAtPosition(position).toString());
                    selectedAccountType = accountTypes.get(position).getId();
                    System.out.println(selectedAccountType);


                }else selectedAccountType = "- Select -";

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both lists are requested one after the other. Each reply arrives on its own and fills
        // only its own spinner, so neither depends on the other finishing first.
        loadAccountTypes();
        loadModes();


        amountEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s) {         }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {         }
            // Every text change sends a charges request. Typing "500" sends requests for 5, 50 and
            // 500, and the confirm field shows whichever reply the handler processes last.
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                try{

                    // An empty amount clears the charges and sends no request.
                    if(s.toString().length()==0) {
                        etConfirmAmount.setText("");
                        return;
                    }
                    try {
                        // Before any mode is chosen, charges are asked for IMPS. The amount text
                        // is appended without URL encoding, e.g. "Amount=500&Mode=IMPS".
                        if (selectedMode.trim().equalsIgnoreCase("- Select -")) {

                            String FEED_URL = ServerConfig.getBaseUrl(getApplicationContext()) + "getpayoutcharges.aspx?Amount=" + s.toString()+"&Mode=IMPS";
                            fetchPayoutCharges(FEED_URL);
                        } else {

                            String FEED_URL = ServerConfig.getBaseUrl(getApplicationContext()) + "getpayoutcharges.aspx?Amount=" + s.toString()+"&Mode="+selectedMode;
                            fetchPayoutCharges(FEED_URL);
                        }
                    }catch (Exception ex){ex.printStackTrace();}

                }  catch (Exception ex){
                    ex.printStackTrace();
                    etConfirmAmount.setText("");
                }


            }
        });

        //-------------button click listener-----------------
        bttnSend.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v)
            {
                // Checks run in a fixed order: mode, amount, bank, branch, account no, IFSC, name,
                // account type, mobile, PIN. The first failure focuses its field or shows a dialog
                // and stops the send.
                if (selectedMode.trim().equalsIgnoreCase("- Select -"))
                {

                    showMessageDialog("Select Mode");

                    return;
                }
                if (amountEdit.getText().toString().equals(""))
                {
                    amountEdit.requestFocus();
                    amountEdit.setError("Enter Amount");
                    return;
                }
                if (bankEdit.getText().toString().equals(""))
                {
                    bankEdit.requestFocus();
                    bankEdit.setError("Enter Bank");
                    return;
                }
                if (branchEdit.getText().toString().equals(""))
                {
                    branchEdit.requestFocus();
                    branchEdit.setError("Enter Branch");
                    return;
                }
                if (accountNoEdit.getText().toString().equals(""))
                {
                    accountNoEdit.requestFocus();
                    accountNoEdit.setError("Enter account no");
                    return;
                }
                if (etIfsc.getText().toString().equals(""))
                {
                    etIfsc.requestFocus();
                    etIfsc.setError("Enter IFSC code ");
                    return;
                }
                if (etAccountName.getText().toString().equals(""))
                {
                    etAccountName.requestFocus();
                    etAccountName.setError("Enter Account holder name ");
                    return;
                }
                if ( selectedAccountType.trim()
                        .equalsIgnoreCase("- Select -"))
                {

                    showMessageDialog("Select Account Type");

                    return;
                }
                // Only the length is checked: any text of exactly 10 characters passes.
                if (etMobile.getText().toString().length()!=10)
                {
                    etMobile.requestFocus();
                    etMobile.setError("Enter valid mobile no.");
                    return;
                }



                if (pinEdit.getText().toString().length()==0) {
                    pinEdit.requestFocus();
                    pinEdit.setError("Enter PIN.");
                    return;
                }



                //------------show please wait-------------

                loadingDialog.show(PayoutToBank2.this, getString(R.string.title_pleasewait),false);
                // The loading dialog is already showing at this point and is dismissed by the
                // handler's code-0 path or by requestPayout's onError.
                try {
                    // Account no, IFSC, name, bank, branch and account type are UTF-8 URL-encoded;
                    // mobile, amount and mode are appended as they are.
                    String FEED_URL = ServerConfig.getBaseUrl(getApplicationContext())
                            + "payoutbank.aspx?AccountNo="
                            + URLEncoder.encode(accountNoEdit.getText().toString(), "UTF-8")
                            + "&IFSC="
                            + URLEncoder.encode(etIfsc.getText().toString(), "UTF-8")
                            + "&Mobile="+etMobile.getText().toString()
                            + "&AccountName="
                            + URLEncoder.encode(etAccountName.getText().toString(), "UTF-8")
                            + "&Bank="
                            + URLEncoder.encode(bankEdit.getText().toString(), "UTF-8")
                            + "&Branch="
                            + URLEncoder.encode(branchEdit.getText().toString(), "UTF-8")
                            +"&AccountType="
                            + URLEncoder.encode(selectedAccountType, "UTF-8")
                            + "&Amount="
                            + amountEdit.getText().toString()
                            +"&Mode="+selectedMode;
                    // The PIN goes into the posted form with the ServerConfig credentials, not
                    // into the URL, and it is URL-encoded before being stored in the map.
                    HashMap<String, String> form = ServerConfig.credentials(prefs);
                    form.put("Pin", URLEncoder.encode(pinEdit.getText().toString(), "UTF-8"));

                    requestPayout(FEED_URL, form);
                }catch (UnsupportedEncodingException e)
                {
                    // UTF-8 is a charset every Java platform must support, so this branch is not
                    // expected to run.
                    e.printStackTrace();
                }

            }
        });




    }


    /**
     * Username and password from MyPrefs are URL-encoded into the query. If either is missing,
     * URLEncoder.encode throws on null, the catch below swallows it, and no request is sent.
     */
    private void loadModes() {
        try

        {


            String FEED_URL = ServerConfig.getBaseUrl(getApplicationContext()) + "getmode.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                    + "&Password="
                    + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");


            // onResponse hands the raw reply to parseModes; onError only shows a toast, so the
            // mode spinner stays empty.
            new HttpRequestTask(PayoutToBank2.this, FEED_URL, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    parseModes(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(PayoutToBank2.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds modes and modeLabels from scratch on each call. Every <Recharge> element supplies a
     * label from its "User" tag and an id from its "Id" tag.
     */
    private void parseModes(String result) {
        try
        {
            System.out.println(result);

            modes = new ArrayList<>();
            modeLabels = new ArrayList<>();

            try
            {

                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder builder = factory
                        .newDocumentBuilder();
                org.w3c.dom.Document dom = builder
                        .parse(new InputSource(
                                new ByteArrayInputStream(result
                                        .getBytes())));

                dom.getDocumentElement().normalize();
                NodeList listOfPersons = dom
                        .getElementsByTagName("Recharge");
                if (listOfPersons.getLength() > 0)
                {
                    for (int s = 0; s < listOfPersons
                            .getLength(); s++) {

                        Node firstPersonNode = listOfPersons
                                .item(s);
                        // Non-element nodes are skipped, so both lists stay index-aligned with the
                        // labels the spinner shows.
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element firstPersonElement = (Element) firstPersonNode;


                            RechargeItem item = new RechargeItem();

                            String Title = getTagValue("User",
                                    firstPersonElement);
                            String Id = getTagValue("Id",
                                    firstPersonElement);

                            item.setName(Title);
                            item.setId(Id);
                            modes.add(item);
                            modeLabels.add(Title);



                        }
                    }
                    // Setting the adapter makes the spinner select position 0, which runs the
                    // listener above with the first label.
                    modeAdapter= new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, modeLabels);
                    modeAdapter.setDropDownViewResource(R.layout.simple_dialog);
                    modeSpinner.setAdapter(modeAdapter);

                } else
                {
                    // With no <Recharge> elements the old adapter stays in place, but modes is
                    // already a new empty list.
                    Toast.makeText(
                            getApplicationContext(),
                            "Type Not Found",
                            Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same request pattern as loadModes, against the account-type page, with the reply going to
     * parseAccountTypes.
     */
    private void loadAccountTypes() {
        try

        {


            String FEED_URL = ServerConfig.getBaseUrl(getApplicationContext()) + "getaccountType.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                    + "&Password="
                    + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");


            new HttpRequestTask(PayoutToBank2.this, FEED_URL, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    parseAccountTypes(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(PayoutToBank2.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same parsing as parseModes: each <Recharge> element's "User" becomes the spinner label and
     * its "Id" becomes the value stored in selectedAccountType.
     */
    private void parseAccountTypes(String result) {
        try
        {
            System.out.println(result);

            accountTypes = new ArrayList<>();
            accountTypeLabels = new ArrayList<>();

            try
            {

                DocumentBuilderFactory factory = DocumentBuilderFactory
                        .newInstance();
                DocumentBuilder builder = factory
                        .newDocumentBuilder();
                org.w3c.dom.Document dom = builder
                        .parse(new InputSource(
                                new ByteArrayInputStream(result
                                        .getBytes())));

                dom.getDocumentElement().normalize();
                NodeList listOfPersons = dom
                        .getElementsByTagName("Recharge");
                if (listOfPersons.getLength() > 0)
                {
                    for (int s = 0; s < listOfPersons
                            .getLength(); s++) {

                        Node firstPersonNode = listOfPersons
                                .item(s);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element firstPersonElement = (Element) firstPersonNode;


                            RechargeItem item = new RechargeItem();

                            String Title = getTagValue("User",
                                    firstPersonElement);
                            String Id = getTagValue("Id",
                                    firstPersonElement);

                            item.setName(Title);
                            item.setId(Id);
                            accountTypes.add(item);
                            accountTypeLabels.add(Title);



                        }
                    }
                    accountTypeAdapter= new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, accountTypeLabels);
                    accountTypeAdapter.setDropDownViewResource(R.layout.simple_dialog);
                    // The spinner selects position 0 on this adapter, and its listener then
                    // replaces any account type copied from the Intent.
                    accountTypeSpinner.setAdapter(accountTypeAdapter);

                } else
                {
                    Toast.makeText(
                            getApplicationContext(),
                            "Account Type Not Found",
                            Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    //-------------------methods---------------------

    private void requestPayout(String myurl, HashMap<String, String> form)
    {

        // Posts the form to the payout URL. The reply goes through responseBody and message 0, so
        // all UI work happens in the handler.
        try
        {


            new HttpPostTask(PayoutToBank2.this, myurl, form, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    responseBody = responseData;
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    // On a failed request there is no handler message, so this callback dismisses
                    // the loading dialog itself.
                    Toast.makeText(PayoutToBank2.this, "error",
                            Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            }).execute();




        }
        catch (Exception ex)
        {
            // A failure while starting the task is routed through the handler as well; the
            // exception text fails XML parsing there and is shown in a dialog.
            responseBody = ex.getMessage();
            handler.sendEmptyMessage(0);
        }

    }
    /**
     * Posts only the ServerConfig credentials to the charges URL. The reply reaches the handler as
     * message 1.
     */
    private void fetchPayoutCharges(String myurl)
    {

        try
        {


            new HttpPostTask(PayoutToBank2.this, myurl, ServerConfig.credentials(prefs), new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    responseBody = responseData;
                    handler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    Toast.makeText(PayoutToBank2.this, "Error",
                            Toast.LENGTH_SHORT).show();
                    // This also dismisses the shared loading dialog, even though charges requests
                    // never show it.
                    loadingDialog.dismiss();
                }
            }).execute();



        }
        catch (Exception ex)
        {

            responseBody = ex.getMessage();
            handler.sendEmptyMessage(1);

        }

    }
    //-------------get tag value----------------
    private static String getTagValue(String tag, Element element)
    {

        // Looks at the first descendant with this tag name and returns the value of its first
        // child node. An empty element such as <status/> gives "". A missing tag makes item(0)
        // null and throws, which each caller's try block catches.
        NodeList nodeList = element.getElementsByTagName(tag)
                .item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";

        if (node != null)
        {
            value = nodeList.item(0).getNodeValue();
        }
        return value;
    }
    //--------------error dialog-----------------
    private void showErrorDialog(String messagetxt)
    {
        // Not cancelable, so only the OK button, which dismisses the errorDialog field, closes it.
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(PayoutToBank2.this)
                .inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView
                .findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(
                PayoutToBank2.this);

        builder.setCancelable(false);
        builder.setView(dialogView);

        errorDialog = builder.create();
        errorDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                errorDialog.dismiss();
            }
        });

    }

    /**
     * Unlike showErrorDialog, this dialog keeps the builder's default cancelable setting and is
     * held in a local final variable that the OK listener closes.
     */
    private void showMessageDialog(String messagetxt){

        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(PayoutToBank2.this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText = dialogView
                .findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);


        AlertDialog.Builder builder = new AlertDialog.Builder(PayoutToBank2.this);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        buttonOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                alertDialog.dismiss();

            }
        });
    }

    /**
     * Returns true without inflating a menu, so the action bar shows only the up arrow enabled in
     * onCreate.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return true;
    }

    //-----------menu item select------------
    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {

        int id = menuitem.getItemId();
        // The up arrow enabled in onCreate finishes this screen and goes back to the previous one.
        if(id == android.R.id.home){
            finish();
            return true;
        }
        else
        {
            return super.onOptionsItemSelected(menuitem);
        }
    }









}
