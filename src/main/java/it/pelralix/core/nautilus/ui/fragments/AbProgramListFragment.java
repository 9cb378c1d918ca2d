package it.pelralix.core.nautilus.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.nautilus.adapter.AbProgramAdapter;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.Program;
import it.pelralix.core.nautilus.model.command.Command;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that shows all programs available for the washer {@linkplain DishWasher}.
 *
 */
public class AbProgramListFragment extends Fragment {

    //save program area as argument
    public static final String EXTRA_PROGRAM_AREA = "EXTRA_PROGRAM_AREA";

    private DishWasher mWasher;

    //current program area
    private String mArea;

    /**
     * Return new instance of {@link AbProgramListFragment} containing the program area as argument.
     * @param area current area
     * @return new instance of {@link AbProgramListFragment}
     */
    public static AbProgramListFragment newInstance(String area) {
        // With a null area no arguments bundle is set. The area is never read from arguments
        // anyway, because getData assigns it.
        AbProgramListFragment fragment = new AbProgramListFragment();

        if(area != null) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_PROGRAM_AREA, area);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * Inflate the fragment, get available programs from the dishwasher and initialize the ui.
     * @param inflater The LayoutInflater
     * @param container The container the fragment will be inflated in
     * @param savedInstanceState The saved state
     * @return the inflated view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_bianca_programme_list, container, false);

        // The washer must be loaded before initUI, because the selection listener reads mWasher.
        mWasher = Utility.getSharedDataManager(getActivity()).getNautilusDishwasher();

        //set the program area
        getData();

        // getData has already run here. isCustomArea calls mArea.equals, so a null mArea would
        // throw.
        initUI(v);

        return v;
    }

    /**
     * Initialize ui, filling {@link AbProgramAdapter}.
     */
    private void initUI(View v) {

        ListView list = (ListView) v.findViewById(R.id.programme_listview);
        List<Program> programs = new ArrayList<>();

        if (isCustomArea()) {

            //custom area, take all programs from washer skipping the 'Maintenance' program
            for (CandyProgram program : mWasher.getSortedProgram()) {
                // The maintenance program is matched by name, ignoring case, so it never appears
                // in the custom list.
                if (!program.name.equalsIgnoreCase("DUAL_WM_WD_PROGRAM_NAME_MAINTENANCE")) {
                    // Every program from getSortedProgram must be a CandyDishWasherProgram; any
                    // other type throws ClassCastException here.
                    programs.add(new Program((CandyDishWasherProgram) program, getActivity()));

                }
            }

        } else {

            //get tabbed fragment and then set in adapter only programs that shows on current tab
            AbProgramTabbedFragment tabbedFragment = (AbProgramTabbedFragment) this.getParentFragment();
            // Without a tabbed parent the list stays empty.
            if (tabbedFragment != null) {
                programs.addAll(tabbedFragment.getProgramsPerArea(mArea));
            }
        }

        list.setAdapter(new AbProgramAdapter(getActivity(), programs, new AbProgramAdapter.OnProgramSelectListener() {
            @Override
            public void onProgramSelected(Program program) {
                // Every selection replaces the editing command. With a parent, phones hand the
                // program to the activity result, which finishes the activity. Other devices make
                // the command the active washing cycle command at once. With no parent, only the
                // editing command changes.
                Command command = new Command(program, getActivity());
                mWasher.setEditingWashingCycleCommand(command);
                AbProgramTabbedFragment tabbedFragment = (AbProgramTabbedFragment) getParentFragment();
                if (tabbedFragment != null) {
                    if (Utility.isPhone(getActivity())) {
                        tabbedFragment.setResult(program);
                    } else {
                        mWasher.setWashingCycleCommand(command);
                    }
                }
            }
        }));
    }

    /**
     * Check if this fragment is the custom area fragment
     */
    private boolean isCustomArea(){
        // mArea is compared with the localized resource string, so it must hold exactly that
        // string.
        return mArea.equals(getString(R.string.CNY_FLANGE_PROGRAMS));
    }

    /**
     * Set the program area to the custom programs area.
     */
    private void getData() {
        mArea = getString(R.string.CNY_FLANGE_PROGRAMS);
    }
}
