/*
 * Shows up to five programs taken from the stored usage statistics, using the same card layout as
 * the favourites list. Each statistics entry is resolved to a dishwasher program by its position
 * and wrapped in a CandyFavourite for the adapter. A tap installs a new Command built from that
 * program as the shared dishwasher's washing cycle. Unlike the favourites list, it applies no
 * saved parameters.
 */
package it.pelralix.core.nautilus.ui.fragments;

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
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.nautilus.adapter.NautilusMostUsedCardAdapter;
import it.pelralix.core.nautilus.helper.StatisticsHelper;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.Program;
import it.pelralix.core.nautilus.model.command.Command;
import it.pelralix.core.nautilus.model.statistics.Statistics;
import it.pelralix.core.nautilus.model.statistics.StatisticsProgram;
import it.pelralix.core.nautilus.ui.activities.NautilusFavouritesMostUsedActivity;

import java.util.ArrayList;
import java.util.List;

public class AbMostUsedFragment extends Fragment {

    private NautilusFavouritesMostUsedActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the favourites layout, so the same recycler id is looked up below.
        View contentView = inflater.inflate(R.layout.fragment_ab_favourite, container, false);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.favourites_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        Statistics statistics = Preferences.getInstance(getActivity()).getStatistics(getActivity());
        // Entries are used in the order StatisticsHelper returns them; the loop below takes the
        // first ones.
        List<StatisticsProgram> favouritesList = StatisticsHelper.getStatisticPrograms(statistics, false, getActivity());

        List<CandyFavourite> favouritePrograms = new ArrayList<CandyFavourite>();

        DishWasher dishwasher = Utility.getSharedDataManager(getActivity()).getNautilusDishwasher();

        // Show at most the five most used programs
        int n = favouritesList.size() < 5 ? favouritesList.size() : 5;

        for(int i=0; i<n; i++) {

            // Statistics keep only a program position, so the full program definition comes from
            // the dishwasher.
            CandyDishWasherProgram dwProgram = dishwasher.getProgramWithPosition(favouritesList.get(i).getProgramPosition());

            // Only the selector, name, position and program are filled in; no parameter string is
            // set.
            CandyFavourite favourite = new CandyFavourite();
            favourite.setProgramSelector(dwProgram.selectorPosition);
            favourite.setName(dwProgram.name);
            favourite.setPosition(dwProgram.position);
            favourite.setProgram(dwProgram);

            favouritePrograms.add(favourite);
        }

        NautilusMostUsedCardAdapter adapter = new NautilusMostUsedCardAdapter(getActivity(), favouritePrograms, (favourite) -> onItemSelected(favourite));

        recyclerView.setAdapter(adapter);
    }

    private void onItemSelected(CandyFavourite favorite){
        DishWasher dishwasher = Utility.getSharedDataManager(getActivity()).getNautilusDishwasher();
        Program program = new Program((CandyDishWasherProgram)favorite.getProgram(), getActivity());
        // The command keeps whatever settings the Command constructor gives it, because no
        // serialized parameters are applied here.
        Command command = new Command(program, getActivity());

        dishwasher.setWashingCycleCommand(command);

        // As in the favourites list, only phones close the host activity after a selection.
        if(Utility.isPhone(getActivity()))
            getActivity().finish();

    }

}
