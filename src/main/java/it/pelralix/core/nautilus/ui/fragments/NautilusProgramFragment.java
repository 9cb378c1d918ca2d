/*
 * Drives the dishwasher program-selection screen. It edits a copy of the washer's current
 * washing-cycle command and only copies it back when the save button is pressed. onCreateView
 * takes the shared DishWasher from CandyDataManager, copies the active command into the editing
 * slot, and embeds NautilusProgramOptionsFragment, which reads and writes that same editing
 * command. Choosing a program goes through NautilusProgramTabbedActivity; on its result the option
 * mask is cleared and updateUI redraws the name, area, duration, option cards and favourite star.
 * The favourite star reads and writes DataPersistence, keyed on the editing program.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.common.CandyFavourite;
import it.pelralix.core.nautilus.adapter.AbProgramOptionAdapter;
import it.pelralix.core.nautilus.interfaces.NextWashingCommandListener;
import it.pelralix.core.nautilus.manager.DataPersistence;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.Program;
import it.pelralix.core.axibianca.model.ProgramItem;
import it.pelralix.core.nautilus.model.ProgramOption;
import it.pelralix.core.nautilus.model.VisualProgramOption;
import it.pelralix.core.nautilus.model.command.Command;
import it.pelralix.core.nautilus.ui.activities.NautilusProgramTabbedActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NautilusProgramFragment extends Fragment implements NextWashingCommandListener {

    protected View mView;

    public static final int PROGRAM_REQUEST_CODE = 101;
    public static final int OPTIONS_REQUEST_CODE = 105;
    /**
     * Declared here but not read anywhere in this class.
     */
    public static final int HYGIENE_MIN_TEMPERATURE = 60;

    private DishWasher mWasher;

    private NautilusProgramOptionsFragment mNautilusProgramOptionsFragment;
    /**
     * Set in onViewCreated, so showOptions must not be called before the view exists.
     */
    private View mOptionsContainer;

    private void updateState() {
        // Copies the editing command into the washer's active command. Until this runs, option and
        // program edits touch only the copy made in onCreateView.
        mWasher.setWashingCycleCommand(mWasher.getEditingWashingCycleCommand());
    }

    private void resetOptionsList() {
        // Clearing the mask when a new program is chosen stops option bits from the previous
        // program being read as selections of the new one.
        mWasher.getEditingWashingCycleCommand().optionMask = 0;
    }

    private void fillOptionsList(Program program) {
        final List<HashMap<String, Object>> programOptions = mWasher.getOptionsForProgram(program);
        final List<VisualProgramOption> visualProgramOptions = new ArrayList<>();

        int optionMask = mWasher.getEditingWashingCycleCommand().optionMask;
        for (HashMap dictionary : programOptions) {

            final String name = dictionary.get("name").toString();
            final ProgramOption programOption = new ProgramOption(name, dictionary);

            final VisualProgramOption visualOption = new VisualProgramOption(programOption);

            // An option counts as selected only when every bit of its value is in the mask: value
            // 4 with mask 6 gives 4 & 6 = 4, so it is selected; with mask 3 it gives 0, so it is
            // not. A value of 0 always matches.
            final boolean value = (visualOption.getBitmaskValue() & optionMask) == visualOption.getBitmaskValue();
            if (value) visualOption.setSelected(value);

            visualProgramOptions.add(visualOption);
        }

        // The adapter is rebuilt on each call and is not attached to any view in this class.
        mOptionsAdapter = new AbProgramOptionAdapter(getActivity(), visualProgramOptions, null);
        mOptionsAdapter.notifyDataSetChanged();
    }

    private void initFavoriteButton() {
        // Passing null makes the star state come from the stored favourites rather than from the
        // current view state.
        toggleFavoriteButtonStatus(null);
        mView.findViewById(R.id.favorite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView favoriteButton = (ImageView)mView.findViewById(R.id.favorite_button);
                // The button state is flipped first, and the branch below then reads the new state
                // to decide whether to store or remove the favourite.
                toggleFavoriteButtonStatus(!favoriteButton.isSelected());

                if (favoriteButton.isSelected()) {
                    final Program program = mWasher.getEditingWashingCycleCommand().getProgram();
                    DataPersistence.setFavourite(program, getActivity());
                }
                else {
                    final Program program = mWasher.getEditingWashingCycleCommand().getProgram();
                    DataPersistence.removeFavourite(program, getActivity());
                }
            }
        });
    }

    public void toggleFavoriteButtonStatus(Boolean value) {
        // With null, the program is a favourite when any stored favourite has the same name as the
        // editing program, ignoring case. An empty favourites list gives false.
        if (value == null) {
            boolean programIsFavourite = false;

            final List<CandyFavourite> favourites = DataPersistence.getFavouritePrograms(getActivity());
            for (CandyFavourite favourite : favourites) {
                if (favourite.name.equalsIgnoreCase( mWasher.getEditingWashingCycleCommand().getProgram().name)) {
                    programIsFavourite = true;
                    break;
                }
            }

            value = programIsFavourite;
        }

        final ImageView favoriteButton = (ImageView)mView.findViewById(R.id.favorite_button);
        // The Boolean is auto-unboxed here. The selected flag set here also picks the filled or
        // empty star drawable on the next line.
        favoriteButton.setSelected(value);
        favoriteButton.setImageResource(favoriteButton.isSelected() ? R.drawable.ic_star : R.drawable.ic_star_border);
    }

    private AbProgramOptionAdapter mOptionsAdapter;

    // -------------------------------------------------------------------------
    // Program result
    // -------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PROGRAM_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String selectedProgram  = data.getExtras().getString("EXTRA_PROGRAM");
            String selectedArea     = data.getExtras().getString("EXTRA_AREA");

            // The new program is read from the editing command on the shared washer, not from the
            // returned extras. The mask is reset before fillOptionsList so old bits are not
            // matched against the new program's options.
            resetOptionsList();

            final Program program = mWasher.getEditingWashingCycleCommand().getProgram();
            fillOptionsList(program);
            updateUI();

            // The favourite star is recomputed because the new program may have a different
            // favourite status.
            toggleFavoriteButtonStatus(null);
        }
        else if (requestCode == OPTIONS_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            final Program program = mWasher.getEditingWashingCycleCommand().getProgram();
            fillOptionsList(program);
        }
    }

    // -------------------------------------------------------------------------
    // Main Fragment Lifecycle
    // -------------------------------------------------------------------------

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dishwashing_programme_fragment, container, false);

        // Both fragments share this washer instance, so the child fragment sees the editing
        // command created on the next line.
        mWasher = CandyDataManager.getInstance(getActivity()).getNautilusDishwasher();
        // A fresh copy is made on each view creation, so any unsaved edits from an earlier view
        // are dropped.
        mWasher.setEditingWashingCycleCommand(new Command(mWasher.getWashingCycleCommand()));

        mNautilusProgramOptionsFragment = new NautilusProgramOptionsFragment();
        // The commit is asynchronous, so the child fragment attaches after this method returns.
        // Until then its fillAdapter calls do nothing.
        addFragment(mNautilusProgramOptionsFragment, R.id.option_container);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOptionsContainer  = view.findViewById(R.id.option_container);

        // fillUI wires the listeners, then updateUI fills the labels. Both need mView and mWasher,
        // which onCreateView sets first.
        fillUI();
        updateUI();
    }

    protected void fillForecastViews(Program program) {
    }

    private void fillHorizontalList(Adapter adapter, LinearLayout layout) {
        // Rebuilds the row from scratch: every adapter position is inflated with no recycled view
        // and appended in order.
        layout.removeAllViews();

        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, layout);
            layout.addView(item);
        }
    }

    /**
     * Exactly one item ends up selected: the one at indexToSelect. An out-of-range index leaves
     * all items deselected.
     */
    private void selectSingleItem(int indexToSelect, List<ProgramItem> items) {
        for (int i = 0; i < items.size(); i++) {
            if (indexToSelect == i) {
                items.get(i).setSelected(true);
            }
            else {
                items.get(i).setSelected(false);
            }
        }
    }

    private void selectMultipleItem(int indexToSelect, boolean isSelected, List<ProgramOption> items) {
        // The mask starts as the low 8 bits, all set. Each selected option's OPTION_RULES entry,
        // looked up by its index, is ANDed in, so only bits allowed by every selected option
        // remain.
        final int allExcluded = 0xFF;

        items.get(indexToSelect).setSelected(isSelected);

        int[] optionRules = ProgramOption.OPTION_RULES;
        int mask = allExcluded;
        // create mask to find incompatibilities (inverse and)
        for (int index = 0; index < items.size(); index ++) {
            if (items.get(index).isSelected())
                mask &= optionRules[items.get(index).getIndex()];
        }

        for (int index = 0; index < items.size(); index ++) {
            // An option stays selectable only if its bit survives the mask. For example, with a
            // combined mask of 0x0B, an option with value 0x04 gives 0 and is made unselectable,
            // while value 0x02 stays selectable. With nothing selected the mask stays 0xFF.
            int checkedMask = items.get(index).getBitmaskValue() & mask;

            boolean isOptionSelectable = true;
            if (checkedMask <= 0) {
                isOptionSelectable = false;
            }
            items.get(index).setSelectable(isOptionSelectable);
        }
    }

    private void fillUI() {
        // program button
        mView.findViewById(R.id.program_list_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(NautilusProgramFragment.this.getActivity(), NautilusProgramTabbedActivity.class);
                startActivityForResult(intent, PROGRAM_REQUEST_CODE);
            }
        });

        // save button
        mView.findViewById(R.id.bianca_programme_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateState();
                // Closing the host activity right after updateState returns control with the
                // edited command already active.
                getActivity().finish();
            }
        });

        View closeButton = mView.findViewById(R.id.close_button);
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the save button, this path does not call updateState, so the active
                    // command is left as it was.
                    getActivity().onBackPressed();
                }
            });
        }

        initFavoriteButton();
    }

    public int getSelectedOptionsBitmask(List<ProgramOption> options) {
        int bitmask = 0;
        for (ProgramOption option : options) {
            // Values are summed rather than ORed. This gives the same result as OR when each
            // option has its own single bit: selected values 1 and 4 give 5.
            bitmask = option.isSelected() ? bitmask + option.getBitmaskValue() : bitmask;
        }

        return  bitmask;
    }

    public void updateUI() {
        final TextView currentProgramTextView    = (TextView)mView.findViewById(R.id.current_program);
        final TextView programAreaTextView       = (TextView)mView.findViewById(R.id.program_area);

        programAreaTextView.setText(CandyStringUtility.localizedPrograName(mWasher.getEditingWashingCycleCommand().getProgramArea(), getActivity()));
        currentProgramTextView.setText(CandyStringUtility.localizedPrograName(mWasher.getEditingWashingCycleCommand().getProgramName(), getActivity()));

        final Program program = mWasher.getEditingWashingCycleCommand().getProgram();
        fillOptionsList(program);

        // The null check covers calls made before onCreateView has created the child. The child
        // also ignores the call until it is attached.
        if (mNautilusProgramOptionsFragment != null) mNautilusProgramOptionsFragment.fillAdapter();

        final int programDuration = mWasher.getEditingWashingCycleCommand().getProgramDuration();
        ((TextView)mView.findViewById(R.id.duration)).setText(DateTimeUtility.formatProgramTimeFromMinutes(getActivity(), programDuration));

        // enable favorite button
        if (mWasher.getEditingWashingCycleCommand().isDownloadableProgram()) {
            // INVISIBLE keeps the favourite button's space in the layout, while GONE removes the
            // options section from it entirely.
            mView.findViewById(R.id.favorite).setVisibility(View.INVISIBLE);
            mView.findViewById(R.id.options).setVisibility(View.GONE);
        }
        else {
            mView.findViewById(R.id.favorite).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.options).setVisibility(View.VISIBLE);
        }

        // update favorite button
        initFavoriteButton();
    }

    @Override
    public void onCommandUpdated(Command command) {
        // The command argument is not read: everything is redrawn from the washer's editing
        // command.
        updateUI();
    }

    protected void addFragment(Fragment fragment, int container) {
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace runs on the activity's fragment manager, not the child manager, and removes any
        // fragment already in the container.
        transaction.replace(container, fragment);
        transaction.commit();
    }

    public void showOptions(boolean visible) {
        if (visible) {
            mOptionsContainer.setVisibility(View.VISIBLE);
        }
        else {
            mOptionsContainer.setVisibility(View.GONE);
        }
    }

}
