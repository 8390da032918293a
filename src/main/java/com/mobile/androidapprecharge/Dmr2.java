/*
 * Looks up a money-transfer sender by a ten-digit mobile number and lists that sender's
 * beneficiaries. The search button checks the length first. findSender then sends the stored login
 * and the mobile to getsender.aspx. On a Success status it saves the reply to MyPrefs and hands it
 * to loadBeneficiaries, which builds one Beneficiary from each Recharge element. loadBeneficiaries
 * is public and takes any reply text, so a later reply can be listed the same way.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.sreercharipaynein.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

// Money transfer: the sender's mobile, then the sender's beneficiaries (BeneficiaryAdapter transfers, verifies, deletes).
public class Dmr2 extends AppCompatActivity {
    EditText mobileField;
    TextView senderView;
    ListView beneficiaryList;
    /**
     * The same MyPrefs file that MainActivity fills at login; findSender reads the Username and
     * Password stored there.
     */
    SharedPreferences prefs;
    LoadingDialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dmr2);
        // Runs the slide animation pair as this screen opens.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Money Transfer");
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The app-wide single dialog, so showing it here closes any dialog another screen left
        // open.
        loader = LoadingDialog.getInstance();
        mobileField = findViewById(R.id.etMobile);
        senderView = findViewById(R.id.tvName);
        beneficiaryList = findViewById(R.id.listView);
        Button searchButton = findViewById(R.id.bttnSearch);
        searchButton.setOnClickListener(view -> {
            // Only the length is checked, e.g. nine characters sets the error and sends no
            // request.
            if (mobileField.getText().length() != 10) {
                mobileField.requestFocus();
                mobileField.setError("Enter valid mobile no.");
                return;
            }
            findSender(mobileField.getText().toString());
        });
    }

    /**
     * Asks the server for the sender. On success it stores senderid, sendermobile and the raw
     * reply, shows the sender's name and lists the beneficiaries from that same reply.
     */
    private void findSender(final String mobile) {
        // Shown before the request and dismissed first on every path: both callbacks and the outer
        // catch.
        loader.show(this, getString(R.string.title_pleasewait), false);
        try {
            // Each value is URL-encoded so characters such as & or = cannot split the query
            // parameters.
            String url = ServerConfig.getBaseUrl(getApplicationContext()) + "getsender.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                    + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                    + "&mobile=" + URLEncoder.encode(mobile, "UTF-8");
            // HttpRequestTask posts these callbacks to the main thread, so they may touch views
            // directly.
            new HttpRequestTask(this, url, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    loader.dismiss();
                    try {
                        Element data = parse(responseData).getDocumentElement();
                        // A reply without a status tag makes getXmlValue throw, and the catch
                        // below shows that exception's message in a dialog.
                        if (getXmlValue("status", data).equals("Success")) {
                            // All three values are read before commit runs, so a missing senderid
                            // tag throws and nothing is stored; commit writes before returning.
                            prefs.edit().putString("senderid", getXmlValue("senderid", data))
                                    .putString("sendermobile", mobile)
                                    .putString("data", responseData).commit();
                            senderView.setText(getXmlValue("name", data));
                            // The same reply text is parsed a second time for the beneficiary
                            // rows.
                            loadBeneficiaries(responseData);
                        } else {
                            showMessage(getXmlValue("message", data));
                        }
                    } catch (Exception ex) {
                        showMessage(ex.getMessage());
                    }
                }

                @Override
                public void onError() {
                    loader.dismiss();
                    Toast.makeText(Dmr2.this, "Error!", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            // Reached only if building or starting the request throws; the dialog closes and the
            // trace is printed, with nothing shown to the user.
            loader.dismiss();
            ex.printStackTrace();
        }
    }

    // lists the beneficiaries of a sender look-up or delete reply
    public void loadBeneficiaries(String data) {
        ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
        try {
            // Every Recharge element at any depth is one beneficiary; a reply with none gives an
            // empty list.
            NodeList rows = parse(data).getElementsByTagName("Recharge");
            for (int i = 0; i < rows.getLength(); i++) {
                Element row = (Element) rows.item(i);
                beneficiaries.add(new Beneficiary(getXmlValue("BeneId", row), getXmlValue("AccountName", row),
                        getXmlValue("Bank", row), getXmlValue("IFSC", row), getXmlValue("AccountNo", row)));
            }
        } catch (Exception ex) {
            // A parse error, or a row missing one of the five tags, stops the loop, but rows read
            // before it are kept and still shown.
            ex.printStackTrace();
        }
        if (beneficiaries.isEmpty()) {
            Toast.makeText(this, "No beneficiary found", Toast.LENGTH_SHORT).show();
        }
        // A new adapter is set even for an empty list, so a previous sender's beneficiaries
        // disappear from the view.
        beneficiaryList.setAdapter(new BeneficiaryAdapter(this, R.layout.row_beneficiary, beneficiaries, this));
    }

    /**
     * Parses a reply into a DOM. getBytes uses the platform's default charset, and normalize
     * merges adjacent text nodes. Malformed XML throws, and every caller catches it.
     */
    private static Document parse(String xml) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
        doc.getDocumentElement().normalize();
        return doc;
    }

    /**
     * Returns the text of the first element with that tag at any depth below element. With no such
     * tag item(0) is null, and calling getTextContent on it throws NullPointerException, which the
     * callers' catch blocks handle.
     */
    private static String getXmlValue(String tag, Element element) {
        return element.getElementsByTagName(tag).item(0).getTextContent();
    }

    /**
     * A plain dialog with one OK button that only closes it.
     */
    private void showMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen and returns to the one below it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
