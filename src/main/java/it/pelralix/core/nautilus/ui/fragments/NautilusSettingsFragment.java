/*
 * Builds the dishwasher settings screen, binding each switch and radio group to stored preferences
 * or to commands sent to the appliance. onCreateView must run first because it sets mView and
 * mPreferences, which initUi and its helpers read. Switches for preference-only settings write
 * straight to Preferences. The buzzer and last-cycle switches instead send a command through the
 * washer, show a progress bar until the service listener answers, and show an error dialog on
 * failure. Chatbot language buttons are created at run time from a string list, and each button's
 * id is its index in that list.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.hnautilus.chatbot.HChatbotManager;
import it.pelralix.core.hnautilus.model.command.HNautilusBuzzerCommand;
import it.pelralix.core.hnautilus.model.command.HNautilusLastCycleCommand;
import it.pelralix.core.hnautilus.ui.activities.HNautilusWasherHardnessActivity;
import it.pelralix.core.nautilus.chatbot.ChatbotManager;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.services.ServiceListener;
import it.pelralix.core.nautilus.ui.activities.AbCareDoseSettingsActivity;
import it.pelralix.core.nautilus.ui.activities.NautilusActivity;

import okhttp3.ResponseBody;

public class NautilusSettingsFragment extends NautilusStatisticsBaseFragment {

    /**
     * Root view inflated in onCreateView; every findViewById in this class goes through it.
     */
    private View mView;
    private NautilusActivity mActivity;
    /**
     * Assigned only after initUi has run, so it is used only inside listeners that fire on later
     * user input.
     */
    private DishWasher mWasher;
    /**
     * Initial switch states, read from the washer's fields once in initUi; a field value of 1
     * means on.
     */
    private boolean mBuzzer;
    private boolean mLastCycle;
    private Preferences mPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.nautilus_settings_fragment, container, false);
        // Fetched here rather than in onViewCreated because initUi reads it before anything else
        // does.
        mPreferences = Preferences.getInstance(getActivity());
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initUi runs before mActivity and mWasher are set; this order works because the switch
        // listeners read mWasher only when the user toggles them.
        initUi();
        mActivity = (NautilusActivity)getActivity();
        mWasher = mActivity.getWasher();
    }

    private void initUi() {
        SwitchCompat switchAutomatic = (SwitchCompat) mView.findViewById(R.id.automatic_checkup);
        SwitchCompat switchComplete = (SwitchCompat) mView.findViewById(R.id.complete_checkup);
        SwitchCompat switchFilter = (SwitchCompat) mView.findViewById(R.id.filter_cleaning);
        SwitchCompat switchResistance = (SwitchCompat) mView.findViewById(R.id.resistance_cleaning);
        SwitchCompat switchEndCycle = (SwitchCompat) mView.findViewById(R.id.end_of_cycle_warning);
        SwitchCompat disableChatbot = (SwitchCompat) mView.findViewById(R.id.settings_disable_chatbot_switch);
        SwitchCompat switchBuzzer = (SwitchCompat) mView.findViewById(R.id.buzzer_settings);
        SwitchCompat switchLastCycle = (SwitchCompat) mView.findViewById(R.id.last_cycle_settings);


        final LinearLayout optionsContainer = (LinearLayout)mView.findViewById(R.id.automatic_checkup_options);
        boolean isAutomaticCheckupEnabled = mPreferences.isAutomaticCheckupEnabled();
        // Sets the starting visibility directly with no animation; later changes go through the
        // fade in the automatic switch's listener.
        optionsContainer.setVisibility(isAutomaticCheckupEnabled ? View.VISIBLE : View.GONE);

        initCheckUpModeRadioGroup();
        initBotLanguagesRadioGroup();

        // Reads the washer from the activity directly, because mWasher is still unset at this
        // point; any value other than 1 shows as off.
        mBuzzer = ((NautilusActivity) getActivity()).getWasher().buzzer == 1;
        mLastCycle = ((NautilusActivity) getActivity()).getWasher().lastCycle == 1;

        // The checked state is set before the listeners are attached, so restoring it does not
        // send a command to the appliance.
        switchBuzzer.setChecked(mBuzzer);
        switchLastCycle.setChecked(mLastCycle);

        // A toggle builds a command that carries the new state and sends it through the washer;
        // both outcomes hide the shared progress bar, and an error also opens a dialog.
        switchBuzzer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                mView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                HNautilusBuzzerCommand command = new HNautilusBuzzerCommand(getActivity(), isChecked, mWasher);
                mWasher.sendCommand(command, new ServiceListener<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody object, boolean isOnline) {
                        mView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    }
                    @Override
                    public void onError(String message, Integer code, boolean isOnline) {
                        mView.findViewById(R.id.progressBar).setVisibility(View.GONE);

                        NautilusActivity.showErrorDialog(R.string.CNY_BOT_ERROR_REQUEST,mActivity);

                    }
                });
            }
        });

        // Same request flow as the buzzer switch, but it sends the last-cycle command.
        switchLastCycle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                mView.findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
                HNautilusLastCycleCommand command = new HNautilusLastCycleCommand(getActivity(), isChecked, mWasher);
                mWasher.sendCommand(command, new ServiceListener<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody object, boolean isOnline) {
                        mView.findViewById(R.id.progressBar).setVisibility(View.GONE);
                    }
                    @Override
                    public void onError(String message, Integer code, boolean isOnline) {
                        mView.findViewById(R.id.progressBar).setVisibility(View.GONE);

                        NautilusActivity.showErrorDialog(R.string.CNY_BOT_ERROR_REQUEST,mActivity);

                    }
                });
            }
        });

        // As with the appliance switches, these are set before their listeners exist, so loading
        // them writes nothing back to Preferences.
        switchAutomatic.setChecked(mPreferences.isAutomaticCheckupEnabled());
        switchComplete.setChecked(mPreferences.isCompleteCheckupEnabled());
        switchFilter.setChecked(mPreferences.isFilterCleaningEnabled());
        switchResistance.setChecked(mPreferences.isResistanceCleaningEnabled());
        switchEndCycle.setChecked(mPreferences.isEndCycleWarningEnabled());

        disableChatbot.setChecked(mPreferences.isChatbotEnabled());
        // The language list is shown only while the chatbot preference is on, and the chatbot
        // switch's listener keeps it in step.
        mView.findViewById(R.id.settings_chatbot_languages_container_linearLayout).setVisibility(mPreferences.isChatbotEnabled() ? View.VISIBLE : View.GONE);

        switchAutomatic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                mPreferences.enableAutomaticCheckup(isChecked);
                if (isChecked) {
                    // Alpha is reset only when the panel was hidden, so turning it back on during
                    // a fade-out resumes from the current alpha instead of jumping to zero.
                    if (optionsContainer.getVisibility() != View.VISIBLE) optionsContainer.setAlpha(0);
                    optionsContainer.setVisibility(View.VISIBLE);
                }

                // A hidden panel is shown at zero alpha before a fade-in; it is hidden only after
                // the 300 ms fade-out ends, so it fades out before its space collapses.
                optionsContainer.animate().alpha(isChecked ? 1 : 0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        optionsContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });

        switchComplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mPreferences.enableCompleteCheckup(isChecked);
            }
        });

        switchFilter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mPreferences.enableFilterCleaning(isChecked);
            }
        });

        switchResistance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mPreferences.enableResistanceCleaning(isChecked);
            }
        });

        switchEndCycle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mPreferences.enableEndCycleWarning(isChecked);
            }
        });

        disableChatbot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                mPreferences.setChatbotEnabled(isChecked);

                mView.findViewById(R.id.settings_chatbot_languages_container_linearLayout).setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // The settings activity that opens depends on CandyApplication.isCandy for the current
        // activity.
        mView.findViewById(R.id.settings_autodose_textView).setOnClickListener(view -> {
            Intent intent = new Intent(getActivity(), CandyApplication.isCandy(getActivity()) ? AbCareDoseSettingsActivity.class : HNautilusWasherHardnessActivity.class);
            startActivity(intent);
        });

    }

    /**
     * Checks the option whose child index equals the stored mode, so child order must match the
     * mode numbers, and every child must be a RadioButton because of the cast.
     */
    private void initCheckUpModeRadioGroup() {
        RadioGroup radioGroup = (RadioGroup)mView.findViewById(R.id.automatic_checkup_options_radio_group);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton)radioGroup.getChildAt(i);
            // This runs before the group listener is attached, so selecting the stored option does
            // not write the mode again.
            if (mPreferences.getAutomaticCycleMode() == i) {
                radioButton.setChecked(true);
            }
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int choseRadioId) {
                // Mode is the index of the chosen option: every cycle, weekly, other
                int mode = 0;
                // Any id other than the first two maps to 2; for example, choosing the weekly
                // option stores 1.
                if (choseRadioId == R.id.every_cycle_checkup)
                    mode = 0;
                else if (choseRadioId == R.id.weekly_checkup)
                    mode = 1;
                else
                    mode = 2;
                mPreferences.setAutomaticCycleMode(mode);
            }
        });
    }

    /**
     * The chatbot section is made visible only when both checks pass; otherwise it keeps the
     * visibility the layout gives it. A radio group is then created in code and filled with one
     * button per language.
     */
    private void initBotLanguagesRadioGroup() {

        if (ChatbotManager.isChatbotSupported() && HChatbotManager.isChatbotEnabled(getActivity())) {
            mView.findViewById(R.id.settings_chatbot_container_linearLayout).setVisibility(View.VISIBLE);
        }

        LinearLayout linearLayout = (LinearLayout) mView.findViewById(R.id.languages_container);
        final RadioGroup radioGroup = new RadioGroup(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // The same match-parent, wrap-content params object is used for the group and for each
        // button added to it.
        linearLayout.addView(radioGroup, layoutParams);

        String[] languages = CandyStringUtility.getChatBotLanguages();
        int savedLangauge = mPreferences.getChatbotLanguage();

        // Button i gets id i, and it is checked when i equals the saved index; with three
        // languages and a saved value of 1, the second button starts checked.
        for (int i = 0; i < languages.length; i++)
            radioGroup.addView(getRadioButton(languages[i], i, savedLangauge == i), layoutParams);

        // Any change of selection marks the chatbot as resettable, while each button's own
        // listener stores the chosen language index.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                mPreferences.setChatbotResettable(true);
            }
        });
    }

    @NonNull
    private RadioButton getRadioButton(String text, final int id, boolean isSelected ) {


        RadioButton radioButton = new RadioButton(getActivity());

        radioButton.setText(text);
        radioButton.setChecked(isSelected);
        // The id is the language index, starting at 0, and the button's listener stores this value
        // as the chatbot language.
        radioButton.setId(id);
        radioButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // Right-to-left direction puts the radio indicator on the opposite side from the default
        // left-to-right layout.
        radioButton.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only the button being checked stores its id; the button being unchecked in the
                // same change is ignored.
                if (isChecked)
                    mPreferences.setChatbotLanguage(id);
            }
        });

        return radioButton;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
