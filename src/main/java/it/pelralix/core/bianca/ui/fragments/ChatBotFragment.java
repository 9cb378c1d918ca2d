/*
 * Runs a washer's assistant panel. It is a bottom sheet with a chat message list, a text input and
 * microphone, a voice waveform, and a grid menu of shortcuts for water hardness, online help,
 * checkup and the user manual. When the chatbot is unsupported, it inflates a menu-only layout and
 * skips all chat setup. Typed text goes into the adapter and to ChatbotManager.query, and the
 * manager answers through the ChatbotListener callbacks here, which add replies, drive the
 * waveform, forward washer commands and report program status. A voice reply is spoken by a new
 * TextToSpeech engine; when speech ends, listening restarts while a conversation is in progress.
 * The host activity must be both a BiancaActivity and an AbWasherHomeActivity, because both casts
 * are made.
 */
package it.pelralix.core.bianca.ui.fragments;

import ai.api.model.AIError;
import ai.api.model.AIResponse;
import ai.api.model.Result;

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
import android.util.Log;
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

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.bianca.Preferences;
import it.pelralix.core.bianca.adapter.ChatbotAdapter;
import it.pelralix.core.bianca.chatbot.ChatbotListener;
import it.pelralix.core.bianca.chatbot.ChatbotManager;
import it.pelralix.core.bianca.helper.ApplianceHelper;
import it.pelralix.core.bianca.helper.ConverterHelper;
import it.pelralix.core.bianca.helper.DialogHelper;
import it.pelralix.core.axibianca.helper.KeyboardHelper;
import it.pelralix.core.bianca.helper.LanguageHelper;
import it.pelralix.core.axibianca.helper.MetricsHelper;
import it.pelralix.core.bianca.model.BiancaProgram;
import it.pelralix.core.bianca.model.BiancaWasher;
import it.pelralix.core.bianca.model.chatbot.ChatbotErrorMessage;
import it.pelralix.core.axibianca.model.chatbot.ChatbotMessage;
import it.pelralix.core.bianca.model.command.CandyWasherBiancaCommand;
import it.pelralix.core.bianca.ui.activities.BiancaActivity;
import it.pelralix.core.bianca.ui.activities.BiancaWasherHardnessActivity;
import it.pelralix.core.axibianca.ui.activities.AbOnlineHelpActivity;
import it.pelralix.core.axibianca.ui.activities.AbWasherHomeActivity;
import it.pelralix.core.axibianca.ui.dialog.AbWaterHardnessDialogFragment;
import it.pelralix.core.bianca.ui.widget.GridViewItem;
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

public class ChatBotFragment extends Fragment implements ChatbotListener, TextToSpeech.OnInitListener {

    /**
     * Log tag built from the runtime class, so a subclass logs under its own simple name.
     */
    public final String TAG = this.getClass().getSimpleName();

    private ListView mMessagesListView;

    private EditText mChatbotInput;

    private AbWaveView mWaveView;

    private View mMicrophoneButton;

    private View mHeader;

    /**
     * Assigned only in initApiAi, so it stays null when the chatbot is unsupported; onResume
     * checks for that case.
     */
    ChatbotManager mChatbotManager;

    /**
     * Written by input focus and clicks, by toggleMenu and by onBackPressed; onBackPressed itself
     * reads the activity's flag instead.
     */
    private boolean mChatbotExpanded;

    private ChatbotAdapter mAdapter;

    private BottomSheetBehavior mBottomSheetBehavior;

    private int mListHeight;

    /**
     * Height of the measured input bar. It stays zero until that measurement arrives, and the
     * grid-menu listener does nothing while it is zero.
     */
    private int mMenuHeight;

    /**
     * Replaced on every voice response; the previous engine is shut down before the new one is
     * built.
     */
    TextToSpeech mTextToSpeech;

    /**
     * Holds the reply speech until onInit runs, since the engine passed to the constructor
     * initialises asynchronously.
     */
    private String mTextToSpeak;

    private View mView;

    /**
     * Keeps the last shown warning per code so showErrorIfNeeded does not repeat it. The map is
     * created in onCreate, so it survives view recreation.
     */
    private Map<Integer, CandyWarning> mWasherErrorMap;

    /**
     * True from the start of listening until onConversationCompleted; the speech onDone callback
     * restarts listening only while it is true.
     */
    boolean mConversationInProgress;

    @SuppressWarnings("deprecation")
    private static void ttsUnder20(String text, TextToSpeech ttS) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The old speak overload fires UtteranceProgressListener callbacks only when an utterance
        // ID is set in the params map, so onDone depends on this entry.
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        // QUEUE_FLUSH drops anything still queued, so only the newest reply is spoken.
        ttS.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWasherErrorMap = new HashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The ids used by the chat setup exist only in the chatbot layout, which is why the same
        // support check gates initApiAi and most of initUi.
        mView = inflater.inflate(ChatbotManager.isChatbotSupported() ? R.layout.fragment_chatbot: R.layout.no_chatbot_grid_menu , container, false);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The UI is wired before the manager is initialised, so listener callbacks find the views
        // already bound.
        initUi();

        if (ChatbotManager.isChatbotSupported()) {
            initApiAi();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Preferences prefs = Preferences.getInstance(getActivity());
        // One-shot request: the flag is cleared before acting, so later resumes keep the
        // conversation. mAdapter can still be null here, because it is created only after the
        // input bar is measured.
        if (prefs.isChatbotResettable()) {
            prefs.setChatbotResettable(false);
            if (mAdapter != null) {
                mAdapter.clear();
            }

            if (mChatbotManager != null) {
                mChatbotManager.reset((BiancaActivity) getActivity());
            }
        }
    }

    private void initApiAi() {
        int lang = Preferences.getInstance(getActivity()).getChatbotLanguage();
        mChatbotManager = ChatbotManager.get();
        // If the device language suits the chatbot, a missing choice (-1) is filled in from the
        // device and the default init is used. Otherwise a saved language index is used, or the
        // user is asked to pick one.
        if (LanguageHelper.isLanguageCompatibleWithChatbot(getActivity())) {
            if (lang == -1) {
                LanguageHelper.updatePreferences(getActivity());
            }

            mChatbotManager.init((BiancaActivity) getActivity(), this);
        } else {
            if (lang != -1) {
                initChatbotWithLanguage(lang);
            } else {
                showChatbotLanguagesDialog();
            }
        }
    }

    private void showChatbotLanguagesDialog() {
        // which is the tapped index into getChatBotLanguages; it is stored and then reused as the
        // same index by initChatbotWithLanguage.
        DialogHelper.showListDialog(getActivity(), getString(R.string.CNY_BOT_CHOOSE_LANGUAGE), CandyStringUtility.getChatBotLanguages(), (dialog, which) -> {
            Preferences.getInstance(getActivity()).setChatbotLanguage(which);
            initChatbotWithLanguage(which);
        });
    }

    protected void initChatbotWithLanguage(int lang) {
        // lang must be a valid index into the language array, or this throws
        // ArrayIndexOutOfBoundsException.
        String langId = CandyStringUtility.getChatBotLanguages()[lang];
        mChatbotManager.init((BiancaActivity) getActivity(), langId, this);
    }

    /**
     * Returns false when it handled the press, either by collapsing the sheet or by leaving
     * expanded chat, and true to let the activity handle it. Without chatbot support it always
     * returns true.
     */
    public boolean onBackPressed() {
        if (ChatbotManager.isChatbotSupported()) {
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                return false;
            }

            // Checks the activity's expanded flag, not this fragment's mChatbotExpanded.
            if (((AbWasherHomeActivity)getActivity()).isChatbotExpanded()) {
                if (Utility.isPhone(getActivity())) {
                    ((AbWasherHomeActivity) getActivity()).hideSettingsContainer(false);
                }

                mHeader.findViewById(R.id.assistant_label).setVisibility(View.VISIBLE);
                mChatbotExpanded = false;
                return false;
            }
        }

        return true;
    }

    private void initUi() {
        if (ChatbotManager.isChatbotSupported()) {
            mView.findViewById(R.id.chatbot_menu).setOnClickListener(v -> {
                KeyboardHelper.hide(getActivity());
                // The toggle runs 100 ms after the keyboard hide request, so the sheet changes
                // after the keyboard starts closing.
                new Handler().postDelayed(this::toggleMenu, 100);
            });

            mMicrophoneButton = mView.findViewById(R.id.chatbot_microphone);
            mMicrophoneButton.setOnClickListener(v -> mChatbotManager.start());
            initChatbotInput();
            initBottomBehavior();
        } else if(!Utility.isPhone(getActivity())) {
            ImageView placeHolderImage = (ImageView) mView.findViewById(R.id.chatbot_chinese_placeholder_imageView);
            if(placeHolderImage != null) {
                placeHolderImage.setVisibility(View.VISIBLE);
            }
        }
        // The grid menu exists in both layouts, so it is wired in either case.
        initMenu();
    }

    /**
     * Called from the input-bar metrics callback with that bar's height. The blank footer of that
     * height keeps the last message above the bar, and mHeader, which holds assistant_label, stays
     * null until this runs.
     */
    private void initMessagesList(int listLastY) {
        mMessagesListView = (ListView) mView.findViewById(R.id.chat_bot_list);

        View view = new View(getActivity());
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, listLastY));
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.chatbot_messages_header, null);

        mMessagesListView.addHeaderView(mHeader);
        mMessagesListView.addFooterView(view);

        mAdapter = new ChatbotAdapter(getActivity(), R.layout.bianca_chatbot_message);
        mMessagesListView.setAdapter(mAdapter);
    }

    private void initChatbotInput() {
        mChatbotInput = (EditText) mView.findViewById(R.id.chatbot_input);
        // The hint is localised to the chatbot language rather than the app locale.
        mChatbotInput.setHint(LanguageHelper.localizeChatbotString(R.string.CNY_HOME_CONTROLLER_MESSAGE_PLACEHOLDER, getActivity()));
        mChatbotInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (Utility.isPhone(getActivity())) {
                ((AbWasherHomeActivity) getActivity()).hideSettingsContainer(hasFocus);
            }

            mChatbotExpanded = hasFocus;
            mHeader.findViewById(R.id.assistant_label).setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        });

        mChatbotInput.setOnEditorActionListener((v, actionId, event) -> {
            String text = v.getText().toString();
            // Acts only on the Done action with non-empty text. The user's line is added as an
            // outgoing message (true) before the query, then the field is cleared. Returning false
            // leaves the action unconsumed for default IME handling.
            if (actionId == EditorInfo.IME_ACTION_DONE && !text.isEmpty()) {
                mAdapter.add(new ChatbotMessage(text, true));
                mChatbotManager.query(text);
                mChatbotInput.getText().clear();
            }
            return false;
        });

        // A tap while the field already has focus fires no focus change, so the expand steps are
        // repeated here.
        mChatbotInput.setOnClickListener(v -> {
            if (Utility.isPhone(getActivity())) {
                ((AbWasherHomeActivity) getActivity()).hideSettingsContainer(true);
            }

            mChatbotExpanded = true;
            mHeader.findViewById(R.id.assistant_label).setVisibility(View.GONE);
        });
    }

    private void showWaterHardness() {
        new AbWaterHardnessDialogFragment().show(getChildFragmentManager(), "info");
    }

    private void initMenu() {
        if (Utility.isPhone(getActivity())) {
            resizeMenuItems();
        }

        BiancaWasher washer = CandyDataManager.getInstance().getBiancaWasher();
        // The year and week resources set the serial-number barrier; the checkup button is visible
        // only for serials after it.
        int minYear = getActivity().getResources().getInteger(R.integer.checkup_show_button_min_year);
        int minWeek = getActivity().getResources().getInteger(R.integer.checkup_show_button_min_week);

        mWaveView = (AbWaveView) mView.findViewById(R.id.waveform);

        mView.findViewById(R.id.hardness).setOnClickListener(v -> {
            // Phones open a separate activity; larger screens show a dialog in this fragment's
            // child manager.
            if (Utility.isPhone(getActivity())) {
                startActivity(new Intent(getActivity(), BiancaWasherHardnessActivity.class));
            } else {
                showWaterHardness();
            }
        });
        mView.findViewById(R.id.help_online).setOnClickListener(v -> startActivity(new Intent(getActivity(), AbOnlineHelpActivity.class)));
        mView.findViewById(R.id.checkup).setOnClickListener( views -> invokeCheckup());
        mView.findViewById(R.id.checkup).setVisibility(ApplianceHelper.isSerialAfterTimeBarrier(washer.serialNumber, minYear, minWeek) ? View.VISIBLE : View.GONE);

        mView.findViewById(R.id.user_manual).setOnClickListener(v -> {
            // Candy-branded apps open the Bianca manual URL; other brands open the manual wizard
            // for the app language.
            boolean isCandy = CandyApplication.isCandy(CandyApplication.getBrand(getActivity()));
            String lang = Utility.getLang(getActivity().getApplicationContext());
            Utility.showOnBrowser(isCandy ? CandyConstants.getBiancaManualUrl(getActivity()) : CandyConstants.getManualWizard(lang), getActivity());
        });
    }

    private void invokeCheckup() {
        ((AbWasherHomeActivity)getActivity()).checkup();
        toggleMenu();
    }

    /**
     * Lays the phone grid out as two square columns. For example, a 1080 px wide screen at density
     * 3 gives colSize 540, 16 dp is 48 px, so each GridViewItem becomes 492×492. Other child types
     * keep their size.
     */
    private void resizeMenuItems() {
        GridLayout menuList = (GridLayout) mView.findViewById(R.id.grid_menu);
        for (int i = 0; i < menuList.getChildCount(); i++) {
            if (menuList.getChildAt(i) instanceof GridViewItem) {
                GridViewItem item = (GridViewItem) menuList.getChildAt(i);
                ViewGroup.LayoutParams params = item.getLayoutParams();
                int colSize = (getResources().getDisplayMetrics().widthPixels / 2);

                params.width = colSize - ConverterHelper.convertDpToPixel(getActivity(), 16.f);
                params.height = colSize - ConverterHelper.convertDpToPixel(getActivity(), 16.f);
                item.setLayoutParams(params);
            }
        }
    }

    final void toggleMenu() {
        if (ChatbotManager.isChatbotSupported()) {

            // The state read here decides the direction: an expanded sheet collapses and any other
            // state expands.
            boolean isExpanded = mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
            if (isExpanded) {
                mChatbotExpanded = true;
            }

            if (Utility.isPhone(getActivity())) {
                ((AbWasherHomeActivity) getActivity()).hideSettingsContainer(!isExpanded);
            }

            mHeader.findViewById(R.id.assistant_label).setVisibility(isExpanded ? View.VISIBLE : View.GONE);

            // The state change is made from a metrics listener on the root view, so it waits for
            // the next measurement instead of running at once.
            MetricsHelper.setMetricsListener(mView, (view, width, top) -> mBottomSheetBehavior.setState(isExpanded ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED));

            // In both directions the waveform hides and the menu shows, so a sheet opened from the
            // menu button shows the grid, not the wave.
            mWaveView.setVisibility(View.GONE);

            mView.findViewById(R.id.grid_menu_scrollView).setVisibility(View.VISIBLE);
        }
    }

    private void initBottomBehavior() {
        RelativeLayout bottomSheet = (RelativeLayout) mView.findViewById(R.id.bottom_sheet);

        // Consumes every touch that reaches the sheet view itself, so taps do not fall through to
        // views beneath it.
        bottomSheet.setOnTouchListener((v, event) -> true);

        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // The input bar's measured height becomes the list footer, the stored menu offset and the
        // collapsed peek height, so only the bar shows when collapsed.
        MetricsHelper.setMetricsListener((LinearLayout) mView.findViewById(R.id.chatbot_input_container), (view, width, height) -> {
            initMessagesList(height);
            mMenuHeight = height;
            mBottomSheetBehavior.setPeekHeight(height);
        });

        MetricsHelper.setMetricsListener(mView.findViewById(R.id.grid_menu), (view, width, height) -> {
            if (mMenuHeight != 0) {
                ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                // The sheet's full height is the input bar plus the grid; for example 120 + 600
                // gives 720 px. This is skipped if the grid is measured before the bar.
                params.height = mMenuHeight + height;
                bottomSheet.setLayoutParams(params);
            }
        });

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                mMessagesListView.getLayoutParams();
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (Utility.isPhone(getActivity())) {
                        ((AbWasherHomeActivity) getActivity()).hideSettingsContainer(true);
                    }
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Collapsing stops the chatbot manager, which ends any voice session when the
                    // user closes the sheet.
                    mChatbotManager.stop();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public void onResponse(final AIResponse result, boolean fromDomain, boolean fromVoice) {
        final Result response;
        response = result.getResult();

        // For voice input, the recognised query is shown as the user's message first, then the
        // reply speech is stored and a new engine is built. onInit speaks it later.
        if (fromVoice) {
            mAdapter.add(new ChatbotMessage(result.getResult().getResolvedQuery(), true));
            mTextToSpeak = result.getResult().getFulfillment().getSpeech();
            if (mTextToSpeech != null) {
                mTextToSpeech.shutdown();
            }
            mTextToSpeech = new TextToSpeech(getActivity(), this);
        }

        if (mAdapter != null) {
            mAdapter.add(new ChatbotMessage(response.getFulfillment().getSpeech(), false));
            mMessagesListView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }
    }

    @Override
    public void onError(AIError error) {

    }

    @Override
    public void onMessageForTheUser(String message, boolean fromDomain) {
        // A null message is ignored instead of adding an empty bubble.
        if (message == null) {
            return;
        }

        if (mAdapter != null) {
            mAdapter.add(new ChatbotMessage(message, false));
            mMessagesListView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }
    }

    @Override
    public void onListeningChanged(ChatbotManager.ListeningType type) {
        switch (type) {
            // Listening start marks a conversation and expands the sheet with the waveform.
            // FINISHED and CANCELED collapse it but keep mConversationInProgress, so the end of
            // speech can start listening again.
            case STARTED:
                mConversationInProgress = true;
                toggleWaveForm(true);
                break;
            case FINISHED:
            case CANCELED:
                toggleWaveForm(false);
                break;
        }

        Log.d(TAG, "Listening changed: " + type.name());
    }

    @Override
    public void onAudioChanged(float dB) {
        // Negative levels are clamped to 1 before truncation; for example -3.2 becomes 1 and 7.8
        // becomes 7.
        if (dB < 0) {
            dB = 1;
        }
        mWaveView.setAmplitude((int) dB);
    }

    @Override
    public void onChatbotCommand(CandyWasherCommand command) {
        ((AbWasherHomeActivity)getActivity()).toggleCommands((CandyWasherBiancaCommand)command, true);
    }

    @Override
    public void onConversationCompleted() {
        mConversationInProgress = false;
    }

    @Nullable
    @Override
    public BiancaProgram getCurrentExecutedProgram() {
        BiancaWasher washer = Utility.getSharedDataManager(getActivity()).getBiancaWasher();
        // Status 2 or 5 counts as running here; any other status returns null.
        boolean isRunning = washer.getStatus() == 2 ||
                washer.getStatus() == 5;

        return isRunning ? washer.getWashingCycleCommand().getProgram() : null;
    }

    @Override
    public int getDelayExecutedProgramInSeconds() {
        int delay = 0;
        // A delay is reported only for status 5 and is multiplied by 60; for example a delay of 90
        // gives 5400.
        if (((AbWasherHomeActivity) getActivity()).getWasher().getStatus() == 5) {
            delay = ((BiancaWasher) ((AbWasherHomeActivity) getActivity()).getWasher()).delay * 60;
        }

        return delay;
    }

    @Override
    public int getRemainingTimeExecutedProgramInSeconds() {
        int remainingTime = 0;
        if (((AbWasherHomeActivity) getActivity()).getWasher().getStatus() == 2 ||
                ((AbWasherHomeActivity) getActivity()).getWasher().getStatus() == 5) {
            // remainingTime is returned as stored, without the scaling applied to the delay.
            remainingTime = ((BiancaWasher) ((AbWasherHomeActivity) getActivity()).getWasher()).remainingTime;
        }

        return remainingTime;
    }

    private void toggleWaveForm(boolean showWave) {
        // Showing the wave expands the sheet and hides the grid; hiding it collapses the sheet and
        // restores the grid.
        if (showWave) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else if (!showWave) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }

        mWaveView.setVisibility(showWave ? View.VISIBLE : View.GONE);

        View menu = mView.findViewById(R.id.grid_menu_scrollView);
        // Null-checked because the grid scroll view may not be present in the inflated layout.
        if (menu != null) {
            menu.setVisibility(showWave ? View.GONE : View.VISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    private void speak(String text) {
        // API 21 added the speak overload that takes a Bundle and an utterance ID; older versions
        // use the map-based call.
        if (Build.VERSION.SDK_INT >= 21) {
            ttsGreater21(text, mTextToSpeech);
        } else {
            ttsUnder20(text, mTextToSpeech);
        }
    }

    @TargetApi(21)
    private void ttsGreater21(String text, TextToSpeech ttS) {
        // The fragment's hash code serves as the utterance ID; any non-null ID makes the progress
        // listener fire.
        String utteranceId = this.hashCode() + "";
        ttS.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            String language = LanguageHelper.getChatbotLanguageTag(getActivity());
            // forLanguageTag parses a full tag such as en-US, while the pre-Lollipop constructor
            // treats the whole string as a language code.
            Locale loc = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Locale.forLanguageTag(language) : new Locale(language);

            // Captures this engine so onDone shuts down the instance that spoke, even if a later
            // response has replaced mTextToSpeech.
            final TextToSpeech tts = mTextToSpeech;
            int result = mTextToSpeech.setLanguage(loc);

            mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String s) {

                }

                @Override
                public void onDone(String s) {
                    tts.shutdown();
                    if (mConversationInProgress) {
                        // onDone runs off the main thread, so restarting the manager is posted to
                        // the UI thread.
                        getActivity().runOnUiThread(() -> mChatbotManager.start());
                    }
                }

                @Override
                public void onError(String s) {

                }
            });

            // A missing or unsupported language shuts the engine down without speaking, so
            // listening is not restarted by onDone.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
                tts.shutdown();
            } else {
                speak(mTextToSpeak);
            }
        }
    }

    public void askForTumbling() {
        mChatbotManager.thumbling();
    }

    /**
     * Only the newest warning in the list is considered. An empty list clears the map, so a code
     * can be shown again after the washer reports no errors.
     */
    public void showErrorIfNeeded(ArrayList<CandyWarning> errorCodes) {
        if (errorCodes.size() == 0) {
            mWasherErrorMap.clear();
            return;
        }

        CandyWarning error = errorCodes.get(errorCodes.size() - 1);

        boolean isNewError = false;
        // For a code already in the map, the new warning is shown and saved only when its event
        // date is later. For example, a repeated warning with the same date is skipped, while a
        // later occurrence replaces the saved one and is shown.
        if (mWasherErrorMap.get(error.code) != null) {
            CandyWarning saved = mWasherErrorMap.get(error.code);

            // A known warning is shown again only if it happened after the saved one
            if (saved.getEventDate().before(error.getEventDate())) {
                isNewError = true;
                mWasherErrorMap.put(error.code, error);
            }
        } else {
            isNewError = true;
            mWasherErrorMap.put(error.code, error);
        }


        if (isNewError) {
            ChatbotErrorMessage errorMessage = new ChatbotErrorMessage(error);
            mAdapter.add(errorMessage);
            mMessagesListView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }
    }
}
