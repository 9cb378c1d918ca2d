/*
 * Lets the user pick the water hardness and saves it. onCreate reads the shared washer and its
 * consumable level. Then onCreateView sets mView and mPreferences, and onViewCreated builds the
 * rows in initUi, so both must run first. Taps go from the adapter callback to
 * updateHardnessItems, which moves the selected flag and redraws every row through fillList. The
 * confirm button reads the flagged row's index, writes it to Preferences and schedules the screen
 * to close.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.adapter.AbHardnessAdapter;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.ConsumableLevel;
import it.pelralix.core.axibianca.model.HardnessItem;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.datamanager.CandyDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the water hardness choices as rows added straight into a LinearLayout. The current choice
 * lives in the selected flags of the adapter's items until it is confirmed and stored.
 */
public class AbCareDoseSettingsFragment extends AbStatisticsBaseFragment {
    protected View mView;
    protected Washer mWasher;
    protected Preferences mPreferences;
    protected ConsumableLevel mConsumableLevel;
    private HardnessItem mSelectedItem;
    private AbHardnessAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The washer and its consumable level are read once here, and initUi relies on both being
        // set before the view exists.
        mWasher = CandyDataManager.getInstance(this.getContext()).getAxiBiancaWasher();
        mConsumableLevel = mWasher.getConsumableLevel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.bianca_water_hardness_fragment, container, false);
        // Preferences is set here because confirmSelection and getSelectedHardnessIndex both read
        // it.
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
        String[] hardness;
        String[] evaluations;
        // Autodose washers get their own pair of label sets, and each branch picks the degrees and
        // evaluations from the same set.
        if (mWasher.supportsAutodose()) {
            hardness = CandyStringUtility.getHardnessDegreesForAutoDose(getActivity());
        } else {
            hardness = CandyStringUtility.getHardnessDegrees(getActivity());
        }
        if (mWasher.supportsAutodose()) {
            evaluations = CandyStringUtility.getHardnessDegreesEvaluationForAutoDose(getActivity());
        } else {
            evaluations = CandyStringUtility.getHardnessDegreesEvaluation(getActivity());
        }
        // The stored hardness is offset by one from the row index, so a stored 3 flags row 2, and
        // a value of 0 or past the last row flags none.
        int activeHardnessPosition = mConsumableLevel.getWaterHardness();

        // The evaluations array needs at least as many entries as the degrees array, or the index
        // lookup throws.
        for (int i = 0; i < hardness.length; i++) {
            items.add(new HardnessItem(hardness[i], evaluations[i], i == (activeHardnessPosition - 1)/*check for the active one*/));
        }
        // The first row is taken whatever row is flagged, and an empty label array makes this call
        // throw. The tap callback replaces it.
        mSelectedItem = items.get(0);
        // The flags are moved before the tapped item is recorded, so the redrawn rows already show
        // the new choice.
        mAdapter = new AbHardnessAdapter(getActivity(), items, (pos, item) -> {
            updateHardnessItems(pos);
            mSelectedItem = item;
        });
        mView.findViewById(R.id.confirm_hardness).setOnClickListener(v -> confirmSelection());
        fillList();
    }

    /**
     * Confirming stores the chosen hardness, which the limestone maintenance counts read, and
     * closes the screen (or the tablet dialog hosting it) 5000 ms later.
     */
    protected void confirmSelection() {
        mPreferences.setHardness(getSelectedHardnessIndex());
        close();
    }

    protected void close() {
        // The Handler is bound to the current thread's looper. If the fragment has neither a
        // dialog parent nor an activity after 5000 ms, the runnable does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getParentFragment() instanceof DialogFragment) {
                    ((DialogFragment) getParentFragment()).dismiss();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, 5000);
    }

    /**
     * Index of the selected row; the stored hardness while no row is selected.
     */
    protected int getSelectedHardnessIndex() {
        List<HardnessItem> items = mAdapter.getItems();
        // The first flagged row wins, and its zero-based position is what gets stored.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) return i;
        }
        return mPreferences.getHardness();
    }

    private void updateHardnessItems(int position) {
        List<HardnessItem> items = mAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            HardnessItem hardnessItem = items.get(i);
            // A position inside the list leaves exactly one row flagged, and a position outside it
            // clears them all.
            hardnessItem.setSelected(position == i);
        }
        mAdapter.setItems(items);
        fillList();
    }

    private void fillList() {
        LinearLayout container = (LinearLayout) mView.findViewById(R.id.hardness_container);
        // Rows are removed before re-adding, otherwise each tap would append a second copy of the
        // list.
        container.removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each row, since no
            // recycling happens in a plain LinearLayout.
            container.addView(mAdapter.getView(i, null, container));
        }
    }
}
