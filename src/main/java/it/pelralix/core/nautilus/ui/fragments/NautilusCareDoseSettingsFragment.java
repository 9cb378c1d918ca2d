/*
 * Builds one selectable row for each water hardness level of the washer. Each row pairs, by index,
 * the washer's French and German degree strings with its salt and rinse texts, and the row at the
 * washer's current hardnessLevel starts out checked. Rows are drawn by AbHardnessAdapter straight
 * into a LinearLayout, and every check redraws them all. The checked index goes into Preferences,
 * and confirmSelection reads it back from there. onCreateView must run before initUi, because
 * initUi uses mView and mPreferences.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.hnautilus.model.command.NautilusSetHardnessWasherCommand;
import it.pelralix.core.nautilus.adapter.AbHardnessAdapter;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.HardnessItem;
import it.pelralix.core.nautilus.ui.activities.NautilusActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the washer's water hardness levels, one row per level, and lets the user pick one.
 * Checking a row stores the level; confirming sends it and closes the screen.
 */
public class NautilusCareDoseSettingsFragment extends NautilusStatisticsBaseFragment {

    protected View mView;
    protected Preferences mPreferences;
    private AbHardnessAdapter mAdapter;
    private HardnessItem mSelectedItem;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.nautilus_water_hardness_fragment, container, false);
        mPreferences = Preferences.getInstance(getActivity());

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi();
    }

    protected void initUi() {

        List<HardnessItem> items = new ArrayList<>();
        // These four arrays are read in parallel by index, so each of the other three must have at
        // least as many entries as valuesFrench.
        String[] valuesFrench = ((NautilusActivity) (getActivity())).getWasher().getFrenchHardnessDegrees();
        String[] valuesDeutch = ((NautilusActivity) (getActivity())).getWasher().getDeutchHardnessDegrees();
        String[] useSalts = ((NautilusActivity) (getActivity())).getWasher().getUseSalt(getActivity());
        String[] useRinse = ((NautilusActivity) (getActivity())).getWasher().getHardnessDegreesEvaluation(getActivity());
        // Indices match array positions, so a level of 1 checks the second row; a value outside
        // the arrays leaves every row unchecked.
        int selected = ((NautilusActivity) (getActivity())).getWasher().hardnessLevel;

        for (int i = 0; i < valuesFrench.length; i++) {
            HardnessItem item = new HardnessItem(valuesFrench[i], valuesDeutch[i], useSalts[i], useRinse[i], i == selected);
            items.add(item);
        }

        // items.get(0) needs at least one hardness level, or it throws.
        mSelectedItem = items.get(0);

        mAdapter = new AbHardnessAdapter(getActivity(), items, new AbHardnessAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(int position, HardnessItem item) {
                // The rows are redrawn before the index is stored, so the screen shows the new
                // choice even though the washer is not told until confirmation.
                updateHardnessItems(position);
                mSelectedItem = item;
                // Only the row index is stored, not the degree strings.
                mPreferences.setHardness(position);
            }
        });

        mView.findViewById(R.id.confirm_hardness).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
            }
        });

        //and finally fill the list
        fillList();

    }

    /**
     * The level was stored when its row was checked. Candy screens send it to the dishwasher here
     * (AxiCareDoseSettingsFragment sends it itself before calling this); then the screen closes:
     * the dialog that hosts it on tablets, the activity otherwise.
     */
    protected void confirmSelection() {
        if (CandyApplication.isCandy(getActivity())) {
            DishWasher washer = ((NautilusActivity) getActivity()).getWasher();
            // The level sent is the index last saved by onItemChecked, which may come from an
            // earlier visit if no row was checked this time; no callback is passed.
            washer.sendWaterHardness(new NautilusSetHardnessWasherCommand(getActivity(), mPreferences.getHardness(), washer), null);
        }
        if (getParentFragment() instanceof DialogFragment)
            ((DialogFragment) getParentFragment()).dismiss();
        else
            getActivity().finish();
    }


    /**
     * Marks only the row at selectionIndex as selected and rebuilds the layout; with four rows and
     * index 2, rows 0, 1 and 3 are cleared.
     */
    private void updateHardnessItems(int selectionIndex) {

        List<HardnessItem> data = mAdapter.getItems();
        for (int i = 0; i < data.size(); i++) {

            data.get(i).setSelected(selectionIndex == i);
        }

        mAdapter.setItems(data);
        fillList();

    }

    /**
     * Empties the container and adds one freshly inflated adapter view per item; passing null as
     * the recycled view means no row view is reused.
     */
    private void fillList() {

        LinearLayout view = (LinearLayout) mView.findViewById(R.id.hardness_container);
        view.removeAllViews();

        for (int i = 0; i < mAdapter.getCount(); i++) {

            view.addView(mAdapter.getView(i, null, view));

        }
    }


}
