/*
 * Runs a voice and text conversation with a natural-language service from the ai.api SDK to
 * operate a washer. The single shared instance builds its configuration from the washer's dry
 * support and a stored language choice. It sends typed queries and named events on background
 * tasks, and it also acts as the SDK's listener for speech results. Every response goes through
 * handleResult, which maps the action string to an ActionType and dispatches to one handler per
 * action. Start-style handlers collect parameters across turns in a per-session struct and, on
 * user confirmation, pass a command to the listener and clear all sessions. init must run first,
 * because configure reads the context it stores.
 */
package it.pelralix.core.bianca.chatbot;

import ai.api.AIConfiguration;
import ai.api.AIDataService;
import ai.api.AIListener;
import ai.api.AIServiceException;
import ai.api.android.AIService;
import ai.api.model.AIError;
import ai.api.model.AIEvent;
import ai.api.model.AIRequest;
import ai.api.model.AIResponse;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.JsonElement;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.bianca.Preferences;
import it.pelralix.core.bianca.helper.LanguageHelper;
import it.pelralix.core.bianca.model.BiancaProgram;
import it.pelralix.core.bianca.model.BiancaWasher;
import it.pelralix.core.bianca.model.command.CandyWasherBiancaCheckupCommand;
import it.pelralix.core.bianca.model.command.CandyWasherBiancaCommand;
import it.pelralix.core.bianca.model.command.CandyWasherBiancaStopCommand;
import it.pelralix.core.bianca.task.ApiAiTask;
import it.pelralix.core.bianca.ui.activities.BiancaActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One eager instance serves the whole app. As the SDK's AIListener it receives speech results,
 * audio levels and listening-state changes and forwards each of them to mListener.
 */
public class ChatbotManager implements AIListener {
    public final String TAG = this.getClass().getSimpleName();
    /**
     * Created when the class loads, so every caller of get() shares the same sessions map,
     * configuration and listener.
     */
    private static final ChatbotManager ourInstance = new ChatbotManager();
    /**
     * Keyed by the service's session id. Each entry holds the program and settings gathered so far
     * for one start conversation. reset() clears the whole map, not just one session.
     */
    private Map<String, CNYBotStartCommandStruct> sessions;
    /**
     * Rebuilt by configure. The private reset() builds a new data service from whatever
     * configuration is current.
     */
    private ai.api.android.AIConfiguration mAIConfiguration;
    /**
     * Stays null until configure gets as far as creating it, and start() and stop() both check for
     * that.
     */
    private AIService mAIService;
    /**
     * Set only by init. configure reads preferences, the washer and the language tag through this
     * field rather than through its argument, so it must be assigned before configure runs.
     */
    private BiancaActivity mContext;
    private ChatbotListener mListener;
    /**
     * Sends text queries and events. Every private reset() replaces it with a new instance built
     * from mAIConfiguration.
     */
    private AIDataService mDataService;
    private BiancaWasher mWasher;
    /**
     * Chooses which pair of key resources configure uses: the dry-capable set or the wash-only
     * set.
     */
    private boolean supportsDry;
    /**
     * Starts from the device locale. init(context, language, listener) overwrites it, and
     * configure overwrites it again from LanguageHelper before building the configuration.
     */
    private AIConfiguration.SupportedLanguages mLanguage = AIConfiguration.SupportedLanguages.fromLanguageTag(Locale.getDefault().getLanguage());

    /**
     * Returns false only when Utility.isChinese() reports true; every other case is supported.
     */
    public static boolean isChatbotSupported() {
        if (Utility.isChinese()) return false;
        else return true;
    }

    public static ChatbotManager get() {
        return ourInstance;
    }

    private ChatbotManager() {
        sessions = new HashMap<>();
    }

    /**
     * Reconfigures from the given context and sends the welcome event again. mContext and
     * mListener keep the values from the last init, and configure still reads mContext, so init
     * must have run before this.
     */
    public void reset(BiancaActivity context) {
        configure(context);

        welcome();
    }

    /**
     * The language tag is stored first. However, when configure completes it replaces mLanguage
     * with LanguageHelper's tag before building the configuration, so that tag is the one the
     * service receives.
     */
    public void init(BiancaActivity context, String language, ChatbotListener listener) {
        mLanguage = AIConfiguration.SupportedLanguages.fromLanguageTag(language);

        init(context, listener);
    }

    /**
     * Context and listener are stored before configure runs, because configure dereferences
     * mContext. welcome() then starts the exchange through the newly built data service.
     */
    public void init(BiancaActivity context, ChatbotListener listener) {
        this.mContext = context;
        this.mListener = listener;

        configure(context);

        welcome();
    }

    /**
     * Builds the API configuration and both services. Any exception, such as a language index
     * outside the key array, is caught and printed. In that case the fields keep their previous
     * values, or stay null on the first call, and start() then only logs.
     */
    private void configure(final BiancaActivity context) {
        try {
            mWasher = Utility.getSharedDataManager(context).getBiancaWasher();
            // Dry support is read from the activity's washer, while mWasher comes from the shared
            // data manager.
            supportsDry = mContext.getWasher().supportsDry();

            // A stored value of -1 means no language was chosen. Any other value is used directly
            // as an index into the key array.
            int languageKey = Preferences.getInstance(mContext).getChatbotLanguage();

            // For example, with dry support a stored key of 1 selects the second entry of the WD
            // key array; without dry support it selects the second entry of the WM array.
            int appKeys = this.supportsDry ? R.array.bianca_WD_chatbot_language_keys : R.array.bianca_WM_chatbot_language_keys;
            int defaultKey = this.supportsDry ? R.string.bianca_WD_default_api_ai_key :R.string.bianca_WM_default_api_ai_key;

            String apiKey;

            if (languageKey != -1) { //check if languageKey is valid
                apiKey = context.getResources().getStringArray(appKeys)[languageKey];
            } else { //languageKey is -1, set default language
                apiKey = context.getString(defaultKey);
            }

            mLanguage = AIConfiguration.SupportedLanguages.fromLanguageTag(LanguageHelper.getChatbotLanguageTag(mContext));

            // RecognitionEngine.System hands speech capture to the device's own recognizer.
            mAIConfiguration = new ai.api.android.AIConfiguration(
                    apiKey,
                    mLanguage,
                    ai.api.android.AIConfiguration.RecognitionEngine.System);
            // The voice service's base URL is the SDK's own unless candy.chatbot.url names another.
            mAIConfiguration.setServiceUrl(System.getProperty("candy.chatbot.url", "https://api.api.ai/v1/"));

            // The speech service is bound to the context passed in, while the text data service
            // only needs the configuration.
            mAIService = AIService.getService(context, mAIConfiguration);
            mDataService = new AIDataService(mAIConfiguration);

            // Registering this instance routes onResult, onError, the audio level and the
            // listening callbacks back into this class.
            mAIService.setListener(this);

            Log.d(TAG, "Chatbot initialized");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Speech results arrive asynchronously in onResult, which marks them as coming from speech.
     */
    public void start() {

        if (mAIService != null)
            mAIService.startListening();
        else Log.d(ChatbotManager.class.getSimpleName(), "mAIService is NULL");
    }

    /**
     * doInBackground sends the captured aiRequest rather than its varargs parameter. A service
     * exception leaves the response null, and handleResult then reports a generic error to the
     * listener on the UI thread.
     */
    public void query(final String query) {
        AIRequest aiRequest = new AIRequest();
        aiRequest.setQuery(query);

        new AsyncTask<AIRequest, Void, AIResponse>() {
            @Override
            protected AIResponse doInBackground(AIRequest... requests) {
                AIResponse response = null;

                try {
                    response = mDataService.request(aiRequest);
                } catch (AIServiceException e) {
                    e.printStackTrace();
                }

                return response;
            }

            @Override
            protected void onPostExecute(AIResponse aiResponse) {
                handleResult(aiResponse, false);
            }
        }.execute(aiRequest);
    }

    /**
     * CYCLE_START, CYCLE_TIP_PROGRAM and CYCLE_DRYER all go through cycleStart, so all three
     * collect the same parameters and build the same kind of command.
     */
    public void handleAction(final ActionType actionType, final AIResponse response, final boolean isFromSpeech) {
        switch (actionType) {
            case CYCLE_START:
                cycleStart(response, ActionType.CYCLE_START, isFromSpeech);
                break;
            case CYCLE_CHECKUP:
                cycleCheckUp(response);
                break;
            case CYCLE_END:
                cycleEnd(response);
                break;
            case CYCLE_TIP_PROGRAM:
                cycleStart(response, ActionType.CYCLE_TIP_PROGRAM, isFromSpeech);
                break;
            case CYCLE_TUMBLING:
                cycleTumbling(response, isFromSpeech);
                break;
            case CYCLE_LAST:
                cycleLast(response, isFromSpeech);
                break;
            case CYCLE_FAVOURITE:
                cycleFavourite(response, isFromSpeech);
                break;
            case CYCLE_DRYER:
                cycleStart(response, ActionType.CYCLE_DRYER, isFromSpeech);
                break;
            case TIPS_STAIN_KIND:
                tipsStainKind(response);
                break;
            case APPLIANCE_CYCLE_INFO:
                // handled after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applianceCycleInfo(response, isFromSpeech);
                    }
                }, 100);

                break;
            // Any action string not in the enum, including a null one, lands here. The
            // conversation is closed: the listener is told, all sessions are cleared and speech
            // listening stops.
            case UNKNOWN:
                Boolean isCompleted = !response.getResult().isActionIncomplete();

                mListener.onConversationCompleted();
                Log.d(TAG, "Chatbot conversation completed");
                reset();
                stop();
                break;
            default:
                break;
        }
    }

    public void stop() {
        if (mAIService != null) {
            mAIService.stopListening();
        }
    }

    /**
     * Builds a start command across several turns. If the washer is running, it only sends a
     * message. Otherwise it finds or creates the session struct, resolves the program once, then
     * fills each setting only while that setting is still null, so the first value heard wins. A
     * UserConfirmation parameter ends the session.
     */
    private void cycleStart(AIResponse response, ActionType actionType, boolean isFromSpeech) {
        if (isWasherRunning()) {
            if (mListener != null) {
                mListener.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), isFromSpeech);
            }

            return;
        }

        CNYBotStartCommandStruct struct = sessions.get(response.getSessionId());

        if (struct == null) {
            struct = new CNYBotStartCommandStruct(response.getSessionId());
            sessions.put(response.getSessionId(), struct);
        }

        HashMap<String, JsonElement> params = response.getResult().getParameters();

        // The program lookup runs only on the turn where the struct still has no program. Later
        // turns reuse the program and ignore a changed Cycle value.
        if (params.containsKey("Cycle") && struct.mTempProgram == null) {
            String cycleName = params.get("Cycle").getAsString();
            BiancaWasher washer = Utility.getSharedDataManager(mContext).getBiancaWasher();

            // Names are compared case-insensitively against the sorted standard programs, and the
            // first match wins.
            for (CandyProgram program : Utility.getSharedDataManager(mContext).getBiancaWasher().getSortedProgram()) {
                if (program.name.equalsIgnoreCase(cycleName)) {
                    CandyWasherProgram panasonicProgram = (CandyWasherProgram) program;
                    struct.mTempProgram = new BiancaProgram((CandyWasherProgram) program, mContext);

                    // When soil is fixed by the program, a range such as 2 to 2 gives soil 2. Any
                    // wider range falls back to the program's default.
                    if (!panasonicProgram.canSetSoilLevel()) {
                        //set the soil to the correct settable value
                        if (panasonicProgram.minimumSoilLevel == panasonicProgram.maximumSoilLevel)
                            struct.soil = panasonicProgram.minimumSoilLevel;
                        else
                            struct.soil = panasonicProgram.defaultSoilLevel;
                    }

                    // Non-downloadable programs that support drying get the default dry level.
                    // Programs without drying get dryer type none, which a later DryerType
                    // parameter can still overwrite.
                    if (struct.mTempProgram.drySupported()) {
                        if (!struct.mTempProgram.isDownloadableProgram()) //non-downloadable program uses default dry level
                        {
                            struct.mTempProgram.dry = struct.mTempProgram.getDefaultDryLevel();
                        }
                    } else {
                        struct.dryerType = AIDryerType.none;
                    }

                    break;
                }
            }

            List<WasherDTDownloadableProgram> downloadablePrograms = new ArrayList<>(washer.getAllDownloadablePrograms());

            //look up downloadable programs
            if (struct.mTempProgram == null) {
                // Downloadable programs are searched only when no standard program matched. Their
                // soil, temperature, spin and zoom are set here, so the parameter checks below,
                // which run only on null fields, skip them.
                for (WasherDTDownloadableProgram program : downloadablePrograms) {
                    if (program.name.equalsIgnoreCase(cycleName)) {
                        struct.mTempProgram = new BiancaProgram((WasherDTDownloadableProgram) program, mContext);

                        struct.soil = struct.mTempProgram.defaultSoilLevel;
                        struct.temperature = struct.mTempProgram.defaultTemperature;
                        struct.spin = struct.mTempProgram.defaultSpinSpeed;
                        struct.zoom = false;

                        break;
                    }
                }
            }
        }

        //no matching program found
        if (struct.mTempProgram == null) {
            return;
        }

        //check temperature ranges
        if (params.containsKey("Temperature") && struct.temperature == null) {
            if (struct.mTempProgram != null) {
                //consider temperature just if the program contain temperature
                struct.temperature = (int) Float.parseFloat(params.get("Temperature").getAsString());

                Log.d(TAG, "Chatbot param temperature: " + struct.temperature);

                List<String> temperatureSteps = Arrays.asList(struct.mTempProgram.temperatureSteps());

                // The match is on strings, so a step must read exactly as Integer.toString prints
                // the value. Any miss is replaced by Utility.closest over the numeric steps, and
                // the user is told the substituted value.
                if (!temperatureSteps.contains(struct.temperature.toString())) {
                    //not contain
                    int[] intSteps = Utility.stringArrayToIntArray(struct.mTempProgram.temperatureSteps());
                    int closest = Utility.closest(struct.temperature, intSteps);
                    struct.temperature = closest;

                    String message = CandyStringUtility.internationalize(LanguageHelper.getChatbotLanguageTag(mContext),
                            mContext,
                            R.string.CNY_BOT_VALIDATION_TEMPERATURE,
                            new String[] { ""+closest });

                    if (mListener != null) {
                        mListener.onMessageForTheUser(message, isFromSpeech);
                    }
                }
            }
        }

        //check spin ranges
        if (params.containsKey("Spin") && struct.spin == null) {
            if (struct.mTempProgram != null) {
                //consider spin just if the program contain spin
                struct.spin = (int) Float.parseFloat(params.get("Spin").getAsString());

                Log.d(TAG, "Chatbot param spinspeed: " + struct.spin);

                List<String> spinSteps = Arrays.asList(struct.mTempProgram.spinSteps());

                if (!spinSteps.contains(struct.spin.toString())) {
                    //not contain
                    int[] intSteps = Utility.stringArrayToIntArray(struct.mTempProgram.spinSteps());
                    int closest = Utility.closest(struct.spin, intSteps);
                    struct.spin = closest;

                    String message = CandyStringUtility.internationalize(LanguageHelper.getChatbotLanguageTag(mContext),
                            mContext,
                            R.string.CNY_BOT_VALIDATION_SPIN,
                            new String[] { "" + closest });
                    if (mListener != null) {
                        mListener.onMessageForTheUser(message, isFromSpeech);
                    }
                }
            }
        }

        //check zoom
        if (params.containsKey("Zoom") && struct.zoom == null) {
            if (struct.mTempProgram != null) {
                //consider zoom just if the program can set zoom
                if (struct.mTempProgram.canSetZoom()) {
                    struct.zoom = params.get("Zoom").getAsInt() == 1;

                    Log.d(TAG, "Chatbot param zoom: " + struct.zoom);
                } else {
                    struct.zoom = false;

                    String message = mContext.getString(R.string.CNY_BOT_VALIDATION_ZOOM);
                    if (mListener != null) {
                        mListener.onMessageForTheUser(message, isFromSpeech);
                    }
                }
            }
        }

        //check soil
        if (params.containsKey("Soil") && struct.soil == null) {
            if (struct.mTempProgram != null) {
                //consider soil just if the program contain soil
                if (struct.mTempProgram.canSetSoilLevel()) {
                    struct.soil = (int) Float.parseFloat(params.get("Soil").getAsString());

                    Log.d(TAG, "Chatbot param SoilLevel: " + struct.soil);

                    if (struct.soil > struct.mTempProgram.maximumSoilLevel ||
                      struct.soil < struct.mTempProgram.minimumSoilLevel) {
                        struct.soil = 0;
                    }
                }
            }
        }

        // A delay is computed only when both keys are present and StartNow is "0". There is no
        // null check, so a later turn can overwrite an earlier delay.
        if (params.containsKey("StartNow") && params.containsKey("StartTime")) {
            String isNow = params.get("StartNow").getAsString();
            String adjustedTime = params.get("StartTime").getAsString();

            if (isNow.equals("0")) {
                struct.delay = setDelay(isNow, adjustedTime);
            }
        }

        if (params.containsKey("SetReminder")) {
            struct.setReminder = params.get("SetReminder").getAsString().equals("1");
        }

        if (params.containsKey("DryerType")) {
            struct.dryerType = AIDryerType.get(params.get("DryerType").getAsString());
        }

        // A UserConfirmation parameter always ends the session through reset(), whatever its
        // value. A command is built and sent only when the value is "1" and a listener exists.
        if (params.containsKey("UserConfirmation")) {
            Boolean confirmed = params.get("UserConfirmation").getAsString().equals("1");

            if (confirmed)
            {
                if (mListener != null) {
                    CandyWasherBiancaCommand command = CandyWasherBiancaCommand.getCommandForBot(struct, mContext);

                    mListener.onChatbotCommand(command);

                    Log.d(TAG, "Chatbot command created: " + command.toString());

                    mListener.onConversationCompleted();
                    Log.d(TAG, "Chatbot conversation completed");
                }
            }

            reset();
        }
    }

    /**
     * Unlike the start handlers, this does not check whether the washer is running. The session is
     * reset only on a confirmed "1".
     */
    private void cycleEnd(AIResponse response) {
        HashMap<String, JsonElement> params = response.getResult().getParameters();

        if (params.containsKey("UserConfirmation")) {
            Boolean confirmed = params.get("UserConfirmation").getAsString().equals("1");

            if (confirmed) {
                if (mListener != null) {
                    CandyWasherBiancaStopCommand command = new CandyWasherBiancaStopCommand(mContext, false, this.mWasher);
                    mListener.onChatbotCommand(command);

                    Log.d(TAG, "Chatbot command created: " + command.toString());

                    mListener.onConversationCompleted();
                    Log.d(TAG, "Chatbot conversation completed");
                }

                reset();
            }
        }
    }

    /**
     * Drops all collected sessions and replaces the data service, so the next request starts from
     * a new service instance.
     */
    private void reset() {
        Log.d(TAG, "Chatbot resetted");
        mDataService = new AIDataService(mAIConfiguration);
        sessions.clear();
    }

    /**
     * No session state is kept. If getTumblingCommand returns null, nothing is sent, but the
     * conversation is still reset after confirmation.
     */
    private void cycleTumbling(AIResponse response, boolean isFromSpeech) {
        if (isWasherRunning()) {
            if (mListener != null) {
                mListener.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), isFromSpeech);
            }

            return;
        }

        HashMap<String, JsonElement> params = response.getResult().getParameters();

        if (params.containsKey("UserConfirmation")) {
            Boolean confirmed = params.get("UserConfirmation").getAsString().equals("1");

            if (confirmed)
            {
                if (confirmed) {
                    CandyWasherBiancaCommand command = CandyWasherBiancaCommand.getTumblingCommand(mContext);

                    if (mListener != null && command != null) {

                        mListener.onChatbotCommand(command);

                        Log.d(TAG, "Chatbot command created: " + command.toString());

                        mListener.onConversationCompleted();
                        Log.d(TAG, "Chatbot conversation completed");
                    }

                    reset();
                }
            }
        }
    }

    /**
     * Only the delay and reminder are gathered across turns. On confirmation the last saved
     * command is fetched, and only the session's delay is copied onto it.
     */
    private void cycleLast(AIResponse response, boolean isFromSpeech) {
        if (isWasherRunning()) {
            if (mListener != null) {
                mListener.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), isFromSpeech);
            }

            return;
        }

        CNYBotStartCommandStruct struct = sessions.get(response.getSessionId());

        if (struct == null) {
            struct = new CNYBotStartCommandStruct(response.getSessionId());
            sessions.put(response.getSessionId(), struct);
        }

        HashMap<String, JsonElement> params = response.getResult().getParameters();

        if (params.containsKey("StartNow") && params.containsKey("StartTime")) {
            String isNow = params.get("StartNow").getAsString();
            String adjustedTime = params.get("StartTime").getAsString();

            if (isNow.equals("0")) {
                struct.delay = setDelay(isNow, adjustedTime);
            }
        }

        if (params.containsKey("SetReminder")) {
            struct.setReminder = params.get("SetReminder").getAsString().equals("1");
        }

        if (params.containsKey("UserConfirmation")) {
            Boolean confirmed = params.get("UserConfirmation").getAsString().equals("1");

            if (confirmed) {
                BiancaWasher washer = Utility.getSharedDataManager(mContext).getBiancaWasher();
                CandyWasherBiancaCommand command = washer.getLastSavedCommand(washer, mContext);
                if (command != null) {
                    command.delay = struct.delay;
                }

                if (mListener != null) {
                    // When a listener exists and there is no saved command, the method returns
                    // before reset(), so the session entry stays in the map.
                    if (command == null) {
                        Log.d(TAG, "Last command is NULL");

                        return;
                    }

                    mListener.onChatbotCommand(command);

                    Log.d(TAG, "Chatbot command created: " + command.toString());

                    mListener.onConversationCompleted();
                    Log.d(TAG, "Chatbot conversation completed");
                }
            }

            reset();
        }
    }

    /**
     * If no favourite program is stored, the service's active contexts are cleared in the
     * background and the user is told. handleResult then skips onResponse for this action.
     */
    private void cycleFavourite(final AIResponse response, final boolean isFromSpeech) {
        if (isWasherRunning()) {
            if (mListener != null) {
                mListener.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), isFromSpeech);
            }

            return;
        }

        final BiancaProgram program = Persistence.getBiancaFavouriteProgram(mContext);

        if (program == null) {
            AIRequest aiRequest = new AIRequest();

            new AsyncTask<AIRequest, Void, AIResponse>() {
                @Override
                protected AIResponse doInBackground(AIRequest... aiRequests) {
                    try {
                        // resetActiveContexts is a service request, which is why it runs inside
                        // doInBackground.
                        mDataService.resetActiveContexts();
                    } catch (AIServiceException e) {
                        e.printStackTrace();
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(AIResponse aiResponse) {
                    String message = mContext.getResources().getString(R.string.CNY_BOT_FAVORITE_NOT_FOUND);

                    if (mListener != null) {
                        mListener.onMessageForTheUser(message, isFromSpeech);
                        reset();
                    }
                }
            }.execute(aiRequest);

            return;
        }

        CNYBotStartCommandStruct struct = sessions.get(response.getSessionId());

        if (struct == null) {
            struct = new CNYBotStartCommandStruct(response.getSessionId());
            sessions.put(response.getSessionId(), struct);
        }

        HashMap<String, JsonElement> params = response.getResult().getParameters();

        if (params.containsKey("StartNow") && params.containsKey("StartTime")) {
            String isNow = params.get("StartNow").getAsString();
            String adjustedTime = params.get("StartTime").getAsString();

            if (isNow.equals("0")) {
                struct.delay = setDelay(isNow, adjustedTime);
            }
        }

        if (params.containsKey("SetReminder")) {
            struct.setReminder = params.get("SetReminder").getAsString().equals("1");
        }

        // The command is built from the stored favourite alone. Any value of UserConfirmation
        // resets the conversation.
        if (params.containsKey("UserConfirmation")) {
            Boolean confirmed = params.get("UserConfirmation").getAsString().equals("1");

            if (confirmed)
            {
                if (program != null) {
                    CandyWasherBiancaCommand command = new CandyWasherBiancaCommand(program, mContext);

                    if (mListener != null) {
                        mListener.onChatbotCommand(command);

                        Log.d(TAG, "Chatbot command created: " + command.toString());

                        mListener.onConversationCompleted();
                        Log.d(TAG, "Chatbot conversation completed");
                    }

                    reset();
                } else {
                    String message = mContext.getResources().getString(R.string.CNY_BOT_FAVORITE_NOT_FOUND);

                    if (mListener != null) {
                        mListener.onMessageForTheUser(message, isFromSpeech);
                    }

                    reset();
                }
            } else {
                reset();
            }
        }
    }

    /**
     * Nothing is sent from here. The service's own reply reaches the listener through
     * handleResult, and the session is cleared once the action is complete.
     */
    private void tipsStainKind(AIResponse response) {
        if (!response.getResult().isActionIncomplete()) {
            reset();
        }
    }

    /**
     * Only status codes 2 and 3 count as running. The status comes from the CandyDataManager
     * singleton rather than from the context-based data manager.
     */
    private boolean isWasherRunning() {
        int status = CandyDataManager.getInstance().getBiancaWasher().getStatus();
        boolean isRunning = status == 2 || status == 3;

        return isRunning;
    }

    /**
     * While the washer is running, this returns without any message to the user, unlike the start
     * handlers.
     */
    private void cycleCheckUp(AIResponse response) {
        if (isWasherRunning()) {
            return;
        }

        HashMap<String, JsonElement> params = response.getResult().getParameters();

        if (params.containsKey("UserConfirmation")) {
            Boolean confirmed = params.get("UserConfirmation").getAsString().equals("1");

            if (confirmed)
            {
                if (mListener != null) {
                    CandyWasherBiancaCheckupCommand command = new CandyWasherBiancaCheckupCommand(mContext, mWasher);
                    mListener.onChatbotCommand(command);

                    Log.d(TAG, "Chatbot command created: " + command.toString());

                    mListener.onConversationCompleted();
                    Log.d(TAG, "Chatbot conversation completed");
                }

                reset();
            }
        }
    }

    /**
     * Waits until the service marks the action complete, then clears the conversation before
     * answering. The answer is built from the program the listener reports as currently executing.
     */
    private void applianceCycleInfo(AIResponse response, boolean isFromSpeech) {
        if (response.getResult().isActionIncomplete()) {
            return;
        }

        reset(); // reset conversation

        //check if there is running application
        BiancaProgram runningProgram = mListener.getCurrentExecutedProgram();
        if (runningProgram == null) {
            mListener.onMessageForTheUser(mContext.getString(R.string.CNY_BOT_NO_RUNNING_CYCLE), isFromSpeech);

            return;
        }

        // The Parameter key selects the answer: cyclerunning, timetoend or timetostart, compared
        // case-insensitively. Any other value gets the not-supported text.
        String parameter = response.getResult().getParameters().get("Parameter").getAsString();

        String message = "";

        if (parameter.equalsIgnoreCase("cyclerunning")) {
            String format = runningProgram.name;

            message = CandyStringUtility.localizedPrograName(format, mContext);

            mListener.onMessageForTheUser(message, isFromSpeech);
        } else if (parameter.equalsIgnoreCase("timetoend")) {
            // The end time is now plus the delay plus the remaining time. For example, at 22:30
            // with 3600 s of delay and 5400 s remaining it gives 01:00 the next day, so the
            // tomorrow format is used with hour 1 and minute 0. Any date other than today also
            // uses the tomorrow format.
            Date date = DateTimeUtility.addSecondsTo(new Date(), mListener.getDelayExecutedProgramInSeconds() + mListener.getRemainingTimeExecutedProgramInSeconds());
            String dateTimeFormat = "";
            if (DateUtils.isToday(date.getTime())) { //today
               dateTimeFormat = "CNY_BOT_MESSAGE_END_DELAY_TODAY_CYCLE_FORMAT";
            }
            else { //tomorro
               dateTimeFormat = "CNY_BOT_MESSAGE_END_DELAY_TOMORRO_CYCLE_FORMAT";
            }

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int hours = calendar.get(Calendar.HOUR_OF_DAY);
            int mins = calendar.get(Calendar.MINUTE);

            // The hour and minute are passed as plain decimal strings without padding, so 9
            // minutes is passed as "9".
            message =  CandyStringUtility.internationalize(LanguageHelper.getChatbotLanguageTag(mContext),
                    mContext,
                    dateTimeFormat,
                    new String[] { String.valueOf(hours), String.valueOf(mins) });

            mListener.onMessageForTheUser(message, isFromSpeech);
        } else if (parameter.equalsIgnoreCase("timetostart")) {
            //get start date
            if (mListener.getDelayExecutedProgramInSeconds() <= 0) {

                message = LanguageHelper.localizeChatbotString(R.string.CNY_BOT_NO_DELAY_CYCLE, mContext);

                mListener.onMessageForTheUser(message, isFromSpeech);

                return;
            }

            Date date = DateTimeUtility.addSecondsTo(new Date(), mListener.getDelayExecutedProgramInSeconds());

            String format = "";
            if (DateUtils.isToday(date.getTime())) { //today
                format = "CNY_BOT_MESSAGE_START_TODAY_CYCLE_FORMAT";
            }
            else { //tomorro
                format = "CNY_BOT_MESSAGE_START_TOMORROW_CYCLE_FORMAT";
            }

            // The format key is turned into localized text first, and String.format then fills in
            // the hour and minute as integers.
            format =  CandyStringUtility.localizedPrograName(format, mContext);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Hours here come from HOUR_OF_DAY, 0 to 23.
            int hours = calendar.get(Calendar.HOUR_OF_DAY);

            int mins = calendar.get(Calendar.MINUTE);

            message = String.format(format, hours, mins);

            mListener.onMessageForTheUser(message, isFromSpeech);
        } else {
            // Any other Parameter value, including an empty one, gets the not-supported text.
            message = CandyStringUtility.localizedPrograName("CNY_WA_BOT_COMMAND_NOT_SUPPORTED", mContext);

            mListener.onMessageForTheUser(message, isFromSpeech);
        }
    }

    /**
     * Expects adjustedTime to start with "HH?MM", where characters 0-1 are the hour and 3-4 the
     * minutes. A shorter string throws StringIndexOutOfBoundsException, and non-digits throw
     * NumberFormatException. The target is placed on today's date, or on tomorrow's when that time
     * has already passed today.
     */
    private int setDelay(String isNow, String adjustedTime) {
        // The result is a count of 30-minute units, which the start handlers store as the command
        // delay.
        String hour = adjustedTime.substring(0, 2);
        String min = adjustedTime.substring(3, 5);

        int hourInt = Integer.parseInt(hour);
        int minInt = Integer.parseInt(min);

        Calendar calAdjusted = Calendar.getInstance();
        calAdjusted.set(Calendar.HOUR_OF_DAY, hourInt);
        calAdjusted.set(Calendar.MINUTE, minInt);
        calAdjusted.set(Calendar.SECOND, 0);
        calAdjusted.set(Calendar.MILLISECOND, 0);

        Calendar calNow = Calendar.getInstance();
        calNow.set(Calendar.SECOND, 0);
        calNow.set(Calendar.MILLISECOND, 0);

        // When the target time equals the current minute it is not before it, so it stays today
        // and yields a difference of 0.
        if (calAdjusted.before(calNow)) {
            calAdjusted.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Both calendars have their seconds and milliseconds zeroed. A difference within one day
        // fits in an int.
        int diffMilliSecs = (int) (calAdjusted.getTimeInMillis() - calNow.getTimeInMillis());

        if (isNow.equals('1')) {
            diffMilliSecs = 0;
        }

        if (diffMilliSecs == 0) {
            return 0;
        }

        // delay expressed in 30-minute units
        int diffUnit = Math.round((diffMilliSecs / 1000) / 60.0f / 30.0f);

        // Any positive gap shorter than 15 minutes would round to 0, so it is raised to 1. The
        // smallest non-zero delay is therefore one unit.
        int diff = (diffUnit == 0 && diffMilliSecs > 0) ? 1 : diffUnit;

        return diff;
    }

    /**
     * Sends the "welcome" event and feeds the reply through handleResult as non-speech, so the
     * greeting reaches the listener through onResponse.
     */
    private void welcome() {
        final AIRequest aiRequest = new AIRequest();
        aiRequest.setEvent(new AIEvent("welcome"));

        new AsyncTask<AIRequest, Void, AIResponse>() {
            @Override
            protected AIResponse doInBackground(AIRequest... requests) {
                AIResponse response = null;

                try {
                    response = mDataService.request(aiRequest);
                } catch (AIServiceException e) {
                    e.printStackTrace();
                }

                return response;
            }

            @Override
            protected void onPostExecute(AIResponse aiResponse) {
                handleResult(aiResponse, false);
            }
        }.execute(aiRequest);
    }

    /**
     * Sends the WASHER_TUMBLING_START event through ApiAiTask using the current data service. The
     * reply is handled exactly like a typed query.
     */
    public void thumbling() {

        AIRequest aiRequest = new AIRequest();
        aiRequest.setEvent(new AIEvent("WASHER_TUMBLING_START"));

        ApiAiTask task = new ApiAiTask();
        task.init(mDataService, aiRequest, new ApiAiTask.PostActionCallback() {
            @Override
            public void onPostExecute(AIResponse aiResponse) {
                handleResult(aiResponse, false);
            }
        });
        task.execute(aiRequest);
    }

    /**
     * Speech results are flagged true, so messages sent while handling them are marked as coming
     * from speech.
     */
    @Override
    public void onResult(AIResponse response) {
        handleResult(response, true);
    }

    @Override
    public void onError(AIError error) {
        Log.d(TAG, "Error: " + error.getMessage());

        if (mListener != null) {
            mListener.onError(error);
        }
    }

    @Override
    public void onAudioLevel(float level) {
        Log.d(TAG, "Audio level: " + level);

        if (mListener != null) {
            mListener.onAudioChanged(level);
        }
    }

    /**
     * Each of the three listening callbacks maps to one ListeningType value before forwarding to
     * the listener.
     */
    @Override
    public void onListeningStarted() {
        Log.d(TAG, "Listening started");

        if (mListener != null) {
            mListener.onListeningChanged(ListeningType.STARTED);
        }
    }

    @Override
    public void onListeningCanceled() {
        Log.d(TAG, "Listening canceled");

        if (mListener != null) {
            mListener.onListeningChanged(ListeningType.CANCELED);
        }
    }

    @Override
    public void onListeningFinished() {
        Log.d(TAG, "Listening finished");

        if (mListener != null) {
            mListener.onListeningChanged(ListeningType.FINISHED);
        }
    }

    /**
     * A response counts only when it is non-null with status code 200. The action is dispatched
     * first, then logged, then forwarded, so handlers may already have reset the sessions before
     * onResponse sees the response.
     */
    private void handleResult(AIResponse response, boolean isFromSpeech) {
        if (response != null && response.getStatus().getCode() == 200) {

            ActionType actionType = ActionType.getAction(response.getResult().getAction());
            handleAction(actionType, response, isFromSpeech);

            Log.d(TAG, "Result available: \n" +
                    response.getResult().getFulfillment().getSpeech() +
                    "\nparameters: " + response.getResult().getParameters().toString());

            // The favourite is read again on every response. When the action is CYCLE_FAVOURITE
            // and no favourite exists, cycleFavourite already informs the user, so the raw reply
            // is not forwarded.
            BiancaProgram program = Persistence.getBiancaFavouriteProgram(mContext);

            if (ActionType.getAction(response.getResult().getAction()).equals(ActionType.CYCLE_FAVOURITE) && program == null) {
                return; // handling is done in cycleFavourite;
            }

            if (mListener != null) {
                mListener.onResponse(response, false, isFromSpeech);
            } else {
                // Without a listener nobody can show the reply, so the conversation state is
                // dropped instead.
                reset();
            }
        } else {
            if (mListener != null) {
                mListener.onError(new AIError("Error"));
            }
        }
    }

    /**
     * Maps the service's action strings to local handlers. Lookup is a case-insensitive linear
     * scan, and any string that does not match, including null, becomes UNKNOWN, which closes the
     * conversation.
     */
    public enum ActionType {
        CYCLE_START("command_appliance_cycle_start"),
        CYCLE_CHECKUP("get_appliance_cycle_checkup"),
        CYCLE_END("command_appliance_cycle_end"),
        CYCLE_TUMBLING("command_appliance_cycle_tumbling"),
        CYCLE_LAST("command_appliance_cycle_last"),
        CYCLE_TIP_PROGRAM("tip_program"),
        CYCLE_FAVOURITE("command_appliance_cycle_preferred"),
        CYCLE_DRYER("command_appliance_cycle_dryer"),
        TIPS_STAIN_KIND("get_tips_stain_kind"),
        APPLIANCE_CYCLE_INFO("get_appliance_cycle_info"),
        UNKNOWN("unknown");

        private String action;

        ActionType(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

        public static ActionType getAction(String text) {
            for (ActionType a : values()) {
                if (a.getAction().equalsIgnoreCase(text)) {
                    return a;
                }
            }

            return ActionType.UNKNOWN;
        }
    }

    /**
     * Mirrors the three SDK listening callbacks so the listener gets a single onListeningChanged
     * entry point.
     */
    public enum ListeningType {
        STARTED,
        CANCELED,
        FINISHED
    }
}
