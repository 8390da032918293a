/*
 * Collects PAN, Aadhaar, mobile and email for an AePS onboarding request and runs a two-step OTP
 * exchange with the server. The submit button checks the fields and builds a GET URL from the
 * stored credentials, then sendRequest hands it to HttpRequestTask. The callback stores the raw
 * reply in responseData and posts message 0 to responseHandler, which parses the XML reply. The
 * shared otpStage field decides what a successful reply means. At 0 the OTP reference and hash are
 * kept and the OTP field is shown; at 1 the onboarding value is saved to preferences and a success
 * dialog closes the screen.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ActivityAepsOnboarding extends AppCompatActivity {
    EditText pancardField, aadhaarField, mobileField, emailField,otpField;
    Button submitButton;
    LinearLayout otpLayout;
    /**
     * 0 until the server has returned an OTP reference, then 1. Nothing sets it back to 0, so
     * after the first success every later submit is treated as OTP verification.
     */
    int otpStage = 0;
    /**
     * Filled by the first successful reply and sent back on every later request. Both are empty on
     * the first request.
     */
    String otpReference = "",otpHash="";
    SharedPreferences prefs;
    LoadingDialog loader;
    /**
     * Written by the network callback just before message 0 is posted, and read by the handler, so
     * the post must follow the write.
     */
    String responseData = "";
    AlertDialog errorDialog;
    AlertDialog successDialog;
    /**
     * Created while the activity is constructed, so it uses that thread's looper and does the
     * parsing and view changes there.
     */
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    loader.dismiss();
                    try {
                        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                        DocumentBuilder db = dbf.newDocumentBuilder();
                        InputSource is = new InputSource(new ByteArrayInputStream(responseData.getBytes()));
                        Document doc = db.parse(is);
                        doc.getDocumentElement().normalize();
                        // Only the first data element is read. If the reply has none, the loader
                        // is already gone and no dialog appears.
                        NodeList listOfPersons = doc.getElementsByTagName("data");
                        if (listOfPersons.getLength() > 0) {
                            Node firstPersonNode = listOfPersons.item(0);
                            Element firstPersonElement = (Element) firstPersonNode;

                            String strstatus = getXmlValue("status", firstPersonElement);

                            String strmessage=getXmlValue("message", firstPersonElement);

                            // An exact, case-sensitive match, so any other status, including a
                            // different letter case, goes to the error branch.
                            if(strstatus.equals("Success")) {
                                // First step: keep the reference and hash for the second request,
                                // clear and show the OTP field, then advance the stage.
                                if(otpStage==0){
                                    otpReference=getXmlValue("otpreference", firstPersonElement);
                                    otpHash=getXmlValue("hash", firstPersonElement);
                                    otpLayout.setVisibility(View.VISIBLE);
                                    otpField.setText("");
                                    otpStage = 1;
                                }else if(otpStage==1){
                                   // The server's value is stored unchanged under the
                                   // "AePSOnboarding" key before the success dialog ends the
                                   // activity.
                                   String aepsOnboarding = getXmlValue("AePSOnboarding", firstPersonElement);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("AePSOnboarding", aepsOnboarding);
                                    editor.apply();
                                    showSuccessDialog(strmessage);

                                }
                            }else{

                                // A failed first step hides the OTP field again. At stage 1 it
                                // stays visible so the user can correct the OTP and resubmit.
                                if(otpStage==0) {
                                    otpLayout.setVisibility(View.GONE);
                                    otpField.setText("");
                                }
                                showErrorDialog(strmessage);
                            }

                        }
                    } catch (Exception ex) {
                        // Parse failures and a missing expected tag both end up here, so the
                        // dialog shows the exception message, which may be null.
                        showErrorDialog(ex.getMessage());
                    }
            }
        }
    };

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which dismisses it and finishes
     * the activity.
     */
    private void showSuccessDialog(String messagetxt) {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.my_dialog, viewGroup, false);
        TextView tv = dialogView.findViewById(R.id.tvDialogText);
        tv.setText(messagetxt);
        final Button b = dialogView.findViewById(R.id.buttonOk);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setView(dialogView);
        successDialog = builder.create();
        successDialog.show();
        b.setOnClickListener(view -> {
            successDialog.dismiss();
            finish();
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_onboarding);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("KYC");
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        loader = LoadingDialog.getInstance();
        pancardField = findViewById(R.id.etPancardNo);
        mobileField = findViewById(R.id.etNumber);
        emailField = findViewById(R.id.etEmail);
        aadhaarField = findViewById(R.id.etAadhaarNo);
        otpLayout=findViewById(R.id.ll_otp);
        otpField=findViewById(R.id.etOTP);
        submitButton=findViewById(R.id.bttnSubmit);
        submitButton.setOnClickListener(view -> {
            // The checks run in order and the first failure shows a dialog and stops. Only lengths
            // are checked: for example, an 11-character PAN fails with "not valid" and a
            // 10-character one passes whatever its content.
            if (pancardField.getText().length() == 0) {
                showErrorDialog("Enter Pancard number");
                return;
            } else if (pancardField.getText().length() != 10) {
                showErrorDialog("Pancard number not valid");
                return;
            }else if (aadhaarField.getText().length() == 0) {
                showErrorDialog("Enter Aadhaar number");
                return;
            } else if (aadhaarField.getText().length() != 12) {
                showErrorDialog("Aadhaar number not valid");
                return;
            } else if (mobileField.getText().length() == 0) {
                showErrorDialog("Enter Mobile number");
                return;
            } else if (mobileField.getText().length() != 10) {
                showErrorDialog("Mobile number not valid");
                return;
            }else if (emailField.getText().length() == 0) {
                showErrorDialog("Enter Email");
                return;
            }else if (otpStage == 1 && otpLayout.getVisibility()==View.VISIBLE && otpField.getText().length() == 0) {
                showErrorDialog("Enter OTP");
                return;
            }else {
                loader.show(ActivityAepsOnboarding.this, getString(R.string.app_name), false);
                try {
                    // Clearing the field at stage 0 keeps stale OTP text out of the first request.
                    if (otpStage == 0) {
                        otpField.setText("");
                    }
                    // Both steps call the same endpoint. The first sends an empty OTP, reference
                    // and hash; the second sends the typed OTP with the stored reference and hash,
                    // which are appended as they are, without URL encoding.
                    String surl = ServerConfig.getBaseUrl(getApplicationContext()) + "aepsonboarding.aspx?UserName="
                            + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                            + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                            + "&PancardNo=" + URLEncoder.encode(pancardField.getText().toString(), "UTF-8") +
                            "&AadhaarNo=" + URLEncoder.encode(aadhaarField.getText().toString(), "UTF-8") +
                            "&Mobile=" + URLEncoder.encode(mobileField.getText().toString(), "UTF-8") +
                            "&Email=" + URLEncoder.encode(emailField.getText().toString(), "UTF-8") +
                            "&OTP=" + URLEncoder.encode(otpField.getText().toString(), "UTF-8")+
                            "&otpreference=" + otpReference+
                            "&hash=" + otpHash;
                    sendRequest(surl);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * The callback's onError shows a toast and dismisses the loader without touching responseData.
     * If building or starting the task throws, the exception message is posted as the reply, fails
     * to parse, and appears in the error dialog.
     */
    private void sendRequest(String myurl) {

        try {
            HttpRequestTask httpRequestTask = new HttpRequestTask(ActivityAepsOnboarding.this, myurl, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    ActivityAepsOnboarding.this.responseData = responseData;
                    responseHandler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityAepsOnboarding.this, "Error", Toast.LENGTH_SHORT).show();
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
     * Returns the text of the first child of the first descendant with the given tag, or "" when
     * that element has no children. A missing tag makes item(0) return null, and the exception
     * goes to the handler's catch.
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
     * Unlike the success dialog, this one can be cancelled and its OK only dismisses it. Each call
     * creates a new dialog and overwrites errorDialog.
     */
    private void showErrorDialog(String messagetxt) {

        ViewGroup viewGroup = findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.my_dialog, viewGroup, false);
        TextView tv = dialogView.findViewById(R.id.tvDialogText);
        tv.setText(messagetxt);
        final Button b = dialogView.findViewById(R.id.buttonOk);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(dialogView);
        errorDialog = builder.create();
        errorDialog.show();

        b.setOnClickListener(view -> errorDialog.dismiss());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar up arrow closes the screen instead of navigating to a parent.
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
