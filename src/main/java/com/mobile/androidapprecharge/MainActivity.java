/*
 * Logs in to the server. On success it stores the user name, password, both balances and the
 * AePSOnboarding value in MyPrefs, shows the balances and reveals the menu. Screens opened from
 * the menu, such as Dmr2, read the stored login from those preferences for their own requests. A
 * plans button passes the typed operator to ActivityOffer.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.sreercharipaynein.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

// The start: a login against the server, then one button for each screen.
public class MainActivity extends AppCompatActivity {
    EditText userNameField, passwordField, operatorField;
    TextView balanceView;
    /**
     * Made visible by a successful login; its starting visibility comes from the layout.
     */
    View menuLayout;
    SharedPreferences prefs;
    LoadingDialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        loader = LoadingDialog.getInstance();
        userNameField = findViewById(R.id.etUserName);
        passwordField = findViewById(R.id.etPassword);
        operatorField = findViewById(R.id.etOperator);
        balanceView = findViewById(R.id.tvBalance);
        menuLayout = findViewById(R.id.ll_menu);
        findViewById(R.id.bttnLogin).setOnClickListener(view -> login());

        // buttons[i] opens screens[i], so the two arrays must stay in matching order; if buttons
        // grows longer than screens, the loop throws ArrayIndexOutOfBoundsException.
        int[] buttons = {R.id.bttnAeps, R.id.bttnAepsReport, R.id.bttnAepsSlab, R.id.bttnAepsToMain, R.id.bttnPayout,
                R.id.bttnPayoutSurcharge, R.id.bttnUtilityReport, R.id.bttnDmr};
        Class<?>[] screens = {AadhaarATMICICI.class, ActivityAePSReport.class, ActivityAePSSlabDetails.class,
                ActivityAepsToMain.class, ActivityPayoutBanks.class, ActivityPayoutSurchargeDetails.class,
                ActivityUtilityReport.class, Dmr2.class};
        for (int i = 0; i < buttons.length; i++) {
            // The lambda cannot use screens[i] directly because i changes, so this local gives
            // each listener its own class.
            final Class<?> screen = screens[i];
            findViewById(buttons[i]).setOnClickListener(view -> startActivity(new Intent(this, screen)));
        }
        findViewById(R.id.bttnPlans).setOnClickListener(view -> {
            // Only emptiness is checked; the text goes unchanged as the operator1 extra.
            if (operatorField.getText().length() == 0) {
                operatorField.requestFocus();
                operatorField.setError("Enter operator");
                return;
            }
            startActivity(new Intent(this, ActivityOffer.class).putExtra("operator1", operatorField.getText().toString()));
        });
    }

    /**
     * Checks both fields, then sends them to login.aspx. The reply's status decides between
     * storing the session and showing the server's message.
     */
    private void login() {
        if (userNameField.getText().length() == 0) {
            userNameField.requestFocus();
            userNameField.setError("Enter user name");
            return;
        }
        if (passwordField.getText().length() == 0) {
            passwordField.requestFocus();
            passwordField.setError("Enter password");
            return;
        }
        final String userName = userNameField.getText().toString();
        final String password = passwordField.getText().toString();
        // Cannot be cancelled with back or an outside touch; every path below dismisses it.
        loader.show(this, getString(R.string.title_pleasewait), false);
        try {
            // Both values are URL-encoded so characters such as & or + reach the server intact.
            String url = ServerConfig.getBaseUrl(getApplicationContext()) + "login.aspx?UserName="
                    + URLEncoder.encode(userName, "UTF-8") + "&Password=" + URLEncoder.encode(password, "UTF-8");
            new HttpRequestTask(this, url, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    loader.dismiss();
                    try {
                        // Parsed with the platform's default charset and, unlike Dmr2.parse, not
                        // normalized.
                        Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                                .parse(new InputSource(new ByteArrayInputStream(responseData.getBytes()))).getDocumentElement();
                        // A reply without a status tag throws here, and its exception message
                        // appears in the dialog below.
                        if (!getXmlValue("status", data).equals("Success")) {
                            showMessage(getXmlValue("message", data));
                            return;
                        }
                        // Every tag is read while the edit is built, so a reply lacking balance,
                        // balance3 or AePSOnboarding throws before commit and nothing is stored.
                        // The values are stored as typed, and each later request encodes them
                        // again.
                        prefs.edit().putString("Username", userName).putString("Password", password)
                                .putString("Balance", getXmlValue("balance", data))
                                .putString("Balance3", getXmlValue("balance3", data))
                                .putString("AePSOnboarding", getXmlValue("AePSOnboarding", data)).commit();
                        // E.g. balances 500 and 20 show as "Main ₹ 500   AePS ₹ 20".
                        balanceView.setText("Main \u20b9 " + prefs.getString("Balance", null)
                                + "   AePS \u20b9 " + prefs.getString("Balance3", null));
                        menuLayout.setVisibility(View.VISIBLE);
                    } catch (Exception ex) {
                        showMessage(ex.getMessage());
                    }
                }

                @Override
                public void onError() {
                    loader.dismiss();
                    // Network failures, timeouts and statuses other than 200 all end here with the
                    // same toast.
                    Toast.makeText(MainActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                }
            }).execute();
        } catch (Exception ex) {
            loader.dismiss();
            ex.printStackTrace();
        }
    }

    /**
     * The same lookup as Dmr2's: the first element with the tag at any depth. A missing tag
     * throws, and onResponse's catch handles it.
     */
    private static String getXmlValue(String tag, Element element) {
        return element.getElementsByTagName(tag).item(0).getTextContent();
    }

    private void showMessage(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", null).show();
    }
}
