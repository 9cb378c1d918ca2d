/*
 * Lists the most-used programs as cards and turns a tapped card into a wash command. Data is
 * loaded once, in onViewCreated, from DataPersistence. A selection wraps the favourite's program
 * in a Program and then a Command, and hands that command to the washer of the shared data
 * manager. On phones it then closes the hosting activity.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.adapter.AbFavouritesCardAdapter;
import it.pelralix.core.axibianca.manager.DataPersistence;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.axibianca.ui.activities.AbFavouritesMostUsedActivity;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.List;

public class AbMostUsedFragment extends Fragment {

    // local variables
    private AbFavouritesMostUsedActivity mActivity;

    // life cycle
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the favourites layout, which is why the list is found under
        // favourites_recyclerView.
        return inflater.inflate(R.layout.fragment_ab_favourite, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // UI
        RecyclerView mListView = (RecyclerView)view.findViewById(R.id.favourites_recyclerView);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Tells RecyclerView that its own size does not depend on the adapter contents, so adapter
        // changes skip a full relayout.
        mListView.setHasFixedSize(true);
        mListView.setItemAnimator(new DefaultItemAnimator());

        // load data
        List<CandyFavourite> lList = DataPersistence.getMostUsedPrograms(getActivity());
        // Card taps are routed through the adapter's SelectionListener into onItemSelected.
        AbFavouritesCardAdapter lAdapter = new AbFavouritesCardAdapter(getActivity(), lList, new AbFavouritesCardAdapter.SelectionListener() {
            @Override
            public void onSelected(CandyFavourite pFavourite) {
                onItemSelected(pFavourite);
            }
        });
        mListView.setAdapter(lAdapter);
    }

    // implementations
    private void onItemSelected(CandyFavourite pFavourite) {
        // The favourite's program must be a CandyWasherProgram, otherwise the cast throws
        // ClassCastException.
        Program lProgram = new Program((CandyWasherProgram) pFavourite.getProgram(), getActivity());
        Command lCommand = new Command(lProgram, getActivity());
        Utility.getSharedDataManager(getActivity()).getAxiBiancaWasher().setWashingCycleCommand(lCommand);

        // On tablets the hosting activity stays open after the command is set.
        if (Utility.isPhone(getActivity())) {
            getActivity().finish();
        }
    }

}
