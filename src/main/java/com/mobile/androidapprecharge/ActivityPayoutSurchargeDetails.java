/*
 * Shows the payout surcharge slabs in a one-column RecyclerView, with a GST figure in gstText.
 * Each slab has a from and to amount, a charge type, a transaction type and an amount. onCreate
 * sets up the list and calls loadSurcharges, which posts the credentials and passes the XML reply
 * to parseSurcharges. That method fills surcharges and gstText and returns "found", "notfound" or
 * "error", and the callback maps the result to showing the list or a toast.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sreercharipaynein.app.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivityPayoutSurchargeDetails extends AppCompatActivity {
    SharedPreferences prefs;
    RecyclerView surchargeList;
    private ProgressBar progressBar;
    /**
     * Filled by parseSurcharges and handed to SurchargeAdapter only when the parse returns
     * "found".
     */
    private ArrayList<RechargeItem> surcharges;
    TextView gstText;
    /**
     * GST text from the most recent record that had a GST tag; empty until one is read.
     */
    String gst="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout_surcharge);
        overridePendingTransition(R.anim.right_move,R.anim.move_left);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Payout Surcharge");
        gstText=findViewById(R.id.tv_GST);
        surchargeList = findViewById(R.id.rvstatement2);
        // A span of 1 turns the grid into a single-column list.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 1);
        surchargeList.setLayoutManager(mGridLayoutManager);
        // Tells the RecyclerView that adapter changes never alter its own size, so it can skip
        // relayouts.
        surchargeList.setHasFixedSize(true);
        loadSurcharges();
    }
    private void loadSurcharges() {
        try {
            String FEED_URL = ServerConfig.getBaseUrl(getApplicationContext()) + "getpayoutsurcharge.aspx";

            // The progress bar is assigned here rather than in onCreate, so this line must run
            // before either callback touches progressBar.
            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            new HttpPostTask(ActivityPayoutSurchargeDetails.this, FEED_URL, ServerConfig.credentials(prefs), new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    Integer code = 0;
                    String parser = parseSurcharges(responseData);
                    progressBar.setVisibility(View.GONE);
                    // "found" maps to 0 and "notfound" to 1; anything else, which means "error",
                    // maps to 2. For example, a reply that is not XML gives "error", and the raw
                    // reply is shown in a toast.
                    code = parser.equals("found") ? 0 : parser.equals("notfound") ? 1 : 2;
                    if (code == 0) {
                        // A new adapter is set on each successful load, replacing any earlier one.
                        SurchargeAdapter mGridAdapter = new SurchargeAdapter(ActivityPayoutSurchargeDetails.this, surcharges);
                        surchargeList.setAdapter(mGridAdapter);
                    } else if (code == 1) {
                        Toast.makeText(ActivityPayoutSurchargeDetails.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityPayoutSurchargeDetails.this, responseData, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityPayoutSurchargeDetails.this, "Error!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Returns "found" when at least one Recharge element exists, "notfound" when there are none,
     * and "error" when parsing throws, including when a required tag is missing.
     */
    private String parseSurcharges(String result)
    {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document doc = builder.parse(new org.xml.sax.InputSource(
                    new ByteArrayInputStream(result.getBytes())));
            // Merges adjacent text nodes so getElementText sees each value as a single first
            // child.
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            // Reset before the length check, so "notfound" leaves an empty list instead of stale
            // rows.
            surcharges=new ArrayList<RechargeItem>();
            if(listOfPersons.getLength()>0) {
                for (int s = 0; s < listOfPersons.getLength(); s++) {
                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;
                        // These four tags are required; a missing one throws, and the whole parse
                        // returns "error".
                        String FromAmt = getElementText("FromAmt", firstPersonElement);
                        String ToAmt = getElementText("ToAmt", firstPersonElement);
                        String ChargeType = getElementText("ChargeType", firstPersonElement);
                        String Amount = getElementText("Amount", firstPersonElement);
                        // TranType is optional: when the tag is missing, getElementText throws and
                        // the default "-" stays.
                        String TranType = "-";
                        try{
                         TranType=getElementText("TranType", firstPersonElement);
                        }
                        catch (Exception ex)
                        {
                        }
                        try{
                            // A record without GST leaves gst at the value read earlier, so the
                            // shown figure comes from the latest record that had one.
                            gst=getElementText("GST", firstPersonElement);
                        }
                        catch (Exception ex)
                        {
                        }
                        RechargeItem item = new RechargeItem();
                        item.setFromAmount(FromAmt);
                        item.setToAmount(ToAmt);
                        item.setChargeType(ChargeType);
                        item.setTranType(TranType);
                        item.setAmount(Amount);
                        surcharges.add(item);
                    }
                    // Set after every record, so the label ends with the final value of gst;
                    // records carrying GST 18, 18 and 12 leave it showing 12.
                    gstText.setText(""+gst);
                }
                return "found";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "error";
        }
        // Reached only when the document parsed but held no Recharge elements.
        return "notfound";
    }
    /**
     * Text of the first child of the first tag element, or "" if that element is empty; a missing
     * tag throws because item(0) is null, which the optional-tag catches above rely on.
     */
    private static String getElementText(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null)
            value = nodeList.item(0).getNodeValue();
        return value;

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up arrow enabled in onCreate closes the screen.
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
