/*
 * Runs the chatbot panel of the washer home screen inside a bottom sheet, together with a grid
 * menu of help, manual, tips, water hardness and checkup shortcuts. Typed or spoken input goes to
 * the shared ChatbotManager, and its replies come back through the ChatbotListener callbacks,
 * which append messages to the list adapter. For spoken replies a new TextToSpeech engine is
 * created; onInit then speaks the stored text, and when speech ends it restarts listening while a
 * conversation is in progress. The host activity must be an AbWasherHomeActivity, and the message
 * list and adapter exist only after the input container has been measured, so they can still be
 * null when early callbacks arrive.
 */
package it.pelralix.core.axibianca.ui.fragments;

import ai.api.model.AIError;
import ai.api.model.AIResponse;
import ai.api.model.Result;
import ai.api.util.StringUtils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.axi.chatbot.AxiChatbotManager;
import it.pelralix.core.axi.helper.LanguageHelper;
import it.pelralix.core.axi.ui.activities.AxiWasherHardnessActivity;
import it.pelralix.core.axibianca.adapter.AbChatbotAdapter;
import it.pelralix.core.axibianca.chatbot.ChatbotListener;
import it.pelralix.core.axibianca.chatbot.ChatbotManager;
import it.pelralix.core.axibianca.helper.ApplianceHelper;
import it.pelralix.core.axibianca.helper.ConverterHelper;
import it.pelralix.core.axibianca.helper.DialogHelper;
import it.pelralix.core.axibianca.helper.KeyboardHelper;
import it.pelralix.core.axibianca.helper.MetricsHelper;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.chatbot.ChatbotErrorMessage;
import it.pelralix.core.axibianca.model.chatbot.ChatbotMessage;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.axibianca.ui.activities.AbActivity;
import it.pelralix.core.axibianca.ui.activities.AbAssistedWashingActivity;
import it.pelralix.core.axibianca.ui.activities.AbCareDoseSettingsActivity;
import it.pelralix.core.axibianca.ui.activities.AbOnlineHelpActivity;
import it.pelralix.core.axibianca.ui.activities.AbWasherHomeActivity;
import it.pelralix.core.axibianca.ui.activities.VisualTipsActivity;
import it.pelralix.core.axibianca.ui.dialog.AbWaterHardnessDialogFragment;
import it.pelralix.core.axibianca.ui.widget.AbGridViewItem;
import it.pelralix.core.axibianca.ui.widget.AbWaveView;
import it.pelralix.core.classes.CandyConstants;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.appliances.CandyWarning;
import it.pelralix.core.models.commands.CandyWasherCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AbChatBotFragment extends Fragment implements ChatbotListener, TextToSpeech.OnInitListener {


    /**
     * Speech path for API levels below 21, which take the utterance id through a parameter map;
     * without an id the UtteranceProgressListener set in onInit would not receive onDone.
     * QUEUE_FLUSH drops any speech still queued on this engine.
     */
    private static void ttsUnder20(String text, TextToSpeech t) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        t.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * Set once in onCreateView; every view lookup in this fragment goes through it.
     */
    protected View mView;
    private AbWaveView mAbWaveView;

    private ListView mMessagesListView;
    /**
     * Measured height of the chatbot input container, stored when the message list is built.
     */
    private int mMenuHeight;
    private AbChatbotAdapter mAdapter;
    private int mListHeight;
    private BottomSheetBehavior mBottomSheetBehavior;
    private View mHeader;
    private EditText mChatbotInput;
    private View mMicrophoneButton;
    private View mSendButton;
    /**
     * True while the input area has taken over the panel: set by input focus or click, cleared by
     * focus loss or by onBackPressed.
     */
    private boolean mChatbotExpanded;

    /**
     * Last warning shown per warning code, so showErrorIfNeeded posts a warning once and again
     * only when the same code comes back with a later event date.
     */
    private Map<Integer, CandyWarning> mWasherErrorMap;
    /**
     * Reply text waiting to be spoken; it has to be kept because the engine created in onResponse
     * becomes usable only when onInit is called back.
     */
    private String mTextToSpeak;
    /**
     * Replaced on every spoken reply; the previous engine is shut down first, so at most one
     * engine is held at a time.
     */
    TextToSpeech mTextToSpeech;
    ChatbotManager mChatbotManager;
    /**
     * Set when listening starts and cleared only by onConversationCompleted; while true, the end
     * of each spoken reply starts the microphone again.
     */
    boolean mConversationInProgress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than with the view, so the warning history belongs to the
        // fragment instance and is not reset when its view is rebuilt.
        mWasherErrorMap = new HashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_chatbot, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The UI is wired first; the listeners it installs call mChatbotManager, which is only
        // assigned by initApiAi and only under the same supported-and-enabled check.
        initUi();

        if (ChatbotManager.isChatbotSupported() && AxiChatbotManager.isChatbotEnabled(getActivity())) {
            initApiAi();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Preferences preferences = Preferences.getInstance(getActivity());
        // The resettable flag is a one-shot request: it is cleared before the reset, so a single
        // request clears the conversation only once.
        if (preferences.isChatbotResettable()) {
            preferences.setChatbotResettable(false);

            // The adapter can still be null if the input container has not been measured yet.
            if (mAdapter != null) {
                mAdapter.clear();
            }

            if (mChatbotManager != null) {
                mChatbotManager.reset((AbActivity) getActivity());
            }

        }

    }

    @Override
    public void onDestroy() {
        // Releases the engine of the last spoken reply; engines are otherwise shut down when
        // replaced or when their utterance finishes.
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }
        super.onDestroy();
    }

    private void initApiAi() {
        // A stored value of -1 leads either to the helper filling in the preference or to the
        // language picker dialog, depending on the branch below.
        int chatbotLanguagePreference = Preferences.getInstance(getActivity()).getChatbotLanguage();
        Washer washer = CandyDataManager.getInstance(getActivity().getApplicationContext()).getAxiBiancaWasher();
        mChatbotManager = ChatbotManager.get();

        // The helper used is chosen by the washer interface type: the axi LanguageHelper for axi
        // appliances, the axibianca one otherwise.
        boolean chinaWithBooster = Washer.isAxiAppliance(washer.interfaceType) ? LanguageHelper.isLanguageCompatibleWithChatbot(getActivity())
                : it.pelralix.core.axibianca.helper.LanguageHelper.isLanguageCompatibleWithChatbot(getActivity());


        // When the helper reports a compatible language the manager is initialised without an
        // explicit language; otherwise the stored choice is used, or the user is asked first.
        if (chinaWithBooster) {
            if (chatbotLanguagePreference == -1) {
                if (Washer.isAxiAppliance(washer.interfaceType)) {
                    LanguageHelper.updatePreferences(getActivity());
                } else {
                    it.pelralix.core.axibianca.helper.LanguageHelper.updatePreferences(getActivity());
                }
            }
            // This path casts the host to AbWasherHomeActivity, while initChatbotWithLanguage only
            // needs an AbActivity.
            mChatbotManager.init((AbWasherHomeActivity) getActivity(), this);
        } else {
            if (chatbotLanguagePreference != -1) {
                initChatbotWithLanguage(chatbotLanguagePreference);
            } else {
                showChatbotLanguagesDialog();
            }
        }

    }

    private void showChatbotLanguagesDialog() {
        // The chosen index is saved before initialising, so the dialog is not shown again on the
        // next start while the preference is set.
        DialogHelper.showListDialog(getActivity(), getString(R.string.CNY_BOT_CHOOSE_LANGUAGE), CandyStringUtility.getChatBotLanguages(), (dialog, value) -> {
            Preferences.getInstance(getActivity()).setChatbotLanguage(value);
            initChatbotWithLanguage(value);
        });

    }

    protected void initChatbotWithLanguage(int value) {
        // The stored preference is an index into the same array the dialog lists, so it must stay
        // within that array's bounds.
        String language = CandyStringUtility.getChatBotLanguages()[value];
        mChatbotManager.init((AbActivity) getActivity(), language, this);
    }


    /**
     * Returns false when the back press was used here and true when the caller should handle it as
     * usual. Each press undoes a single step: first an expanded sheet is collapsed, then the
     * expanded input state is left.
     */
    public boolean onBackPressed() {

        if (ChatbotManager.isChatbotSupported() && AxiChatbotManager.isChatbotEnabled(getActivity())) {

            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return false;
            }

            // The expanded state is read from the activity, not from mChatbotExpanded.
            if (((AbWasherHomeActivity) getActivity()).isChatbotExpanded()) {
                // On phones the settings container and command buttons hidden while chatting are
                // brought back.
                if (Utility.isPhone(getActivity())) {
                    ((AbWasherHomeActivity) getActivity()).hideSettingsContainer(false);
                    ((AbWasherHomeActivity) getActivity()).showNeededCommandsButtons(false);
                }

                mHeader.findViewById(R.id.assistant_label).setVisibility(View.VISIBLE);
                mChatbotExpanded = false;
                return false;
            }

        }

        return true;

    }

    private void initUi() {

        if (ChatbotManager.isChatbotSupported() && AxiChatbotManager.isChatbotEnabled(getActivity())) {

            // The menu button asks for the keyboard to be hidden first and toggles the sheet 100
            // ms later on the main thread's handler.
            mView.findViewById(R.id.chatbot_menu).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KeyboardHelper.hide(getActivity());

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toggleMenu();
                        }
                    }, 100);
                }

            });

            // Starts voice capture; progress and results return through onListeningChanged,
            // onAudioChanged and onResponse.
            mMicrophoneButton = mView.findViewById(R.id.chatbot_microphone);
            mMicrophoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChatbotManager.start();
                }
            });

            // Empty input is ignored; otherwise the text is shown as a user message, sent as a
            // query and the field is cleared, which also swaps the send button back to the
            // microphone.
            mSendButton = mView.findViewById(R.id.chatbot_send);
            mSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    mChatbotInput = (EditText) mView.findViewById(R.id.chatbot_input);

                    String inputString = mChatbotInput.getText().toString();
                    if (!inputString.isEmpty()) {
                        // The boolean passed with a message is true for what the user typed or
                        // said and false for chatbot replies throughout this class.
                        mAdapter.add(new ChatbotMessage(inputString, true));
                        mChatbotManager.query(inputString);
                        mChatbotInput.getText().clear();
                    }

                }
            });

            // initBottomBehavior must run after the views are looked up, since it schedules
            // creation of the message list once the input container is measured.
            initChatbotInput();
            initBottomBehavior();
        } else if (!Utility.isPhone(getActivity())) {
            ImageView placeHolderImageView = (ImageView) mView.findViewById(R.id.chatbot_chinese_placeholder_imageView);
            if (placeHolderImageView != null) {
                placeHolderImageView.setVisibility(View.VISIBLE);
            }
        }

        // Runs in both branches, so the shortcut menu works even when the chatbot is unavailable.
        initMenu();

    }

    /**
     * Called from the measurement callback with the input container's height. The blank footer
     * adds that much empty space after the last message; for a 120 px container the footer is 120
     * px tall. Header and footer are added before setAdapter, which older ListView versions
     * require.
     */
    private void initMessagesList(int menuHeight) {

        mMessagesListView = (ListView) mView.findViewById(R.id.chat_bot_list);
        View view = new View(getActivity());
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, menuHeight));

        // The header holds the assistant label that the focus, click, back and toggle paths show
        // or hide.
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.chatbot_messages_header, null);
        mMessagesListView.addHeaderView(mHeader);
        mMessagesListView.addFooterView(view);

        mAdapter = new AbChatbotAdapter(getActivity(), R.layout.bianca_chatbot_message);
        mMessagesListView.setAdapter(mAdapter);

    }

    private void initChatbotInput() {
        Washer washer = CandyDataManager.getInstance(getActivity().getApplicationContext()).getAxiBiancaWasher();
        final View microphone = mView.findViewById(R.id.chatbot_microphone);
        final View send = mView.findViewById(R.id.chatbot_send);
        mChatbotInput = (EditText) mView.findViewById(R.id.chatbot_input);
        // The hint is localised with the same helper choice by interface type as in initApiAi.
        mChatbotInput.setHint(Washer.isAxiAppliance(washer.interfaceType) ?
                LanguageHelper.localizeChatbotString(R.string.CNY_HOME_CONTROLLER_MESSAGE_PLACEHOLDER, getActivity())
                : it.pelralix.core.axibianca.helper.LanguageHelper.localizeChatbotString(R.string.CNY_HOME_CONTROLLER_MESSAGE_PLACEHOLDER, getActivity()));

        // Focus gained hides, and focus lost restores, the settings container and the needed
        // command buttons on phones, and hides the assistant label while the input has focus.
        mChatbotInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                if (Utility.isPhone(getActivity())) {
                    ((AbWasherHomeActivity) getActivity()).hideSettingsContainer(hasFocus);
                    ((AbWasherHomeActivity) getActivity()).showNeededCommandsButtons(hasFocus);
                }
                mChatbotExpanded = hasFocus;
                mHeader.findViewById(R.id.assistant_label).setVisibility(hasFocus ? View.GONE : View.VISIBLE);

            }
        });

        // Only afterTextChanged acts: non-empty text shows send and hides the microphone, empty
        // text does the reverse. Typing "hi" shows send; clearing the field after sending brings
        // the microphone back.
        mChatbotInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!StringUtils.isEmpty(editable.toString())) {
                    send.setVisibility(View.VISIBLE);
                    microphone.setVisibility(View.GONE);
                } else {
                    send.setVisibility(View.GONE);
                    microphone.setVisibility(View.VISIBLE);
                }
            }

        });

        // The Done key follows the same path as the send button. Returning false leaves the event
        // unconsumed, so the default handling of the action still runs.
        mChatbotInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                String inputString = textView.getText().toString();

                if (actionId == EditorInfo.IME_ACTION_DONE && !inputString.isEmpty()) {
                    mAdapter.add(new ChatbotMessage(inputString, true));
                    mChatbotManager.query(inputString);
                    mChatbotInput.getText().clear();
                }

                return false;
            }
        });

        // A click hides the command buttons outright, unlike focus changes, which call
        // showNeededCommandsButtons.
        mChatbotInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (Utility.isPhone(getActivity())) {
                    ((AbWasherHomeActivity) getActivity()).hideSettingsContainer(true);
                    ((AbWasherHomeActivity) getActivity()).hideCommandsButtons();
                }
                mChatbotExpanded = true;
                mHeader.findViewById(R.id.assistant_label).setVisibility(View.GONE);
            }
        });
    }


    /**
     * Phones open a settings activity chosen by brand; tablets show the hardness dialog in the
     * child fragment manager under the tag "info".
     */
    private void showWaterHardness() {
        if (Utility.isPhone(getActivity())) {
            startActivity(new Intent(getActivity(), CandyApplication.isCandy(getActivity()) ? AbCareDoseSettingsActivity.class : AxiWasherHardnessActivity.class));
        } else {
            new AbWaterHardnessDialogFragment().show(getChildFragmentManager(), "info");
        }
    }


    /**
     * Menu items are resized only on phones. The checkup button is shown only when the washer
     * serial number passes the year and week barrier read from integer resources.
     */
    private void initMenu() {

        if (Utility.isPhone(getActivity())) {
            resizeMenuItems();
        }

        Washer washer = CandyDataManager.getInstance(getActivity().getApplicationContext()).getAxiBiancaWasher();
        int minYear = getActivity().getResources().getInteger(R.integer.checkup_show_button_min_year);
        int minWeek = getActivity().getResources().getInteger(R.integer.checkup_show_button_min_week);

        mAbWaveView = (AbWaveView) mView.findViewById(R.id.waveform);

        mView.findViewById(R.id.hardness).setOnClickListener(v -> showWaterHardness());
        mView.findViewById(R.id.checkup).setOnClickListener(v -> invokeCheckup());
        mView.findViewById(R.id.checkup).setVisibility(ApplianceHelper.isSerialAfterTimeBarrier(washer.serialNumber, minYear, minWeek) ? View.VISIBLE : View.GONE);

        mView.findViewById(R.id.help_online).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AbOnlineHelpActivity.class));
            }
        });

        mView.findViewById(R.id.user_manual).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The brand decides the manual address: the brand manual URL, or the manual wizard
                // for the current app language. The menu is then toggled closed.
                boolean candy = CandyApplication.isCandy(CandyApplication.getBrand(getActivity()));
                String locale = Utility.getLang(getActivity().getApplicationContext());
                String url = candy ? CandyConstants.getBiancaManualUrl(getActivity()) : CandyConstants.getManualWizard(locale);
                Utility.showOnBrowser(url, getActivity());
                toggleMenu();
            }
        });

        mView.findViewById(R.id.washing_tips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), VisualTipsActivity.class));
                toggleMenu();
            }
        });

        mView.findViewById(R.id.assisted_washing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AbAssistedWashingActivity.class));
                toggleMenu();
            }
        });
    }

    /**
     * The checkup itself is run by the host activity; the menu is then toggled.
     */
    protected void invokeCheckup() {
        ((AbWasherHomeActivity) getActivity()).checkup();
        toggleMenu();
    }

    /**
     * Makes each AbGridViewItem a square half the screen width minus 16 dp; other children keep
     * their size. On a 1080 px wide screen where 16 dp is 48 px, each item becomes 540 - 48 = 492
     * px on both sides.
     */
    protected void resizeMenuItems() {

        GridLayout gridMenu = (GridLayout) mView.findViewById(R.id.grid_menu);

        for (int i = 0; i < gridMenu.getChildCount(); i++) {
            if (gridMenu.getChildAt(i) instanceof AbGridViewItem) {
                AbGridViewItem view = (AbGridViewItem) gridMenu.getChildAt(i);
                ViewGroup.LayoutParams params = view.getLayoutParams();


                int deviceWidth = getResources().getDisplayMetrics().widthPixels;
                int availableWidth = deviceWidth / 2;
                float cardPadding = 16.0F;
                int maximumWidth = availableWidth - ConverterHelper.convertDpToPixel(getActivity(), cardPadding);

                params.width = maximumWidth;
                params.height = maximumWidth;
                view.setLayoutParams(params);
            }
        }

    }


    /**
     * Toggles the bottom sheet menu between expanded and collapsed.
     */
    final void toggleMenu() {

        // Does nothing when the chatbot is unsupported or disabled, since the bottom sheet
        // behaviour and header exist only in that case.
        if (ChatbotManager.isChatbotSupported() && AxiChatbotManager.isChatbotEnabled(getActivity())) {
            // The current state is captured before any change and is final so the measurement
            // callback flips from this same state.
            final boolean expanded = (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);

            if (expanded) {
                mChatbotExpanded = true;
            }

            // Opening the sheet hides the settings container and command buttons on phones;
            // closing it restores them.
            if (Utility.isPhone(getActivity())) {
                ((AbWasherHomeActivity) getActivity()).hideSettingsContainer(!expanded);
                ((AbWasherHomeActivity) getActivity()).showNeededCommandsButtons(!expanded);
            }

            mHeader.findViewById(R.id.assistant_label).setVisibility(expanded ? View.VISIBLE : View.GONE);

            // The actual state change waits for the metrics callback on the root view, collapsing
            // when the sheet was expanded and expanding otherwise.
            MetricsHelper.setMetricsListener(mView, new MetricsHelper.OnMetricsListener() {
                @Override
                public void onMeasured(View view, int width, int height) {
                    mBottomSheetBehavior.setState((expanded) ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
                }

            });

            // In both directions the waveform is hidden and the menu grid shown, so an opened
            // sheet displays the menu, not the voice waveform.
            mAbWaveView.setVisibility(View.GONE);
            mView.findViewById(R.id.grid_menu_scrollView).setVisibility(View.VISIBLE);

        }

    }

    private void initBottomBehavior() {

        RelativeLayout layout = (RelativeLayout) mView.findViewById(R.id.bottom_sheet);
        mBottomSheetBehavior = BottomSheetBehavior.from(layout);

        // The message list and adapter are created only once the input container reports its
        // measured height; until then mAdapter and mMessagesListView are null.
        MetricsHelper.setMetricsListener((LinearLayout) mView.findViewById(R.id.chatbot_input_container), new MetricsHelper.OnMetricsListener() {
            @Override
            public void onMeasured(View view, int width, int height) {
                initMessagesList(height);
                mMenuHeight = height;
            }

        });

        // Every collapse, whether from back, the menu toggle or the end of listening, stops the
        // chatbot manager. On phones, expanding hides the settings container and command buttons.
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (Utility.isPhone(getActivity())) {
                        ((AbWasherHomeActivity) getActivity()).hideSettingsContainer(true);
                        ((AbWasherHomeActivity) getActivity()).hideCommandsButtons();
                    }
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mChatbotManager.stop();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }

        });
    }


    /**
     * A null response is ignored. For voice input the recognised query is first added as a user
     * message, and the reply text is stored for onInit to speak; the reply is then added as a
     * chatbot message for both voice and text input.
     */
    @Override
    public void onResponse(final AIResponse response, boolean isIntent, boolean isVocal) {

        if (response != null) {
            Result result = response.getResult();

            if (isVocal) {
                if (mAdapter != null) {
                    mAdapter.add(new ChatbotMessage(response.getResult().getResolvedQuery(), true));
                }
                mTextToSpeak = response.getResult().getFulfillment().getSpeech();
                if (mTextToSpeech != null) {
                    // The previous engine is shut down before it is replaced; the new one reports
                    // back through onInit on this fragment.
                    mTextToSpeech.shutdown();
                }
                mTextToSpeech = new TextToSpeech(getActivity(), this);
            }

            if (mAdapter != null) {
                mAdapter.add(new ChatbotMessage(result.getFulfillment().getSpeech(), false));
                mMessagesListView.smoothScrollToPosition(mAdapter.getCount() - 1);
            }

        }
    }

    /**
     * Null messages are dropped; other messages appear as chatbot replies and the list scrolls
     * toward the end.
     */
    @Override
    public void onMessageForTheUser(String message, boolean isPreActionMessage) {
        if (message == null) return;

        if (mAdapter != null) {
            mAdapter.add(new ChatbotMessage(message, false));
            mMessagesListView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }

    }

    /**
     * STARTED marks a conversation as running and shows the waveform, which also expands the
     * sheet. CANCELED and FINISHED hide it but leave the flag set until onConversationCompleted;
     * any other type is only logged.
     */
    @Override
    public void onListeningChanged(ChatbotManager.ListeningType type) {
        switch (type) {
            case STARTED:
                mConversationInProgress = true;
                toggleWaveForm(true);
                break;
            case CANCELED:
            case FINISHED:
                toggleWaveForm(false);
                break;
        }

        Log.d(TAG, "Listening changed: " + type.name());
    }


    /**
     * Negative levels become 1 and others are truncated: 3.7 gives 3, -2.0 gives 1 and 0.5 gives
     * 0.
     */
    @Override
    public void onAudioChanged(float value) {
        int amplitude = (value < 0) ? 1 : (int) value;
        mAbWaveView.setAmplitude(amplitude);
    }

    /**
     * The command is cast to Command and passed to the host activity's toggleCommands with true.
     */
    @Override
    public void onChatbotCommand(CandyWasherCommand chatbotCommand) {
        ((AbWasherHomeActivity) getActivity()).toggleCommands((Command) chatbotCommand, true);
    }

    @Override
    public void onConversationCompleted() {
        mConversationInProgress = false;
    }

    /**
     * Returns the program of the washing cycle command only when the washer status is 2 or 5, and
     * null otherwise. The washer comes from the shared data manager, whereas the next two methods
     * read the host activity's washer.
     */
    @Nullable
    @Override
    public Program getCurrentExecutedProgram() {

        Washer washer = Utility.getSharedDataManager(getActivity()).getAxiBiancaWasher();
        boolean working = washer.getStatus() == 2
                || washer.getStatus() == 5;

        return working ? washer.getWashingCycleCommand().getProgram() : null;
    }

    /**
     * Only status 5 yields a value: the washer delay times 60, so a delay of 30 returns 1800. Any
     * other status returns 0.
     */
    @Override
    public int getDelayExecutedProgramInSeconds() {
        boolean delay = ((AbWasherHomeActivity) getActivity()).getWasher().getStatus() == 5;
        return !delay ? 0 : ((AbWasherHomeActivity) getActivity()).getWasher().delay * 60;
    }

    /**
     * For status 2 or 5 the washer's remainingTime is returned unchanged; any other status returns
     * 0.
     */
    @Override
    public int getRemainingTimeExecutedProgramInSeconds() {
        boolean running = ((AbWasherHomeActivity) getActivity()).getWasher().getStatus() == 2
                || ((AbWasherHomeActivity) getActivity()).getWasher().getStatus() == 5;
        return !running ? 0 : ((AbWasherHomeActivity) getActivity()).getWasher().remainingTime;
    }

    /**
     * Showing expands the sheet and swaps the menu grid for the waveform; hiding collapses it,
     * which also stops the manager through the sheet callback, and brings the grid back when the
     * layout has it.
     */
    private void toggleWaveForm(boolean show) {
        if (show) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (!show) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        mAbWaveView.setVisibility(show ? View.VISIBLE : View.GONE);
        View view = mView.findViewById(R.id.grid_menu_scrollView);
        if (view != null) {
            view.setVisibility(!show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Picks the speak overload by API level; both flush any queued speech.
     */
    private void speak(String textToSpeak) {
        if (Build.VERSION.SDK_INT >= 21)
            ttsGreater21(textToSpeak, mTextToSpeech);
        else
            ttsUnder20(textToSpeak, mTextToSpeech);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String textToSpeak, TextToSpeech t) {
        // The id is derived from this fragment's hash code, so every utterance from this fragment
        // carries the same id.
        String myUtteranceID = "" + this.hashCode();
        t.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, null, myUtteranceID);
    }

    /**
     * Nothing is spoken unless initialisation succeeded. The language tag comes from the helper
     * chosen by interface type; API 21 and above parse it as a language tag, while the older
     * Locale constructor takes the whole string as the language.
     */
    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            Washer washer = CandyDataManager.getInstance(getActivity().getApplicationContext()).getAxiBiancaWasher();
            // Language of the speech output follows the chatbot language
            String langCode = Washer.isAxiAppliance(washer.interfaceType) ? LanguageHelper.getChatbotLanguageTag(getActivity())
                    : it.pelralix.core.axibianca.helper.LanguageHelper.getChatbotLanguageTag(getActivity());

            // The engine is captured so that onDone shuts down the engine it belongs to, even
            // after a later reply has replaced mTextToSpeech.
            final TextToSpeech tts = mTextToSpeech;
            int result = mTextToSpeech.setLanguage(Build.VERSION.SDK_INT >= 21 ? Locale.forLanguageTag(langCode) : new Locale(langCode));

            mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {

                }

                @Override
                public void onDone(String utteranceId) {
                    // Each engine is shut down after its utterance. While a conversation is in
                    // progress the microphone is restarted, posted to the UI thread because
                    // utterance callbacks can arrive on another thread.
                    tts.shutdown();

                    if (mConversationInProgress) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                mChatbotManager.start();
                            }

                        });
                    }

                }

                @Override
                public void onError(String utteranceId) {

                }

            });

            // With missing language data or an unsupported language the error is logged and
            // nothing is spoken; the engine stays allocated until the next reply or onDestroy.
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                speak(mTextToSpeak);
            }

        }

    }


    /**
     * Forwards to the manager's thumbling call; mChatbotManager must have been set by initApiAi.
     */
    public void askForTumbling() {
        mChatbotManager.thumbling();
    }


    /**
     * Only the last warning in the list is examined. An empty list clears the history, so a
     * warning can be reported again after the list has once been empty. Example: a warning with
     * code 7 is posted and stored; the same warning arriving again adds nothing, while code 7 with
     * a later event date replaces the entry and is posted again.
     */
    public void showErrorIfNeeded(ArrayList<CandyWarning> warnings) {
        if (warnings.size() == 0) {
            //to be sure that the user can ask again what is the error
            mWasherErrorMap.clear();
        } else {
            CandyWarning latestError = warnings.get(warnings.size() - 1);
            CandyWarning mappedError = mWasherErrorMap.get(latestError.code);
            boolean putInAdapter = false;

            if (mappedError != null) {
                //check if is a new warning
                if (mappedError.getEventDate().before(latestError.getEventDate())) {
                    mWasherErrorMap.put(latestError.code, latestError);
                    putInAdapter = true;
                }
            } else {
                //new error
                mWasherErrorMap.put(latestError.code, latestError);
                putInAdapter = true;
            }

            if (putInAdapter) {
                ChatbotErrorMessage chatbotMessage = new ChatbotErrorMessage(latestError);
                mAdapter.add(chatbotMessage);
                mMessagesListView.smoothScrollToPosition(mAdapter.getCount() - 1);
            }

        }

    }


    @Override
    public void onError(AIError error) {
    }
}
