/*
 * Gives the pager one PlanPage per tab. Each page receives only an index and reads its plans from
 * the opData JSON in MyPrefs. planIndexes maps a tab position to an index in the plans array, so
 * it needs at least tabCount entries. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible
 * page is resumed.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

// One page for each plan group of the plans that ActivityOffer stored in the opData preference.
public class PlanPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Must not exceed planIndexes.size(); otherwise getItem throws for the last tabs.
     */
    private final int tabCount;
    private final ArrayList<Integer> planIndexes;

    public PlanPagerAdapter(FragmentManager fm, int tabCount, ArrayList<Integer> planIndexes) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
        this.planIndexes = planIndexes;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        // Passed as an argument rather than a field, so the index survives when the state adapter
        // recreates the fragment.
        args.putInt("index", planIndexes.get(position));
        PlanPage page = new PlanPage();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    // The plans of one group: amount, validity and description of each.
    public static class PlanPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ArrayList<String> plans = new ArrayList<>();
            try {
                // A missing opData gives "{}", which has no plans array, so getJSONArray throws
                // JSONException and the page stays empty.
                String opData = requireContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("opData", "{}");
                // E.g. index 2 reads plans[2].subplan; an index past the end also throws
                // JSONException.
                JSONArray subplans = new JSONObject(opData).getJSONArray("plans")
                        .getJSONObject(requireArguments().getInt("index")).getJSONArray("subplan");
                for (int i = 0; i < subplans.length(); i++) {
                    JSONObject plan = subplans.getJSONObject(i);
                    // optString gives "" for a missing key, so a plan with amount 199 and no
                    // validity shows as "₹ 199  ()".
                    plans.add("\u20b9 " + plan.optString("amount") + "  (" + plan.optString("validity") + ")\n"
                            + plan.optString("description"));
                }
            } catch (JSONException e) {
                // Rows added before a malformed plan stay on the page.
                e.printStackTrace();
            }
            // A plain ListView built in code is the whole page; the pager attaches the returned
            // view itself.
            ListView list = new ListView(requireContext());
            list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, plans));
            return list;
        }
    }
}
