/*
 * Lets the user pick a circle for the operator passed in the "operator1" extra, then shows that
 * circle's recharge plans as tabs. onCreate wires the views and calls loadStates for the circle
 * list. parseStates fills the spinner from XML, with a placeholder at position 0. Choosing a real
 * circle calls loadPlans, and parsePlans turns its JSON reply into one tab per plan and caches the
 * reply in the "opData" preference before the pager is rebuilt. stateItems and stateNames must
 * stay index-aligned with the spinner, and the tabs must exist before the pager adapter is built.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sreercharipaynein.app.R;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActivityOffer extends AppCompatActivity {
    /**
     * Operator name from the launching intent; it is shown in operatorLabel and sent URL-encoded
     * as the operator parameter of every plan request.
     */
    String operatorName = "";
    Intent intent;
    Spinner stateSpinner;
    ImageView arrowImage;
    ProgressBar progressBar;
    TextView operatorLabel;
    /**
     * Parallel to stateNames: entry i backs spinner position i, so index 0 is always the
     * placeholder item with id "0".
     */
    ArrayList<RechargeItem> stateItems;
    ArrayList<String> stateNames;
    ArrayAdapter<String> stateAdapter;

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * One index per plan tab, 0 to n-1 in tab order, rebuilt by parsePlans and handed to the pager
     * adapter.
     */
    ArrayList<Integer> planIndexes;
    String circleCode;
    /**
     * Id of the circle last chosen; stays "0" until a real circle is selected.
     */
    String circleId = "0";

    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        overridePendingTransition(R.anim.right_move,R.anim.move_left);
        // Supplies the request credentials for loadPlans and receives the cached plan reply in
        // parsePlans.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Select Plan");
        intent = getIntent();
        operatorName = intent.getStringExtra("operator1");
        intent.getStringExtra("no1");
        stateSpinner = findViewById(R.id.spState);
        arrowImage = findViewById(R.id.imgErrow);
        progressBar = findViewById(R.id.progressBar);
        operatorLabel = findViewById(R.id.tvOperator);
        operatorLabel.setText(operatorName);
        tabLayout = findViewById(R.id.tabLayout);
        // This fires on every selection, including position 0 once the adapter is first set, which
        // is why the placeholder has to be skipped.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The check compares the shown text with the placeholder label, ignoring case, so
                // only that row counts as no choice.
                if(!parent.getItemAtPosition(position).toString().equalsIgnoreCase(" - Select Circle - ")) {
                    System.out.println("state: "+parent.getItemAtPosition(position).toString());
                    circleCode = stateItems.get(position).getStateCode();
                    // Position 2 maps to stateItems.get(2), the second Recharge record, because
                    // the placeholder occupies position 0; that record's id becomes the Circle
                    // parameter.
                    circleId = stateItems.get(position).getStateId();
                    // Each new selection issues a fresh request, and parsePlans replaces the
                    // previous tabs.
                    loadPlans(circleId);
                }else{
                    circleCode="0";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Tapping the arrow opens the same dropdown as tapping the spinner.
                stateSpinner.performClick();
            }

        });
        // The circle list is fetched once per creation; plans load only after a choice.
        loadStates();
    }
    private void loadStates() {
        try {
            // This request carries no credentials, unlike the one in loadPlans.
            String FEED_URL=ServerConfig.getBaseUrl(getApplicationContext())+"getstatelist.aspx";
            System.out.println(""+FEED_URL);
            new HttpRequestTask(ActivityOffer.this,FEED_URL,new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    parseStates(responseData);
                }

                @Override
                public void onError() {
                    // Only the progress bar is hidden; the spinner never gets an adapter, so no
                    // circle can be chosen.
                    Toast.makeText(ActivityOffer.this,"Error",Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);

                }
            }).execute();
        } catch (Exception ex) {
           // Any exception while building or starting the request is only logged.
           ex.printStackTrace();
        }
    }
    private void parseStates(String result)
    {
        try {

            System.out.println(result);
            // Both lists are recreated so a repeated call never appends to old entries, and the
            // placeholder goes in first to keep spinner positions aligned.
            stateItems = new ArrayList<RechargeItem>();
            stateNames = new ArrayList<String>();
            RechargeItem item = new RechargeItem();
            item.setStateName(" - Select Circle - ");
            item.setStateId("0");
            stateItems.add(item);
            stateNames.add(" - Select Circle - ");
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = factory.newDocumentBuilder();
                Document doc = builder.parse(new org.xml.sax.InputSource(
                        new ByteArrayInputStream(result.getBytes())));
                // Merges adjacent text nodes so getElementText sees each value as a single first
                // child.
                doc.getDocumentElement().normalize();
                // Each Recharge element is one circle, read from its State and Id children.
                NodeList listOfPersons = doc.getElementsByTagName("Recharge");
                if (listOfPersons.getLength() > 0) {
                    for (int s = 0; s < listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element firstPersonElement = (Element) firstPersonNode;
                            item = new RechargeItem();
                            // If State or Id is missing, getElementText throws, and the catch
                            // below abandons the whole parse with no adapter set.
                            String Title = getElementText("State", firstPersonElement);
                            String Id = getElementText("Id", firstPersonElement);
                            item.setStateName(Title);
                            item.setStateId(Id);
                            stateItems.add(item);
                            stateNames.add(Title);
                        }
                    }
                    // The adapter is set only when at least one circle arrived; the two layouts
                    // style the closed spinner and its open dropdown.
                    stateAdapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, stateNames);
                    stateAdapter.setDropDownViewResource(R.layout.simple_dialog2);
                    stateSpinner.setAdapter(stateAdapter);
                    progressBar.setVisibility(View.GONE);
                }
                else
                {
                    // With no Recharge elements the spinner gets no adapter, so only this toast
                    // and the hidden progress bar result.
                    Toast.makeText(getApplicationContext(),"No state found",Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Requests the plans for operatorName in the given circle and rebuilds the tabs and pager from
     * the reply; the caller passes the circle id taken from stateItems.
     */
    public void loadPlans(String code)
    {
        progressBar.setVisibility(View.VISIBLE);
        String FEED_URL=null;
        HashMap<String, String> credentials=null;
        try {
            // URLEncoder turns spaces into plus signs, so an operator named "A B" is sent as
            // operator=A+B.
            FEED_URL=ServerConfig.getBaseUrl(getApplicationContext())+
                    "getplan.aspx?"
                    +"operator="+URLEncoder.encode(operatorName, "UTF-8")
                    + "&Circle=" + URLEncoder.encode(code, "UTF-8");
            credentials=ServerConfig.credentials(prefs);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the platform, so this catch is not expected to run.
            e.printStackTrace();
        }

        new HttpPostTask(ActivityOffer.this,FEED_URL,credentials,new ResponseCallback() {
            @Override
            public void onResponse(String responseData) {
                // parsePlans must run first, because it creates the tabs and planIndexes that the
                // adapter below is built from.
                parsePlans(responseData);
                viewPager = findViewById(R.id.viewPager);
                // On success the tab count equals the number of plans just added, e.g. 3 plans
                // give pages 0, 1 and 2; after a failed parse the tabs were already removed, so
                // the count is 0.
                PlanPagerAdapter adapter = new PlanPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(),planIndexes);
                viewPager.setAdapter(adapter);
                // keep the tabs and the pages in step in both directions
                viewPager.clearOnPageChangeListeners();
                viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
                // setOnTabSelectedListener replaces the listener set by an earlier load, so tab
                // listeners do not stack up across reloads.
                tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        viewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }
                });
            }

            @Override
            public void onError() {
                // parsePlans is never called here, so the tabs and pager from the previous load
                // stay as they were.
                Toast.makeText(ActivityOffer.this,"server error",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        }).execute();

    }

    /**
     * Expects JSON with Status, Message and a plans array; on success each plan becomes a tab
     * labelled by its name field, otherwise Message is shown and the screen closes once it is
     * dismissed.
     */
    private void parsePlans(String result) {
        try {
            System.out.println(result);
            // Tabs are cleared before any check, so a failed or error reply leaves no tabs.
            tabLayout.removeAllTabs();
            try {
                SharedPreferences.Editor editor = prefs.edit();
                // The raw reply is cached before it is parsed, so even an error or malformed reply
                // overwrites the previous opData; commit writes synchronously before returning.
                editor.putString("opData", result);
                editor.commit();
                JSONObject jsonRootObject = new JSONObject(result);
                String Status = jsonRootObject.get("Status").toString();
                String Message=jsonRootObject.get("Message").toString();
                // Status is matched ignoring case, so "success" and "Success" also count.
                if (Status.toUpperCase().equalsIgnoreCase("SUCCESS"))
                {
                JSONArray jsonArray = jsonRootObject.optJSONArray("plans");
                // If plans is absent, optJSONArray returns null and this call throws, which the
                // outer catch handles by only hiding the progress bar.
                if (jsonArray.length() > 0) {
                    planIndexes=new ArrayList<Integer>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.optString("name");
                        jsonObject.optJSONArray("subplan");
                        // Indexes are added in the same order as the tabs, so tab i always matches
                        // index i.
                        planIndexes.add(i);
                        tabLayout.addTab(tabLayout.newTab().setText(name));
                    }
                }
                 progressBar.setVisibility(View.GONE);
                }
                else
                {
                    // The progress bar stays visible behind the dialog, and pressing OK finishes
                    // the activity.
                    showErrorAndFinish(Message);
                }
            } catch (JSONException e) {
                progressBar.setVisibility(View.GONE);
                // Malformed JSON keeps the screen open behind an Error dialog, so another circle
                // can still be chosen.
                showErrorDialog("Error");
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            progressBar.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
    /**
     * Shows messagetxt in the my_dialog layout; its OK button only dismisses the dialog.
     */
    private void showErrorDialog(String messagetxt) {

        ViewGroup viewGroup = this.findViewById(android.R.id.content);
        // Inflating against the content view with attachToRoot false applies the layout's
        // parameters without adding the view there; the dialog becomes its parent.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText=dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Same dialog as showErrorDialog, but OK also finishes the activity and returns to the
     * previous screen.
     */
    private void showErrorAndFinish(String messagetxt) {

        ViewGroup viewGroup = this.findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView tvDialogText=dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);
        Button buttonOk = dialogView.findViewById(R.id.buttonOk);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();
            }
        });
    }

    /**
     * Returns the text of the first child of the first tag element under element, e.g. "7" for
     * <Id>7</Id> and "" for <Id/>. A missing tag makes item(0) null, so the call throws
     * NullPointerException.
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
            // The up arrow enabled in onCreate just closes this screen.
            case android.R.id.home:
                this.finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the bar shows no menu items.
        return true;
    }
}
