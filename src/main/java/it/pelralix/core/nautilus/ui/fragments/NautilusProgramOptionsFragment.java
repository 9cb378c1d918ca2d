/*
 * Shows the options of the program being edited as a grid of cards and keeps the shared editing
 * command's optionMask in step with the user's choices. Each fill rebuilds the list from the
 * washer's option dictionaries for the editing program and marks cards from the mask. Only
 * custom-area programs allow changes. A tap toggles the card, clears options that share an
 * exclusion group with it, disables extradose or steam where needed, and writes the new mask back.
 * The host must be a NautilusActivity, because onAttach casts the context to that type.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.content.Context;
import android.content.Intent;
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
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.nautilus.adapter.AbOptionCardAdapter;
import it.pelralix.core.nautilus.helper.ConverterHelper;
import it.pelralix.core.axibianca.helper.GridSpacingItemDecoration;
import it.pelralix.core.nautilus.model.Program;
import it.pelralix.core.nautilus.model.ProgramOption;
import it.pelralix.core.nautilus.model.VisualProgramOption;
import it.pelralix.core.nautilus.ui.activities.NautilusActivity;
import it.pelralix.core.nautilus.ui.activities.NautilusProgramOptionsActivity;
import it.pelralix.core.nautilus.ui.activities.NautilusProgramOptionsInfoActivity;
import it.pelralix.core.nautilus.ui.dialog.NautilusOptionsInfoDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NautilusProgramOptionsFragment extends Fragment {

    private NautilusProgramOptionsActivity mActivity_;
    private NautilusActivity mActivity;

    private final int COLUMN_SPACING = 6;

    private List<VisualProgramOption> mVisualProgramOptions;
    private AbOptionCardAdapter       mAdapter;
    private int mColumnCount = 2;

    public NautilusProgramOptionsFragment() {
    }

    public NautilusProgramOptionsFragment getInstance() {
        return new NautilusProgramOptionsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActivity = (NautilusActivity)context;
        // Phones get two columns and other devices three. onAttach runs before onViewCreated, so
        // the grid below uses this count.
        mColumnCount = Utility.isPhone(mActivity) ? 2 : 3;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nautilus_program_options, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.program_options_recyclerView);
        recyclerView.setHasFixedSize(true);

        // use a grid layout manager
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), mColumnCount);
        recyclerView.setLayoutManager(layoutManager);
        // The dp spacing is converted to pixels once. The third argument is passed through to
        // GridSpacingItemDecoration as it stands.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(mColumnCount, ConverterHelper.convertDpToPixel(getActivity(), COLUMN_SPACING), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        mVisualProgramOptions = new ArrayList<>();
        mAdapter = new AbOptionCardAdapter();

        // The adapter starts with an empty list, so the grid is valid before fillAdapter has data.
        mAdapter.resetOptions(mVisualProgramOptions);
        mAdapter.setSelectionListener(new AbOptionCardAdapter.OptionSelectionListener() {
            @Override
            public void onOptionSelected(VisualProgramOption option, int index) {
                selectOption(option, index);
            }
        });

        recyclerView.setAdapter(mAdapter);

        fillAdapter();

        view.findViewById(R.id.help_needed_textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfos();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refilling on resume shows mask changes made elsewhere, for example by another activity,
        // while this fragment was paused.
        fillAdapter();
    }

    private void fillOptionsList(Program program) {
        mVisualProgramOptions = new ArrayList<>();
        final List<HashMap<String, Object>> programOptions = mActivity.getWasher().getOptionsForProgram(program);
        final int optionMask = mActivity.getWasher().getEditingWashingCycleCommand().optionMask;

        for (HashMap dictionary : programOptions) {
            final String name = dictionary.get("name").toString();
            final String imageName = dictionary.get("image").toString();

            final ProgramOption programOption = new ProgramOption(name, dictionary);
            // Options can be changed only when the program is in a custom area. The same flag
            // becomes the card's enabled state below.
            programOption.setSelectable( program.isCustomArea(getActivity()) );


            final VisualProgramOption visualOptionBitmask = new VisualProgramOption(programOption);
            visualOptionBitmask.setName(name);

            final boolean bitmask   = (visualOptionBitmask.getBitmaskValue() & optionMask) == visualOptionBitmask.getBitmaskValue();

            visualOptionBitmask.setEnabled(programOption.isSelectable());
            // A card is shown selected if all of its bits are in the mask, or if the option object
            // already marked itself selected.
            visualOptionBitmask.setSelected( bitmask || programOption.isSelected() );
            visualOptionBitmask.setImageResId(getDrawableId(imageName));

            mVisualProgramOptions.add(visualOptionBitmask);

            // Exclusion groups are applied as each selected option is appended, checked against the
            // options already in the list.
            if (visualOptionBitmask.isSelected() && mActivity.getProgram().isCustomArea(mActivity)) {
                // Later options win. With an exclusion group 0x03 and mask 3, option 1 is added
                // first, then option 2 is added and clears option 1, so only option 2 remains
                // selected.
                selectMultipleOptions( mVisualProgramOptions.size() - 1, visualOptionBitmask.isSelected());
            }
        }

        if (mActivity.getProgram().isCustomArea(mActivity)) {
            checkEnabled();
        }
    }

    private int getDrawableId(String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return getActivity().getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
    }

    public void fillAdapter() {
        // mActivity is null until onAttach, so calls from the parent before attachment are
        // skipped. After attachment, mAdapter must already exist, which onViewCreated ensures.
        if (mActivity != null) {
            final Program program = mActivity.getWasher().getEditingWashingCycleCommand().getProgram();
            fillOptionsList(program);

            mAdapter.resetOptions(mVisualProgramOptions);
            mAdapter.notifyDataSetChanged();
        }
    }

    public int getSelectedOptionsBitmask(List<VisualProgramOption> options) {
        int bitmask = 0;
        for (VisualProgramOption option : options) {
            // Only mapped options add to the mask, and their value comes from the wrapped
            // ProgramOption. Mapped options 1 and 8 both selected give 9.
            bitmask = (option.isMappedOption() && option.isSelected()) ? bitmask + option.getProgramOption().getBitmaskValue() : bitmask;
        }

        return  bitmask;
    }

    final void selectOption(final VisualProgramOption option, int index) {
        // Taps are ignored outside custom areas and on disabled cards, so the mask changes only
        // through this path.
        if (mActivity.getProgram().isCustomArea(mActivity) && option.isEnabled()) {
            selectMultipleOptions(index, !option.isSelected());
            checkEnabled();

            mAdapter.resetOptions(mVisualProgramOptions);
            mAdapter.notifyDataSetChanged();

            int optionMask = getSelectedOptionsBitmask(mVisualProgramOptions);
            // The sum is written straight into the shared editing command; the parent saves it
            // only when its save button is pressed.
            mActivity.getWasher().getEditingWashingCycleCommand().optionMask = optionMask;
        }
    }

    private void selectMultipleOptions(int index, boolean checked) {
        final VisualProgramOption selectedOption = mVisualProgramOptions.get(index);
        selectedOption.setSelected(checked);

        for (Integer exclusionBitmask : mActivity.getWasher().getOptionsExclusions()) {
            int selectedOptionBitmask   = selectedOption.getBitmaskValue();
            // A group applies when it shares any bit with the chosen option. Every other option
            // overlapping that group is then cleared; for example, group 0x0C with chosen 0x04
            // clears an option with value 0x08. This clearing also runs when checked is false.
            boolean isExclusionMask     = (exclusionBitmask & selectedOptionBitmask) > 0;

            if (isExclusionMask) {
                for (VisualProgramOption program : mVisualProgramOptions) {
                    // Compared by reference, so the chosen card is never cleared by its own group.
                    if (program == selectedOption) {
                        continue;
                    }

                    boolean bitmask = (exclusionBitmask & program.getBitmaskValue()) > 0;

                    if (bitmask) {
                        program.setSelected(false);
                    }
                }
            }
        }
    }

    private void checkEnabled() {
        boolean isMappedSelected    = false;
        boolean isDrySelected       = false;

        for(VisualProgramOption program : mVisualProgramOptions) {
            // This is else-if, so a selected option that is both mapped and dry counts only as
            // mapped.
            if (program.isMappedOption() && program.isSelected()) {
                isMappedSelected = true;
            }
            else if (program.isDry() && program.isSelected()) {
                isDrySelected = true;
            }
        }

        for(VisualProgramOption program : mVisualProgramOptions) {
            if (program.isExtradose()) {
                // Any selected mapped option disables extradose, and a selected dry option
                // disables steam. Both flags are recomputed from scratch on each call, so clearing
                // the blocking option enables them again.
                program.setEnabled(!isMappedSelected);
            }
            else if (program.isSteam()) {
                program.setEnabled(!isDrySelected);
            }
        }
    }

    // ------------------------------------------------------------------
    // Info dialog
    // ------------------------------------------------------------------

    private void showInfos() {
        // Phones open a full info activity; other devices show the same help as a dialog.
        if (Utility.isPhone(getActivity())) {
            final Intent infoIntent = new Intent(getActivity(), NautilusProgramOptionsInfoActivity.class);
            startActivity(infoIntent);
        }
        else {
            showInfosDialog();
        }
    }

    private void showInfosDialog() {
        // The tag lets the fragment manager find this dialog later.
        new NautilusOptionsInfoDialogFragment().show(getActivity().getSupportFragmentManager(), "options_info");
    }
}
