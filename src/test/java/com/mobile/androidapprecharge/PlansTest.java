/*
 * Tests the plan browser: typing an operator on the start screen and tapping plans opens
 * ActivityOffer, and choosing a state loads plans from the server. The plans are grouped into tabs
 * with one pager page each. An operator with no plans gets the server's message, and the screen
 * closes when that message is dismissed.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sreercharipaynein.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PlansTest extends AppTestBase {
    ActivityOffer openPlans(String operator) {
        loginAsRetailer();
        // The operator name is typed into the main screen's field, not chosen from a list.
        type(main, R.id.etOperator, operator);
        main.findViewById(R.id.bttnPlans).performClick();
        ActivityOffer offer = follow(main, ActivityOffer.class);
        // Selecting position 1 of the state spinner sets off the plan request.
        ReportsTest.choose(offer, R.id.spState, 1);
        return offer;
    }

    @Test
    public void aCircleShowsATabForEachPlanGroupListingItsPlans() {
        ActivityOffer offer = openPlans("Airtel");
        TabLayout tabs = offer.findViewById(R.id.tabLayout);
        ViewPager pager = offer.findViewById(R.id.viewPager);
        waitFor(() -> pager.getAdapter() != null);
        assertTrue(tabs.getTabCount() > 1);
        // The pager has exactly one page per tab.
        assertEquals(tabs.getTabCount(), pager.getAdapter().getCount());
        waitFor(() -> pager.getChildCount() > 0);
        // The pager builds its pages only after layout, hence the wait; the first child is the
        // list for the first group.
        ListView plans = (ListView) pager.getChildAt(0);
        assertTrue(plans.getAdapter().getCount() > 0);
        // Each plan's text starts with the rupee sign followed by a space.
        assertTrue(plans.getAdapter().getItem(0).toString().startsWith("\u20b9 "));
        assertPasswordNotInUrl("getplan.aspx");
    }

    @Test
    public void anOperatorWithoutPlansShowsTheServersMessageAndCloses() {
        ActivityOffer offer = openPlans("Nowhere");
        // Passing null as the earlier dialog accepts the first message dialog shown.
        String message = nextDialogText(null);
        assertTrue(message, message.startsWith("No plans found for Nowhere"));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOk).performClick();
        // Pressing OK on the message closes the plans screen.
        assertTrue(offer.isFinishing());
    }
}
