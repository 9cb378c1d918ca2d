/*
 * Works out which washing program the assisted wizard recommends, shows it, and on confirmation
 * sends it to the washer as a cycle command. onViewCreated reads the cluster, colour, soil and
 * option choices from AbAssistedWashingActivity, then calls loadDataFromJson to fill
 * mSelectedProgram. It fills in any missing values from the washer's downloadable programs and
 * shows the result. The Select button calls selectProgram, which builds a Command from the same
 * fields; Cancel only finishes the activity.
 */
package it.pelralix.core.axibianca.ui.fragments;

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
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.assisted.Color;
import it.pelralix.core.axibianca.model.assisted.Option;
import it.pelralix.core.axibianca.model.assisted.Program;
import it.pelralix.core.axibianca.model.assisted.Soil;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.axibianca.ui.activities.AbActivity;
import it.pelralix.core.axibianca.ui.activities.AbAssistedWashingActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbAssistedWashingResultFragment extends Fragment {

    /**
     * Wizard choices copied from the activity in onViewCreated; loadDataFromJson matches rows
     * against them, so they must be set before it runs.
     */
    private String mSelectedCluster;
    private Color mSelectedColor;
    private Soil mSelectedSoil;
    private Option mSelectedOption;
    /**
     * Stays null when no output row matches; the result views are then not made visible.
     */
    private Program mSelectedProgram;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ab_assisted_washing_result, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These reads must come before loadDataFromJson, because the matching in that method uses
        // every one of these fields.
        mSelectedCluster = ((AbAssistedWashingActivity) getActivity()).getSelectedCluster();
        mSelectedColor = ((AbAssistedWashingActivity) getActivity()).getSelectedColor();
        mSelectedSoil = ((AbAssistedWashingActivity) getActivity()).getSelectedSoil();
        mSelectedOption = ((AbAssistedWashingActivity) getActivity()).getSelectedOption();

        loadDataFromJson();

        if (mSelectedProgram != null) {

            Washer washer = ((AbAssistedWashingActivity) getActivity()).getWasher();
            CandyWasherProgram washerProgram = washer.getProgramWithName(mSelectedProgram.getProgramCode());

            // The code is not an installed program, so it is built from the downloadable entry of
            // the same name. Spin, temperature and soil level the output row did not give are
            // taken from that entry's defaults. Parse or lookup failures are ignored, which can
            // leave washerProgram null and skip the display.
            if (washerProgram == null) {
                WasherDTDownloadableProgram washerDTDownloadableProgramToImport = washer.getDownloadableProgramWithName(mSelectedProgram.getProgramCode());
                try {
                    washerProgram = new it.pelralix.core.axibianca.model.Program(washerDTDownloadableProgramToImport, getActivity());
                    try {
                        if (mSelectedProgram.getSpin() == null) {
                            mSelectedProgram.setSpin(Integer.valueOf(washerDTDownloadableProgramToImport.spin_speed));
                        }

                        if (mSelectedProgram.getTemperature() == null) {
                            mSelectedProgram.setTemperature(Integer.valueOf(washerDTDownloadableProgramToImport.temperature));
                        }

                        if (mSelectedProgram.getSoilLevel() == null) {
                            mSelectedProgram.setSoilLevel(Integer.valueOf(washerDTDownloadableProgramToImport.soil_level));
                        }
                    } catch (Exception e) {
                    }
                } catch (Exception e) {

                }
            }

            if (washerProgram != null) {
                String description = "";
                // Without a non-empty program description, the description view is set to an empty
                // string.
                if ((washerProgram.description != null) && !washerProgram.description.isEmpty()) {
                    description = CandyStringUtility.localizedPrograName(washerProgram.description, getActivity());
                }

                Integer temperature = mSelectedProgram.getTemperature();
                Integer spin = mSelectedProgram.getSpin();
                Integer dry = mSelectedProgram.getDryingLevel();

                ((TextView) getView().findViewById(R.id.program_name)).setText(CandyStringUtility.internationalize(getContext(), mSelectedProgram.getProgramCode()));
                ((TextView) getView().findViewById(R.id.program_description)).setText(description);

                if (temperature != null) {
                    ((TextView) getView().findViewById(R.id.program_temperature)).setText(Integer.toString(temperature));
                } else {
                    getView().findViewById(R.id.program_temperature).setVisibility(View.GONE);
                    getView().findViewById(R.id.program_temperature_label).setVisibility(View.GONE);
                }

                if (spin != null) {
                    ((TextView) getView().findViewById(R.id.program_spin)).setText(Integer.toString(spin));
                } else {
                    getView().findViewById(R.id.program_spin).setVisibility(View.GONE);
                    getView().findViewById(R.id.program_spin_label).setVisibility(View.GONE);
                }

                // A dry level of 0 means no drying, so the row shows the steam text when steam was
                // chosen and is hidden otherwise.
                if (dry != null && dry != 0) {
                    ((TextView) getView().findViewById(R.id.program_dry)).setText(getDryLevel(dry));
                } else if (mSelectedOption != null && mSelectedOption.isSteamSelected()) {
                    ((TextView) getView().findViewById(R.id.program_dry)).setText(getString(R.string.WM_WIZARD_STEAM));
                } else {
                    getView().findViewById(R.id.program_dry).setVisibility(View.GONE);
                    getView().findViewById(R.id.program_dry_label).setVisibility(View.GONE);
                }

                // The program container and the Select button are made visible only here, after a
                // program was resolved.
                getView().findViewById(R.id.program_container).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.select).setVisibility(View.VISIBLE);
            }
        }

        ((Button) view.findViewById(R.id.select)).setOnClickListener(v -> selectProgram());

        ((Button) view.findViewById(R.id.cancel)).setOnClickListener(v -> getActivity().finish());
    }

    /**
     * Finds the output row that matches every wizard choice. Among the program table entries whose
     * Output equals that row's OutputCycle, it takes the lowest Priority whose Name the washer
     * has, installed or downloadable. The row's temperature, soil level and spin are then copied
     * in. The loop does not stop at the first match, so a later matching row replaces
     * mSelectedProgram.
     */
    private void loadDataFromJson() {
        try {
            JSONArray output = ((AbAssistedWashingActivity) getActivity()).getOutput();
            JSONArray outputTable;
            // Program table read from an asset whose file name comes from a string resource;
            // try-with-resources closes the stream even when parsing fails.
            try (InputStream outputTableStream = getActivity().getResources().getAssets().open(getString(R.string.output_washer_file_name))) {
                outputTable = new JSONArray(IOUtils.toString(outputTableStream));
            }

            for (int i = 0; i < output.length(); i++) {
                JSONObject mapping = (JSONObject) output.get(i);
                // Defaults for the row comparison: without options, only rows with no steam and an
                // empty Dry column can match.
                String steamOption = "NO_STEAM";
                String dryOption = "";

                if (mSelectedOption != null) {
                    if (mSelectedOption.isSteamSelected()) {
                        steamOption = "STEAM";
                    }

                    if (mSelectedOption.getDryingLevel() != null) {
                        dryOption = mSelectedOption.getDryingLevel();
                    }
                }

                // Cluster must match, ignoring case. Colour and soil match when nothing was
                // chosen, when the row holds the wildcard QUALSIASI, or when the names are equal.
                // An empty Steam column counts as NO_STEAM, and Dry must equal the chosen dry text
                // exactly, ignoring case.
                if (mapping.getString("Cluster").equalsIgnoreCase(mSelectedCluster.toUpperCase()) &&
                        (mSelectedColor == null || mapping.getString("Color").equalsIgnoreCase("QUALSIASI") || mapping.getString("Color").equalsIgnoreCase(mSelectedColor.getName().toUpperCase())) &&
                        (mSelectedSoil == null || mapping.getString("Soil").equalsIgnoreCase("QUALSIASI") || mapping.getString("Soil").equalsIgnoreCase(mSelectedSoil.getName().toUpperCase())) &&
                        StringUtils.defaultIfEmpty(mapping.getString("Steam"), "NO_STEAM").equalsIgnoreCase(StringUtils.defaultIfEmpty(steamOption, "NO_STEAM")) &&
                        mapping.getString("Dry").equalsIgnoreCase(dryOption)) {
                    mSelectedProgram = new Program();
                    // Starting bound for the lowest priority found. With available candidates at
                    // priorities 3 and 1, the code first takes 3 and then 1, so 1 wins; a priority
                    // of 10000 or more is never chosen.
                    int currentPriority = 10000;

                    for (int j = 0; j < outputTable.length(); j++) {
                        JSONObject outputTableObject = (JSONObject) outputTable.get(j);

                        // OutputCycle is stored as text and parsed here; a non-numeric value
                        // throws and ends the whole load in the catch below.
                        if (outputTableObject.getInt("Output") == (Integer.valueOf(mapping.getString("OutputCycle")))) {
                            if (outputTableObject.getInt("Priority") < currentPriority &&
                                    (((AbActivity) getActivity()).getWasher().getProgramWithName(outputTableObject.getString("Name")) != null ||
                                    ((AbActivity) getActivity()).getWasher().getDownloadableProgramWithName(outputTableObject.getString("Name")) != null)) {
                                mSelectedProgram.setProgramCode(outputTableObject.getString("Name"));
                                currentPriority = outputTableObject.getInt("Priority");
                            }
                        }
                    }

                    // Each output value is optional: a missing or non-numeric field leaves that
                    // setting null so later code can hide it or fill it in.
                    try {
                        mSelectedProgram.setTemperature(Integer.valueOf(mapping.getString("OutputTemperature")));
                    } catch (Exception e) {
                    }

                    try {
                        mSelectedProgram.setSoilLevel(Integer.valueOf(mapping.getString("OutputSoilLevel")));
                    } catch (Exception e) {
                    }

                    try {
                        mSelectedProgram.setSpin(mapping.getInt("OutputSpins"));
                    } catch (Exception e) {
                        // A spin column holding MAX rather than a number takes the washer's
                        // maximum spin speed.
                        if ("MAX".equalsIgnoreCase(mapping.getString("OutputSpins"))) {
                            mSelectedProgram.setSpin(((AbActivity) getActivity()).getWasher().maxSpinSpeed());
                        }
                    }

                    // The option's dry text, such as STIRO, is turned into its numeric level, here
                    // 2, by the static getDryLevel.
                    if (mSelectedOption != null) {
                        mSelectedProgram.setDryingLevel(getDryLevel(mSelectedOption.getDryingLevel()));
                        mSelectedProgram.setSteamSelected(mSelectedOption.isSteamSelected());
                    }
                }
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the chosen program the same way as onViewCreated, wraps it in a Command for this
     * washer and hands it to the washer. It needs mSelectedProgram to be set.
     */
    private void selectProgram() {
        Washer washer = ((AbAssistedWashingActivity) getActivity()).getWasher();
        CandyWasherProgram washerProgram = washer.getProgramWithName(mSelectedProgram.getProgramCode());

        if (washerProgram == null) {
            WasherDTDownloadableProgram washerDTDownloadableProgramToImport = washer.getDownloadableProgramWithName(mSelectedProgram.getProgramCode());
            washerProgram = new it.pelralix.core.axibianca.model.Program(washerDTDownloadableProgramToImport, getActivity());
        }

        Command cmd = new Command(new it.pelralix.core.axibianca.model.Program(washerProgram, getActivity()), getActivity());
        cmd.appliance = washer;

        // When the activity reports drying selected, only the drying level is sent. Otherwise
        // temperature, soil level and spin are sent. Steam sends setSteam(5) with dry 0, and a
        // drying level without steam clears steam.
        if (!((AbAssistedWashingActivity) getActivity()).isDrySelected()) {
            cmd.temperature = mSelectedProgram.getTemperature();
            cmd.soilLevel = mSelectedProgram.getSoilLevel();
            cmd.spinSpeed = mSelectedProgram.getSpin();

            if (mSelectedProgram.isSteamSelected()) {
                cmd.setSteam(5);
                cmd.setDry(0);
            } else if (mSelectedProgram.getDryingLevel() != null) {
                cmd.setSteam(0);
                cmd.setDry(mSelectedProgram.getDryingLevel());
            }
        } else {
            cmd.setDry(mSelectedProgram.getDryingLevel());
        }

        washer.setWashingCycleCommand(cmd);

        getActivity().finish();
    }

    /**
     * Maps the table's dry text to a level: EXTRA 1, STIRO 2, ARMADIO 3. Null, empty or any other
     * text gives 0; the match is case-sensitive.
     */
    public static int getDryLevel(String dryString) {
        if (dryString == null) {
            return 0;
        }

        switch (dryString) {
            case "":
                return 0;

            case "EXTRA":
                return 1;

            case "STIRO":
                return 2;

            case "ARMADIO":
                return 3;

            default:
                return 0;
        }
    }

    /**
     * Reverse of the static overload: levels 1 to 3 become the localized dry-level labels, and
     * null, 0 or any other value gives an empty string.
     */
    public String getDryLevel(Integer dryInt) {
        if (dryInt == null) {
            return "";
        }

        switch (dryInt) {
            case 0:
                return "";

            case 1:
                return getString(R.string.WASHER_DRYER_ALC_DRY_LEVEL_EXTRA);

            case 2:
                return getString(R.string.WASHER_DRYER_ALC_DRY_LEVEL_IRON);

            case 3:
                return getString(R.string.WASHER_DRYER_ALC_DRY_LEVEL_STORE);

            default:
                return "";
        }
    }
}
