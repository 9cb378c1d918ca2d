/*
 * Shows the appliance types the user has not yet configured, lets them tick one and returns the
 * chosen type key to the caller as a result extra. getApplianceKeys builds the list from a
 * per-brand set of keys, minus the types found in CandyDataManager.configuredAppliances. The item
 * count, each bound row and the final result all call it again, so they agree only while that map
 * stays unchanged. Tapping a row stores its position in selectedPosition, redraws the list and
 * reveals the confirm button. Confirm then maps that position back to a key.
 */
package it.pelralix.core.activities.enrollment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.CandyActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyAppliance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddApplianceActivity extends CandyActivity implements View.OnClickListener {

    /**
     * Extra key under which the selected type key is returned to the calling activity together
     * with RESULT_OK.
     */
    static public final String SELECTED_APPLIANCE = "selected_appliance";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_appliance_dialog);
        initUI();
    }

    /**
     * For each candidate key it scans every configured appliance, comparing without regard to
     * case, and treats configured types "washer_fat" and "washer-nfc" as "washer". If a configured
     * washer or washer-dryer matched a candidate, both "washer" and "washer_dryer" are dropped.
     * With the Jinling list and one configured "washer_fat", "washer" is skipped, foundWasher
     * becomes true and "washer_dryer" is removed too, so the array comes back empty. With no
     * configured appliances the brand list is returned unchanged and in order.
     */
    private String[] getApplianceKeys() {
        String[] wholeKeys;
        if (CandyApplication.isHoover(this))
            wholeKeys = new String[]{"microwave", "chest_freezer", "oven", "dishwasher", "washer", "tumble_dryer", "fridge", "hob", "hood", "vacuum_cleaner"};
        else if (CandyApplication.isRosieres(this))
            wholeKeys = new String[]{"oven", "dishwasher", "washer", "fridge", "hob", "hood"};
        else if (CandyApplication.isJinling(this))
            wholeKeys = new String[]{"washer", "washer_dryer"};
        else
            wholeKeys = new String[]{"microwave", "chest_freezer", "oven", "dishwasher", "washer", "tumble_dryer", "fridge", "hob", "hood"};
        //Remove keys for already configured appliances
        ArrayList<String> filteredKeys = new ArrayList<String>();
        HashMap<String, CandyAppliance> configured = CandyDataManager.configuredAppliances;
        boolean foundWasher = false;
        for (String key : wholeKeys) {
            boolean skip = false;
            for (Map.Entry<String, CandyAppliance> entry : configured.entrySet()) {
                String configuredKey = entry.getKey();
                CandyAppliance appliance = entry.getValue();
                String configuredType = appliance.productType;
                if (configuredType.equalsIgnoreCase("washer_fat"))
                    configuredType = "washer";
                if (configuredType.equalsIgnoreCase("washer-nfc"))
                    configuredType = "washer";
                if (key.equalsIgnoreCase(configuredType)) {
                    //If we find washer and washer is not yet marked as found, mark that we
                    //found washer.
                    if (!foundWasher) {
                        // foundWasher is only set when a candidate key matched, so a configured
                        // "washer_dryer" counts only for lists that contain that key.
                        foundWasher = configuredType.equalsIgnoreCase("washer")||configuredType.equalsIgnoreCase("washer_dryer");
                    }
                    skip = true;
                }
            }
            if (!skip)
                filteredKeys.add(key);
        }
        //Is washerfound? If yes, remove both washer and wd
        if (foundWasher) {
            // List.remove(Object) removes the first equal string and does nothing if it is absent,
            // so both calls are harmless when a key was already filtered out.
            filteredKeys.remove("washer");
            filteredKeys.remove("washer_dryer");
        }

        return filteredKeys.toArray(new String[filteredKeys.size()]);

    }

    private Button buttonConfirm;
    /**
     * -1 means nothing is selected yet; the value indexes the array from getApplianceKeys, not a
     * stored key.
     */
    private int selectedPosition = -1;
    private RecyclerView recyclerView;
    private ApplianceAdapter recyclerAdapter;

    private void initUI() {
        Button cancelButton = (Button) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(cancelButton, this);

        buttonConfirm = (Button) findViewById(R.id.button_confirm);
        buttonConfirm.setOnClickListener(this);
        CandyUIUtility.setFontCrosbell(buttonConfirm, this);
        // The confirm button stays hidden until onSelectedAppliance runs, so a confirm click
        // always comes with a selectedPosition of at least 0.
        buttonConfirm.setVisibility(View.INVISIBLE);

        TextView languageTextView = (TextView) findViewById(R.id.add_title);
        CandyUIUtility.setFontCrosbell(languageTextView, this);

        recyclerView = (RecyclerView) findViewById(R.id.list_appliance);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerAdapter = new ApplianceAdapter();
        recyclerView.setAdapter(recyclerAdapter);
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.button_cancel) {
            finishOk(false);
        } else if (id == R.id.button_confirm) {
            finishOk(true);
        }
    }

    /**
     * Sets RESULT_OK with the chosen key, or RESULT_CANCELED, then closes without a transition
     * animation; the key is looked up by position in a freshly computed list.
     */
    private void finishOk(boolean selection) {
        if (selection) {
            Intent intent = new Intent();
            intent.putExtra(SELECTED_APPLIANCE, getApplianceKeys()[selectedPosition]);
            setResult(RESULT_OK, intent);
        } else
            setResult(RESULT_CANCELED);


        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Redrawing every row moves the check icon from the old row to the new one, because
     * onBindViewHolder compares each position with selectedPosition.
     */
    private void onSelectedAppliance(int position) {
        this.selectedPosition = position;
        recyclerAdapter.notifyDataSetChanged();
        buttonConfirm.setVisibility(View.VISIBLE);
    }

    private class ApplianceViewHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView text;

        public ApplianceViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.cell_check_icon);
            text = (TextView) itemView.findViewById(R.id.cell_text);
            CandyUIUtility.setFontCrosbell(text, getApplicationContext());
        }

    }

    private class ApplianceAdapter extends RecyclerView.Adapter<ApplianceViewHolder> {

        LayoutInflater inflater;


        public ApplianceAdapter() {
            inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public ApplianceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.cell_addappliance_appliance, parent, false);
            return new ApplianceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ApplianceViewHolder holder, final int position) {
            // The listener captures the position at bind time, and that is the index finishOk
            // later uses.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectedAppliance(position);
                }
            });

            String appliance = CandyStringUtility.localizeAppliance(getApplianceKeys()[position], getApplicationContext());
            holder.text.setText(appliance);
            if (position == selectedPosition) {
                Picasso.with(getApplicationContext()).load(R.drawable.checkbox_on).noFade().into(holder.icon);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                // Rows are recycled, so an unselected row must clear its image and hide the icon
                // or it would keep a check loaded for an earlier position.
                holder.icon.setImageDrawable(null);
                holder.icon.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // Recomputed on every call, so the count follows the current configured appliances.
            return getApplianceKeys().length;
        }
    }


}
