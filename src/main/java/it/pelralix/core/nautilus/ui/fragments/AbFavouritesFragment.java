/*
 * Lists the saved favourite programs and, when one is tapped, makes it the shared dishwasher's
 * washing cycle command. The tapped favourite is rebuilt into a Program and a Command, and its
 * stored serialized parameters are applied before the command is installed. On phones the host
 * activity then finishes; otherwise the list stays on screen.
 */
package it.pelralix.core.nautilus.ui.fragments;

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
import it.pelralix.core.nautilus.adapter.NautilusFavouritesCardAdapter;
import it.pelralix.core.nautilus.manager.DataPersistence;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.Program;
import it.pelralix.core.nautilus.model.command.Command;

public class AbFavouritesFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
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

        // The favourites are read once, when the view is created, so changes made elsewhere appear
        // only after the view is recreated.
        NautilusFavouritesCardAdapter adapter = new NautilusFavouritesCardAdapter(getActivity(), DataPersistence.getFavouritePrograms(getActivity()), (favourite) -> onItemSelected(favourite));

        recyclerView.setAdapter(adapter);
    }

    private void onItemSelected(CandyFavourite favourite){
        DishWasher dishwasher = Utility.getSharedDataManager(getActivity()).getNautilusDishwasher();

        // The cast requires the favourite to carry a CandyDishWasherProgram; any other program
        // type throws ClassCastException.
        Program program = new Program((CandyDishWasherProgram)favourite.getProgram(), getActivity());
        Command command = new Command(program, getActivity());
        // Parameters are applied before setWashingCycleCommand, so the shared dishwasher is only
        // ever given the fully configured command.
        command.updateWithSerializedParameters(favourite.getStrParameters(), dishwasher);

        dishwasher.setWashingCycleCommand(command);

        // On non-phone layouts the list stays visible beside the rest of the screen, so only
        // phones close the activity.
        if(Utility.isPhone(getActivity()))
            getActivity().finish();
    }

}
