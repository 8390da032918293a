/*
 * Transfers an amount from the AePS balance to the main balance and shows both balances. onCreate
 * fills the two balance labels from values cached in MyPrefs under "Balance" and "Balance3". The
 * send button checks the amount and PIN, builds the request URL, and sendTransfer runs it through
 * HttpRequestTask. The callback stores the reply in responseData and posts message 0. The handler
 * parses the XML reply; on success it writes the returned balances back to preferences, refreshes
 * both labels from there and clears the inputs. Message 1 handles a separate reply that fills the
 * confirm-amount field from an "Amount" tag.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sreercharipaynein.app.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityAepsToMain extends AppCompatActivity {
    SharedPreferences prefs;
    TextView aepsBalanceText, balanceText;
    EditText amountField, confirmAmountField,pinField;
    LoadingDialog loader;
    AlertDialog errorDialog;
    String responseData = "";
    /**
     * msg.what chooses how responseData is read: 0 is the transfer result and 1 is the amount
     * lookup. Each branch parses only the first data element.
     */
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    loader.dismiss();
                    try {
                        System.out.println(responseData);
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseData.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;

                            String strstatus = getXmlValue("status", firstPersonElement);

                            String strmessage=getXmlValue("message", firstPersonElement);

                            // Compared without regard to case here, unlike the exact match in case
                            // 1.
                            if(strstatus.equalsIgnoreCase("Success")) {
                                // A failure reading or saving the balances is ignored, so the
                                // labels keep their old values while the inputs are still cleared
                                // and the message is shown.
                                try {
                                    String Balance2 = getXmlValue("balance", firstPersonElement);
                                    String Balance3 = getXmlValue("balance3", firstPersonElement);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("Balance", Balance2);
                                    editor.putString("Balance3", Balance3);
                                    // commit writes synchronously, and the labels below read the
                                    // values back through prefs, so they show the balances just
                                    // stored.
                                    editor.commit();
                                    balanceText.setText(Html.fromHtml("₹ " + prefs.getString("Balance", null) + ""));
                                    aepsBalanceText.setText(Html.fromHtml("₹ " + (prefs.getString("Balance3", null))));
                                } catch (Exception e1) {

                                }
                                // The inputs are cleared only on success. After a failure the
                                // amount and PIN stay in place for a retry.
                                amountField.setText("");
                                confirmAmountField.setText("");
                                pinField.setText("");
                                showDialog(strmessage);
                            }else{
                                showDialog(strmessage);
                            }

                        }
                    } catch (Exception ex) {
                        showDialog(ex.getMessage());
                    }
                    break;
                // Fills the confirm field with the server's amount on an exact "Success" status
                // and clears it otherwise. This branch does not dismiss the loader, and it reports
                // parse errors in the dialog that cannot be cancelled.
                case 1:
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseData.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;

                            String strstatus = getXmlValue("status", firstPersonElement);

                            if(strstatus.equals("Success")) {
                                String amount = getXmlValue("Amount", firstPersonElement);
                                confirmAmountField.setText(amount);
                            }else{
                                confirmAmountField.setText("");
                            }

                        }
                    } catch (Exception ex) {
                        showMessageDialog(ex.getMessage());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_to_main);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("AePS to Main");
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        loader = LoadingDialog.getInstance();

        Button bttn_send = findViewById(R.id.bttnSend);
        balanceText = findViewById(R.id.tvMain);
        aepsBalanceText = findViewById(R.id.tvAePS);
        // The starting labels show cached values only and are not fetched from the server here.
        balanceText.setText(Html.fromHtml("₹ " + prefs.getString("Balance", null)));
        aepsBalanceText.setText(Html.fromHtml("₹ " + prefs.getString("Balance3", null)));
        confirmAmountField = findViewById(R.id.etConfirmAmount);
        pinField = findViewById(R.id.etPIN);
        amountField = findViewById(R.id.Amount);
       amountField.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
           }

           @Override
           public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

           }

           @Override
           public void afterTextChanged(Editable editable) {
           }
       });
        bttn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the amount and PIN must be non-empty. The confirm-amount field is not
                // checked before sending.
                if (amountField.getText().toString().equals("")) {
                    amountField.requestFocus();
                    amountField.setError("Enter Amount");
                    return;
                }

                if (pinField.getText().toString().length() == 0) {
                    pinField.requestFocus();
                    pinField.setError("Enter PIN.");
                    return;
                }
                loader.show(ActivityAepsToMain.this, getString(R.string.title_pleasewait), false);
                try {
                    // Credentials come from MyPrefs, and the amount and PIN are URL-encoded as
                    // typed. A successful reply must carry balance and balance3 tags for the
                    // labels to update.
                    String surl = ServerConfig.getBaseUrl(getApplicationContext()) + "transaepstomain.aspx?UserName="
                            + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                            + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                            + "&Amount=" + URLEncoder.encode(amountField.getText().toString(), "UTF-8") +
                            "&Pin=" + URLEncoder.encode(pinField.getText().toString(), "UTF-8");
                    sendTransfer(surl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pattern as the onboarding screen. onError shows a toast and dismisses the loader, while
     * an exception thrown while starting the task is posted as the reply and shown through the
     * parse-error dialog.
     */
    private void sendTransfer(String myurl) {
        try {
            HttpRequestTask httpRequestTask = new HttpRequestTask(ActivityAepsToMain.this, myurl, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    ActivityAepsToMain.this.responseData = responseData;
                    responseHandler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityAepsToMain.this, "error", Toast.LENGTH_SHORT).show();
                    loader.dismiss();
                }
            });
            httpRequestTask.execute();
        } catch (Exception ex) {
            responseData = ex.getMessage();
            responseHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Text of the first child of the first matching descendant, or "" if that element is empty. A
     * missing tag throws, and the handler's catch reports it.
     */
    private static String getXmlValue(String tag, Element element) {
        String value = "";
        NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodes.item(0);
        if (node != null) {
            value = nodes.item(0).getNodeValue();
        }
        return value;
    }

    /**
     * Cannot be cancelled, so OK is the only way to close it. The dialog is kept in errorDialog,
     * and each call replaces the previous reference.
     */
    private void showMessageDialog(String messagetxt) {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.my_dialog, viewGroup, false);
        TextView tv = dialogView.findViewById(R.id.tvDialogText);
        tv.setText(messagetxt);
        final Button b = dialogView.findViewById(R.id.buttonOk);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setView(dialogView);
        errorDialog = builder.create();
        errorDialog.show();

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
            }
        });
    }

    /**
     * Cancellable, and it holds its dialog in a local variable, so each OK button dismisses only
     * the dialog it belongs to even when several are open.
     */
    private void showDialog(String messagetxt) {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.my_dialog, viewGroup, false);
        TextView tv = dialogView.findViewById(R.id.tvDialogText);
        tv.setText(messagetxt);
        final Button b = dialogView.findViewById(R.id.buttonOk);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow simply finishes the activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
