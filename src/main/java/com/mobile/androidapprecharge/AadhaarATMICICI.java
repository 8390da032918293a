/*
 * Runs an AePS screen for cash withdrawal, balance inquiry and mini statement: the user enters
 * mobile, name, Aadhaar number, bank and purpose, then submits to start a fingerprint capture
 * through an external RD service app. The capture result reaches onActivityResult, which starts a
 * ResponseThread; that thread later hands a ResponseParser to the UI thread, which reads the PID
 * block into this activity's fields and calls postRequest. Network callbacks store the reply in
 * responseXml and signal responseHandler: message 1 builds the searchable bank picker and message
 * 2 shows the transaction outcome. transactionMode and transactionType, set by the three purpose
 * buttons, decide what is sent and how the reply is shown.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sreercharipaynein.app.R;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AadhaarATMICICI extends AppCompatActivity {
    EditText mobileInput, nameInput, aadhaarInput, ifscInput, amountInput, urlInput;
    Spinner deviceSpinner;
    TextView bankNameView, ifscView, ifscCodeView, amountHintView;
    ProgressBar progressBar;

    Button cashWithdrawalButton, balanceInquiryButton, miniStatementButton;
    ImageView ifscImageView;
    TextView submitView;

    LoadingDialog loadingDialog;

    AlertDialog bankDialog;
    ArrayList<RechargeItem> deviceItems;
    ArrayList<String> deviceNames;
    ArrayAdapter<String> deviceAdapter;

    String responseXml, modelCode, selectedDeviceCode = "0", modelInfo;
    /**
     * Filled by ResponseParser from the capture reply's Resp, DeviceInfo, Skey and Hmac elements
     * before postRequest runs; they hold only the latest capture.
     */
    String pidDataType, sessionKey, hmacValue, errInfo, errCode, fingerCount, irisCount, deviceCode, deviceProviderId, rdServiceId, rdServiceVersion, transactionType, paymentMode, requestType, pidType, partialCount, qualityScore, serialNumber, certIdentifier;
    String fingerType, maxAmount, countValue, minutiaeCount, optionFlag, remarks;
    SharedPreferences prefs;
    /**
     * Receives what 1 after the bank-list request and what 2 after the transaction request; both
     * read the shared responseXml set just before the message is sent.
     */
    Handler responseHandler;
    private BankListAdapter bankAdapter;
    /**
     * Replaced with a fresh list each time a bank-list reply is handled, so repeated opens of the
     * picker do not add duplicates.
     */
    private ArrayList<BankInfo> bankList = new ArrayList<>();
    int transactionMode = 0; //1-CashWidthdrawal, 2-BalanceInq, 3-MiniStatement

    Thread responseThread;
    String rdServiceInfoExtra = "RD_SERVICE_INFO";
    String pidOptions = "";
    /**
     * Intent action the submit handler fires to ask an installed RD service app for a fingerprint
     * capture; the reply comes back with request code 12.
     */
    String captureAction = "in.gov.uidai.rdservice.fp.CAPTURE";
    String deviceInfoExtra = "DEVICE_INFO";
    /**
     * Holds the text of the PID Data element after a successful capture, which ResponseParser
     * URL-encodes into the piddata parameter.
     */
    String pidData = "null";
    AlertDialog statementDialog;

    /**
     * Rows for the mini statement dialog; index 0 is always a header row whose cells read Date,
     * Type and Amount.
     */
    private ArrayList<RechargeItem> statementItems;

    /**
     * Builds the form and its listeners, loads the fixed device list and creates responseHandler;
     * the handler must exist before any network callback can fire, which holds because requests
     * start only from later clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadhaar_atm_icici);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("AePS");
        responseXml = "";
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        loadingDialog = LoadingDialog.getInstance();
        // When onboarding is not done, the onboarding screen is opened and this one finished;
        // finish() does not return from onCreate, so the rest of the setup below still runs.
        String aepsOnboarding = prefs.getString("AePSOnboarding", null);
        if (aepsOnboarding.equalsIgnoreCase("false")) {
            Intent i = new Intent(getApplicationContext(), ActivityAepsOnboarding.class);
            startActivity(i);
            finish();
        }
        progressBar = findViewById(R.id.pBar3);
        ifscInput = findViewById(R.id.etIFSC);
        // Not focusable with TYPE_NULL input, so the field opens no keyboard and works as a button
        // that loads the bank picker; its text is set only from a picker row.
        ifscInput.setClickable(true);
        ifscInput.setFocusable(false);
        ifscInput.setInputType(InputType.TYPE_NULL);
        mobileInput = findViewById(R.id.etMobile);
        nameInput = findViewById(R.id.etName);
        deviceSpinner = findViewById(R.id.spDevice);
        // A device choice is kept only when the mobile field already holds exactly 10 characters;
        // otherwise the spinner is reset to the placeholder and selectedDeviceCode returns to "0",
        // which blocks submit.
        deviceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // The placeholder is matched by its display text, including the surrounding spaces
                // and dashes, so the text here and in deviceNames must stay identical.
                if (arg0.getItemAtPosition(arg2).toString().equalsIgnoreCase(" - Select Device - ")) {
                    selectedDeviceCode = "0";
                } else {
                    System.out.println("device: " + arg0.getItemAtPosition(arg2).toString());
                    if (mobileInput.getText().toString().length() == 0) {
                        showMessage("Enter Mobile No.");
                        selectedDeviceCode = "0";
                        deviceSpinner.setSelection(deviceNames.indexOf(" - Select Device - "));
                    } else if (mobileInput.getText().toString().length() != 10) {
                        showMessage("Enter Valid Mobile No.");
                        selectedDeviceCode = "0";
                        deviceSpinner.setSelection(deviceNames.indexOf(" - Select Device - "));
                    } else {
                        // deviceItems and deviceNames are filled in step, so the spinner position
                        // indexes both lists; the pidOptions kept here is replaced by the one
                        // built at submit.
                        selectedDeviceCode = deviceItems.get(arg2).getCode();
                        pidOptions = deviceItems.get(arg2).getPidOptions();
                        System.out.println(selectedDeviceCode);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Index 0 is the placeholder with an empty code, and every entry after it adds one
        // RechargeItem and one name in the same order.
        deviceItems = new ArrayList<RechargeItem>();
        deviceNames = new ArrayList<String>();

        RechargeItem itemDevice = new RechargeItem();
        itemDevice.setName(" - Select Device - ");
        itemDevice.setCode("");
        itemDevice.setPidOptions("");
        deviceItems.add(itemDevice);
        deviceNames.add(" - Select Device - ");
        //---------------------- MANTRA  ----------------------------
        itemDevice = new RechargeItem();
        itemDevice.setName("MANTRA");
        itemDevice.setCode("MANTRA");
        itemDevice.setPidOptions("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>");
        deviceItems.add(itemDevice);
        deviceNames.add("MANTRA");
        // ------------------ MORPHO --------------------------------
        itemDevice = new RechargeItem();
        itemDevice.setName("MORPHO");
        itemDevice.setCode("MORPHO");
        itemDevice.setPidOptions("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" posh=\"UNKNOWN\"/></PidOptions>");
        deviceItems.add(itemDevice);
        deviceNames.add("MORPHO");
        // ----------------- STARTEK -----------------------------
        itemDevice = new RechargeItem();
        itemDevice.setName("STARTEK");
        itemDevice.setCode("STARTEK");
        itemDevice.setPidOptions("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts fCount=\"1\" format=\"0\" pidVer=\"2.0\" timeout=\"20000\"  posh=\"LEFT_INDEX\" env=\"P\" /> </PidOptions>");
        deviceItems.add(itemDevice);
        deviceNames.add("STARTEK");
        //----------------------- COGENT --------------------------
        itemDevice = new RechargeItem();
        itemDevice.setName("COGENT");
        itemDevice.setCode("COGENT");
        itemDevice.setPidOptions("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>");
        deviceItems.add(itemDevice);
        deviceNames.add("COGENT");
        //-------------------------TATVIK --------------------------
        itemDevice = new RechargeItem();
        itemDevice.setName("TATVIK");
        itemDevice.setCode("TATVIK");
        itemDevice.setPidOptions("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>");
        deviceItems.add(itemDevice);
        deviceNames.add("TATVIK");
        //-------------------------SECUGEN --------------------------
        itemDevice = new RechargeItem();
        itemDevice.setName("SECUGEN");
        itemDevice.setCode("SECUGEN");
        itemDevice.setPidOptions("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>");
        deviceItems.add(itemDevice);
        deviceNames.add("SECUGEN");
        //-------------------------PB510 --------------------------
        itemDevice = new RechargeItem();
        itemDevice.setName("PB510");
        itemDevice.setCode("PB510");
        itemDevice.setPidOptions("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"0\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>");
        deviceItems.add(itemDevice);
        deviceNames.add("PB510");
        // Spinner rows come from deviceNames only; the codes and PID options stay in deviceItems
        // at the same positions.
        deviceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, deviceNames);
        deviceAdapter.setDropDownViewResource(R.layout.simple_dialog);

        deviceSpinner.setAdapter(deviceAdapter);
        mobileInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

        });
        aadhaarInput = findViewById(R.id.etAadhaar);
        ifscImageView = findViewById(R.id.imgIfsc);
        cashWithdrawalButton = findViewById(R.id.cashWithdrawal);
        balanceInquiryButton = findViewById(R.id.BalanceInquiry);
        miniStatementButton = findViewById(R.id.MiniStatement);
        Button ScanNowButton = findViewById(R.id.ScanNow);
        amountInput = findViewById(R.id.etAmount);
        amountHintView = findViewById(R.id.tv_amount_min_max);
        TextView observationHeadingView = findViewById(R.id.lblMessage1);
        submitView = findViewById(R.id.bttnSubmit);
        ifscCodeView = findViewById(R.id.etIFSCcode);
        urlInput = findViewById(R.id.etUrl);


        // Shows the wait dialog, then makes the bank-list request off the UI thread; the dialog is
        // closed by handler case 1 or by the request's onError.
        ifscInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadingDialog.show(AadhaarATMICICI.this, getString(R.string.title_pleasewait), false);
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String FEED_URL = ServerConfig.getBaseUrl(getApplicationContext()) +
                                    "getifscaeps2.aspx?" + "Type=Aeps";
                            fetchBankList(FEED_URL);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                t.start();
            }
        });
        //------------------------------------------------------
        ifscImageView.setOnClickListener(new View.OnClickListener() {

            // Same bank-list request as tapping the bank field, so either control opens the
            // picker.
            public void onClick(View v) {
                loadingDialog.show(AadhaarATMICICI.this, getString(R.string.title_pleasewait), false);
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            String FEED_URL = ServerConfig.getBaseUrl(getApplicationContext()) +
                                    "getifscaeps2.aspx?" + "Type=Aeps";
                            fetchBankList(FEED_URL);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                t.start();
            }
        });

//-----------------------------------cashWithdrawal btn click work------------------------------------------------------

        cashWithdrawalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tints the chosen purpose button with the primary colour and the other two with
                // the light colour, so one button always looks selected; the amount field is shown
                // only for this mode.
                balanceInquiryButton.setBackgroundTintList(getResources().getColorStateList(R.color.bluelight));
                balanceInquiryButton.setTextColor(Color.BLACK);

                miniStatementButton.setBackgroundTintList(getResources().getColorStateList(R.color.bluelight));
                miniStatementButton.setTextColor(Color.BLACK);
                cashWithdrawalButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                cashWithdrawalButton.setTextColor(Color.WHITE);
                amountInput.setVisibility(View.VISIBLE);
                // transactionType is sent as the type parameter by ResponseParser, and
                // transactionMode picks the validation and the reply handling.
                transactionType = "WAP";
                transactionMode = 1;
                amountHintView.setVisibility(View.GONE);

            }
        });

        //-----------------------------------BalanceInquiry btn click work------------------------------------------------------

        balanceInquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashWithdrawalButton.setBackgroundTintList(getResources().getColorStateList(R.color.bluelight));
                cashWithdrawalButton.setTextColor(Color.BLACK);

                miniStatementButton.setBackgroundTintList(getResources().getColorStateList(R.color.bluelight));
                miniStatementButton.setTextColor(Color.BLACK);

                balanceInquiryButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                balanceInquiryButton.setTextColor(Color.WHITE);

                // The amount is cleared as well as hidden, so a balance inquiry sends an empty
                // amount even if one was typed before.
                amountInput.setVisibility(View.GONE);
                amountInput.setText("");

                transactionType = "BAP";
                transactionMode = 2;
                amountHintView.setVisibility(View.GONE);
            }
        });

        //-----------------------------------MiniStatement btn click work------------------------------------------------------
        miniStatementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cashWithdrawalButton.setBackgroundTintList(getResources().getColorStateList(R.color.bluelight));
                cashWithdrawalButton.setTextColor(Color.BLACK);

                balanceInquiryButton.setBackgroundTintList(getResources().getColorStateList(R.color.bluelight));
                balanceInquiryButton.setTextColor(Color.BLACK);

                miniStatementButton.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimary));
                miniStatementButton.setTextColor(Color.WHITE);

                // As with balance inquiry, the amount is hidden and emptied, so the request
                // carries an empty amount.
                amountInput.setVisibility(View.GONE);
                amountInput.setText("");

                transactionType = "SAP";
                transactionMode = 3;
                amountHintView.setVisibility(View.GONE);

            }
        });


        //--------------------------amountInput work-----------------------------

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Shows the range note while typing whenever the text parses to a number outside
            // 10..10000; for example "5" shows it and "500" hides it, while empty or non-numeric
            // text throws, is swallowed, and leaves the note as it was.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String StringAmount = String.valueOf(s);
                try {

                    int firstVal = Integer.parseInt(StringAmount);

                    if (firstVal >= 10 && firstVal <= 10000) {
                        amountHintView.setVisibility(View.GONE);
                    } else {
                        amountHintView.setVisibility(View.VISIBLE);
                        String message = "Amount should be &#8377;10 to &#8377;10000";
                        amountHintView.setText(Html.fromHtml("<b>Note : </b>" + message));


                    }

                } catch (Exception e) {
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Checks run in a fixed order and only the first failure is reported; cash withdrawal adds
        // amount checks, and every passing path starts the fingerprint capture.
        submitView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Lengths are counted in characters only, so a 10-character mobile or 12-character
                // Aadhaar entry passes whatever characters it holds.
                if (mobileInput.getText().length() == 0) {
                    showMessage("Enter Mobile number");
                } else if (mobileInput.getText().length() != 10) {
                    showMessage("Mobile number not valid");
                } else if (nameInput.getText().length() == 0) {
                    showMessage("Enter Customer Name");
                } else if (selectedDeviceCode.equalsIgnoreCase("0")) {
                    showMessage("Select Device");
                } else if (aadhaarInput.getText().length() == 0) {
                    showMessage("Enter Aadhaar number");
                } else if (aadhaarInput.getText().length() != 12) {
                    showMessage("Aadhaar number not valid");
                } else if (ifscInput.getText().length() == 0) {
                    showMessage("Bank name required");

                }
                else if (transactionMode == 0) {
                    // No purpose button has been tapped yet, since transactionMode starts at 0.
                    showMessage("Purpose of Payment required");
                } else if (transactionMode == 1) {
                    if (amountInput.getText().length() == 0) {
                        showMessage("Amount required");
                    } else if (amountInput.getText().toString().startsWith("0")) {
                        showMessage("Enter valid Amount");
                    } else if (Integer.parseInt(amountInput.getText().toString()) < 10 || Integer.parseInt(amountInput.getText().toString()) > 10000) {
                        amountHintView.setVisibility(View.VISIBLE);
                        String message = "Amount should be \u20b910 to \u20b910000";
                        amountHintView.setText(Html.fromHtml("<b>Note : </b>" + message));
                        showMessage(message);
                    } else {
                        amountHintView.setVisibility(View.GONE);

                        requestType = "1";
                        // The finger type comes from the stored fType preference with "0" as
                        // default, so the options sent to the RD service use it rather than the
                        // options of the chosen device.
                        fingerType = "" + prefs.getString("fType", "0");
                        optionFlag = "0";
                        countValue = "1";
                        maxAmount = "10000";
                        paymentMode = "PP";
                        remarks = "";
                        try {
                            // Built fresh on each submit with one finger, no iris and a 15000 ms
                            // timeout, with only fType varying.
                            pidOptions = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"" + fingerType + "\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>";
                            Intent intent = new Intent(captureAction);
                            intent.putExtra("PID_OPTIONS", pidOptions);

                            // The chooser lets the user pick among installed RD service apps;
                            // request code 12 is the value onActivityResult checks.
                            Intent chooser = Intent.createChooser(intent, "Completion action with:");
                            startActivityForResult(chooser, 12);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(AadhaarATMICICI.this, "Machine Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {

                    // Balance inquiry and mini statement need no amount, so they go straight to
                    // the same capture setup as cash withdrawal.
                    requestType = "1";
                    fingerType = "" + prefs.getString("fType", "0");
                    optionFlag = "0";
                    countValue = "1";
                    maxAmount = "10000";
                    paymentMode = "PP";
                    remarks = "";
                    try {
                        pidOptions = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><PidOptions ver=\"1.0\"><Opts env=\"P\" fCount=\"1\" fType=\"" + fingerType + "\" iCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"15000\" posh=\"UNKNOWN\"  /></PidOptions>";
                        Intent intent = new Intent(captureAction);
                        intent.putExtra("PID_OPTIONS", pidOptions);

                        Intent chooser = Intent.createChooser(intent, "Completion action with:");
                        startActivityForResult(chooser, 12);


                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(AadhaarATMICICI.this, "Machine Error", Toast.LENGTH_SHORT).show();
                    }

                }


            }
        });
        progressBar.setVisibility(View.GONE);
        // Runs on the UI thread; both cases dismiss the wait dialog first and then parse
        // responseXml, with parse or view errors caught inside each case.
        responseHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        loadingDialog.dismiss();
                        Document doc = null;
                        try {
                            // Each Recharge element becomes one BankInfo of Id, Bank and IFSCode;
                            // every element must contain all three tags for getXmlValue to read
                            // them.
                            bankList = new ArrayList<BankInfo>();
                            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            doc = db.parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));

                            doc.getDocumentElement().normalize();
                            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                            if (listOfPersons.getLength() > 0) {
                                for (int s = 0; s < listOfPersons.getLength(); s++) {

                                    Node firstPersonNode = listOfPersons.item(s);
                                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                                        Element firstPersonElement = (Element) firstPersonNode;
                                        String Bank = getXmlValue("Bank", firstPersonElement);
                                        String IFSCode = getXmlValue("IFSCode", firstPersonElement);
                                        String Id = getXmlValue("Id", firstPersonElement);
                                        bankList.add(new BankInfo(Id, Bank, IFSCode));
                                    }

                                }
                            }
                            // The adapter is given bankList itself, so with no filter the picker
                            // shows exactly the parsed banks in reply order.
                            bankAdapter = new BankListAdapter(getApplicationContext(), bankList);


                            AlertDialog.Builder builder = new AlertDialog.Builder(AadhaarATMICICI.this);
                            LayoutInflater inflater = getLayoutInflater();
                            View dialogView = inflater.inflate(R.layout.list_view2, null);
                            final EditText search = dialogView.findViewById(R.id.search);
                            ListView listView = dialogView.findViewById(R.id.listView);

                            // These fields point into the newest dialog, and the adapter's row
                            // click writes into them before copying their text into the form.
                            ifscView = dialogView.findViewById(R.id.tvIfsc);
                            bankNameView = dialogView.findViewById(R.id.tvBankName);

                            listView.setAdapter(bankAdapter);

                            // Each keystroke in the search box refilters the adapter by bank-name
                            // prefix.
                            search.addTextChangedListener(new TextWatcher() {

                                public void afterTextChanged(Editable s) {

                                }

                                public void beforeTextChanged(CharSequence s,
                                                              int start, int count, int after) {

                                }

                                public void onTextChanged(CharSequence s, int start,
                                                          int before, int count) {
                                    bankAdapter.getFilter().filter(s.toString());
                                }
                            });
                            // Not cancelable, so the picker closes only by Cancel or by tapping a
                            // bank row.
                            builder.setCancelable(false);
                            builder.setView(dialogView);
                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    bankDialog.dismiss();

                                }
                            });

                            bankDialog = builder.create();
                            bankDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    // The button exists only once the dialog is shown, which is
                                    // why its colour is set in the show listener.
                                    Button btnNegative = bankDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                                    btnNegative.setTextColor(getResources().getColor(R.color.colorPrimary));

                                }
                            });
                            bankDialog.show();


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        break;
                    // Handles the transaction reply: each data element carries message and status,
                    // and the branch taken depends on status and transactionMode.
                    case 2:
                        loadingDialog.dismiss();
                        try {


                            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            doc = db.parse(new InputSource(new ByteArrayInputStream(responseXml.getBytes())));

                            doc.getDocumentElement().normalize();
                            NodeList listOfPersons = doc.getElementsByTagName("data");
                            if (listOfPersons.getLength() > 0) {
                                for (int s = 0; s < listOfPersons.getLength(); s++) {

                                    Node firstPersonNode = listOfPersons.item(s);
                                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                                        Element firstPersonElement = (Element) firstPersonNode;
                                        String message = getXmlValue("message", firstPersonElement);
                                        String status = getXmlValue("status", firstPersonElement);
                                        // Status is compared ignoring case, so "success" and
                                        // "SUCCESS" also take this branch.
                                        if (status.equalsIgnoreCase("Success")) {
                                            if (transactionMode == 1) {

                                                String balance = getXmlValue("balance", firstPersonElement);
                                                String aepsbalance = getXmlValue("aepsbalance", firstPersonElement);


                                                // Stored balances are updated only when the reply's
                                                // balance is non-empty; an empty balance tag leaves
                                                // the old values.
                                                if (!balance.equalsIgnoreCase("")) {
                                                    SharedPreferences.Editor editor = prefs.edit();
                                                    editor.putString("Balance", balance);
                                                    editor.putString("Balance3", aepsbalance);
                                                    editor.commit();
                                                }


                                                Date dt = new Date();
                                                // The receipt time is the phone's clock at reply
                                                // time, in the default locale with a 12-hour clock
                                                // and an AM/PM marker.
                                                final String fDate = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss a").format(dt);

                                                final String Amount = getXmlValue("Amount", firstPersonElement);
                                                final String BankBalance = getXmlValue("BankBalance", firstPersonElement);
                                                final String TId = getXmlValue("TId", firstPersonElement);

                                                // The receipt gets Amount, BankBalance and TId from
                                                // the reply plus the mobile and name still in the
                                                // form, which are cleared only after this.
                                                Intent intent = new Intent(getApplicationContext(), ReceiptScreen.class);
                                                intent.putExtra("Amount", Amount);
                                                intent.putExtra("BankBalance", BankBalance);
                                                intent.putExtra("TId", TId);
                                                intent.putExtra("MobileNo", mobileInput.getText().toString());
                                                intent.putExtra("Name", "" + nameInput.getText().toString());
                                                intent.putExtra("Date1", fDate);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);

                                            } else if (transactionMode == 2) {
                                                // Balance inquiry shows the server's message text as
                                                // it stands.
                                                showTitledMessage("Balance Inquiry", message);
                                            } else if (transactionMode == 3) {
                                                try {
                                                    // The header row is added first; the reply's
                                                    // Recharge elements follow it as Date, Type and
                                                    // Amount rows.
                                                    statementItems = new ArrayList<RechargeItem>();
                                                    RechargeItem item = new RechargeItem();
                                                    item.setDate("Date");
                                                    item.setType("Type");
                                                    item.setAmount("Amount");
                                                    statementItems.add(item);

                                                    doc.getDocumentElement().normalize();
                                                    NodeList listOfPersons2 = doc.getElementsByTagName("Recharge");
                                                    if (listOfPersons2.getLength() > 0) {
                                                        for (int s2 = 0; s2 < listOfPersons2.getLength(); s2++) {

                                                            Node firstPersonNode2 = listOfPersons2.item(s2);
                                                            if (firstPersonNode2.getNodeType() == Node.ELEMENT_NODE) {

                                                                Element firstPersonElement2 = (Element) firstPersonNode2;
                                                                String Date2 = getXmlValue("Date", firstPersonElement2);
                                                                String Type2 = getXmlValue("Type", firstPersonElement2);
                                                                String Amount2 = getXmlValue("Amount", firstPersonElement2);

                                                                item = new RechargeItem();
                                                                item.setDate(Date2);
                                                                item.setType(Type2);
                                                                item.setAmount(Amount2);
                                                                statementItems.add(item);
                                                            }

                                                        }

                                                        // Shown only when the reply held at least one
                                                        // Recharge element, so an empty statement opens no
                                                        // dialog.
                                                        showStatementDialog();
                                                    }
                                                } catch (Exception ex) {
                                                    Toast.makeText(AadhaarATMICICI.this, "Contact to administrator", Toast.LENGTH_SHORT).show();
                                                    ex.printStackTrace();
                                                }
                                            }

                                            // After any successful mode the amount and name are
                                            // cleared, while mobile, Aadhaar, bank and device stay
                                            // for the next transaction.
                                            amountInput.getText().clear();
                                            nameInput.getText().clear();
                                        } else {
                                            // A failed status shows the server message titled by
                                            // the current purpose; mode 0 falls back to the
                                            // untitled dialog.
                                            if (transactionMode == 1) {
                                                showTitledMessage("Cash Withdrawal", message);
                                            } else if (transactionMode == 2) {
                                                showTitledMessage("Balance Inquiry", message);
                                            } else if (transactionMode == 3) {
                                                showTitledMessage("Mini Statement", message);
                                            } else {
                                                showMessage(message);
                                            }

                                        }
                                    }

                                }
                            }
                        } catch (Exception ex) {
                            System.out.println(ex);
                            Toast.makeText(AadhaarATMICICI.this, "Contact to admin", Toast.LENGTH_SHORT).show();
                        }


                        break;
                }
            }
        };
    }

    /**
     * The capture result arrives here; the work is handed to a ResponseThread so the parsing runs
     * on the UI thread about two seconds later, while the wait dialog stays up.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        if (requestCode == 12) {
            try {
                // The whole result intent is passed along and ResponseParser reads PID_DATA from
                // its extras.
                responseThread = new ResponseThread(this, intent);
                responseThread.start();
                loadingDialog.show(AadhaarATMICICI.this, getString(R.string.title_pleasewait), false);

            } catch (Exception e) {
                e.printStackTrace();
                // When starting the response thread throws, the store page for the RD service app
                // of the selected device is opened, for the first three device codes only.
                try {
                    if (selectedDeviceCode.trim().equalsIgnoreCase("MANTRA")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mantra.rdservice")));
                    } else if (selectedDeviceCode.trim().equalsIgnoreCase("MORPHO")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.scl.rdservice")));
                    } else if (selectedDeviceCode.trim().equalsIgnoreCase("STARTEK")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.acpl.registersdk")));
                    }
                } catch (ActivityNotFoundException notFound) {
                    // No app handled the market: URI, so the same package is opened as a web store
                    // page instead.
                    if (selectedDeviceCode.equalsIgnoreCase("MANTRA")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mantra.rdservice")));
                    } else if (selectedDeviceCode.equalsIgnoreCase("MORPHO")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.scl.rdservice")));
                    } else if (selectedDeviceCode.equalsIgnoreCase("STARTEK")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.acpl.registersdk")));
                    }
                }
            }
        }

    }


    /**
     * Posts with the stored credentials; on success the reply goes into responseXml and handler
     * case 1 builds the picker.
     */
    private void fetchBankList(String myurl) {
        try {
            HttpRequestTask httpRequestTask = new HttpPostTask(this, myurl, ServerConfig.credentials(prefs), new ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    responseXml = result;
                    responseHandler.sendEmptyMessage(1);
                }

                @Override
                public void onError() {
                    // The wait dialog is closed here since handler case 1 will not run.
                    Toast.makeText(AadhaarATMICICI.this, "Server Error", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            });
            httpRequestTask.execute();
        } catch (Exception e) {
            // If building or starting the request throws, the exception message becomes
            // responseXml and case 1 still runs, where parsing it fails inside the handler's
            // catch.
            responseXml = e.getMessage();
            responseHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Called by ResponseParser with the full parameter map; the reply goes to handler case 2, so
     * transactionMode must still match the submitted purpose when it arrives.
     */
    final void postRequest(String myurl, HashMap<String, String> param) {
        System.out.println(myurl);
        try {
            HttpPostTask httpQueryTask = new HttpPostTask(this, myurl, param, new ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    System.out.println(result);
                    responseXml = result;

                    responseHandler.sendEmptyMessage(2);
                }

                @Override
                public void onError() {
                    Toast.makeText(AadhaarATMICICI.this, "Server Error", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            });
            httpQueryTask.execute();
        } catch (Exception e) {
            // As in fetchBankList, a thrown exception's message is passed on to case 2 as if it
            // were the reply.
            responseXml = e.getMessage();
            responseHandler.sendEmptyMessage(2);
        }
    }


    /**
     * Reads the text of the first child node of the first descendant named tag, so <balance/>
     * yields "" while <balance>12</balance> yields "12"; the tag must exist, and callers run
     * inside try blocks that catch the exception thrown when it does not.
     */
    private static String getXmlValue(String tag, Element element) {
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        String value = "";
        if (node != null) {
            value = nodes.item(0).getNodeValue();
        }
        return value;

    }

    /**
     * Cancelable dialog with one OK button; the listener is attached after show, which works
     * because it only needs the created dialog.
     */
    final void showMessage(final String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        final TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        final Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
     * Same as showMessage but with a title and not cancelable, so only OK closes it.
     */
    private void showTitledMessage(String title, String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog_aadhaar_atm, viewGroup, false);
        final TextView titleView = dialogView.findViewById(R.id.title);
        titleView.setText(title);
        final TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        final Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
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
     * Backs the bank picker with a full list and a filtered view of it; row clicks copy the chosen
     * bank into the form and close bankDialog.
     */
    public class BankListAdapter extends BaseAdapter implements Filterable {
        LayoutInflater inflater;
        /**
         * The unfiltered source that every filter pass searches.
         */
        private ArrayList<BankInfo> allBanks;

        /**
         * What the list shows; it starts as the same list object as allBanks and is replaced by
         * each published filter result.
         */
        private ArrayList<BankInfo> filteredBanks;

        public BankListAdapter(Context context,
                               ArrayList<BankInfo> banks) {
            this.allBanks = banks;
            this.filteredBanks = banks;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return filteredBanks.size();
        }

        /**
         * Returns the position, not the BankInfo; callers read banks through filteredBanks.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            // Views are recycled, so the click listener is set on every bind to point at the
            // current position.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.ifsc_row, null);
                holder.containerLayout = convertView.findViewById(R.id.llContainer);
                holder.nameView = convertView.findViewById(R.id.tvName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.nameView.setText(filteredBanks.get(position).bankName);

            holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The IFSC goes to ifscCodeView, sent as bankid, and the bank name goes to
                    // ifscInput, sent as bank; both pass through the dialog's text views first.
                    ifscView.setText(filteredBanks.get(position).ifscCode);

                    bankNameView.setText(filteredBanks.get(position).bankName);

                    ifscInput.setText(bankNameView.getText().toString());
                    ifscCodeView.setText(ifscView.getText().toString());

                    bankDialog.dismiss();
                }
            });
            return convertView;
        }

        /**
         * A new Filter is made on each call, so each search keystroke gets its own instance.
         */
        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {

                @SuppressWarnings("unchecked")
                @Override
                protected void publishResults(CharSequence constraint,
                                              FilterResults results) {
                    // Replaces the shown list with the computed one; an empty query republishes
                    // allBanks itself.
                    filteredBanks = (ArrayList<BankInfo>) results.values;
                    notifyDataSetChanged();
                }

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    // Runs on the filter's worker thread and reads allBanks only.
                    FilterResults results = new FilterResults();
                    ArrayList<BankInfo> FilteredArrList = new ArrayList<BankInfo>();

                    if (allBanks == null) {
                        allBanks = new ArrayList<BankInfo>(filteredBanks); // saves the original data
                    }

                    // an empty constraint returns the original list, otherwise banks whose name starts with it
                    if (constraint == null || constraint.length() == 0) {

                        // set the Original result to return
                        results.count = allBanks.size();
                        results.values = allBanks;
                    } else {
                        // Case-insensitive prefix match on the bank name: "ab" matches "Abc Bank"
                        // but not "New Abc Bank".
                        constraint = constraint.toString().toLowerCase();
                        for (int i = 0; i < allBanks.size(); i++) {
                            String data = allBanks.get(i).bankName;
                            if (data.toLowerCase().startsWith(constraint.toString())) {
                                FilteredArrList.add(new BankInfo(allBanks.get(i).id, allBanks.get(i).bankName, allBanks.get(i).ifscCode));
                            }
                        }
                        // set the Filtered result to return
                        results.count = FilteredArrList.size();
                        results.values = FilteredArrList;
                    }
                    return results;
                }
            };
            return filter;
        }

        private class ViewHolder {
            LinearLayout containerLayout;
            TextView nameView;
        }
    }

    /**
     * Shows statementItems in a non-cancelable dialog closed only by its close button;
     * statementItems must be filled before this call.
     */
    private void showStatementDialog() {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_light_ministatement, viewGroup, false);
        ImageButton bt_close = dialogView.findViewById(R.id.bt_close);
        RecyclerView rvstatement2 = dialogView.findViewById(R.id.rvstatement2);

        // One column, so the grid acts as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(AadhaarATMICICI.this, 1);
        rvstatement2.setLayoutManager(layoutManager);
        rvstatement2.setHasFixedSize(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NewDialog);
        builder.setCancelable(false);
        builder.setView(dialogView);

        statementDialog = builder.create();
        statementDialog.show();

        StatementAdapter mGridAdapter = new StatementAdapter(AadhaarATMICICI.this, statementItems);
        rvstatement2.setAdapter(mGridAdapter);

        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statementDialog.dismiss();
            }
        });
    }


    /**
     * The action bar's up arrow just finishes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns true without adding items, so the options menu stays empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
