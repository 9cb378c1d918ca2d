/*
 * Shows the tumble dryer favourites screen for a dual-tech appliance, reusing the washer
 * favourites activity and swapping in a tumble dryer presenter. The edit screen holds three linked
 * controls: a dry level list, a time level stepper and a rapid level stepper. Picking anything but
 * the first entry in one of them greys out the other two, and then the presenter refreshes the
 * start button and controls. The program creation wizard moves step by step through parameter
 * choice, parameter value, options and recap, each step loading a new layout into
 * createProgramView. In presenter mode 31, a delay fragment temporarily hides the step views and
 * is removed again on cancel or on start.
 */
package it.pelralix.core.activities.appliances.dualtech.tumbledryer;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.DelayStartFragment;
import it.pelralix.core.activities.appliances.dualtech.classes.UICommonControls;
import it.pelralix.core.activities.appliances.dualtech.tumbledryer.presenter.FavouritesTumbleDryerPresenter;
import it.pelralix.core.activities.appliances.dualtech.washer.WSHR_03_FavouritesWasherDualTech;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.FavouritesWasherDTPresenter;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.customviews.CandyOptionDelegate;
import it.pelralix.core.customviews.CandyStepperInterface;
import it.pelralix.core.customviews.CandyTextStepperView;
import it.pelralix.core.customviews.CellWasherOption;
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyTumbleDryerProgram;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Inherits the washer favourites flow and answers the tumble dryer presenter's callbacks, which
 * draw each screen of the edit and create steps.
 */
public class TMBL_03_FavouritesTumbleDryerDualTech extends WSHR_03_FavouritesWasherDualTech implements FavouritesTumbleDryerPresenter.FavouritesTumbleDryerDTPresenterInterface {

    /**
     * Kept as fields because each stepper's change callback, and the dry list's row click, enable
     * or grey out the other controls after onShowEditingPrograms has returned.
     */
    private CandyTextStepperView timeLevelStepper;
    private CandyTextStepperView rapidLevelStepper;

    private Spinner timeLevelSpinner;
    private Spinner rapidLevelSpinner;
    private Spinner dryLevelSpinner;
    /**
     * Shared by the steppers' callbacks, which disable it. Its enabled state is what the adapter's
     * row click checks before reacting.
     */
    private RecyclerView recyclerViewDry;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

    }

    /**
     * The casts to FavouritesTumbleDryerPresenter throughout this class rely on the presenter
     * field holding this subtype.
     */
    @Override
    protected FavouritesWasherDTPresenter getPresenter() {
        return new FavouritesTumbleDryerPresenter(this);
    }

    @Override
    protected int getEditFlangiaProgramResource()
    {
        return R.layout.include_edit_program_td_dualtech2;
    }


    protected int getEditFlangiaProgramResource2()
    {
        return R.layout.include_edit_program_td_dualtech;
    }



    /**
     * Builds the edit screen by loading the layout, filling the name and then setting up the dry
     * list, the time stepper and the rapid stepper, in that order. Each of them is then handed to
     * the presenter with its container. Finally it wires options, start and delay buttons and
     * computes the initial start state.
     */
    @Override
    public void onShowEditingPrograms(String programName,  CandyProgram program)
    {
        programEditView = loadView(this.getEditFlangiaProgramResource());
        TextView programNameText = findViewById(R.id.edit_program_name);
        programNameText.setText(programName);
        CandyUIUtility.setFontCrosbell(programNameText, this);
        View dryLevelContainer = findViewById(R.id.dry_level_container);
        TextView dryLevelTextView = findViewById(R.id.dry_level_title);
        CandyUIUtility.setFontCrosbell(dryLevelTextView, this);
        recyclerViewDry = programEditView.findViewById(R.id.dry_recyclerview);
        recyclerViewDry.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The list spans every integer from the first to the last entry of getDryLevel(),
        // inclusive. For example, entries ending in 0 and 3 give rows 0, 1, 2 and 3.
        int firstDryLevel = CandyTumbleDryerDualTech.getDryLevel()[0];
        int lastDryLevel = CandyTumbleDryerDualTech.getDryLevel()[CandyTumbleDryerDualTech.getDryLevel().length-1];
        recyclerViewDry.setAdapter(new DryLevelRecyclerviewAdapter(this, firstDryLevel, lastDryLevel));
        preselect(0, recyclerViewDry);
        ((FavouritesTumbleDryerPresenter) presenter).initDryLevelRecyclerView(dryLevelContainer);

        View timeLevelContainer = findViewById(R.id.time_level_container);
        TextView timeLevelTextView = findViewById(R.id.time_level_title);
        CandyUIUtility.setFontCrosbell(timeLevelTextView, this);
        timeLevelStepper = findViewById(R.id.time_level_stepper);
        // A program that is not a CandyTumbleDryerProgram makes this cast throw
        // ClassCastException.
        CandyTumbleDryerProgram tumbleDryerProgram = (CandyTumbleDryerProgram)program;
        int defaultStepLevel = tumbleDryerProgram.getDefaultTimeLevel();
        int lastStepLevel = tumbleDryerProgram.getMaxTimeLevel();
        // Steps and labels cover the program's default to maximum time level. The stepper starts
        // at index 0, which is the default level.
        int[] steps = CandyTumbleDryerDualTech.getTimeLevel(defaultStepLevel, lastStepLevel);
        String[] labels = CandyTumbleDryerDualTech.getTimeLevelLabels(getApplicationContext(), defaultStepLevel, lastStepLevel);
        int startIndex = 0;
        // This callback reads rapidLevelStepper, which is only assigned further down this method,
        // so it relies on that assignment being done before the user changes the value.
        timeLevelStepper.initWithStepsAndLabels(steps, labels, startIndex, new CandyStepperInterface() {
            @Override
            public void onChangedValue(int index, View v, int length) {
                ((FavouritesTumbleDryerPresenter)presenter).setSelectedTimeLevel(index);
                recyclerViewDry.setEnabled(index==0); //enabling dry level only for standard modality (index == 0)
                rapidLevelStepper.setEnabled(index==0);
                // 255 is full opacity and 127 is about half, which marks the dry list and rapid
                // stepper as unavailable while a non-standard time level is chosen.
                CandyUIUtility.setAlphaView(recyclerViewDry, index==0?255:127);
                CandyUIUtility.setAlphaView(rapidLevelStepper, index==0?255:127);
                // Each change lets the presenter recompute whether start is allowed and how the
                // controls look.
                TMBL_03_FavouritesTumbleDryerDualTech.this.enableDisableStart();
            }
        });

        ((FavouritesTumbleDryerPresenter)presenter).initTimeLevelStepper(timeLevelContainer);

        View rapidLevelContainer = findViewById(R.id.rapid_level_container);

        TextView rapidLevelTextView = findViewById(R.id.rapid_level_title);
        CandyUIUtility.setFontCrosbell(rapidLevelTextView, this);
        rapidLevelStepper = findViewById(R.id.rapid_level_stepper);
        // Rapid levels do not depend on the program, unlike the time levels above. Index 0 is
        // again the standard choice.
        int[] steps1 = CandyTumbleDryerDualTech.getRapidoLevel();
        String[] labels1 = CandyTumbleDryerDualTech.getRapidoLevelLabels(getApplicationContext());
        int startIndex1 = 0;
        // Mirrors the time stepper: a rapid index other than 0 disables the dry list and time
        // stepper, and the presenter receives the index rather than the step value.
        rapidLevelStepper.initWithStepsAndLabels(steps1, labels1, startIndex1, new CandyStepperInterface() {
            @Override
            public void onChangedValue(int index, View v, int length) {
                ((FavouritesTumbleDryerPresenter)presenter).setSelectedRapidLevel(index);
                recyclerViewDry.setEnabled(index==0); //enabling dry level only for standard modality (index == 0)
                timeLevelStepper.setUserEnabled(index==0);
                CandyUIUtility.setAlphaView(recyclerViewDry, index==0?255:127);
                CandyUIUtility.setAlphaView(timeLevelStepper, index==0?255:127);
                TMBL_03_FavouritesTumbleDryerDualTech.this.enableDisableStart();
            }
        });

        ((FavouritesTumbleDryerPresenter)presenter).initRapidoLevelStepper(rapidLevelContainer);

        // Assigned before presenter.getOptions() is called, so it points at this edit layout's
        // container at that moment.
        optionsContainer = findViewById(R.id.options_container);
        presenter.getOptions();

        startButtonContainer = findViewById(R.id.start_button);
        // The activity is passed both as context and as the click listener for the start and delay
        // buttons.
        startButton = UICommonControls.initStartButton(startButtonContainer, this,  this);

        startDelayButtonContainer = findViewById(R.id.startdelay_button);
        delayButton =  UICommonControls.initStartDelayButton(startDelayButtonContainer, this,  this);

        // Runs once all controls exist, so the initial start state reflects the defaults chosen
        // above.
        enableDisableStart();

    }


    private void preselect(int index, RecyclerView dryLevelListView)
    {
    }

    /**
     * The add and edit buttons always share one visibility.
     */
    @Override
    public void showAddButton(boolean show)
    {
        addProgramButton.setVisibility(show?View.VISIBLE:View.GONE);
        editProgramsButton.setVisibility(show?View.VISIBLE:View.GONE);
    }


    /**
     * Position 0 is the standard choice. Any other position in one of the three spinners disables
     * the other two, then the presenter is told the new level. Parents that match none of them go
     * to the superclass. enableDisableStart runs after every branch, forwarded ones included.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        if (parent == dryLevelSpinner)
        {
            timeLevelSpinner.setEnabled(position == 0);
            rapidLevelSpinner.setEnabled(position == 0);
            ((FavouritesTumbleDryerPresenter) presenter).setSelectedDryLevel(position);

        }
        else if (parent == timeLevelSpinner)
        {
            dryLevelSpinner.setEnabled(position == 0); //enabling dry level only for standard modality (index == 0)
            rapidLevelSpinner.setEnabled(position == 0);
            ((FavouritesTumbleDryerPresenter) presenter).setSelectedTimeLevel(position);

        }
        else if (parent == rapidLevelSpinner)
        {
            dryLevelSpinner.setEnabled(position == 0); //enabling dry level only for standard modality (index == 0)
            timeLevelSpinner.setEnabled(position == 0);
            ((FavouritesTumbleDryerPresenter) presenter).setSelectedRapidLevel(position);

        }

        else
            super.onItemSelected(parent, view, position, id);
        enableDisableStart();
    }

    /**
     * Shows or hides both start containers together. The null checks let this run before
     * onShowEditingPrograms has assigned them.
     */
    public void enableStart(boolean enable)
    {
        if (startButtonContainer != null)
            startButtonContainer.setVisibility(enable?View.VISIBLE:View.GONE);

        if (startDelayButtonContainer != null)
            startDelayButtonContainer.setVisibility(enable?View.VISIBLE:View.GONE);
    }

    @Override
    public void showSelectParameterView( String programName)
    {
        // Reuses the washer's step 3 layout for the parameter selection title screen.
        createProgramView = loadView(R.layout.include_washerdt_favcreate_step3);

        setStepProgramTitle(programName);

        TextView titleText = findViewById(R.id.select_program);
        CandyUIUtility.setFontCrosbell(titleText, this);
    }


    /**
     * The three buttons send parameter types 0 (dry), 1 (time) and 2 (rapid) to the presenter.
     * These are the same codes that onSelectParameterValue switches on. Each button's visibility
     * follows its flag, so a hidden parameter cannot be chosen.
     */
    @Override
    public void onParamterChoose(boolean showHidesDry, boolean showRapido, boolean showTimeLevel, String programName) {

        createProgramView = loadView(R.layout.include_tumbledryerdt_favcreate_stepselectparam);
        setStepProgramTitle(programName);
        Button buttonDry = createProgramView.findViewById(R.id.button_select_param_dry);
        CandyUIUtility.setFontCrosbell(buttonDry, this);
        buttonDry.setOnClickListener(v -> {
            ((FavouritesTumbleDryerPresenter)presenter).selectedUserParamType(0);
        } );

        Button buttonTimeLevel = createProgramView.findViewById(R.id.button_select_param_time);
        CandyUIUtility.setFontCrosbell(buttonTimeLevel, this);
        buttonTimeLevel.setOnClickListener(v -> {
            ((FavouritesTumbleDryerPresenter)presenter).selectedUserParamType(1);
        } );


        Button buttonSelectParamRapido = createProgramView.findViewById(R.id.button_select_param_rapido);
        CandyUIUtility.setFontCrosbell(buttonSelectParamRapido, this);
        buttonSelectParamRapido.setOnClickListener(v -> {
            ((FavouritesTumbleDryerPresenter)presenter).selectedUserParamType(2);
        });

        buttonSelectParamRapido.setVisibility(showRapido?View.VISIBLE:View.GONE);
        buttonTimeLevel.setVisibility(showTimeLevel?View.VISIBLE:View.GONE);
        buttonDry.setVisibility(showHidesDry?View.VISIBLE:View.GONE);

    }


        /**
         * One layout holds both a list and a stepper. The parameter type decides which of them is
         * filled and shown. Any type other than 0, 1 or 2 leaves both as inflated, with no title
         * text set.
         */
        @Override
    public void onSelectParameterValue(int paramType, int minVal, int maxVal, String programName) {

        createProgramView = loadView(R.layout.include_tumbledryerdt_favcreate_stepselectparamvalue);

        setStepProgramTitle(programName);

        final TextView textView = (TextView) createProgramView.findViewById(R.id.program_param_name);
        CandyUIUtility.setFontCrosbell(textView, this);
        final RecyclerView recyclerViewValue = createProgramView.findViewById(R.id.recyclerview);
        final CandyTextStepperView candyTextStepperViewValue = createProgramView.findViewById(R.id.stepperview);

        switch (paramType) {
            case 0:
                textView.setText(R.string.NFC_TD_MODE_DRY_LEVEL);
                recyclerViewValue.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                // The dry list shows every level from minVal to maxVal, built by the same adapter
                // as the edit screen. Row clicks in mode 2 store the choice through
                // setUserCreatedDryLevel.
                recyclerViewValue.setAdapter(new DryLevelRecyclerviewAdapter(this, minVal, maxVal));
                this.preselect(0, recyclerViewValue);
                ((FavouritesTumbleDryerPresenter) presenter).initDryLevelsData();
                recyclerViewValue.setVisibility(View.VISIBLE);
                candyTextStepperViewValue.setVisibility(View.GONE);
                break;
            case 1:
                textView.setText(R.string.NFC_TD_MODE_TIME_LEVEL);

                int[] timeCoded = CandyTumbleDryerDualTech.getTimeLevel(minVal, maxVal);
                String[] labels = CandyTumbleDryerDualTech.getTimeLevelLabels(getApplicationContext(), minVal, maxVal);
                // Unlike the edit screen, this callback sends the coded step value
                // timeCoded[index] to the presenter, not the index itself.
                candyTextStepperViewValue.initWithStepsAndLabels(timeCoded,labels , 0, new CandyStepperInterface() {
                    @Override
                    public void onChangedValue(int index, View v, int length) {
                        ((FavouritesTumbleDryerPresenter) presenter).setUserCreatedTimeLevel(timeCoded[index]);
                    }
                });

                recyclerViewValue.setVisibility(View.GONE);
                candyTextStepperViewValue.setVisibility(View.VISIBLE);
                break;
            case 2:

                textView.setText(R.string.NFC_TD_MODE_RAPIDO);
                // The rapid value is stored as the stepper index, with index 0 preselected.
                candyTextStepperViewValue.initWithStepsAndLabels(CandyTumbleDryerDualTech.getRapidoLevel(),CandyTumbleDryerDualTech.getRapidoLevelLabels(getApplicationContext()), 0, new CandyStepperInterface() {
                    @Override
                    public void onChangedValue(int index, View v, int length) {
                        ((FavouritesTumbleDryerPresenter) presenter).setUserCreatedRapidoLevel(index);
                    }
                });

                recyclerViewValue.setVisibility(View.GONE);
                candyTextStepperViewValue.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }

    }

    /**
     * Looks the title up across the whole activity, so it must run after loadView has put the new
     * step's layout in place.
     */
    private void setStepProgramTitle(String text) {
        TextView title = ((TextView)findViewById(R.id.program_title));
        CandyUIUtility.setFontCrosbell(title, this);
        title.setText(text);
    }


    /**
     * instanceof also fails for a null presenter, so this does nothing when no tumble dryer
     * presenter is set.
     */
    private void enableDisableStart()
    {
        if (presenter instanceof  FavouritesTumbleDryerPresenter) {
            ((FavouritesTumbleDryerPresenter) presenter).updateStart();
            ((FavouritesTumbleDryerPresenter) presenter).updateControls();
        }
    }

    /**
     * Adds one option cell per map, in list order, to the options step layout. Each cell's index j
     * matches its position in cellOptions, which is how the delegate finds the tapped cell.
     */
    @Override
    public void onOptionPrepared(ArrayList<HashMap<String, Object>> options, String programName) {

        createProgramView = loadView(R.layout.include_tumbledryerdt_favcreate_stepselectoptions);
        setStepProgramTitle(programName);
        TextView selectParam = (TextView) createProgramView.findViewById(R.id.program_param_name);
        CandyUIUtility.setFontCrosbell(selectParam, this);
        optionsContainer = createProgramView.findViewById(R.id.options_container);

        ArrayList<CellWasherOption> cellOptions = new ArrayList<CellWasherOption>(10);

        for (int j=0;j<options.size();j++)
        {
            HashMap<String, Object> dict =  options.get(j);

            CellWasherOption option = new CellWasherOption(this);
            option.init(dict,  j);

            option.delegate = new CandyOptionDelegate() {
                @Override
                public void onSelectedOption(HashMap<String, Object> dict, int index) {

                    CellWasherOption cellOpt = cellOptions.get(index);

                    // For each exclusion mask that shares a bit with the tapped option, every
                    // other cell sharing a bit with that mask is deselected. For example, with
                    // mask 0b0110 and the tapped option at 0b0010, a cell at 0b0100 is cleared
                    // while a cell at 0b1000 keeps its state. Each dict must hold an Integer under
                    // "bitmask", or the cast fails.
                    for (Integer optionsMask : presenter.getOptionsExclusions()) {
                        int bitmaskOfMyOpt = (Integer)dict.get("bitmask");
                        if (( optionsMask & bitmaskOfMyOpt) > 0)
                        {
                            //this is an exclusive option, for me
                            for (CellWasherOption cell : cellOptions) {
                                if ( cell == cellOpt)
                                    continue;
                                int bitmaskOfOtherOpt = (Integer)cell.dictDef.get("bitmask");
                                if ((optionsMask & bitmaskOfOtherOpt) > 0)
                                {
                                    //exclusive for that option, reset
                                    cell.setSelected(false);
                                }
                            }
                        }
                    }
                    // The toggle comes after the resets, so selecting an exclusive option leaves
                    // it as the only selected one in its group. The full list then goes to the
                    // presenter to rebuild the options mask.
                    cellOpt.setSelected(!cellOpt.getSelected());
                    presenter.updateOptionsMask(cellOptions);
                }
            };

            // Only the best ironing option can be disabled, and only when the presenter reports it
            // so. Every other option is explicitly enabled.
            boolean ironingIsDisabled = ((FavouritesTumbleDryerPresenter)presenter).isBestIroningDisabled();
            if (CandyTumbleDryerDualTech.isOptionBestIroning(option) && ironingIsDisabled)
            {
                option.disable();
            }
            else
            {
                option.enable();
            }
            cellOptions.add(option);

            optionsContainer.addView(option);
        }

    }

    @Override
    public void onShowRecap(String programName, String param1, String param2) {

        createProgramView = loadView(R.layout.include_tumbledryerdt_favcreate_steprecap);

        setStepProgramTitle(programName);

        TextView recapText = ((TextView) createProgramView.findViewById(R.id.recap_text_container));
        CandyUIUtility.setFontCrosbell(recapText, getApplicationContext());
        // The recap text has three lines: program name, first parameter and second parameter.
        recapText.setText(programName + "\n" + param1 + "\n" + param2);

        TextView confirmText = ((TextView) findViewById(R.id.text_confirrm));
        CandyUIUtility.setFontCrosbell(confirmText, getApplicationContext());
        // Confirming saves the custom program. The button is looked up across the activity, like
        // the confirm label above.
        findViewById(R.id.recap_confirm).setOnClickListener(v -> presenter.saveCustomProgram());

    }

    /**
     * Recap for launching on the phone: the next button is turned off, start launches with no
     * delay, and the delay button opens the delay picker.
     */
    @Override
    public void onShowRecapForFlangiaLaunchOnPhone(String programName, String recap)
    {
        createProgramView = loadView(R.layout.activity_tumbledryerdt_favflangia_recap);
        TextView title = ((TextView) createProgramView.findViewById(R.id.program_title));
        CandyUIUtility.setFontCrosbell(title, getApplicationContext());
        title.setText(programName);

        TextView recapText = ((TextView) createProgramView.findViewById(R.id.recap_text_container));
        CandyUIUtility.setFontCrosbell(recapText, getApplicationContext());

        recapText.setText(recap);

        createProgramView.findViewById(R.id.startdelay_imagebutton).setOnClickListener((View v) ->
        {
            delayStartForFlangiaPhone();
        });
        this.onNextButtonEnabled(false);

        TextView startdelayTextView = findViewById(R.id.startdelay_label);
        CandyUIUtility.setFontCrosbell(startdelayTextView, this.getApplicationContext());

        ImageButton imageButton = createProgramView.findViewById(R.id.start_imagebutton);
        imageButton.setOnClickListener((View v) ->
        {
                // Zero is the hours value passed for an immediate start. onStartedWithDelay passes
                // the chosen hours through the same call.
                presenter.startProgram(0);
        });
        TextView startTextView = findViewById(R.id.start_label);
        CandyUIUtility.setFontCrosbell(startTextView, this.getApplicationContext());

    }

    /**
     * Opens the delay picker with hours from 0 to 24, defaulting to 0. The minutes key is present
     * with an empty value. The step views and the back button are made invisible so only the
     * fragment shows, and onDelayStartCancel or onStartedWithDelay make them visible again.
     */
    private void delayStartForFlangiaPhone()
    {
        this.delayFragment = new DelayStartFragment();
        Bundle bundle = new Bundle();
        bundle.putString("delay.fragment.hide.mins", "");
        bundle.putString("delay.fragment.default.value.hours", "0");
        bundle.putString("delay.fragment.hours.value.max", "24");
        bundle.putString("delay.fragment.hours.value.min", "0");
        delayFragment.setArguments(bundle);

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        int id = R.id.delay_entry_point;
        transaction.add(id, this.delayFragment);
        transaction.commit();
        if (createProgramView != null)
                createProgramView.setVisibility(View.INVISIBLE);
        if (programEditView != null)
            programEditView.setVisibility(View.INVISIBLE);
        this.backButtonContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDelayStartCancel()
    {
        // 31: program launched from the phone flangia flow
        if (presenter.mode == 31){
            // Undoes delayStartForFlangiaPhone by removing the fragment and making the hidden
            // views visible. Other modes use the superclass handling.
            this.removeDelayFragment();
            if(createProgramView != null)
                createProgramView.setVisibility(View.VISIBLE);
            if(programEditView != null)
                programEditView.setVisibility(View.VISIBLE);
            this.backButtonContainer.setVisibility(View.VISIBLE);
        }
        else
            super.onDelayStartCancel();
    }

    /**
     * In mode 31 the views are restored as on cancel, and then the program starts with the chosen
     * hours while minutes is ignored. For example, 3 hours and 30 minutes gives startProgram(3).
     */
    @Override
    public void onStartedWithDelay(int hours, int minutes)
    {
        if (presenter.mode == 31)
        {
            this.removeDelayFragment();
            if(createProgramView != null)
                createProgramView.setVisibility(View.VISIBLE);
            if(programEditView != null)
                programEditView.setVisibility(View.VISIBLE);
            this.backButtonContainer.setVisibility(View.VISIBLE);
            presenter.startProgram(hours);
        }
        else
            super.onStartedWithDelay(hours, minutes);
    }

    /**
     * Holds one dry level row's icon and label, and dims or highlights both together.
     */
    private class DryLevelViewHolder extends RecyclerView.ViewHolder
    {

        public final ImageView imageIcon;
        public final TextView textDescription;

        public DryLevelViewHolder(View view) {
            super(view);
            imageIcon = (ImageView)view.findViewById(R.id.cell_icon);
            textDescription = (TextView)view.findViewById(R.id.cell_text);
            CandyUIUtility.setFontCrosbell(textDescription, TMBL_03_FavouritesTumbleDryerDualTech.this.getApplicationContext());

        }

        public void setAlpha(double alpha)
        {
            // The double is truncated to int, so 127.5 becomes 127.
            CandyUIUtility.setAlpha(imageIcon, (int)alpha);
            CandyUIUtility.setAlphaText(textDescription, (int)alpha);
        }
    }
    /**
     * Lists dry level codes from minLevel to maxLevel inclusive. If minLevel is above maxLevel the
     * list is empty. selectedIndex starts at 0, so the first row is highlighted until a row is
     * tapped.
     */
    public class DryLevelRecyclerviewAdapter extends RecyclerView.Adapter<DryLevelViewHolder>
    {
        private final ArrayList<Integer> model;

        private final int minLevel;
        private final int maxLevel;
        private int selectedIndex = 0;

        public DryLevelRecyclerviewAdapter(TMBL_03_FavouritesTumbleDryerDualTech activity, int minLevel, int maxLevel)
        {
            super();
            this.minLevel = minLevel;
            this.maxLevel = maxLevel;
            this.model = new ArrayList<Integer>(20);
            for (int i=minLevel;i<= maxLevel;i++)
                this.model.add(i);
        }



        @Override
        public DryLevelViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v =  TMBL_03_FavouritesTumbleDryerDualTech.this.getLayoutInflater().inflate(R.layout.cell_tddual_drylevel, parent, false);
            return new DryLevelViewHolder(v);

        }

        @Override
        public void onBindViewHolder(DryLevelViewHolder holder, int position)
        {

            int dryLevelCode = this.model.get(position);
            //loading lables for dry
            String[]dryLabelValues = CandyTumbleDryerDualTech.getDryLevelLabels(getApplicationContext());
            // The code is used directly as the label index, so the label array needs an entry for
            // every code up to maxLevel. For example, with minLevel 1, row 0 shows
            // dryLabelValues[1].
            String description = dryLabelValues[dryLevelCode];
            holder.textDescription.setText(description);

            int imageIcon = CandyTumbleDryerDualTech.dryIconWithValue(dryLevelCode);
            // -1 means there is no icon. Clearing the drawable keeps a recycled holder from
            // showing the icon of a row it was bound to before.
            if (imageIcon != -1)
            {
                Glide.with(getApplicationContext()).load(imageIcon).into(holder.imageIcon);
            }
            else
                holder.imageIcon.setImageDrawable(null);

            // The row position, not the code in model, is what goes to the presenter. Tapping row
            // 2 sends 2 whatever code it shows.
            holder.itemView.setOnClickListener((View e) -> {
                // A disabled list does not take row taps.
                if (e.getParent() instanceof View && !((View) e.getParent()).isEnabled())
                    return;
                // mode 2: user is creating a program, only store the chosen dry level
                if(presenter.mode == 2)
                {

                    ((FavouritesTumbleDryerPresenter) presenter).setUserCreatedDryLevel(position);
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
                else {
                    ((FavouritesTumbleDryerPresenter) presenter).setSelectedDryLevel(position);
                    // Outside mode 31, a dry level other than the first locks and dims the time
                    // and rapid steppers. In mode 31 the tap instead enables the next button.
                    if (presenter.mode != 31) {
                        timeLevelStepper.setUserEnabled(position == 0);
                        rapidLevelStepper.setUserEnabled(position == 0);
                        CandyUIUtility.setAlphaView(timeLevelStepper, position == 0 ? 255 : 127);
                        CandyUIUtility.setAlphaView(rapidLevelStepper, position == 0 ? 255 : 127);
                    }
                    selectedIndex = position;
                    // Rebinding every row moves the highlight from the old selectedIndex to the
                    // tapped one.
                    notifyDataSetChanged();
                    enableDisableStart();
                    if (presenter.mode == 31)
                        TMBL_03_FavouritesTumbleDryerDualTech.this.onNextButtonEnabled(true);

                }
            });

            // The selected row is fully opaque and the others are drawn at half opacity.
            if (position == selectedIndex)
                holder.setAlpha(255);
            else
                holder.setAlpha(127.5);


        }

        @Override
        public int getItemCount()
        {
            // One row per dry level code from minLevel to maxLevel.
            return this.model.size();
        }

    }
}
