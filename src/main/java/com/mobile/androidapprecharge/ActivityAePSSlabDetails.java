/*
 * Shows the AePS commission slabs fetched as XML from the server. onCreate sets up a one-column
 * RecyclerView and calls loadSlabs, whose reply parseSlabs turns into slabItems; on success, a
 * SlabAdapter over that list is attached. Each <Recharge> row gives one slab's range, charge type
 * and amount. The rows also carry the StatementAmount and TDS summary values shown above the list.
 */
package com.mobile.androidapprecharge;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sreercharipaynein.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityAePSSlabDetails extends AppCompatActivity {

    private ArrayList<RechargeItem> slabItems;
    TextView statementAmountView, tdsView;
    RecyclerView slabList;
    private ProgressBar progressBar;
    SharedPreferences prefs;
    /**
     * Summary values filled in by parseSlabs; they stay "" until a row supplies them.
     */
    String statementAmount="", tds="";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aeps_slab);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("AePS Comm.");
        statementAmountView=findViewById(R.id.tv_statementAmount);
        tdsView=findViewById(R.id.tv_TDS);
        slabList=findViewById(R.id.rvstatement2);
        // A span count of 1 makes the grid a single vertical column of slabs.
        GridLayoutManager layoutManager=new GridLayoutManager(this,1);
        slabList.setLayoutManager(layoutManager);
        slabList.setHasFixedSize(true);
        loadSlabs();

    }

    /**
     * Sends one request with the stored login, and the progress bar stays visible until either
     * callback runs. If the URL cannot be built, for example because no login is stored, the
     * exception is printed before the bar is shown and no request is sent.
     */
    private void loadSlabs()
    {
        String FEED_URL = "";
        try
        {

            FEED_URL = ServerConfig.getBaseUrl(getApplicationContext()) + "getaepscomm.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null),"UTF-8");
            progressBar=findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            new HttpRequestTask(ActivityAePSSlabDetails.this, FEED_URL, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    Integer Status=0;
                    String parser=parseSlabs(responseData);
                    progressBar.setVisibility(View.GONE);
                    if(parser.equals("found"))
                    {
                        Status=0;
                    }
                    else
                    {
                        Status=1;
                    }

                    if(Status==0)
                    {
                        // Each successful reply gets a new adapter over the freshly built
                        // slabItems.
                        SlabAdapter mGridAdapter = new SlabAdapter(ActivityAePSSlabDetails.this, slabItems);
                        slabList.setAdapter(mGridAdapter);
                    }
                    else if(Status==1)
                    {
                        Toast.makeText(ActivityAePSSlabDetails.this, "No data found", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(ActivityAePSSlabDetails.this, responseData, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityAePSSlabDetails.this, "Error!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new slabItems list from the <Recharge> rows. It returns "found" when there is at
     * least one row, and "notfound" when there are none or parsing fails. It also writes the
     * summary text views directly, so it needs the views that onCreate looks up.
     */
    private String parseSlabs(String result) {
        try {

            Document doc = DocumentBuilderFactory.newInstance()
                    .newDocumentBuilder().parse(
                            new InputSource(new ByteArrayInputStream(
                                    result.getBytes())));

            doc.getDocumentElement().normalize();

            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            slabItems = new ArrayList<>();

            if (listOfPersons.getLength() > 0) {

                for (int s = 0; s < listOfPersons.getLength(); s++) {

                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;

                        String FromAmt = getTagValue("FromAmt", firstPersonElement);
                        String ToAmt=getTagValue("ToAmt", firstPersonElement);
                        String ChargeType=getTagValue("ChargeType", firstPersonElement);
                        String Amount=getTagValue("Amount", firstPersonElement);
                        // StatementAmount and TDS are optional per row, and a missing tag is
                        // caught here. Every row overwrites them, so the last row that carries
                        // them decides what is shown. If a row has StatementAmount but no TDS,
                        // statementAmount updates and tds keeps its earlier value.
                        try{
                            statementAmount=getTagValue("StatementAmount", firstPersonElement);
                            tds=getTagValue("TDS", firstPersonElement);
                        }catch(Exception ex)
                        {

                        }
                        RechargeItem rechargeItem=new RechargeItem();
                        rechargeItem.setFromAmount(FromAmt);
                        rechargeItem.setToAmount(ToAmt);
                        rechargeItem.setChargeType(ChargeType);
                        rechargeItem.setAmount(Amount);
                        slabItems.add(rechargeItem);
                    }
                    // Runs once per node, whether or not it is an element, so after the loop the
                    // views show the values left by the final row.
                    statementAmountView.setText(""+statementAmount);
                    tdsView.setText(""+tds);
                }
                return "found";
            }
            else {
                return "notfound";
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "notfound";
    }

    /**
     * Same lookup as in the report screen: the value of the first child of the first sTag
     * descendant, "" for an empty element, and a NullPointerException when the tag is absent.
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
     * The up arrow closes the screen; every other item goes to the default handling.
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
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {

        return true;
    }
}
