/*
 * Shows one tab's list of programs and turns a tapped program into a new washing cycle command on
 * the shared BiancaWasher. newInstance stores an area in the arguments, and getData reads it back
 * or falls back to the R.string.CNY_FLANGE_PROGRAMS area. That area lists the washer's own sorted
 * programs; any other area asks the parent BiancaProgramTabbedFragment for its downloadable
 * programs. On phones a selection is also handed to the parent, which returns it to the calling
 * activity.
 */
package it.pelralix.core.bianca.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import it.pelralix.core.R;
import it.pelralix.core.bianca.adapter.BiancaProgramAdapter;
import it.pelralix.core.bianca.model.BiancaProgram;
import it.pelralix.core.bianca.model.BiancaWasher;
import it.pelralix.core.bianca.model.command.CandyWasherBiancaCommand;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;
import java.util.List;

public class BiancaProgramListFragment extends Fragment {

    private BiancaWasher mWasher;
    private String mArea;

    public final static String EXTRA_PROGRAM_AREA = "EXTRA_PROGRAM_AREA";

    /**
     * A null area leaves the fragment without arguments, so getData picks the default area.
     */
    public static BiancaProgramListFragment newInstance(String area) {
        BiancaProgramListFragment fragment = new BiancaProgramListFragment();

        if (area != null) {
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_PROGRAM_AREA, area);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view = inflater.inflate(R.layout.fragment_bianca_programme_list, container, false);

        mWasher = Utility.getSharedDataManager(getActivity()).getBiancaWasher();

        // getData must run before initUI, because isCustomArea reads mArea.
        getData();
        initUI(view);

        return view;
    }

    private void initUI(View view) {
        ListView programmListView = (ListView) view.findViewById(R.id.programme_listview);

        List<BiancaProgram> programs = new ArrayList<>();

        if (isCustomArea()) { //then fill it as usual
            for (CandyProgram program : mWasher.getSortedProgram()) {
                // Programs with this name are skipped, compared ignoring case; every other sorted
                // program is cast to CandyWasherProgram, so it must be one.
                if (program.name.equalsIgnoreCase("DUAL_WM_WD_PROGRAM_NAME_MAINTENANCE")) continue;

                programs.add(new BiancaProgram((CandyWasherProgram) program, getActivity()));
            }
        } else {    // fill it with downloadable programs list
            // Without a parent the list stays empty.
            BiancaProgramTabbedFragment parent = (BiancaProgramTabbedFragment) getParentFragment();
            if (parent != null) {
                programs.addAll(parent.getProgramsPerArea(mArea));
            }
        }

        BiancaProgramAdapter programAdapter = new BiancaProgramAdapter(getActivity(), programs, new BiancaProgramAdapter.OnProgramSelectListener() {
            @Override
            public void onProgramSelected(BiancaProgram program) {
                // Each tap replaces the washer's current command; on non-phone devices nothing
                // else happens here.
                CandyWasherBiancaCommand programCommand = new CandyWasherBiancaCommand(program, BiancaProgramListFragment.this.getActivity());
                mWasher.setWashingCycleCommand(programCommand);

                BiancaProgramTabbedFragment parentFragment = (BiancaProgramTabbedFragment) getParentFragment();
                if (parentFragment != null && Utility.isPhone(getActivity())) { //phone mode
                    parentFragment.setResult(program);
                }
            }
        });
        programmListView.setAdapter(programAdapter);
    }

    private boolean isCustomArea() {
        // Compares with the localized resource string exactly, case included.
        return mArea.equals(getString(R.string.CNY_FLANGE_PROGRAMS));
    }

    private void getData() {
        if (getArguments() != null && getArguments().containsKey(EXTRA_PROGRAM_AREA)) {
            mArea = getArguments().getString(EXTRA_PROGRAM_AREA);
        } else {
            mArea = getString(R.string.CNY_FLANGE_PROGRAMS);
        }
    }
}
