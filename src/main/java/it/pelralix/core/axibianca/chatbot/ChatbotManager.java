/*
 * Drives a voice and text conversation with an Api.AI agent and turns its answers into washer
 * commands. Speech results arrive through the AIListener callbacks and typed text through query().
 * Both paths end in handleResult, which maps the response's action name to an ActionType and lets
 * handleAction run the matching flow. Start-style flows gather program, temperature, spin, zoom,
 * soil, delay and dryer choices per agent session in the sessions map. When the user confirms, the
 * gathered choices become a Command for the ChatbotListener and reset() clears the map. init must
 * run first: configure reads the activity it stores and builds the services that start, query and
 * event rely on.
 */
package it.pelralix.core.axibianca.chatbot;

import ai.api.AIConfiguration;
import ai.api.AIDataService;
import ai.api.AIListener;
import ai.api.AIServiceException;
import ai.api.android.AIService;
import ai.api.model.AIError;
import ai.api.model.AIEvent;
import ai.api.model.AIRequest;
import ai.api.model.AIResponse;
import ai.api.model.Result;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonElement;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.axi.helper.LanguageHelper;
import it.pelralix.core.axibianca.manager.DataPersistence;
import it.pelralix.core.axibianca.manager.Preferences;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.command.CheckupCommand;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.axibianca.model.command.StopCommand;
import it.pelralix.core.axibianca.task.ApiAiTask;
import it.pelralix.core.axibianca.ui.activities.AbActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.jetbrains.annotations.Nullable;

/**
 * One shared instance, reached through get(), serves every caller; each init call swaps in a new
 * activity and listener.
 */
public class ChatbotManager implements AIListener {

    @Override
    public void onResult(AIResponse result) {
        // Voice results always reach handleResult with fromSpeech set to true, while typed queries
        // pass false, so listeners can tell the two apart.
        handleResult(result, true);
    }

    /**
     * With no listener registered the error is only logged and goes nowhere else.
     */
    @Override
    public void onError(AIError error) {

        Log.d(TAG, "Error: " + error.getMessage());

        if (null != mListener) {
            mListener.onError(error);
        }
    }

    /**
     * Each level report is logged and passed on unchanged; no scaling or filtering happens here.
     */
    @Override
    public void onAudioLevel(float level) {

        Log.d(TAG, "Audio level: " + level);

        if (null != mListener) {
            mListener.onAudioChanged(level);
        }
    }

    /**
     * The three listening callbacks map one-to-one onto ListeningType values, so the listener
     * needs a single method for all of them.
     */
    @Override
    public void onListeningStarted() {

        Log.d(TAG, "Listening started");

        if (null != mListener) {
            mListener.onListeningChanged(ListeningType.STARTED);
        }
    }

    @Override
    public void onListeningCanceled() {

        Log.d(TAG, "Listening canceled");

        if (null != mListener) {
            mListener.onListeningChanged(ListeningType.CANCELED);
        }
    }

    @Override
    public void onListeningFinished() {

        Log.d(TAG, "Listening finished");

        if (null != mListener) {
            mListener.onListeningChanged(ListeningType.FINISHED);
        }
    }

    /**
     * Enum of supported Bianca actions from google Api.AI
     */
    public enum ActionType {

        /**
         * Each constant carries the action name the agent sends back; getAction matches it without
         * regard to case.
         */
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

        /**
         * handleAction hands every fast start action to a ChatbotManagerKt function and always
         * passes CYCLE_START as the action type.
         */
        COMMAND_FAST_START("command_fast_start"),
        COMMAND_FAST_START_CANCEL("command_fast_start_cancel"),
        COMMAND_FAST_START_EDIT("command_fast_start_edit"),
        COMMAND_FAST_START_EDIT_TEMPERATURE("command_fast_start_edit_temperature"),
        COMMAND_FAST_START_EDIT_SPINS("command_fast_start_edit_spins"),
        COMMAND_FAST_START_EDIT_ZOOM("command_fast_start_edit_zoom"),
        COMMAND_FAST_START_ASK_DRYER("command_fast_start_ask_dryer"),


        /**
         * Fallback for any action name that matches no other constant, including a null one.
         */
        UNKNOWN("unknown");

        private String action;

        ActionType(final String action) {
            this.action = action;
        }

        /**
         * Returns ActionType value of the action passed as input argument
         *
         * @param action String
         * @return ActionType action
         */
        public static ActionType getAction(String action) {
            // Linear scan over all constants, e.g. "Command_Appliance_Cycle_End" yields CYCLE_END;
            // equalsIgnoreCase returns false for null, so a response without an action ends at
            // UNKNOWN.
            for (ActionType type: values())
                if (type.getAction().equalsIgnoreCase(action))
                    return type;

            return ActionType.UNKNOWN;
        }

        /**
         * Get action as String from enumerator
         *
         * @return String action
         */
        public String getAction() {
            return action;
        }
    }

    /**
     * Passed to ChatbotListener.onListeningChanged by the three listening callbacks.
     */
    public enum ListeningType {
        STARTED, CANCELED, FINISHED
    }

    public final String TAG = getClass().getSimpleName();

    /**
     * Created eagerly when the class loads, so its language comes from the default locale until
     * init or configure replaces it.
     */
    private static final ChatbotManager ourInstance = new ChatbotManager();

    /**
     * Get chatbot static instance
     *
     * @return ChatbotManager instance
     */
    public static ChatbotManager get() {
        return ourInstance;
    }

    /**
     * Microphone-driven service; its results come back through this class's AIListener methods
     * once configure registers the listener.
     */
    private AIService mAIService;
    /**
     * Channel for typed queries, events and the favourite flow; reset() replaces it with a fresh
     * instance built on the same configuration.
     */
    private AIDataService mDataService;
    protected AIConfiguration.SupportedLanguages mLanguage;
    protected ChatbotListener mListener;
    protected AbActivity mContext;
    private ai.api.android.AIConfiguration mAIConfiguration;
    protected Washer mWasher;
    /**
     * Whether the current appliance can dry; together with the appliance family it picks one of
     * four access tokens in configure.
     */
    private boolean mSupportsDry;

    /**
     * Conversation state keyed by the agent's session id, so parameters given over several turns
     * add up to one command; reset() clears the whole map.
     */
    protected Map<String, CNYBotStartCommandStruct> sessions;

    protected ChatbotManager() {
        // Only the language part of the locale is used, e.g. "it" for an Italian locale.
        mLanguage = AIConfiguration.SupportedLanguages.fromLanguageTag(Locale.getDefault().getLanguage());
        sessions = new HashMap<>();
    }

    /**
     * Check if chatbot is supported on device configuration
     * At the moment all languages are supported except Chinese one
     *
     * @return boolean isSupported
     */
    public static boolean isChatbotSupported() {
        // Delegates wholly to Utility.isChinese; no list of languages is kept here.
        return !Utility.isChinese();
    }

    /**
     * Verifies if chatbot feature is enabled
     *
     * @param context Context
     * @return boolean isEnabled
     */
    public static boolean isChatbotEnabled(Context context) {
        // Reads the stored user setting on each call; nothing is cached in this class.
        Preferences preferences = Preferences.getInstance(context);
        return preferences.isChatbotEnabled();
    }

    /**
     * Reset chatbot initialization for new session
     *
     * @param context AbActivity
     */
    public void reset(AbActivity context) {
        // Unlike the protected reset(), this rebuilds the services for the given activity and
        // starts a new welcome exchange, keeping the listener and activity field from the last
        // init.
        configure(context);
        welcome();
    }

    /**
     * Initializes chatbot module with chosen language and activity on which flows are executed
     *
     * @param context  AbActivity
     * @param language String
     * @param listener ChatbotListener
     */
    public void init(AbActivity context, String language, ChatbotListener listener) {
        // configure overwrites mLanguage with a tag chosen from the appliance type, so this value
        // only lasts if configure fails before reaching that step.
        mLanguage = AIConfiguration.SupportedLanguages.fromLanguageTag(language);
        init(context, listener);
    }

    /**
     * Initializes chatbot module with activity on which flows are executed and start welcome conversation
     *
     * @param context  AbActivity
     * @param listener ChatbotListener
     */
    public void init(AbActivity context, ChatbotListener listener) {
        // mContext must be set before configure, which reads the washer's dry support through it.
        mContext = context;
        mListener = listener;

        configure(context);
        welcome();
    }

    /**
     * Configures AiService and AiDataService used by chatbot conversation
     *
     * @param context AbActivity
     */
    protected void configure(AbActivity context) {
        try {
            // The washer is taken through the context argument and kept in mWasher for the
            // commands and language checks that follow.
            mWasher = Utility.getSharedDataManager(context).getAxiBiancaWasher();
            // Reads through mContext rather than the argument, so a previous init must have stored
            // the activity.
            mSupportsDry = mContext.getWasher().supportsDry();
            String accessToken;

            // Two flags pick among four tokens, the appliance family and dry support; e.g. a
            // Bianca appliance without dry uses the Bianca no-dry token.
            if (Washer.isBiancaAppliance(mWasher.interfaceType)) {
                accessToken = mSupportsDry ? "YOUR_BIANCA_DRY_ACCESS_TOKEN" : "YOUR_BIANCA_NO_DRY_ACCESS_TOKEN";
            } else {
                accessToken = mSupportsDry ? "YOUR_DRY_ACCESS_TOKEN" : "YOUR_NO_DRY_ACCESS_TOKEN";
            }

            // Axi appliances and all others each use their own LanguageHelper to choose the
            // chatbot language tag.
            mLanguage = AIConfiguration.SupportedLanguages.fromLanguageTag(Washer.isAxiAppliance(mWasher.interfaceType) ?
                    LanguageHelper.getChatbotLanguageTag(mContext) :
                    it.pelralix.core.axibianca.helper.LanguageHelper.getChatbotLanguageTag(mContext));

            // Speech recognition uses the system engine; the token and language chosen above fix
            // which agent and language every later request uses.
            mAIConfiguration = new ai.api.android.AIConfiguration(accessToken,
                    mLanguage,
                    ai.api.android.AIConfiguration.RecognitionEngine.System);
            // The voice service's base URL is the SDK's own unless candy.chatbot.url names another.
            mAIConfiguration.setServiceUrl(System.getProperty("candy.chatbot.url", "https://api.api.ai/v1/"));

            mAIService = AIService.getService(context, mAIConfiguration);
            mDataService = new AIDataService(mAIConfiguration);

            // Registers this manager for speech callbacks; without it onResult and the listening
            // events would never arrive.
            mAIService.setListener(this);

            Log.d(TAG, "Chatbot initialized");
        } catch (Exception e) {

            // Any failure is only printed. Fields assigned before the failure keep their new
            // values and the rest keep their old ones, so start may later find a null speech
            // service and just log it.
            e.printStackTrace();
        }
    }

    /**
     * Start listening chatbot mic input sound and do a query with that.
     */
    public void start() {
        // Before a successful configure the speech service is null and the call only logs.
        if (null != mAIService)
            mAIService.startListening();
        else
            Log.d(ChatbotManager.class.getSimpleName(), "mAIService is NULL");
    }

    /**
     * Send chatbot query to AI server. In this case query string isn't send by listening but inserted manually
     *
     * @param query String
     */
    public void query(final String query) {

        // The text becomes the query of a fresh request; no event or context is attached.
        final AIRequest aiRequest = new AIRequest();
        aiRequest.setQuery(query);

        // The request runs on a background thread, and the result is handled on the main thread in
        // onPostExecute.
        new AsyncTask<AIRequest, Void, AIResponse>() {

            @Override
            protected AIResponse doInBackground(AIRequest... aiRequests) {

                try {

                    return mDataService.request(aiRequest);
                } catch (AIServiceException e) {

                    // A failed request yields null, which handleResult turns into a generic
                    // onError on the listener.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(AIResponse response) {

                // Typed input always passes fromSpeech as false.
                handleResult(response, false);
            }
        }.execute(aiRequest);
    }

    /**
     * Handle execution base on action described in Chatbot response
     *
     * @param action     ActionType
     * @param response   AIResponse
     * @param fromSpeech handle execution for vocal input
     */
    private void handleAction(ActionType action, AIResponse response, boolean fromSpeech) {

        // Most branches run their flow, then pass the raw response to the listener, or clear
        // sessions with reset() when none is registered; the fast start branches leave both steps
        // to ChatbotManagerKt.
        switch (action) {

            case CYCLE_START:

                cycleStart(response, ActionType.CYCLE_START, fromSpeech);

                if (mListener != null)
                    mListener.onResponse(response, false, fromSpeech);
                else
                    reset();
                break;
            case CYCLE_CHECKUP:

                cycleCheckUp(response);

                if (mListener != null)
                    mListener.onResponse(response, false, fromSpeech);
                else
                    reset();

                break;

            case CYCLE_END:

                cycleEnd(response);

                if (mListener != null)
                    mListener.onResponse(response, false, fromSpeech);
                else
                    reset();

                break;

            case CYCLE_TIP_PROGRAM:

                cycleStart(response, ActionType.CYCLE_TIP_PROGRAM, fromSpeech);

                if (mListener != null)
                    mListener.onResponse(response, false, fromSpeech);
                else
                    reset();
                break;

            case CYCLE_TUMBLING:

                cycleTumbling(response, fromSpeech);

                if (mListener != null)
                    mListener.onResponse(response, false, fromSpeech);
                else
                    reset();

                break;

            case CYCLE_LAST:

                cycleLast(response, fromSpeech);

                if (mListener != null)
                    mListener.onResponse(response, false, fromSpeech);
                else
                    reset();


                break;
            case CYCLE_FAVOURITE:

                cycleFavourite(response, fromSpeech);
                // The favourite is read again after cycleFavourite. When none is stored, the
                // branch stops without onResponse, because cycleFavourite already sends its own
                // not-found message from a background task.
                Program favoriteProgram = DataPersistence.getFavouriteProgram(mContext);
                if (favoriteProgram == null)
                    break;

                if (mListener != null)
                    mListener.onResponse(response, false, fromSpeech);
                else
                    reset();
                break;

            case CYCLE_DRYER:

                cycleStart(response, ActionType.CYCLE_DRYER, fromSpeech);

                if (mListener != null)
                    mListener.onResponse(response, false, fromSpeech);
                else
                    reset();
                break;

            case TIPS_STAIN_KIND:

                tipsStainKind(response);

                if (mListener != null)
                    mListener.onResponse(response, false, fromSpeech);
                else
                    reset();

                break;

            case APPLIANCE_CYCLE_INFO:

                // Cycle info is handled after a short delay
                final AIResponse finalResponse = response;
                final boolean finalFromSpeech = fromSpeech;

                // The Handler binds to the calling thread's looper. The answer runs 100 ms later,
                // so the listener's onResponse below is delivered before the cycle info message.
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {

                        applianceCycleInfo(finalResponse, finalFromSpeech);
                    }
                };
                handler.postDelayed(r, 100);

                if (mListener != null)
                    mListener.onResponse(response, false, fromSpeech);
                else
                    reset();

                break;

            case COMMAND_FAST_START:

                ChatbotManagerKt.commandFastStart(this, response, ActionType.CYCLE_START, fromSpeech);
                break;

            case COMMAND_FAST_START_CANCEL:

                ChatbotManagerKt.commandFastStartCancel(this, response, ActionType.CYCLE_START, fromSpeech);
                break;

            case COMMAND_FAST_START_EDIT:

                ChatbotManagerKt.commandFastStartEdit(this, response, ActionType.CYCLE_START, fromSpeech);
                break;

            case COMMAND_FAST_START_EDIT_TEMPERATURE:

                ChatbotManagerKt.commandFastStartEditTemperature(this, response, ActionType.CYCLE_START, fromSpeech);
                break;

            case COMMAND_FAST_START_EDIT_SPINS:

                ChatbotManagerKt.commandFastStartEditSpins(this, response, ActionType.CYCLE_START, fromSpeech);
                break;

            case COMMAND_FAST_START_EDIT_ZOOM:

                ChatbotManagerKt.commandFastStartEditZoom(this, response, ActionType.CYCLE_START, fromSpeech);
                break;

            case COMMAND_FAST_START_ASK_DRYER:

                ChatbotManagerKt.commandFastStartAskDryer(this, response, ActionType.CYCLE_START, fromSpeech);
                break;

            case UNKNOWN:

                if (mListener != null)
                    mListener.onResponse(response, false, fromSpeech);
                else
                    reset();
                break;
        }
    }

    /**
     * Stop chatbot mic input sound listening
     */
    public void stop() {
        if (null != mAIService)
            mAIService.stopListening();
    }

    /**
     * Handle chatbot cycle start command, collecting program parameters in the session
     *
     * @param response AIResponse
     */
    private void cycleStart(AIResponse response, ActionType actionType, boolean fromSpeech) {

        // A running cycle blocks any new start; the user gets the already-scheduled message and
        // the session is left untouched.
        if (isWasherRunning()) {
            if (null != mListener)
                mListener.onMessageForTheUser(
                        mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), fromSpeech);
            return;
        }

        // One struct per session id; values from earlier turns stay here until reset() clears the
        // map.
        CNYBotStartCommandStruct session = sessions.get(response.getSessionId());
        if (session == null) {
            session = new CNYBotStartCommandStruct(response.getSessionId());
            sessions.put(response.getSessionId(), session);
        }

        Result result = response.getResult();
        HashMap<String, JsonElement> parameters = result.getParameters();

        // The program is chosen once per session; a later Cycle value is ignored while
        // mTempProgram is set.
        if (parameters.containsKey("Cycle") && session.mTempProgram == null) {
            String cycleName = parameters.get("Cycle").getAsString();

            List<CandyProgram> candyPrograms = Utility.getSharedDataManager(mContext).getAxiBiancaWasher().getSortedProgram();
            Washer biancaWasher = Utility.getSharedDataManager(mContext).getAxiBiancaWasher();

            for (CandyProgram candyProgram : candyPrograms) {

                // Names match without regard to case, and the order from getSortedProgram decides
                // which program wins when two share a name.
                if (candyProgram.name.equalsIgnoreCase(cycleName)) {

                    CandyWasherProgram candyWasherProgram = (CandyWasherProgram) candyProgram;
                    session.mTempProgram = new Program((CandyWasherProgram) candyProgram, mContext);

                    // Set default value
                    if (!candyWasherProgram.canSetSoilLevel()) {
                        // When soil can't be chosen, a program whose minimum and maximum agree
                        // takes that single level, otherwise its default; e.g. minimum 2 and
                        // maximum 2 give soil 2.
                        session.soil = candyWasherProgram.minimumSoilLevel == candyWasherProgram.maximumSoilLevel ?
                                session.soil = candyWasherProgram.minimumSoilLevel : candyWasherProgram.defaultSoilLevel;
                    }

                    // Dry-capable built-in programs start at their default dry level; programs
                    // without dry support record the dryer type as none.
                    if (session.mTempProgram.drySupported()) {

                        if (!session.mTempProgram.isDownloadableProgram())
                            session.mTempProgram.dry = session.mTempProgram.getDefaultDryLevel();
                    } else
                        session.dryerType = AIDryerType.none;

                    // Load only first program with a matching name
                    break;
                }
            }

            // If no program found, try to load a downloadable one
            ArrayList<WasherDTDownloadableProgram> downlodablePrograms = new ArrayList<>(biancaWasher.getAllDownloadablePrograms());
            // Downloadable programs are searched only when no built-in one matched. Their defaults
            // fill soil, temperature and spin, and zoom starts off, so later Temperature, Spin,
            // Zoom and Soil parameters no longer pass the null checks below.
            if (session.mTempProgram == null)
                for (WasherDTDownloadableProgram p : downlodablePrograms) {
                    if (p.name.equalsIgnoreCase(cycleName)) {
                        session.mTempProgram = new Program(p, mContext);
                        session.soil = session.mTempProgram.defaultSoilLevel;
                        session.temperature = session.mTempProgram.defaultTemperature;
                        session.spin = session.mTempProgram.defaultSpinSpeed;
                        session.zoom = false;
                        break;
                    }
                }
        }

        // Without a matched program the turn ends here, so temperature, spin, delay and
        // confirmation in this response are dropped.
        if (null == session.mTempProgram)
            return;

        if (parameters.containsKey("Temperature") && session.temperature == null && session.mTempProgram != null) {
            // The value is parsed as a float and truncated, e.g. "40.0" becomes 40 and "39.9"
            // becomes 39.
            session.temperature = (int) Float.parseFloat(parameters.get("Temperature").getAsString());
            Log.d(TAG, "Chatbot param temperature: " + session.temperature);

            // Check if temp arriving from chatbot is contained in program supported temperatures
            if (!Arrays.asList(session.mTempProgram.temperatureSteps()).contains(session.temperature.toString())) {
                // Steps are compared as text with the value's toString, e.g. 40 matches "40". A
                // miss replaces the value with Utility.closest over the steps as integers and
                // tells the user the new value.
                int[] availableTemperatures = Utility.stringArrayToIntArray(session.mTempProgram.temperatureSteps());
                session.temperature = Utility.closest(session.temperature, availableTemperatures);

                // Inform user that chatbot temperature has been modified
                String chatbotLanguageTag = Washer.isAxiAppliance(mWasher.interfaceType) ?
                        LanguageHelper.getChatbotLanguageTag(mContext) :
                        it.pelralix.core.axibianca.helper.LanguageHelper.getChatbotLanguageTag(mContext);
                // The notice is built in the chatbot language rather than the device language,
                // filled with the adjusted temperature.
                String valueValidation = CandyStringUtility.internationalize(chatbotLanguageTag, mContext,
                        R.string.CNY_BOT_VALIDATION_TEMPERATURE,
                        new String[]{"" + session.temperature});

                if (null != mListener)
                    mListener.onMessageForTheUser(valueValidation, fromSpeech);
            }
        }

        if (parameters.containsKey("Spin") && session.spin == null && session.mTempProgram != null) {
            // Same float truncation as for temperature, e.g. "1200.0" gives 1200.
            session.spin = (int) Float.parseFloat(parameters.get("Spin").getAsString());
            Log.d(TAG, "Chatbot param spinspeed: " + session.spin);

            // Check if spin speed arriving from chatbot is contained in program supported spin speed
            if (!Arrays.asList(session.mTempProgram.spinSteps()).contains(session.spin.toString())) {
                // The spin check mirrors the temperature one: a value missing from the step
                // strings is replaced by Utility.closest over the integer steps, and the user is
                // told.
                int[] availableSpins = Utility.stringArrayToIntArray(session.mTempProgram.spinSteps());
                session.spin = Utility.closest(session.spin, availableSpins);

                // Inform user that chatbot spin speed has been modified
                String chatbotLanguageTag = Washer.isAxiAppliance(mWasher.interfaceType) ?
                        LanguageHelper.getChatbotLanguageTag(mContext) :
                        it.pelralix.core.axibianca.helper.LanguageHelper.getChatbotLanguageTag(mContext);
                String valueValidation = CandyStringUtility.internationalize(chatbotLanguageTag, mContext,
                        R.string.CNY_BOT_VALIDATION_SPIN,
                        new String[]{"" + session.spin});

                if (null != mListener)
                    mListener.onMessageForTheUser(valueValidation, fromSpeech);
            }
        }

        if (parameters.containsKey("Zoom") && session.zoom == null && session.mTempProgram != null) {

            // Programs that can't zoom force zoom off and say so; otherwise only a parameter value
            // of 1 turns it on.
            if (session.mTempProgram.canSetZoom()) {

                session.zoom = parameters.get("Zoom").getAsInt() == 1;
                Log.d(TAG, "Chatbot param zoom: " + session.zoom);
            } else {

                session.zoom = false;
                String valueValidation = mContext.getString(R.string.CNY_BOT_VALIDATION_ZOOM);

                if (null != mListener)
                    mListener.onMessageForTheUser(valueValidation, fromSpeech);
            }
        }

        if (parameters.containsKey("Soil") && session.soil == null &&
                session.mTempProgram != null && session.mTempProgram.canSetSoilLevel()) {
            // Soil is taken only when the program lets it be chosen; a value outside the minimum
            // to maximum range becomes 0, e.g. 5 with range 1 to 3 stores 0.
            session.soil = (int) Float.parseFloat(parameters.get("Soil").getAsString());
            Log.d(TAG, "Chatbot param SoilLevel: " + session.soil);
            // Check if soil level arriving from chatbot is within program supported soil levels
            if (session.soil > session.mTempProgram.maximumSoilLevel ||
                    session.soil < session.mTempProgram.minimumSoilLevel) {
                session.soil = 0;
            }
        }

        // probably delay parameter was in param so we have to retrieve time
        if (parameters.containsKey("StartNow") && parameters.containsKey("StartTime")) {

            // Both parameters must be present. The delay is computed only when StartNow is "0";
            // otherwise the session keeps its earlier delay.
            String startNow = parameters.get("StartNow").getAsString();
            String startTime = parameters.get("StartTime").getAsString();
            if (startNow.equals("0"))
                session.delay = setDelay(startNow, startTime);
        }

        if (parameters.containsKey("SetReminder")) {

            // Only the exact text "1" turns the reminder on; any other value turns it off.
            session.setReminder = parameters.get("SetReminder").getAsString().equals("1");
        }

        if (parameters.containsKey("DryerType")) {

            // Any later DryerType value replaces the earlier one, unlike the null-guarded settings
            // above.
            session.dryerType = AIDryerType.get(parameters.get("DryerType").getAsString());
        }

        // Only a UserConfirmation parameter ends the flow. "1" turns the session into a Command
        // and any other value drops it; with no listener no command is built, but sessions are
        // still cleared.
        if (parameters.containsKey("UserConfirmation")) {

            Boolean confirmation = parameters.get("UserConfirmation").getAsString().equals("1");

            if (confirmation.booleanValue()) {

                if (mListener != null) {

                    // getCommandForBot reads the program and every choice gathered in the session.
                    Command command = Command.getCommandForBot(session, mContext);

                    mListener.onChatbotCommand(command);
                    Log.d(TAG, "Chatbot command created: " + command.toString());
                    mListener.onConversationCompleted();

                    Log.d(TAG, "Chatbot conversation completed");
                }

                reset();
            } else
                reset();
        }
    }

    /**
     * Handle chatbot cycle end command. If user confirms command send it to appliance
     *
     * @param response AIResult response
     */
    private void cycleEnd(AIResponse response) {

        Result result = response.getResult();
        HashMap<String, JsonElement> parameters = result.getParameters();

        // No session is used here and no running check is made. "1" sends a StopCommand for the
        // stored washer and resets; any other answer leaves all state as it is.
        if (parameters.containsKey("UserConfirmation")) {

            Boolean confirmation = parameters.get("UserConfirmation").getAsString().equals("1");

            if (confirmation.booleanValue()) {

                if (mListener != null) {

                    Command command = new StopCommand(mContext, false, mWasher);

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
     * Reset chatbot state removing in memory struct
     */
    protected void reset() {

        // Only the data service and the session map are touched; the speech service and
        // configuration stay as they are.
        Log.d(TAG, "Chatbot resetted");
        // The fresh data service is built from the configuration made by configure, so the next
        // exchange starts on a new service object.
        mDataService = new AIDataService(mAIConfiguration);
        sessions.clear();
    }

    /**
     * Send tumbling command to appliance if user confirms operation on chatbot
     *
     * @param response datas from chatbot server
     */
    private void cycleTumbling(AIResponse response, boolean fromSpeech) {

        // A running cycle blocks tumbling with the same already-scheduled message used by the
        // start flow.
        if (isWasherRunning()) {
            if (null != mListener)
                mListener.onMessageForTheUser(
                        mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), fromSpeech);
            return;
        }

        Result result = response.getResult();
        HashMap<String, JsonElement> parameters = result.getParameters();

        // "1" builds the tumbling command. If the command is null or no listener exists nothing is
        // sent, but reset still runs.
        if (parameters.containsKey("UserConfirmation")) {

            Boolean confirmation = parameters.get("UserConfirmation").getAsString().equals("1");

            if (confirmation) {

                Command command = Command.getTumblingCommand(mContext);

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

    /**
     * Send last saved command to appliance if user confirms operation on chatbot
     *
     * @param response AIResponse
     */
    private void cycleLast(AIResponse response, boolean fromSpeech) {


        if (isWasherRunning()) {

            if (null != mListener)
                mListener.onMessageForTheUser(
                        mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), fromSpeech);
            return;
        }

        // Here the session only carries the delay and reminder choices applied to the last saved
        // command.
        CNYBotStartCommandStruct session = sessions.get(response.getSessionId());

        if (session == null) {
            session = new CNYBotStartCommandStruct(response.getSessionId());
            sessions.put(response.getSessionId(), session);
        }

        Result result = response.getResult();
        HashMap<String, JsonElement> parameters = result.getParameters();
        if (parameters.containsKey("StartNow") && parameters.containsKey("StartTime")) {
            String startNow = parameters.get("StartNow").getAsString();
            String startTime = parameters.get("StartTime").getAsString();
            if (startNow.equals("0"))
                session.delay = setDelay(startNow, startTime);
        }

        if (parameters.containsKey("SetReminder")) {

            session.setReminder = parameters.get("SetReminder").getAsString().equals("1");
        }

        if (parameters.containsKey("UserConfirmation")) {


            Boolean confirmation = parameters.get("UserConfirmation").getAsString().equals("1");

            if (confirmation.booleanValue()) {

                // The saved command takes the session's delay, in half-hour steps from setDelay,
                // before it is sent.
                Washer washer = Utility.getSharedDataManager(mContext).getAxiBiancaWasher();
                Command lastCommand = washer.getLastSavedCommand(washer, mContext);
                if (lastCommand != null)
                    lastCommand.delay = session.delay;

                if (mListener != null ) {
                    if (lastCommand != null) {

                        mListener.onChatbotCommand(lastCommand);
                        Log.d(TAG, "Chatbot command created: " + lastCommand.toString());
                        mListener.onConversationCompleted();

                        Log.d(TAG, "Chatbot conversation completed");
                    } else {
                        // With a listener but no saved command, the method returns before reset,
                        // so the session and data service stay as they were.
                        Log.d(TAG, "Last command is NULL");
                        return;
                    }
                }

                reset();
            } else
                reset();
        }
    }

    /**
     * Send favourite command to appliance if user confirms operation on chatbot
     *
     * @param response aiResponse data from chatbot server
     */
    private void cycleFavourite(AIResponse response, boolean fromSpeech) {

        if (isWasherRunning()) {
            if (null != mListener)
                mListener.onMessageForTheUser(
                        mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), fromSpeech);
            return;
        }

        // Read before any session is created, so a missing favourite never leaves a session
        // behind.
        final Program program = DataPersistence.getFavouriteProgram(mContext);

        // With no favourite, the agent's active contexts are cleared on a background thread. Then
        // the not-found message is shown and state is reset, both only when a listener exists.
        if (program == null) {

            AIRequest aiRequest = new AIRequest();

            new AsyncTask<AIRequest, Void, AIResponse>() {

                @Override
                protected AIResponse doInBackground(AIRequest... aiRequests) {

                    try {
                        mDataService.resetActiveContexts();
                    } catch (AIServiceException e) {
                        e.printStackTrace();
                    }
                    // The task returns null; only the side effects in onPostExecute matter.
                    return null;
                }

                @Override
                protected void onPostExecute(AIResponse response) {

                    String message = mContext.getResources().getString(R.string.CNY_BOT_FAVORITE_NOT_FOUND);

                    if (mListener != null) {

                        mListener.onMessageForTheUser(message, fromSpeech);
                        reset();
                    }
                }
            }.execute(aiRequest);

            return;
        }

        // Sessions for the favourite flow gather delay and reminder answers across turns like the
        // last-cycle flow.
        CNYBotStartCommandStruct session = sessions.get(response.getSessionId());

        if (session == null) {
            session = new CNYBotStartCommandStruct(response.getSessionId());
            sessions.put(response.getSessionId(), session);
        }

        Result result = response.getResult();
        HashMap<String, JsonElement> parameters = result.getParameters();
        if (parameters.containsKey("StartNow") && parameters.containsKey("StartTime")) {
            String startNow = parameters.get("StartNow").getAsString();
            String startTime = parameters.get("StartTime").getAsString();
            if (startNow.equals("0"))
                session.delay = setDelay(startNow, startTime);
        }

        if (parameters.containsKey("SetReminder")) {

            session.setReminder = parameters.get("SetReminder").getAsString().equals("1");
        }

        if (parameters.containsKey("UserConfirmation")) {


            Boolean confirmation = parameters.get("UserConfirmation").getAsString().equals("1");

            if (confirmation.booleanValue()) {

                if (program == null) {
                    String message = mContext.getResources().getString(R.string.CNY_BOT_FAVORITE_NOT_FOUND);

                    if (mListener != null)
                        mListener.onMessageForTheUser(message, fromSpeech);

                    reset();
                } else {
                    // The command is built from the stored favourite program read at the start of
                    // the method.
                    Command command = new Command(program, mContext);

                    if (mListener != null) {
                        mListener.onChatbotCommand(command);

                        Log.d(TAG, "Chatbot command created: " + command.toString());
                        mListener.onConversationCompleted();
                        Log.d(TAG, "Chatbot conversation completed");
                    }

                    reset();
                }
            } else
                reset();
        }
    }

    /**
     * Reset chatbot once the stain tips action is complete
     *
     * @param response AIResponse
     */
    private void tipsStainKind(AIResponse response) {

        Result result = response.getResult();
        // State stays while the agent marks the action incomplete, so follow-up turns keep their
        // context; once the action is complete everything resets.
        if (!result.isActionIncomplete())
            reset();
    }

    /**
     * Check if the washer has a cycle in progress
     *
     * @return boolean isRunning
     */
    protected boolean isWasherRunning() {

        // The washer is read from the shared data manager on each call, so the status is the
        // latest one stored there.
        CandyDataManager dataManager = CandyDataManager.getInstance(mContext);
        Washer washer = dataManager.getAxiBiancaWasher();
        int status = washer.getStatus();
        // Statuses 2 and 3 count as running
        return status == 2 || status == 3;
    }

    /**
     * Send checkup command to appliance if user confirms operation on chatbot
     *
     * @param response IAResponse data
     */
    private void cycleCheckUp(AIResponse response) {

        // Unlike the other flows, a running cycle makes this return without any message to the
        // user.
        if (isWasherRunning())
            return;

        Result result = response.getResult();
        HashMap<String, JsonElement> parameters = result.getParameters();

        if (parameters.containsKey("UserConfirmation")) {

            Boolean confirmation = parameters.get("UserConfirmation").getAsString().equals("1");

            if (confirmation.booleanValue()) {

                if (mListener != null) {

                    // The checkup command targets the washer stored by configure.
                    Command command = new CheckupCommand(mContext, mWasher);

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
     * Answer user questions about the running cycle
     *
     * @param aIResponse AIResponse
     */
    private void applianceCycleInfo(AIResponse aIResponse, boolean fromSpeech) {

        Result result = aIResponse.getResult();

        // Nothing is answered until the agent has all parameters; then state is cleared before the
        // answer is composed.
        if (result.isActionIncomplete())
            return;

        reset();

        // The running program and its times come from the listener, not from the washer model.
        Program currentProgram = mListener.getCurrentExecutedProgram();
        if (currentProgram == null) {

            String message = mContext.getString(R.string.CNY_BOT_NO_RUNNING_CYCLE);

            mListener.onMessageForTheUser(message, fromSpeech);
            return;
        }

        HashMap<String, JsonElement> params = result.getParameters();
        JsonElement param = params.get("Parameter");
        String parameter = param.getAsString();
        String message = "";

        // The Parameter value picks the answer without regard to case: cyclerunning, timetoend,
        // timetostart, and anything else gets the not-supported message.
        if (parameter.equalsIgnoreCase("cyclerunning")) {

            message = CandyStringUtility.localizedPrograName(currentProgram.name, mContext);
            mListener.onMessageForTheUser(message, fromSpeech);
        } else if (parameter.equalsIgnoreCase("timetoend")) {

            // End time is now plus delay plus remaining time; e.g. at 22:30 with no delay and 5400
            // s left the end is 00:00 of the next day, so the tomorrow template gets "0" and "0".
            int seconds = mListener.getDelayExecutedProgramInSeconds() + mListener.getRemainingTimeExecutedProgramInSeconds();
            Date endDate = DateTimeUtility.addSecondsTo(new Date(), seconds);

            String textToFormat;
            if (android.text.format.DateUtils.isToday(endDate.getTime()))
                textToFormat = "CNY_BOT_MESSAGE_END_DELAY_TODAY_CYCLE_FORMAT";
            else
                textToFormat = "CNY_BOT_MESSAGE_END_DELAY_TOMORRO_CYCLE_FORMAT";

            Calendar cal = Calendar.getInstance();
            cal.setTime(endDate);
            // Hour and minute are passed unpadded, e.g. 9:05 becomes "9" and "5".
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);

            String lang = Washer.isAxiAppliance(mWasher.interfaceType) ?
                    LanguageHelper.getChatbotLanguageTag(mContext) :
                    it.pelralix.core.axibianca.helper.LanguageHelper.getChatbotLanguageTag(mContext);
            message = CandyStringUtility.internationalize(lang, mContext,
                    textToFormat,
                    new String[]{String.valueOf(hour), String.valueOf(minutes)});
            mListener.onMessageForTheUser(message, fromSpeech);
        } else if (parameter.equalsIgnoreCase("timetostart")) {

            // A delay of zero or less means there is no delayed start to report, so the no-delay
            // message is sent in the chatbot language.
            if (mListener.getDelayExecutedProgramInSeconds() <= 0) {

                String lang = Washer.isAxiAppliance(mWasher.interfaceType) ?
                        LanguageHelper.localizeChatbotString(R.string.CNY_BOT_NO_DELAY_CYCLE, mContext) :
                        it.pelralix.core.axibianca.helper.LanguageHelper.localizeChatbotString(R.string.CNY_BOT_NO_DELAY_CYCLE,
                                mContext);
                mListener.onMessageForTheUser(lang, fromSpeech);

                return;
            }

            // Start time is now plus the remaining delay; the today or tomorrow template then
            // depends on whether that instant falls on the current date.
            Date startDate = DateTimeUtility.addSecondsTo(new Date(), mListener.getDelayExecutedProgramInSeconds());

            String textToFormat;
            if (android.text.format.DateUtils.isToday(startDate.getTime()))
                textToFormat = "CNY_BOT_MESSAGE_START_TODAY_CYCLE_FORMAT";

            else
                textToFormat = "CNY_BOT_MESSAGE_START_TOMORROW_CYCLE_FORMAT";

            Calendar cal = Calendar.getInstance();
            cal.setTime(startDate);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);

            // This overload takes no language tag, unlike the end-time answer above.
            String message1 = CandyStringUtility.internationalize(mContext, textToFormat,
                    String.valueOf(hour), String.valueOf(minutes));
            mListener.onMessageForTheUser(message1, fromSpeech);
        } else {
            // Unknown parameters get a fixed resource key passed through the program-name
            // localizer.
            message = CandyStringUtility.localizedPrograName("CNY_WA_BOT_COMMAND_NOT_SUPPORTED", mContext);
            mListener.onMessageForTheUser(message, fromSpeech);
        }
    }

    /**
     * @param temperature Integer
     * @param biancaProgram      CandyWasherProgram
     * @return Integer
     */
    protected ValidateValueResult validateTemperature(@Nullable Integer temperature,
                                                      CandyWasherProgram biancaProgram) {

        // A missing value falls back to the program default, with 255 turned into 0, and is
        // reported as not valid.
        Integer defaultTemperature = biancaProgram.defaultTemperature;
        if (temperature == null) {

            return new ValidateValueResult(defaultTemperature == 255 ? 0 : defaultTemperature,
                    false);
        }

        // valid only says whether the raw value lies between 0 and the program maximum; result is
        // separately snapped to the step list, e.g. steps 20, 30, 40 and input 40 keep 40 with
        // valid true.
        boolean isValid = temperature >= 0 && temperature <= biancaProgram.maximumTemperature;
        int[] availableTemperatures = Utility.stringArrayToIntArray(biancaProgram.temperatureSteps());
        Integer result = temperature;

        if (!ArrayUtils.contains(availableTemperatures, temperature)) {

            result = Utility.closest(temperature, availableTemperatures);
        }

        return new ValidateValueResult(result, isValid);
    }

    /**
     * @param spins Integer
     * @param biancaProgram      CandyWasherProgram
     * @return Integer
     */
    protected ValidateValueResult validateSpins(@Nullable Integer spins,
                                                CandyWasherProgram biancaProgram) {

        // A missing value falls back to the default spin speed, with 255 turned into 0, and is
        // marked not valid.
        Integer defaultSpinSpeed = biancaProgram.defaultSpinSpeed;
        if (spins == null) {

            return new ValidateValueResult(defaultSpinSpeed == 255 ? 0 : defaultSpinSpeed,
                    false);
        }

        // As for temperature, the range check and the snapping to spin steps are independent, so
        // an in-range value may still be moved to a listed step.
        boolean isValid = spins >= 0 && spins <= biancaProgram.maximumSpinSpeed;
        int[] availableSpinSpeeds = Utility.stringArrayToIntArray(biancaProgram.spinSteps());
        Integer result = spins;

        if (!ArrayUtils.contains(availableSpinSpeeds, spins)) {

            result = Utility.closest(spins, availableSpinSpeeds);
        }

        return new ValidateValueResult(result, isValid);
    }

    // delay until the given start time, in half-hour steps
    private int setDelay(String startNow, String startTime) {

        int delay;
        // startTime is read by position: characters 0 and 1 give hours and 3 and 4 minutes, e.g.
        // "11:45:00" gives 11 and 45; a shorter or non-numeric string throws.
        int hours = Integer.parseInt(startTime.substring(0, 2));
        int minutes = Integer.parseInt(startTime.substring(3, 5));
        Calendar setTimeCal = Calendar.getInstance();
        setTimeCal.set(Calendar.HOUR_OF_DAY, hours);
        setTimeCal.set(Calendar.MINUTE, minutes);
        // Seconds and milliseconds are zeroed on both calendars so the difference counts whole
        // minutes.
        setTimeCal.set(Calendar.SECOND, 0);
        setTimeCal.set(Calendar.MILLISECOND, 0);
        Calendar nowCal = Calendar.getInstance();
        nowCal.set(Calendar.SECOND, 0);
        nowCal.set(Calendar.MILLISECOND, 0);
        // A time earlier than now moves to the next day, e.g. now 22:00 and "06:00:00" give 8
        // hours.
        if (setTimeCal.before(nowCal))
            setTimeCal.add(Calendar.DAY_OF_MONTH, 1);
        // The difference stays under one day, at most 86,400,000 ms, so it fits in an int.
        delay = (int) (setTimeCal.getTimeInMillis() - nowCal.getTimeInMillis());
        if (startNow.equals('1'))
            delay = 0;
        if (delay == 0)
            return 0;

        // Milliseconds become whole seconds, then minutes, then half hours, rounded; e.g. 105
        // minutes is 3.5 steps and rounds to 4.
        int steps = Math.round(delay / 1000 / 60.0F / 30.0F);

        // A positive delay that rounds to zero still gets one step; e.g. 10 minutes gives 0.33,
        // rounds to 0, and returns 1.
        return steps == 0 && delay > 0 ? 1 : steps;
    }

    /**
     * Start welcome conversation
     */
    protected void welcome() {
        // The welcome answer goes straight to the listener as non-speech; no action handling runs
        // for it.
        event("welcome", null, false, new ApiAiTask.PostActionCallback() {
            @Override
            public void onPostExecute(AIResponse response) {

                if (mListener != null)
                    mListener.onResponse(response, false, false);
            }
        });
    }

    /**
     * Send create chatbot intent request to AI server
     *
     * @param intentName                    String
     * @param data                          HashMap<String, String>
     * @param callbackOnFirstIntentResponse boolean
     * @param postActionCallback            PostActionCallback
     */
    protected void event(String intentName, @Nullable HashMap<String, String> data, boolean callbackOnFirstIntentResponse, ApiAiTask.PostActionCallback postActionCallback) {
        // Events send a named trigger rather than query text, so the agent replies without any
        // user input.
        final AIRequest aiRequest = new AIRequest();

        AIEvent event = new AIEvent(intentName);
        aiRequest.setEvent(event);

        // Event data is optional; without it the event carries only its name.
        if (data != null)
            event.setData(data);

        // ApiAiTask sends the request through the current data service and passes the response to
        // the callback.
        ApiAiTask apiTask = new ApiAiTask();
        apiTask.init(mDataService, aiRequest, postActionCallback);
        apiTask.execute(aiRequest);
    }

    /**
     * Send tumbling start event to AI server
     */
    public void thumbling() {

        // Same path as welcome with a different event name; the response is not routed through
        // handleAction.
        event("WASHER_TUMBLING_START", null, false, new ApiAiTask.PostActionCallback() {
            @Override
            public void onPostExecute(AIResponse response) {

                if (mListener != null)
                    mListener.onResponse(response, false, false);
            }
        });
    }

    /**
     * Handles result from chatbot conversation
     *
     * @param result     AIResponse
     * @param fromSpeech boolean
     */
    protected void handleResult(AIResponse result, boolean fromSpeech) {

        // Only a non-null response with status code 200 is acted on; anything else, including a
        // failed typed query, becomes a generic error for the listener.
        if (null != result && result.getStatus().getCode() == 200) {

            ActionType action = ActionType.getAction(result.getResult().getAction());
            this.handleAction(action, result, fromSpeech);

            // The log is written after the action has run, so it shows the response after its flow
            // finished.
            String output = "Result available: \n" +
                    result.getResult().getFulfillment().getSpeech() +
                    "\nparameters: " +
                    result.getResult().getParameters().toString();
            Log.d(TAG, output);

        } else if (mListener != null) {

            // The generic error carries no detail from the failed response.
            mListener.onError(new AIError("Error"));
        }
    }

    /**
     * ValidateValueResult wrapper structure class.
     * Container for validated value and its validation process result
     */
    protected class ValidateValueResult {
        /**
         * valid reports whether the raw input lay in range, while result holds the value snapped
         * to the program's steps, or the default when the input was missing.
         */
        final boolean valid;
        final int result;

        ValidateValueResult(int result, boolean valid) {
            this.result = result;
            this.valid = valid;
        }
    }
}
