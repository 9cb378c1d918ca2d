/*
 * Lets the user pick a water hardness level from a list built out of two parallel string arrays,
 * with the stored preference index preselected. initUi builds the items and the adapter, then
 * fillList turns every adapter row into a child of a plain LinearLayout. Each check runs
 * updateItems, which clears every other selection and rebuilds all rows. The confirm button closes
 * the screen: it finishes the activity on phones, otherwise it dismisses the parent dialog.
 */
package it.pelralix.core.bianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import it.pelralix.core.R;
import it.pelralix.core.bianca.Preferences;
import it.pelralix.core.bianca.adapter.BiancaHardnessAdapter;
import it.pelralix.core.bianca.model.BiancaHardnessItem;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs onCreateView before initUi, because initUi reads mPreferences and mView, which are both set
 * there.
 */
public class BiancaWaterHardnessFragment extends StatisticsBaseFragment {

    private BiancaHardnessAdapter mAdapter;
    private Preferences mPreferences;
    /**
     * Holds the most recently checked item. It starts as the stored index, or the first item when
     * that index is out of range.
     */
    private BiancaHardnessItem mSelectedItem;
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.bianca_chatbot_hardness_fragment, container, false);
        mPreferences = Preferences.getInstance(getActivity());
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi();
    }

    private void initUi() {
        List<BiancaHardnessItem> hardnessItems = new ArrayList<>();
        // The two arrays are paired by index, so the evaluation array needs at least as many
        // entries as the degrees array.
        String[] hardnessDegrees = CandyStringUtility.getHardnessDegrees(getActivity());
        String[] hardnessDegreesEvalutation = CandyStringUtility.getHardnessDegreesEvaluation(getActivity());
        int selectedHardness =  mPreferences.getHardness();
        for (int i = 0; i < hardnessDegrees.length; i++) {
            // Only the item whose position equals the stored index is flagged. If the index is
            // negative or too large, no item starts checked.
            hardnessItems.add(new BiancaHardnessItem(hardnessDegrees[i], hardnessDegreesEvalutation[i], i==selectedHardness));
        }
        mSelectedItem = (selectedHardness >= 0 && selectedHardness < hardnessItems.size())
                ? hardnessItems.get(selectedHardness) : hardnessItems.get(0);
        mAdapter = new BiancaHardnessAdapter(getActivity(), hardnessItems, new BiancaHardnessAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(int position, BiancaHardnessItem item) {
                // Resets the flags before redrawing, so exactly one row shows as checked
                // afterwards.
                updateItems(position);
                mSelectedItem = item;
            }
        });
        mView.findViewById(R.id.confirm_hardness).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the parent fragment on tablets, so there this fragment must be hosted
                // inside a DialogFragment.
                if(Utility.isPhone(getActivity())){
                    getActivity().finish();
                }else{
                    ((DialogFragment) getParentFragment()).dismiss();
                }

            }
        });
        fillList();

    }

    /**
     * Rewrites the selected flag on the adapter's own list, hands it back, and rebuilds every row
     * view.
     */
    private void updateItems(int selectedPosition) {
        List<BiancaHardnessItem> items = mAdapter.getItems();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(selectedPosition==i);
        }
        mAdapter.setItems(items);
        fillList();
    }

    private void fillList(){
        final int adapterCount = mAdapter.getCount();
        final LinearLayout hardnessList = (LinearLayout) mView.findViewById(R.id.hardness_container);
        // Clearing first stops each rebuild from adding duplicate rows.
        hardnessList.removeAllViews();
        for (int i = 0; i < adapterCount; i++) {
            // Passes no convertView, so a fresh row view is built for each position on every
            // refresh.
            final View item = mAdapter.getView(i, null, hardnessList);
            hardnessList.addView(item);
        }
    }

}
