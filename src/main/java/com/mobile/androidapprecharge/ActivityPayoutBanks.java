/*
 * Lists the user's saved payout bank accounts in a grid and opens PayoutToBank2 for the account
 * that is tapped. Every onStart calls loadBanks, which resets the list and adapter, posts the
 * credentials, and hands the XML reply to parseBanks to fill the grid. When the reply holds no
 * accounts, the screen forwards straight to PayoutToBank2 with DataFound set to "no" and closes
 * itself.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sreercharipaynein.app.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivityPayoutBanks extends AppCompatActivity {

    private GridView bankGrid;
    /**
     * Backing list of the grid; loadBanks replaces it with a new empty list on each load, so
     * accounts are never doubled.
     */
    private ArrayList<BankAccount> banks;
    private BankAccountAdapter bankAdapter;
    private ProgressBar progressBar;
    SharedPreferences prefs;
    @Override
    protected void onStart() {
        // This runs every time the screen becomes visible, so the grid is refetched on each
        // return; onCreate has already assigned the views it uses.
        loadBanks();
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout_banks);
        overridePendingTransition(R.anim.right_move,R.anim.move_left);
        setTitle("Payout");
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        bankGrid = findViewById(R.id.gridView);
        progressBar = findViewById(R.id.progressBar);
        bankGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The cast relies on the adapter returning BankAccount items; their fields are
                // copied into extras so the next screen opens filled in.
                BankAccount item = (BankAccount) parent.getItemAtPosition(position);
                Intent intent = new Intent(ActivityPayoutBanks.this, PayoutToBank2.class);
                intent.putExtra("AccountName",item.getAccountName());
                intent.putExtra("IFSC",item.getIfsc());
                intent.putExtra("AccountNo",item.getAccountNo());
                // Concatenating with "" turns a null field into the text null instead of a null
                // extra.
                intent.putExtra("MobileNo",""+item.getMobile());
                intent.putExtra("Bank",""+item.getBank());
                intent.putExtra("Branch",""+item.getBranch());
                intent.putExtra("AccountType",""+item.getAccountType());
                // Tells PayoutToBank2 that account details are present; the empty-reply path sends
                // "no" instead.
                intent.putExtra("DataFound", "yes");
                startActivity(intent);
            }
        });
    }
    private void loadBanks() {
        try {
            String FEED_URL = ServerConfig.getBaseUrl(getApplicationContext()) + "getpayoutbanks.aspx";
            progressBar.setVisibility(View.VISIBLE);
            // A fresh list and adapter for each load drop the rows of the previous fetch before
            // the request starts.
            banks = new ArrayList<>();
            bankAdapter = new BankAccountAdapter(ActivityPayoutBanks.this, R.layout.grid_item_payout_bank, banks);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            // Each column and row starts its fade_out animation 0.2 of the animation's duration
            // after the one before.
            GridLayoutAnimationController controller = new GridLayoutAnimationController(animation, 0.2f, 0.2f);
            bankGrid.setLayoutAnimation(controller);
            bankGrid.setAdapter(bankAdapter);
            // The credentials from the preferences are posted with the request; the reply arrives
            // in onResponse or onError.
            new HttpPostTask(ActivityPayoutBanks.this, FEED_URL, ServerConfig.credentials(prefs), new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    parseBanks(responseData);
                }

                @Override
                public void onError() {
                    Toast.makeText(ActivityPayoutBanks.this, "Error!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    private void parseBanks(String result)
    {
        try {
            System.out.println(result);
            // Hidden before parsing, so it stays hidden whatever the outcome.
            progressBar.setVisibility(View.GONE);
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new org.xml.sax.InputSource(
                        new ByteArrayInputStream(result.getBytes())));
                doc.getDocumentElement().normalize();
                // Each Recharge element is one account; all seven child tags must be present, or
                // getElementText throws and the catch below shows the raw reply.
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                if (listOfPersons.getLength() > 0) {
                    for (int s = 0; s < listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element firstPersonElement = (Element) firstPersonNode;
                            BankAccount item=new BankAccount();
                            String Bank = getElementText("Bank", firstPersonElement);
                            String AccountNo = getElementText("AccountNo", firstPersonElement);
                            String IFSCode = getElementText("IFSCode", firstPersonElement);
                            String Branch=getElementText("Branch", firstPersonElement);
                            String AccountName=getElementText("AccountName", firstPersonElement);
                            String MobileNo=getElementText("MobileNo", firstPersonElement);
                            String AccountType=getElementText("AccountType", firstPersonElement);
                            item.setBank(Bank);
                            item.setAccountNo(AccountNo);
                            item.setIfsc(IFSCode);
                            item.setBranch(Branch);
                            item.setAccountName(AccountName);
                            item.setMobile(MobileNo);
                            item.setAccountType(AccountType);
                            banks.add(item);
                        }
                    }
                    // Called once, after every row is read, so the grid refreshes in a single
                    // pass.
                    bankAdapter.updateData(banks);
                } else {
                    System.out.println("no data found");
                    // With no accounts the user goes straight to the transfer screen with
                    // DataFound "no", and finish removes this screen so Back does not return to an
                    // empty grid.
                    Intent intent = new Intent(this, PayoutToBank2.class);
                    intent.putExtra("DataFound", "no");
                    startActivity(intent);
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A reply that is not valid XML, such as plain error text, is shown to the user
                // unchanged.
                Toast.makeText(ActivityPayoutBanks.this, result, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Text of the first child of the first tag element, or "" if that element is empty; a missing
     * tag throws because item(0) is then null.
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
        // Nothing is inflated, so the bar shows no menu items.
        return true;
    }
}
