/*
 * Shows one tab's list of washer programs and stores the tapped one as the washer's new
 * washing-cycle command. The area argument picks where the rows come from: no argument falls back
 * to the custom-programs label, whose rows come from the parent tabbed fragment's
 * getCustomPrograms, while any other area is read from its getProgramsPerArea. The program in the
 * washer's current command is matched by name so the list can scroll to it.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.adapter.AbProgramAdapter;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.classes.utilities.Utility;

import java.util.ArrayList;
import java.util.List;

public class AbProgramListFragment extends Fragment {
    private String mArea;
    /**
     * Program of the washer's current command when the view was created; null when there is no
     * command, and then no row is preselected.
     */
    private Program mProgram;
    private Washer mWasher;

    public static final String EXTRA_PROGRAM_AREA = "EXTRA_PROGRAM_AREA";

    /**
     * Index of the current program in the shown list; the delayed selection reads this field when
     * it runs, so a later name match overrides an earlier one.
     */
    private int position = 0;

    /**
     * Passing null stores no arguments, which getData turns into the custom-programs area, as the
     * tabbed fragment does for its first tab.
     */
    public static AbProgramListFragment newInstance(String area) {
        AbProgramListFragment fragment = new AbProgramListFragment();
        if (area != null) {
            Bundle args = new Bundle();
            args.putString(EXTRA_PROGRAM_AREA, area);
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bianca_programme_list, container, false);
        mWasher = Utility.getSharedDataManager(getActivity()).getAxiBiancaWasher();
        if (mWasher.getWashingCycleCommand() != null) {
            mProgram = mWasher.getWashingCycleCommand().getProgram();
        }
        // getData must run before initUI, because isCustomArea calls equals on mArea.
        getData();
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        final ListView programListView = (ListView) view.findViewById(R.id.programme_listview);
        List<Program> programs = new ArrayList<>();
        AbProgramTabbedFragment parent = (AbProgramTabbedFragment) getParentFragment();
        // counter grows only for rows actually added, so position equals the adapter index; with
        // programs A, MAINTENANCE, B and current program B, B gets index 1.
        int counter = 0;
        position = 0;
        if (isCustomArea()) {
            List<Program> filteredPrograms = parent.getCustomPrograms();
            for (Program filteredProgram : filteredPrograms) {
                if (!filteredProgram.name.equalsIgnoreCase("DUAL_WM_WD_PROGRAM_NAME_MAINTENANCE")) {
                    programs.add(filteredProgram);
                    if (mProgram != null && filteredProgram.name.equals(mProgram.name)) {
                        position = counter;
                        // Selection is posted because the adapter is only set further down; the
                        // runnable runs half a second later on this thread's looper, after the
                        // list has its rows.
                        new Handler().postDelayed(() -> programListView.setSelection(position), 500);
                    }
                    counter++;
                }
            }
        } else {
            ArrayList<Program> filteredPrograms = parent.getProgramsPerArea(mArea);
            programs.addAll(filteredPrograms);
            if (parent != null) {
                for (Program filteredProgram : filteredPrograms) {
                    if (mProgram != null && filteredProgram.name.equals(mProgram.name)) {
                        position = counter;
                        new Handler().postDelayed(() -> programListView.setSelection(position), 500);
                    }
                    counter++;
                }
            }
        }
        programListView.setAdapter(new AbProgramAdapter(getActivity(), programs, new AbProgramAdapter.OnProgramSelectListener() {
            @Override
            public void onProgramSelected(Program program) {
                // A tap replaces the washer's command with one built from the program; on a phone
                // the parent then returns the choice to the calling activity and closes it,
                // otherwise the choice stays only on the washer.
                Command command = new Command(program, getActivity());
                mWasher.setWashingCycleCommand(command);
                AbProgramTabbedFragment parent = (AbProgramTabbedFragment) getParentFragment();
                if (parent != null && Utility.isPhone(getActivity())) {
                    parent.setResult(program);
                }
            }
        }));
    }

    private boolean isCustomArea() {
        // Compared with the localized label, so an area key equal to that text would also be
        // treated as the custom tab.
        return mArea.equals(getString(R.string.CNY_FLANGE_PROGRAMS));
    }

    private void getData() {
        Bundle extras = getArguments();
        if (extras != null && extras.containsKey(EXTRA_PROGRAM_AREA)) {
            mArea = extras.getString(EXTRA_PROGRAM_AREA);
        } else {
            mArea = getString(R.string.CNY_FLANGE_PROGRAMS);
        }
    }
}
