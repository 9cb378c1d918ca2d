/*
 * Shows the activity's appliance options as a three-column card grid where tapping a card makes it
 * the only selected option. Taps reach selectOption through the adapter's listener; it changes the
 * selected flags on the list the activity returns, refreshes the adapter and records the position.
 * That position decides whether the activity's Next button is on, both after a tap and whenever
 * the view is created again, while Close is on and Back is off on this screen.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.adapter.AbAssistedWashingCardAdapter;
import it.pelralix.core.axibianca.helper.ConverterHelper;
import it.pelralix.core.axibianca.helper.GridSpacingItemDecoration;
import it.pelralix.core.axibianca.model.AssistedWashingOption;
import it.pelralix.core.axibianca.ui.activities.AbAssistedWashingActivity;

import java.util.List;

public class AbAssistedWashingAppliancesFragment extends Fragment {

    private AbAssistedWashingCardAdapter mAdapter;
    /**
     * Set on the first tap and null before it; it lives in the fragment instance, so it survives
     * the view being recreated.
     */
    private Integer mSelectedOption;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ab_assisted_washing_appliances, container, false);
    }

    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        RecyclerView optionsContainer = (RecyclerView) rootView.findViewById(R.id.options_container);

        optionsContainer.setHasFixedSize(true);
        optionsContainer.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        optionsContainer.addItemDecoration(new GridSpacingItemDecoration(3, ConverterHelper.convertDpToPixel(getActivity(), 5), true));

        optionsContainer.setItemAnimator(new DefaultItemAnimator());

        initAdapter();
        optionsContainer.setAdapter(mAdapter);

        // A position kept from an earlier view turns Next on at once; otherwise Next stays off
        // until a card is tapped.
        if(mSelectedOption!=null)
            ( (AbAssistedWashingActivity) getActivity()).enableNext(true);
        else
            ( (AbAssistedWashingActivity) getActivity()).enableNext(false);

        ( (AbAssistedWashingActivity) getActivity()).enableClose(true);
        ( (AbAssistedWashingActivity) getActivity()).enableBack(false);

    }


	/**
	 * Receives the tapped card's option and its adapter position, which indexes the activity's
	 * appliance list.
	 */
	final void selectOption(AssistedWashingOption selectedOption, int position) {

        List<AssistedWashingOption> appliancesOptions = ( (AbAssistedWashingActivity) getActivity()).getAppliancesOptions();

        // Tapping the card that is already selected leaves every flag as it is, so a tap never
        // clears the selection.
        if(!appliancesOptions.get(position).isSelected())
        {
            for(AssistedWashingOption option : appliancesOptions)
            {
                option.setSelected(false);
            }

            appliancesOptions.get(position).setSelected(true);

            mAdapter.notifyDataSetChanged();
        }

        // Recorded even when the tap hit the card that was already selected.
        mSelectedOption = position;

        // The field was just set, so this branch always turns Next on here.
        if(mSelectedOption!=null)
            ( (AbAssistedWashingActivity) getActivity()).enableNext(true);
        else
            ( (AbAssistedWashingActivity) getActivity()).enableNext(false);

        ( (AbAssistedWashingActivity) getActivity()).reset();

	}

    /**
     * Funzione che si occupa di inizializzare l'adapter e i listener per la selezione delle opzioni
     *
     */
    private void initAdapter() {

        // Built once per fragment instance and reused when the view is recreated; the refresh
        // below still runs so flags changed meanwhile are drawn.
        if(mAdapter==null) {

            mAdapter = new AbAssistedWashingCardAdapter();
            mAdapter.resetOptions(( (AbAssistedWashingActivity) getActivity()).getAppliancesOptions());
            mAdapter.setSelectionListener(this::selectOption);
        }

        mAdapter.notifyDataSetChanged();

    }

    /**
     * Unboxes mSelectedOption, so call it only after a card has been tapped.
     */
    public int getSelectedOption() {
        return mSelectedOption;
    }
}
