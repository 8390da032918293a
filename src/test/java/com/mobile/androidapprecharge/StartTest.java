/*
 * Robolectric checks of the main screen's sign-in. A successful login must leave the user name,
 * password, both wallet balances and the AePS onboarding flag in shared preferences, every menu
 * button must start its own screen, and the plans button must carry the typed operator to the
 * offers screen. A refused login must show the server's message, store nothing and keep the menu
 * hidden.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sreercharipaynein.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {
    @Test
    public void loginStoresTheAccountAndEachButtonOpensItsScreen() {
        loginAsRetailer();
        assertEquals(USER, prefs().getString("Username", null));
        assertEquals(PASSWORD, prefs().getString("Password", null));
        assertEquals("5000.00", prefs().getString("Balance", null));
        assertEquals("2000.00", prefs().getString("Balance3", null));
        assertEquals("false", prefs().getString("AePSOnboarding", null));

        // The buttons and screens arrays are paired by index, so they must keep the same order and
        // length. A screens array shorter than buttons would throw inside the loop.
        int[] buttons = {R.id.bttnAeps, R.id.bttnAepsReport, R.id.bttnAepsSlab, R.id.bttnAepsToMain, R.id.bttnPayout,
                R.id.bttnPayoutSurcharge, R.id.bttnUtilityReport, R.id.bttnDmr};
        Class<?>[] screens = {AadhaarATMICICI.class, ActivityAePSReport.class, ActivityAePSSlabDetails.class,
                ActivityAepsToMain.class, ActivityPayoutBanks.class, ActivityPayoutSurchargeDetails.class,
                ActivityUtilityReport.class, Dmr2.class};
        for (int i = 0; i < buttons.length; i++) {
            // asSubclass throws ClassCastException if a listed class is not an Activity, so a
            // wrong entry fails here before the screen is opened.
            open(buttons[i], screens[i].asSubclass(android.app.Activity.class));
        }
        type(main, R.id.etOperator, "Airtel");
        main.findViewById(R.id.bttnPlans).performClick();
        Intent plans = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityOffer.class.getName(), plans.getComponent().getClassName());
        assertEquals("Airtel", plans.getStringExtra("operator1"));
        // Building ActivityOffer from the captured intent checks that the offer screen can start
        // from the extras the main screen sent.
        Robolectric.buildActivity(ActivityOffer.class, plans).setup();
    }

    @Test
    public void aRefusedLoginShowsTheServersMessageAndStoresNothing() {
        login(USER, "wrong");
        assertEquals("Invalid user name or password", nextDialogText(ShadowDialog.getLatestDialog()));
        assertNull(prefs().getString("Username", null));
        assertEquals(View.GONE, main.findViewById(R.id.ll_menu).getVisibility());
    }
}
