/*
 * Shows the dishwasher program that the assisted-washing wizard recommends for the cluster, soil
 * and load that the host activity collected, and turns it into a washing-cycle command on
 * confirmation. onViewCreated reads those choices from the activity. loadDataFromJson matches them
 * against the activity's output rows and picks a program name from a bundled asset list. The view
 * then shows the program's name, description and drying line. loadDataFromJson also writes the
 * extra-dry and half-load flags onto the option taken from the activity, and both the display and
 * selectProgram read them. Select stores the command on the washer and finishes the activity;
 * Cancel finishes without one.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazonaws.util.IOUtils;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.assisted.Option;
import it.pelralix.core.nautilus.model.assisted.Program;
import it.pelralix.core.nautilus.model.assisted.Soil;
import it.pelralix.core.nautilus.model.command.Command;
import it.pelralix.core.nautilus.ui.activities.NautilusActivity;
import it.pelralix.core.nautilus.ui.activities.NautilusAssistedWashingActivity;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NautilusAssistedWashingResultFragment extends Fragment {

    private String mSelectedCluster;
    private Soil mSelectedSoil;
    private Option mSelectedOption;
    private Program mSelectedProgram;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ab_assisted_washing_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Temperature and spin rows are always hidden on this screen; only the drying row can
        // appear.
        getView().findViewById(R.id.program_temperature).setVisibility(View.GONE);
        getView().findViewById(R.id.program_temperature_label).setVisibility(View.GONE);
        getView().findViewById(R.id.program_spin).setVisibility(View.GONE);
        getView().findViewById(R.id.program_spin_label).setVisibility(View.GONE);

        // The host must be NautilusAssistedWashingActivity. These three fields have to be set
        // before loadDataFromJson, which compares every output row against them.
        mSelectedCluster = ((NautilusAssistedWashingActivity) getActivity()).getSelectedCluster();
        mSelectedSoil = ((NautilusAssistedWashingActivity) getActivity()).getSelectedSoil();
        mSelectedOption = ((NautilusAssistedWashingActivity) getActivity()).getSelectedOption();

        // Sets mSelectedProgram only when some output row matches; otherwise it stays null and the
        // program container is never made visible here.
        loadDataFromJson();

        if (mSelectedProgram != null) {
            CandyDishWasherProgram program;
            DishWasher washer = ((NautilusAssistedWashingActivity) getActivity()).getWasher();
            // Installed programs are tried first; the downloadable list is used only when no
            // installed program has that name.
            program = washer.getProgramWithName(mSelectedProgram.getProgramCode());
            if (program == null) {
                WasherDTDownloadableProgram downloadableProgram = washer.getDownloadableProgramWithName(mSelectedProgram
                        .getProgramCode());
                try {
                    // Spin, temperature and soil level are copied from the downloadable program
                    // only where the recommendation left them null. If the constructor throws,
                    // program stays null. If only an Integer.valueOf parse fails, program is kept
                    // and the remaining values stay unset.
                    program = new it.pelralix.core.nautilus.model.Program(downloadableProgram, getActivity());
                    if (mSelectedProgram.getSpin() == null) {
                        mSelectedProgram.setSpin(Integer.valueOf(downloadableProgram.spin_speed));
                    }
                    if (mSelectedProgram.getTemperature() == null) {
                        mSelectedProgram.setTemperature(Integer.valueOf(downloadableProgram.temperature));
                    }
                    if (mSelectedProgram.getSoilLevel() == null) {
                        mSelectedProgram.setSoilLevel(Integer.valueOf(downloadableProgram.soil_level));
                    }
                } catch (Exception e) {
                }
            }

            if (program != null) {
                // The description is localized only when present and non-empty; otherwise the
                // description view gets an empty string.
                String localized_description = (program.description != null && !program.description.isEmpty()) ? CandyStringUtility.localizedPrograName(program.description, getActivity()) : "";
                mSelectedProgram.getDryingLevel();
                ((TextView) getView().findViewById(R.id.program_name)).setText(CandyStringUtility.internationalize(getContext(), mSelectedProgram.getProgramCode()));
                ((TextView) getView().findViewById(R.id.program_description)).setText(localized_description);
                // Half load takes precedence over extra dry, the same order selectProgram uses for
                // the option mask.
                if (mSelectedOption.isHalfLoad()) {
                    ((TextView) getView().findViewById(R.id.program_dry)).setText(getString(R.string.DW_OPTION_HALF_LOAD));
                } else if (mSelectedOption.isExtraDry()) {
                    ((TextView) getView().findViewById(R.id.program_dry)).setText(getString(R.string.DW_OPTION_EXTRA_DRY));
                } else {
                    getView().findViewById(R.id.program_dry).setVisibility(View.GONE);
                    getView().findViewById(R.id.program_dry_label).setVisibility(View.GONE);
                }
                // Only once a program has been resolved are the details and the Select button
                // revealed.
                getView().findViewById(R.id.program_container).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.select).setVisibility(View.VISIBLE);
            }
        }
        ((NautilusAssistedWashingActivity) getActivity()).enableNext(false);
        ((Button) view.findViewById(R.id.select)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectProgram();
            }
        });
        ((Button) view.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without calling setWashingCycleCommand, so no cycle is queued.
                getActivity().finish();
            }
        });
    }

    /**
     * Each output row whose Stoviglia, Sporco and Carico equal the cluster, soil and option names
     * (ignoring case) creates a fresh Program, so if several rows match, the last one wins. Among
     * the assets with a matching Output, it keeps the lowest Priority that the washer knows. For
     * example, with priority 3 unknown and priority 1 installed, it picks the priority-1 name.
     * Starting at 10000, priorities of 10000 or more are never picked, and if none qualify, the
     * program code is never set.
     */
    private void loadDataFromJson() {
        try {
            JSONArray outputArray = ((NautilusAssistedWashingActivity) getActivity()).getOutput();
            JSONArray programsArray;
            try (InputStream programsStream = getActivity().getResources().getAssets()
                    .open(getString(R.string.output_dishwasher_file_name))) {
                // The whole asset file is read into one string; try-with-resources closes the
                // stream even when parsing fails.
                programsArray = new JSONArray(IOUtils.toString(programsStream));
            }

            for (int i = 0; i < outputArray.length(); i++) {
                JSONObject outputObject = (JSONObject) outputArray.get(i);
                if (outputObject.getString("Stoviglia").equalsIgnoreCase(mSelectedCluster.toUpperCase()) &&
                        outputObject.getString("Sporco").equalsIgnoreCase(mSelectedSoil.getName()) &&
                        outputObject.getString("Carico").equalsIgnoreCase(mSelectedOption.getName())) {
                    mSelectedProgram = new Program();
                    int lastCyclePriority = 10000;
                    for (int y = 0; y < programsArray.length(); y++) {
                        JSONObject programObject = (JSONObject) programsArray.get(y);
                        if (programObject.getInt("Output") == Integer.valueOf(outputObject.getString("OutputCycle"))) {
                            if (programObject.getInt("Priority") < lastCyclePriority &&
                                    (((NautilusActivity) getActivity()).getWasher().getProgramWithName(programObject.getString("Name")) != null ||
                                    ((NautilusActivity) getActivity()).getWasher().getDownloadableProgramWithName(programObject.getString("Name")) != null)) {
                                mSelectedProgram.setProgramCode(programObject.getString("Name"));
                                lastCyclePriority = programObject.getInt("Priority");
                            }
                        }
                    }
                    try {
                        // OutputSoilLevel is optional: if it is missing or not numeric, the soil
                        // level stays unset and the rest of the match still applies.
                        mSelectedProgram.setSoilLevel(Integer.valueOf(outputObject.getString("OutputSoilLevel")));
                    } catch (Exception e) {
                    }

                    // Only the exact string "1" counts as true; any other value clears the flag.
                    mSelectedOption.setExtraDry(outputObject.getString("ExtraDry").equals("1"));
                    mSelectedOption.setHalfLoad(outputObject.getString("MetaCarico").equals("1"));
                }
            }
        } catch (IOException | JSONException e) {
            // After an IO or JSON failure, mSelectedProgram keeps whatever was set before the
            // error, possibly null.
            e.printStackTrace();
        }
    }

    /**
     * Repeats the installed-then-downloadable lookup from onViewCreated, but without a try/catch,
     * so a failure here propagates. The resolved program is wrapped in a new Program for the
     * Command. With neither flag set, optionMask keeps its default value.
     */
    private void selectProgram() {
        CandyDishWasherProgram program;
        DishWasher washer = ((NautilusAssistedWashingActivity) getActivity()).getWasher();

        program = washer.getProgramWithName(mSelectedProgram.getProgramCode());
        if (program == null) {
            WasherDTDownloadableProgram dishwasherDTDownloadableProgram =
                    washer.getDownloadableProgramWithName(mSelectedProgram.getProgramCode());
            program = new it.pelralix.core.nautilus.model.Program(dishwasherDTDownloadableProgram, getActivity());
        }
        Command command = new Command(new it.pelralix.core.nautilus.model.Program(program, getActivity()), getActivity());
        command.appliance = washer;
        // Option mask: 2 = half load, 1 = extra dry
        if (mSelectedOption.isHalfLoad()) {
            command.optionMask = 2;
        } else if (mSelectedOption.isExtraDry()) {
            command.optionMask = 1;
        }
        washer.setWashingCycleCommand(command);
        getActivity().finish();
    }
}
