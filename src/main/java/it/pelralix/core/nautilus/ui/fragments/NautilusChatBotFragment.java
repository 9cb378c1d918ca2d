/*
 * Hosts the dishwasher chat assistant: a bottom sheet with a text input, a microphone button, a
 * message list, a waveform and a grid menu of help shortcuts. When the chatbot is supported and
 * enabled, typed or spoken queries go to the ChatbotManager from ChatbotManager.get(), which
 * answers through the ChatbotListener callbacks implemented here. Each reply is added to the
 * AbChatbotAdapter. For spoken turns, a freshly created TextToSpeech speaks the stored reply from
 * its onInit callback, and when the utterance ends during a conversation, listening restarts until
 * onConversationCompleted. The hosting activity is cast to NautilusWasherHomeActivity or
 * NautilusActivity, so the fragment relies on being attached to one, and on phones it asks that
 * activity to hide or show its settings and command buttons as the chat expands. The activity
 * feeds washer warnings in through showErrorIfNeeded and answers program questions through the
 * getters near the end.
 */
package it.pelralix.core.nautilus.ui.fragments;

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
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.hnautilus.chatbot.HChatbotManager;
import it.pelralix.core.hnautilus.ui.activities.HNautilusWasherHardnessActivity;
import it.pelralix.core.models.appliances.CandyWarning;
import it.pelralix.core.models.commands.CandyDishWasherCommand;
import it.pelralix.core.nautilus.adapter.AbChatbotAdapter;
import it.pelralix.core.nautilus.chatbot.ChatbotListener;
import it.pelralix.core.nautilus.chatbot.ChatbotManager;
import it.pelralix.core.nautilus.helper.ConverterHelper;
import it.pelralix.core.nautilus.helper.DialogHelper;
import it.pelralix.core.nautilus.helper.KeyboardHelper;
import it.pelralix.core.nautilus.helper.LanguageHelper;
import it.pelralix.core.nautilus.helper.MetricsHelper;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.Program;
import it.pelralix.core.nautilus.model.chatbot.ChatbotErrorMessage;
import it.pelralix.core.axibianca.model.chatbot.ChatbotMessage;
import it.pelralix.core.nautilus.model.command.Command;
import it.pelralix.core.nautilus.ui.activities.AbCareDoseSettingsActivity;
import it.pelralix.core.nautilus.ui.activities.NautilusActivity;
import it.pelralix.core.nautilus.ui.activities.NautilusAssistedWashingActivity;
import it.pelralix.core.nautilus.ui.activities.NautilusOnlineHelpActivity;
import it.pelralix.core.nautilus.ui.activities.NautilusWasherHomeActivity;
import it.pelralix.core.nautilus.ui.activities.VisualTipsActivity;
import it.pelralix.core.nautilus.ui.dialog.AbWaterHardnessDialogFragment;
import it.pelralix.core.axibianca.ui.widget.AbWaveView;
import it.pelralix.core.nautilus.ui.widget.NautilusGridViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NautilusChatBotFragment extends Fragment implements ChatbotListener, TextToSpeech.OnInitListener {

    public final String TAG = getClass().getSimpleName();
    protected View mView;

    private BottomSheetBehavior mBottomSheetBehavior;

    private EditText mChatbotInput;

    private View mMicrophoneButton;
    private View mSendButton;

    private ListView mMessagesListView;

    private AbWaveView mAbWaveView;

    private AbChatbotAdapter mAdapter;

    private int mListHeight;

    /**
     * Height reported for the input container when it is measured; the same value sizes the list
     * footer.
     */
    private int mMenuHeight;

    /**
     * Set when the input gains focus or is tapped, or when an expanded menu is toggled; cleared by
     * losing focus and by onBackPressed.
     */
    private boolean mChatbotExpanded;

    private View mHeader;

    TextToSpeech mTextToSpeech;

    /**
     * Reply text held between creating a TextToSpeech in onResponse and that engine's onInit
     * callback, which speaks it.
     */
    private String mTextToSpeak;

    ChatbotManager mChatbotManager;

    /**
     * Last warning shown for each warning code, so showErrorIfNeeded adds a bubble only for a new
     * code or a newer event of a known code.
     */
    private Map<Integer, CandyWarning> mWasherErrorMap;

    /**
     * Set when listening starts and cleared only by onConversationCompleted; while true, finishing
     * an utterance restarts listening.
     */
    boolean mConversationInProgress;

    /**
     * Speaks through the pre-Lollipop API, flushing anything queued; the utterance id in the
     * params map is what makes the engine report progress, so the onDone listener set in onInit
     * can fire.
     */
    @SuppressWarnings("deprecation")
    private static void ttsUnder20(String text, TextToSpeech textToSpeech) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so the record of shown warnings is kept across view
        // recreation.
        mWasherErrorMap = new HashMap<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dishwasher_fragment_chatbot, container, false);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initUi();

        // The same supported-and-enabled check guards every chatbot path in this class; when it
        // fails, mChatbotManager stays null and the bottom sheet behavior is never created.
        if (ChatbotManager.isChatbotSupported() && HChatbotManager.isChatbotEnabled(getActivity())) {
            initApiAi();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Preferences preferences = Preferences.getInstance(getActivity());

        // One-shot flag in Preferences: it is cleared before acting, so the chat history and
        // manager state are reset once per request, on the next resume.
        if (preferences.isChatbotResettable()) {
            preferences.setChatbotResettable(false);

            if (mAdapter != null) {
                mAdapter.clear();
            }

            if (mChatbotManager != null) {
                mChatbotManager.reset((NautilusActivity) getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases the engine created in onResponse when the fragment goes away.
        if (mTextToSpeech != null) {
            mTextToSpeech.shutdown();
        }
        super.onDestroy();
    }

    /**
     * If the device language suits the chatbot, the manager is initialized with the home activity
     * alone, and the preference is seeded first when the stored value is -1. Otherwise a stored
     * choice is used directly, and -1 opens the language picker, which stores the choice and
     * initializes afterwards.
     */
    private void initApiAi() {
        int chatbotLanguage = Preferences.getInstance(getActivity()).getChatbotLanguage();
        mChatbotManager = ChatbotManager.get();

        if (LanguageHelper.isLanguageCompatibleWithChatbot(getActivity())) {
            if (chatbotLanguage == -1) {
                LanguageHelper.updatePreferences(getActivity());
            }

            mChatbotManager.init((NautilusWasherHomeActivity) getActivity(), NautilusChatBotFragment.this);
        } else {
            if (chatbotLanguage == -1) {
                showChatbotLanguagesDialog();
            } else {
                initChatbotWithLanguage(chatbotLanguage);
            }
        }
    }

    /**
     * The tapped index is stored and used again as an index into the chatbot language array, so
     * the order of the list shown and the lookup in initChatbotWithLanguage must match.
     */
    private void showChatbotLanguagesDialog() {
        DialogHelper.showListDialog(getActivity(),
                getString(R.string.CNY_BOT_CHOOSE_LANGUAGE),
                CandyStringUtility.getChatBotLanguages(),
                (dialog, which) -> {
                    Preferences.getInstance(getActivity()).setChatbotLanguage(which);
                    initChatbotWithLanguage(which);
                });
    }

    /**
     * selectedLanguage must be a valid index into the language array; an out-of-range value
     * throws.
     */
    protected void initChatbotWithLanguage(int selectedLanguage) {
        String language = CandyStringUtility.getChatBotLanguages()[selectedLanguage];
        mChatbotManager.init(((NautilusActivity) getActivity()), language, this);
    }

    /**
     * Returns false when it handled the press, by collapsing the expanded menu or shrinking the
     * expanded chat. Returns true when it did nothing, which includes every case where the chatbot
     * is off.
     */
    public boolean onBackPressed() {
        if (ChatbotManager.isChatbotSupported() && HChatbotManager.isChatbotEnabled(getActivity())) {
            boolean isMenuExpanded = mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;

            if (isMenuExpanded) {
                mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                return false;
            } else {
                // Chat expansion is read from the activity, not from mChatbotExpanded.
                boolean isChatbotExpanded = ((NautilusWasherHomeActivity) getActivity()).isChatbotExpanded();

                if (isChatbotExpanded) {
                    if (Utility.isPhone(getActivity())) {
                        ((NautilusWasherHomeActivity)getActivity()).hideSettingsContainer(false);
                        ((NautilusWasherHomeActivity)getActivity()).showNeededCommandsButtons(false);
                    }
                    mHeader.findViewById(R.id.assistant_label).setVisibility(View.VISIBLE);
                    mChatbotExpanded = false;
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Wires the chat controls only when the chatbot is on. Otherwise tablets show a placeholder
     * image if the layout contains one. The menu grid is set up in both cases.
     */
    private void initUi() {
        if (ChatbotManager.isChatbotSupported() && HChatbotManager.isChatbotEnabled(getActivity())) {
            mView.findViewById(R.id.chatbot_menu).setOnClickListener(view -> {

                KeyboardHelper.hide(getActivity());

                // Hides the keyboard first and toggles the menu 100 ms later, so the sheet change
                // is not issued at the same moment the keyboard closes.
                new Handler().postDelayed(this::toggleMenu, 100);
            });

            mMicrophoneButton = mView.findViewById(R.id.chatbot_microphone);
            // mChatbotManager is set only once initApiAi has run, and the same guard in
            // onViewCreated ensures that.
            mMicrophoneButton.setOnClickListener(view -> mChatbotManager.start());

            mSendButton = mView.findViewById(R.id.chatbot_send);
            mSendButton.setOnClickListener(view -> {
                mChatbotInput = ((EditText) mView.findViewById(R.id.chatbot_input));
                String query = mChatbotInput.getText().toString();

                // Blank input is ignored. Otherwise the text is shown as a user bubble before
                // querying, and clearing the field makes the text watcher swap send back to
                // microphone.
                if (!query.isEmpty()) {
                    mAdapter.add(new ChatbotMessage(query, true));
                    mChatbotManager.query(query);
                    mChatbotInput.getText().clear();
                }
            });

            initChatbotInput();
            initBottomBehavior();
        }
        else {
            if (!Utility.isPhone(getActivity())) {
                ImageView placeholderImageView = (ImageView) mView.findViewById(R.id.chatbot_chinese_placeholder_imageView);

                if (placeholderImageView != null) {
                    placeholderImageView.setVisibility(View.VISIBLE);
                }
            }
        }

        initMenu();
    }

    /**
     * Runs from the measurement callback, so the list and adapter exist only after the input
     * container has been measured; until then mAdapter is null, which the listener callbacks check
     * before adding bubbles.
     */
    private void initMessagesList(int height) {
        mMessagesListView = (ListView) mView.findViewById(R.id.chat_bot_list);

        // Blank footer as tall as the input container, padding the end of the list by that height.
        View view = new View(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(params);

        // The header holds the assistant label that the focus, click, back and menu handlers show
        // and hide.
        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.chatbot_messages_header, null);
        mMessagesListView.addHeaderView(mHeader);
        mMessagesListView.addFooterView(view);

        mAdapter = new AbChatbotAdapter(getActivity(), R.layout.bianca_chatbot_message);

        mMessagesListView.setAdapter(mAdapter);
    }

    private void initChatbotInput() {
        View microphone = mView.findViewById(R.id.chatbot_microphone);
        View send = mView.findViewById(R.id.chatbot_send);

        mChatbotInput = ((EditText) mView.findViewById(R.id.chatbot_input));
        mChatbotInput.setHint(LanguageHelper.localizeChatbotString(R.string.CNY_HOME_CONTROLLER_MESSAGE_PLACEHOLDER,
                getActivity()));
        // On phones, focus changes tell the activity to hide its settings and adjust its command
        // buttons. The assistant label is hidden for as long as the input has focus.
        mChatbotInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (Utility.isPhone(getActivity())) {
                ((NautilusWasherHomeActivity)getActivity()).hideSettingsContainer(hasFocus);
                ((NautilusWasherHomeActivity)getActivity()).showNeededCommandsButtons(hasFocus);
            }
            mChatbotExpanded = hasFocus;
            mHeader.findViewById(R.id.assistant_label).setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        });
        mChatbotInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly one of send and microphone is visible: send while there is text,
                // microphone when the field is empty.
                if (!StringUtils.isEmpty(s.toString())) {
                    send.setVisibility(View.VISIBLE);
                    microphone.setVisibility(View.GONE);
                }
                else {
                    send.setVisibility(View.GONE);
                    microphone.setVisibility(View.VISIBLE);
                }
            }
        });
        // Repeats the send button's add, query and clear steps for the keyboard's done action;
        // returning false leaves the default handling of the action in place.
        mChatbotInput.setOnEditorActionListener((v, actionId, event) -> {
            String query = v.getText().toString();

            if (actionId == EditorInfo.IME_ACTION_DONE && !query.isEmpty()) {
                mAdapter.add(new ChatbotMessage(query, true));
                mChatbotManager.query(query);
                mChatbotInput.getText().clear();
            }

            return false;
        });
        // Tapping expands the chat even when the field already has focus, a case in which the
        // focus listener does not fire again.
        mChatbotInput.setOnClickListener(v -> {
            if (Utility.isPhone(getActivity())) {
                ((NautilusWasherHomeActivity)getActivity()).hideSettingsContainer(true);
                ((NautilusWasherHomeActivity)getActivity()).hideCommandsButtons();
            }
            mChatbotExpanded = true;
            mHeader.findViewById(R.id.assistant_label).setVisibility(View.GONE);
        });
    }

    /**
     * On phones, opens a settings activity chosen by an application-level flag; on larger screens,
     * shows the water-hardness dialog as a child fragment.
     */
    private void showWaterHardness() {
        if (Utility.isPhone(getActivity())) {
            Class<?> activity = CandyApplication.isCandy(getActivity()) ?
                    AbCareDoseSettingsActivity.class :
                    HNautilusWasherHardnessActivity.class;
            Intent intent = new Intent(getActivity(), activity);

            startActivity(intent);
        }
        else {
            AbWaterHardnessDialogFragment dialog = new AbWaterHardnessDialogFragment();
            dialog.show(getChildFragmentManager(), "info");
        }
    }

    /**
     * On phones, the grid items are first resized into two square columns. The handlers open
     * online help, visual tips, the user manual in a browser and assisted washing; the tips and
     * assisted-washing handlers also call toggleMenu.
     */
    private void initMenu() {
        if (Utility.isPhone(getActivity())) {
            resizeMenuItems();
        }

        DishWasher dishWasher = CandyDataManager.getInstance(getActivity().getApplicationContext()).getNautilusDishwasher();

        int minYear = getActivity().getResources().getInteger(R.integer.checkup_show_button_min_year);
        int minWeeks = getActivity().getResources().getInteger(R.integer.checkup_show_button_min_week);

        mAbWaveView = (AbWaveView) mView.findViewById(R.id.waveform);

        mView.findViewById(R.id.help_online).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), NautilusOnlineHelpActivity.class);
            startActivity(intent);
        });

        mView.findViewById(R.id.visual_tips).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), VisualTipsActivity.class);
            startActivity(intent);

            toggleMenu();
        });

        mView.findViewById(R.id.user_manual).setOnClickListener(v -> Utility.showOnBrowser("http://go.example/am-dw", getActivity()));

        mView.findViewById(R.id.assisted_washing).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), NautilusAssistedWashingActivity.class);
            startActivity(intent);
            toggleMenu();
        });
    }

    /**
     * Asks the home activity to run its checkup, then toggles the menu.
     */
    protected void invokeCheckup() {
        ((NautilusWasherHomeActivity) getActivity()).checkup();

        toggleMenu();
    }

    protected void resizeMenuItems() {
        GridLayout gridMenu = (GridLayout) mView.findViewById(R.id.grid_menu);

        // Each NautilusGridViewItem becomes a square with sides of half the screen width less 16
        // dp. On a 1080 px wide screen at density 3, 16 dp is 48 px, so each side is 540 - 48 =
        // 492 px. Other child views keep their size.
        for (int i = 0; i < gridMenu.getChildCount(); i++) {
            if (gridMenu.getChildAt(i) instanceof NautilusGridViewItem) {
                NautilusGridViewItem v = ((NautilusGridViewItem) gridMenu.getChildAt(i));
                ViewGroup.LayoutParams params = v.getLayoutParams();
                int width = getResources().getDisplayMetrics().widthPixels;

                params.width = (width / 2) - ConverterHelper.convertDpToPixel(getActivity(), 16);
                params.height = (width / 2) - ConverterHelper.convertDpToPixel(getActivity(), 16);

                v.setLayoutParams(params);
            }
        }
    }

    /**
     * Flips the bottom sheet between expanded and collapsed, reading the current state first so
     * the header label, the activity controls and the target state agree. Collapsing an expanded
     * menu sets mChatbotExpanded and shows the assistant label; expanding hides the label.
     */
    final void toggleMenu() {
        if (ChatbotManager.isChatbotSupported() && HChatbotManager.isChatbotEnabled(getActivity())) {
            boolean isMenuExpanded = mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED;

            if (isMenuExpanded) {
                mChatbotExpanded = true;
            }

            if (Utility.isPhone(getActivity())) {
                ((NautilusWasherHomeActivity)getActivity()).hideSettingsContainer(!isMenuExpanded);
                ((NautilusWasherHomeActivity)getActivity()).showNeededCommandsButtons(!isMenuExpanded);

            }
            mHeader.findViewById(R.id.assistant_label).setVisibility(isMenuExpanded ? View.VISIBLE : View.GONE);

            // The state change is made from the MetricsHelper callback registered on mView, not
            // immediately.
            MetricsHelper.setMetricsListener(mView, (v, width, height) -> mBottomSheetBehavior.setState(isMenuExpanded ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED));

            // Either way the waveform is hidden and the grid menu shown, so a toggle during
            // listening switches the sheet back to the menu.
            mAbWaveView.setVisibility(View.GONE);
            mView.findViewById(R.id.grid_menu_scrollView).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the behavior to the bottom_sheet view. On phones, expanding hides the activity's
     * settings and command buttons; collapsing calls mChatbotManager.stop(), so every collapse,
     * including the one in toggleWaveForm, stops the manager.
     */
    private void initBottomBehavior() {
        RelativeLayout bottomSheet = (RelativeLayout)mView.findViewById(R.id.bottom_sheet);

        mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // The first measured value of the input container sizes the list footer
        MetricsHelper.setMetricsListener((LinearLayout) mView.findViewById(R.id.chatbot_input_container),
                (v, other, menuHeight) -> {
                    initMessagesList(menuHeight);
                    mMenuHeight = menuHeight;
                });

        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {

                    if (Utility.isPhone(getActivity())) {
                        ((NautilusWasherHomeActivity) getActivity()).hideSettingsContainer(true);
                        ((NautilusWasherHomeActivity) getActivity()).hideCommandsButtons();
                    }

                }

                else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mChatbotManager.stop();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * lastSpeechChunk marks a spoken turn's final response; only then is the recognized query
     * added as the user's bubble and the reply queued for speech. Any previous TextToSpeech is
     * shut down and a new one is created, and speaking waits for onInit, which reads mTextToSpeak.
     * For every non-null response, the reply text is then added as a bot bubble and the list
     * scrolls to its end.
     */
    @Override
    public void onResponse(AIResponse response, boolean last, boolean lastSpeechChunk) {

        if (response != null) {

            Result result = response.getResult();

            boolean initial = lastSpeechChunk;

            if (initial) {

                AbChatbotAdapter adapter = mAdapter;

                if (adapter != null) {
                    adapter.add(new ChatbotMessage(response.getResult().getResolvedQuery(), true));
                }

                mTextToSpeak = response.getResult().getFulfillment().getSpeech();
                if (mTextToSpeech != null) {
                    mTextToSpeech.shutdown();
                }
                // The fragment is the init listener, so onInit runs when this engine is ready.
                mTextToSpeech = new TextToSpeech(getActivity(), this);
            }

            if (mAdapter != null) {
                mAdapter.add(new ChatbotMessage(result.getFulfillment().getSpeech(), false));
                mMessagesListView.smoothScrollToPosition(mAdapter.getCount() - 1);
            }
        }
    }

    @Override
    public void onMessageForTheUser(String message, boolean last) {
        // Null messages are dropped, and bubbles are added only once the list exists.
        if (message == null) return;
        if (mAdapter != null) {
            mAdapter.add(new ChatbotMessage(message, false));
            mMessagesListView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }
    }

    @Override
    public void onError(AIError error) {

    }

    @Override
    public void onListeningChanged(ChatbotManager.ListeningType type) {
        // Only STARTED sets the conversation flag. FINISHED and CANCELED only collapse the sheet
        // and hide the waveform, leaving the flag for onConversationCompleted. Any other type is
        // only logged.
        switch (type) {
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
    public void onAudioChanged(float audio) {
        // Negative levels are shown as the minimum amplitude
        if (audio < 0) {
            audio = 1;
        }
        // The cast truncates, so 3.9 becomes 3.
        mAbWaveView.setAmplitude((int)audio);
    }

    /**
     * Forwards the command to the home activity after casting it to Command; a command of another
     * type throws ClassCastException.
     */
    @Override
    public void onChatbotCommand(CandyDishWasherCommand command) {
        ((NautilusWasherHomeActivity)getActivity()).toggleCommands((Command) command, true);
    }

    @Override
    public void onConversationCompleted() {
        mConversationInProgress = false;
    }

    /**
     * Returns the program of the washing-cycle command only while the stored dishwasher status is
     * 3 or 99, and null otherwise.
     */
    @Nullable
    @Override
    public Program getCurrentExecutedProgram() {
        DishWasher dishWasher = Utility.getSharedDataManager(getActivity()).getNautilusDishwasher();
        boolean isProgramStarted = dishWasher.status == 3 || dishWasher.status == 99;
        Program program = null;

        if (isProgramStarted) {
            program = dishWasher.getWashingCycleCommand().getProgram();
        }

        return program;
    }

    /**
     * Multiplies the washer's delay by 60, so a delay of 2 is reported as 120.
     */
    @Override
    public int getDelayExecutedProgramInMinutes() {
        return ((NautilusWasherHomeActivity)getActivity()).getWasher().getDelay() * 60;
    }

    /**
     * Returns remainingTime for the same two statuses used by getCurrentExecutedProgram and 0
     * otherwise, but reads the washer from the activity instead of the data manager.
     */
    @Override
    public int getRemainingTimeExecutedProgramInMinutes() {
        if (((NautilusWasherHomeActivity)getActivity()).getWasher().status == 3 ||
                ((NautilusWasherHomeActivity)getActivity()).getWasher().status == 99) {
            return ((NautilusWasherHomeActivity)getActivity()).getWasher().remainingTime;
        }
        else {
            return 0;
        }
    }

    /**
     * Speaking expands the sheet and replaces the grid menu with the waveform. Not speaking
     * collapses the sheet, which also stops the manager through the sheet callback, and brings the
     * grid back.
     */
    private void toggleWaveForm(boolean speaking) {
        if (speaking) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
        else if (!speaking) {
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        mAbWaveView.setVisibility(speaking ? View.VISIBLE : View.GONE);
        View gridMenu = mView.findViewById(R.id.grid_menu_scrollView);

        if (gridMenu != null) {
            gridMenu.setVisibility(!speaking ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Chooses the speak overload by SDK level; mTextToSpeech must already be initialized.
     */
    private void speak(String s) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ttsGreater21(s, mTextToSpeech);
        } else {
            ttsUnder20(s, mTextToSpeech);
        }
    }

    /**
     * Uses the fragment's hash code as the utterance id so the progress listener receives
     * callbacks; QUEUE_FLUSH drops anything still being spoken.
     */
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text, TextToSpeech textToSpeech) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "" + this.hashCode());
    }

    /**
     * Sets the voice from the chatbot's language tag, using Locale.forLanguageTag on Lollipop and
     * later and the Locale constructor on earlier versions. The engine is captured in tts so the
     * listener shuts down the instance that spoke, even if onResponse has since replaced
     * mTextToSpeech.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS){
            String language = LanguageHelper.getChatbotLanguageTag(getActivity());
            final TextToSpeech tts = mTextToSpeech;
            int result = mTextToSpeech.setLanguage(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Locale.forLanguageTag(language) :
                    new Locale(language));
            mTextToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {

                }

                @Override
                public void onDone(String utteranceId) {
                    tts.shutdown();

                    // Utterance callbacks arrive off the main thread, so restarting listening is
                    // posted to the UI thread; this restart keeps a spoken conversation going
                    // hands-free.
                    if (mConversationInProgress) {
                        getActivity().runOnUiThread(() -> mChatbotManager.start());
                    }

                }

                @Override
                public void onError(String utteranceId) {

                }
            });

            // If the language cannot be used, the engine is shut down and nothing is spoken,
            // though the reply has already been added as a bubble.
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
                tts.shutdown();
            } else{
                speak(mTextToSpeak);
            }

        }
    }

    /**
     * Delegates to the chatbot manager, so the chatbot must have been initialized.
     */
    public void askForTumbling() {
        mChatbotManager.thumbling();
    }

    /**
     * Only the last warning in the list is checked. A bubble is added when its code has not been
     * shown, or when its event date is later than the one recorded for that code, and the record
     * is then updated. For example, code 5 at an earlier event is shown, the same warning again
     * adds nothing, and code 5 at a later event adds a second bubble. An empty list clears the
     * record, so a warning that returns later is shown again.
     */
    public void showErrorIfNeeded(ArrayList<CandyWarning> warnings) {
        if (warnings.size() == 0) {
            mWasherErrorMap.clear();
            return;
        }

        CandyWarning candyWarning = warnings.get(warnings.size() - 1);
        CandyWarning foundWarning = mWasherErrorMap.get(candyWarning.code);

        boolean addBubble = false;

        if (foundWarning != null) {
            if (foundWarning.getEventDate().before(candyWarning.getEventDate())) {
                mWasherErrorMap.put(candyWarning.code, candyWarning);
                addBubble = true;
            }
        }
        else {
            mWasherErrorMap.put(candyWarning.code, candyWarning);
            addBubble = true;
        }

        if (addBubble) {
            ChatbotErrorMessage chatbotErrorMessage = new ChatbotErrorMessage(candyWarning);

            mAdapter.add(chatbotErrorMessage);
            mMessagesListView.smoothScrollToPosition(mAdapter.getCount() - 1);
        }
    }
}
