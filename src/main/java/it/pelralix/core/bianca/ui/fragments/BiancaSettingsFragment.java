/*
 * Binds the settings screen to the Preferences singleton: five switches, an automatic check-up
 * mode radio group and a radio group of chatbot languages built in code. Each control is first set
 * from the stored value and only then given its listener, so the initial setChecked calls do not
 * write back. Each later change is written straight to Preferences. The automatic check-up switch
 * also fades its options panel in or out.
 */
package it.pelralix.core.bianca.ui.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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

import it.pelralix.core.R;
import it.pelralix.core.bianca.Preferences;
import it.pelralix.core.bianca.chatbot.ChatbotManager;
import it.pelralix.core.classes.utilities.CandyStringUtility;

public class BiancaSettingsFragment extends StatisticsBaseFragment {

    private View mView;
    private Preferences mPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.bianca_settings_fragment, container, false);
        // Fetched here so it is ready before onViewCreated builds the controls.
        mPreferences = Preferences.getInstance(getActivity());
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi();
    }

    private void initUi() {
        final SwitchCompat autoCheckup = (SwitchCompat) mView.findViewById(R.id.automatic_checkup);
        final SwitchCompat completeCheckup = (SwitchCompat) mView.findViewById(R.id.complete_checkup);
        final SwitchCompat filterCleaning = (SwitchCompat) mView.findViewById(R.id.filter_cleaning);
        final SwitchCompat resistanceCleaning = (SwitchCompat) mView.findViewById(R.id.resistance_cleaning);
        final SwitchCompat endOfCycleWarning = (SwitchCompat) mView.findViewById(R.id.end_of_cycle_warning);
        final LinearLayout optionsContainer = (LinearLayout) mView.findViewById(R.id.automatic_checkup_options);
        // Initial visibility follows the stored flag, with no animation.
        optionsContainer.setVisibility(mPreferences.isAutomaticCheckupEnabled() ? View.VISIBLE : View.GONE);

        // Init Radio group
        initCheckUpModeRadioGroup();
        initBotLanguagesRadioGroup();

        // init states
        autoCheckup.setChecked(mPreferences.isAutomaticCheckupEnabled());
        completeCheckup.setChecked(mPreferences.isCompleteCheckupEnabled());
        filterCleaning.setChecked(mPreferences.isFilterCleaningEnabled());
        resistanceCleaning.setChecked(mPreferences.isResistanceCleaningEnabled());
        endOfCycleWarning.setChecked(mPreferences.isEndCycleWarningEnabled());

        // set click listeners
        autoCheckup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // The preference is stored before the animation starts, so it is saved even if the
                // fade never ends.
                mPreferences.enableAutomaticCheckup(isChecked);
                if (isChecked) {
                    // Made visible before a fade-in so the fade can be seen; on a fade-out it
                    // stays visible until onAnimationEnd hides it.
                    optionsContainer.setVisibility(View.VISIBLE);
                }
                // The options fade to alpha 1 or 0 over 300 ms. They are shown before a fade-in
                // and hidden only when a fade-out ends.
                optionsContainer.animate().alpha((isChecked) ? 1 : 0).setDuration(300).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        optionsContainer.setVisibility((isChecked) ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
        completeCheckup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPreferences.enableCompleteCheckup(isChecked);
            }
        });
        filterCleaning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPreferences.enableFilterCleaning(isChecked);
            }
        });

        resistanceCleaning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPreferences.enableResistanceCleaning(isChecked);
            }
        });

        endOfCycleWarning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPreferences.enableEndCycleWarning(isChecked);
            }
        });
    }

    private void initCheckUpModeRadioGroup() {
        RadioGroup radioGroup = (RadioGroup) mView.findViewById(R.id.automatic_checkup_options_radio_group);

        // Child i is checked when the stored mode equals i, so every child must be a RadioButton
        // and the mode values must follow child order.
        for (int i = 0; i< radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            if (mPreferences.getAutomaticCycleMode() == i) {
                radioButton.setChecked(true);
            }
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int value;
                // The three ids map to 0, 1 and 2; any other id, including -1 when the group is
                // cleared, is stored as 2.
                if (checkedId == R.id.every_cycle_checkup) {
                    value = 0;
                } else if (checkedId == R.id.weekly_checkup) {
                    value = 1;
                } else {
                    value = 2;
                }

                mPreferences.setAutomaticCycleMode(value);
            }
        });
    }

    private void initBotLanguagesRadioGroup() {

        // The container is only made visible when the chatbot is supported, but the language group
        // below is built either way.
        if(ChatbotManager.isChatbotSupported()) {
            mView.findViewById(R.id.settings_chatbot_languages_container_linearLayout).setVisibility(View.VISIBLE);
        }

        LinearLayout container = (LinearLayout) mView.findViewById(R.id.languages_container);
        // The group is created in code and added to languages_container, reusing the same layout
        // params for its buttons.
        final RadioGroup radioGroup = new RadioGroup(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        container.addView(radioGroup, layoutParams);

        String[] languages = CandyStringUtility.getChatBotLanguages();

        int language = mPreferences.getChatbotLanguage();

        for(int i = 0; i < languages.length; i++) {
            // Each button's id is its index in the languages array, and only the stored index
            // starts checked.
            RadioButton button = getRadioButton(languages[i], i, language == i);
            radioGroup.addView(button, layoutParams);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any change of selection marks the chatbot as resettable; the language itself is
                // saved by each button's own listener.
                mPreferences.setChatbotResettable(true);
            }
        });
    }

    @NonNull
    private RadioButton getRadioButton(String text, int id, boolean checked) {
        RadioButton button = new RadioButton(getActivity());
        button.setText(text);
        button.setChecked(checked);
        button.setId(id);
        button.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

        //Just need to reverse pin of radio button
        button.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // Only the newly checked button saves its index as the chatbot language, so
                    // unchecking the old one writes nothing.
                    mPreferences.setChatbotLanguage(id);
                }
            }
        });
        return button;
    }

}
