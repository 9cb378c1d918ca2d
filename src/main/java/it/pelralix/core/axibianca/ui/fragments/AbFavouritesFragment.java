/*
 * Lists the saved favourite programs and turns a chosen one into the washer's current washing
 * cycle. onViewCreated fills a RecyclerView from DataPersistence, and the adapter calls back into
 * onItemSelected. That method rebuilds a Program and a Command from the favourite, applies its
 * stored parameters and sets the result on the shared washer. Only on phones does it then close
 * the activity.
 */
package it.pelralix.core.axibianca.ui.fragments;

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
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.programs.CandyWasherProgram;

public class AbFavouritesFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ab_favourite, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView rv;
        AbFavouritesCardAdapter mAdapter;
        rv = (RecyclerView) view.findViewById(R.id.favourites_recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(this.getActivity()));
        // The list's own size does not depend on its items, so item changes skip a full relayout.
        rv.setHasFixedSize(true);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Favourites are read once when the view is created, so changes made elsewhere show only
        // after the view is rebuilt.
        mAdapter = new AbFavouritesCardAdapter(getActivity(), DataPersistence.getFavouritePrograms(getActivity()), this::onItemSelected);
        rv.setAdapter(mAdapter);
    }

    private void onItemSelected(CandyFavourite favourite) {
        Washer washer = Utility.getSharedDataManager(getActivity()).getAxiBiancaWasher();
        // The favourite's program must be a CandyWasherProgram, or this cast throws.
        Program program = new Program((CandyWasherProgram) favourite.getProgram(), getActivity());
        Command command = new Command(program, getActivity());
        // The saved parameter string is applied to the new command before it replaces the washer's
        // current one.
        command.updateWithSerializedParameters(favourite.getStrParameters(), washer);
        washer.setWashingCycleCommand(command);
        // On tablets nothing closes, and the list stays on screen after the choice.
        if (Utility.isPhone(getActivity())) {
            getActivity().finish();
        }
    }
}
