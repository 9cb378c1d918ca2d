/*
 * Settings screen that shows stored `Preferences` values in switches and radio groups and writes
 * each user change straight back to `Preferences`. `onCreateView` inflates the layout and fetches
 * `Preferences`; `onViewCreated` then runs `initUi`, which needs both fields to be set. The
 * automatic-checkup options panel fades in and out with its switch. The chatbot switch works in
 * reverse, and the chatbot language buttons are built at run time from a string array. Being an
 * `AbStatisticsBaseFragment`, it gets `updateUI` or `fillWithDemoData` calls on resume, but it
 * overrides neither.
 */
package it.pelralix.core.axibianca.ui.fragments;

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
import it.pelralix.core.axi.chatbot.AxiChatbotManager;
import it.pelralix.core.axi.ui.activities.AxiWasherHardnessActivity;
import it.pelralix.core.axibianca.chatbot.ChatbotManager;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.ui.activities.AbCareDoseSettingsActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;

public class AbSettingsFragment extends AbStatisticsBaseFragment {

    /**
     * Root of the inflated layout; every `findViewById` in this class goes through it, so it is
     * only usable after `onCreateView` has run.
     */
    private View mView;
    private Preferences mPreferences;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.bianca_settings_fragment, container, false);
        // Must be set before `onViewCreated` calls `initUi`, because every read and write of a
        // setting goes through this instance.
        mPreferences = Preferences.getInstance(getActivity());
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUi();
    }

    private void initUi() {
        SwitchCompat mAutoCheckup = (SwitchCompat) mView.findViewById(R.id.automatic_checkup);
        SwitchCompat mCompleteCheckup = (SwitchCompat) mView.findViewById(R.id.complete_checkup);
        SwitchCompat mFilterCleaning = (SwitchCompat) mView.findViewById(R.id.filter_cleaning);
        SwitchCompat mResistCleaning = (SwitchCompat) mView.findViewById(R.id.resistance_cleaning);
        SwitchCompat mEndOfCycleWarning = (SwitchCompat) mView.findViewById(R.id.end_of_cycle_warning);
        SwitchCompat disableChatbotSwitch = (SwitchCompat) mView.findViewById(R.id.settings_disable_chatbot_switch);

        final LinearLayout optionsContainer = (LinearLayout) mView.findViewById(R.id.automatic_checkup_options);
        // Sets the starting visibility straight from the stored flag, with no animation, so the
        // panel opens already matching the switch.
        optionsContainer.setVisibility(mPreferences.isAutomaticCheckupEnabled() ? View.VISIBLE : View.GONE);

        initCheckUpModeRadioGroup();
        initBotLanguagesRadioGroup();

        // Checked states are restored before any listener is attached further down, so restoring
        // them neither writes back to `Preferences` nor starts the fade animation.
        mAutoCheckup.setChecked(mPreferences.isAutomaticCheckupEnabled());
        mCompleteCheckup.setChecked(mPreferences.isCompleteCheckupEnabled());
        mFilterCleaning.setChecked(mPreferences.isFilterCleaningEnabled());
        mResistCleaning.setChecked(mPreferences.isResistanceCleaningEnabled());
        mEndOfCycleWarning.setChecked(mPreferences.isEndCycleWarningEnabled());
        // This switch means "disable", so its checked state is the inverse of the stored flag: a
        // stored true leaves it unchecked and shows the languages container.
        disableChatbotSwitch.setChecked(!mPreferences.isChatbotEnabled());
        mView.findViewById(R.id.settings_chatbot_languages_container_linearLayout).setVisibility(mPreferences.isChatbotEnabled()?View.VISIBLE:View.GONE);

        mAutoCheckup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                mPreferences.enableAutomaticCheckup(isChecked);
                // When turning on from `GONE`, alpha is first set to 0 and the panel made visible,
                // so the fade runs from transparent rather than popping in at full opacity.
                if (isChecked && optionsContainer.getVisibility() != View.VISIBLE) {
                    optionsContainer.setAlpha(0f);
                    optionsContainer.setVisibility(View.VISIBLE);
                }
                // Fades toward 1 or 0 over 300 ms; each toggle sets a new end listener on the same
                // view animator, and that listener uses the `isChecked` value captured for its own
                // toggle.
                optionsContainer.animate()
                        .alpha(isChecked ? 1f : 0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Only after the fade-out ends is the panel set to `GONE`, so it
                                // stops taking layout space without cutting the fade short.
                                optionsContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                            }
                        });
            }
        });

        mCompleteCheckup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPreferences.enableCompleteCheckup(isChecked);
            }
        });

        mFilterCleaning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPreferences.enableFilterCleaning(isChecked);
            }
        });

        mResistCleaning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPreferences.enableResistanceCleaning(isChecked);
            }
        });

        mEndOfCycleWarning.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mPreferences.enableEndCycleWarning(isChecked);
            }
        });

        disableChatbotSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Inverted again: checking "disable" stores false and hides the languages
                // container, unchecking stores true and shows it.
                mPreferences.setChatbotEnabled(!isChecked);
                mView.findViewById(R.id.settings_chatbot_languages_container_linearLayout).setVisibility(isChecked?View.GONE:View.VISIBLE);
            }
        });

        mView.findViewById(R.id.settings_autodose_textView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Which settings screen opens depends on `CandyApplication.isCandy` for the
                // current activity.
                startActivity(new Intent(getActivity(), CandyApplication.isCandy(getActivity())?
                        AbCareDoseSettingsActivity.class:
                        AxiWasherHardnessActivity.class));
            }
        });
    }

    /**
     * Restores the selection by position: the child at index i is checked when the stored
     * automatic cycle mode equals i, so this expects every child to be a `RadioButton`, in the
     * same order as values 0, 1 and 2.
     */
    private void initCheckUpModeRadioGroup() {
        RadioGroup radioGroup = (RadioGroup) mView.findViewById(R.id.automatic_checkup_options_radio_group);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            if (mPreferences.getAutomaticCycleMode() == i) {
                radioButton.setChecked(true);
            }
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                int value;
                // Maps the checked button id to the stored mode: `every_cycle_checkup` gives 0,
                // `weekly_checkup` gives 1, and any other id gives 2.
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
        // The chatbot container is only made visible here, and only when both checks pass;
        // otherwise it keeps whatever visibility the layout gives it.
        if(ChatbotManager.isChatbotSupported() && AxiChatbotManager.isChatbotEnabled(getActivity())){
            mView.findViewById(R.id.settings_chatbot_container_linearLayout).setVisibility(View.VISIBLE);
        }

        LinearLayout parent = (LinearLayout) mView.findViewById(R.id.languages_container);

        // A new `RadioGroup` is created and appended to `languages_container` each time this
        // method runs, using the same match-parent width, wrap-content height params as the
        // buttons.
        RadioGroup radioGroup = new RadioGroup(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(radioGroup, lp);

        String[] languages = CandyStringUtility.getChatBotLanguages();
        int currentLanguage = mPreferences.getChatbotLanguage();

        // Each language's array index becomes its button's id and value; for example, a stored
        // language of 2 checks the third button.
        for (int i = 0; i < languages.length; i++) {
            radioGroup.addView(getRadioButton(languages[i], i, currentLanguage == i), lp);
        }

        // The group listener only marks the chatbot as resettable; the chosen language itself is
        // saved by each button's own listener from `getRadioButton`.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                mPreferences.setChatbotResettable(true);
            }
        });
    }

    @NonNull
    private RadioButton getRadioButton(String text, final int i, boolean check) {
        RadioButton rb = new RadioButton(getActivity());
        rb.setText(text);
        rb.setChecked(check);
        // The view id equals the language index, so the group's `checkedId` is that index.
        rb.setId(i);
        rb.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        // Forces right-to-left layout for this button whatever the device locale, with text
        // aligned to the view's start.
        rb.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button writes its index; the button being unchecked by
                // the group also fires this listener, with false, and is ignored.
                if(isChecked){
                    mPreferences.setChatbotLanguage(i);
                }
            }
        });
        return rb;
    }
}
