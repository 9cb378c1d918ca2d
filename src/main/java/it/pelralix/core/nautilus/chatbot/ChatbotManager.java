/*
 * Runs a voice and text chatbot for a dishwasher through the ai.api library. Speech goes through
 * AIService, while text and events go through AIDataService on background tasks, and every reply
 * ends up in handleResult. handleResult maps the reply's action string to an ActionType, and
 * handleAction dispatches it. Start, last-cycle and favourite requests build a Command for the
 * ChatbotListener, while cycle-info requests answer with a timed message. Values collected across
 * turns are kept per session id until reset clears them, and init must run before reset or start
 * because configure reads the stored activity and builds both services.
 */
package it.pelralix.core.nautilus.chatbot;

import ai.api.AIConfiguration;
import ai.api.AIDataService;
import ai.api.AIListener;
import ai.api.AIServiceException;
import ai.api.android.AIService;
import ai.api.model.AIError;
import ai.api.model.AIEvent;
import ai.api.model.AIRequest;
import ai.api.model.AIResponse;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;

import com.google.gson.JsonElement;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDataManager;
import it.pelralix.core.models.programs.CandyDishWasherProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.nautilus.helper.LanguageHelper;
import it.pelralix.core.nautilus.manager.DataPersistence;
import it.pelralix.core.nautilus.manager.Preferences;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.model.Program;
import it.pelralix.core.nautilus.model.command.CheckupCommand;
import it.pelralix.core.nautilus.model.command.Command;
import it.pelralix.core.nautilus.model.command.StopCommand;
import it.pelralix.core.nautilus.task.ApiAiTask;
import it.pelralix.core.nautilus.ui.activities.NautilusActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide singleton that is also the AIListener for voice recognition, so speech results
 * arrive through onResult, while text and event results reach handleResult directly.
 */
public class ChatbotManager implements AIListener {
	
	/**
	 * Maps action names returned by the bot to the handlers in handleAction; CYCLE_START and
	 * CYCLE_TIP_PROGRAM both lead into the same cycleStart flow.
	 */
	public enum ActionType {

		CYCLE_START("command_appliance_cycle_start"),
		CYCLE_END("command_appliance_cycle_end"),
		CYCLE_LAST("command_appliance_cycle_last"),
		CYCLE_TIP_PROGRAM("tip_program"),
		CYCLE_FAVOURITE("command_appliance_cycle_preferred"),
		APPLIANCE_CYCLE_INFO_RUNNING("get_appliance_cycle_info_running"),
		APPLIANCE_CYCLE_INFO_START("get_appliance_cycle_info_start"),
		APPLIANCE_CYCLE_INFO_END("get_appliance_cycle_info_end"),
		UNKNOWN("unknown");

		private String action;

		ActionType(String action) {
			this.action = action;
		}

		/**
		 * Linear, case-insensitive search over all values; a null or unmatched name yields
		 * UNKNOWN, which handleAction treats as the end of the conversation.
		 */
		public static ActionType getAction(String value) {
			for (ActionType action : ActionType.values()) {
				if (action.getAction().equalsIgnoreCase(value)) {
					return action;
				}
			}
			return UNKNOWN;
		}

		public String getAction() {
			return action;
		}

	}

	/**
	 * Receives messages, commands and listening changes; many calls check it for null before use.
	 */
	protected ChatbotListener mListener;
	/**
	 * Uses the runtime class, so a subclass logs under its own name.
	 */
	public final String TAG = this.getClass().getSimpleName();
	/**
	 * Created eagerly with no state; the services, context and washer stay null until init runs.
	 */
	private static final ChatbotManager ourInstance = new ChatbotManager();
	private AIService mAIService;
	/**
	 * First value comes from the device locale; configure replaces it with the tag from
	 * LanguageHelper.
	 */
	protected AIConfiguration.SupportedLanguages mLanguage = AIConfiguration.SupportedLanguages.fromLanguageTag(Locale.getDefault().getLanguage());

	private AIDataService mDataService;
	private ai.api.android.AIConfiguration mAIConfiguration;
	private NautilusActivity mContext;
	private DishWasher mWasher;
	private boolean mSupportsDry;
	/**
	 * Partial start-command data keyed by the bot's session id, filled in over several turns and
	 * dropped all at once by reset.
	 */
	private Map<String, CNYBotStartCommandStruct> sessions = new HashMap<>();

	/**
	 * Protected so that only subclasses can create instances besides the singleton.
	 */
	protected ChatbotManager() {
	}

	public static ChatbotManager get() {
		return ourInstance;
	}

	/**
	 * False whenever Utility.isChinese reports true.
	 */
	public static boolean isChatbotSupported() {
		return !Utility.isChinese();
	}

	public static boolean isChatbotEnabled(Context context) {
		return Preferences.getInstance(context).isChatbotEnabled();
	}

	/**
	 * Rebuilds the services for a new activity but keeps mContext and mListener from init, so init
	 * must have been called earlier.
	 */
	public void reset(NautilusActivity dishwasherNautilusActivity) {
		configure(dishwasherNautilusActivity);
		welcome();
	}

	/**
	 * The language set here lasts only until configure recomputes mLanguage from LanguageHelper.
	 */
	public void init(NautilusActivity dishwasherNautilusActivity, String language, ChatbotListener listener) {
		mLanguage = AIConfiguration.SupportedLanguages.fromLanguageTag(language);
		init(dishwasherNautilusActivity, listener);
	}

	public void init(NautilusActivity activity, ChatbotListener listener) {
		// Stored before configure runs, because configure reads mContext rather than its argument.
		mContext = activity;
		mListener = listener;
		configure(activity);
		welcome();
	}

	protected void configure(NautilusActivity activity) {
		// Any failure is printed and swallowed, leaving earlier fields as they were; if that
		// happens on the first call, mAIService and mDataService stay null and start only logs.
		try {

			mWasher = Utility.getSharedDataManager(activity).getNautilusDishwasher();
			this.mSupportsDry = this.mContext.getWasher().supportsDry();
			mLanguage = AIConfiguration.SupportedLanguages.fromLanguageTag(LanguageHelper.getChatbotLanguageTag(mContext));
			mAIConfiguration = new ai.api.android.AIConfiguration("YOUR_DIALOGFLOW_CLIENT_ACCESS_TOKEN", mLanguage, ai.api.android.AIConfiguration.RecognitionEngine.System);
			// The endpoint can be overridden through a system property; otherwise the default
			// endpoint is used.
			mAIConfiguration.setServiceUrl(System.getProperty("candy.chatbot.url", "https://api.api.ai/v1/"));
			mAIService = AIService.getService(activity, mAIConfiguration);
			mDataService = new AIDataService(mAIConfiguration);
			// Registers this manager so voice results reach onResult with speechResponse set to
			// true.
			mAIService.setListener(this);
			Log.d(TAG, "Chatbot initialized");

		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Begins voice capture; results and listening changes come back through the AIListener
	 * callbacks below.
	 */
	public void start() {
		if (mAIService != null) {
			mAIService.startListening();
		} else {
			Log.d(ChatbotManager.class.getSimpleName(), "mAIService is NULL");
		}
	}

	/**
	 * Sends typed text instead of speech; the request runs off the main thread and the reply is
	 * handled in onPostExecute with speechResponse false.
	 */
	public void query(final String query) {
		final AIRequest aiRequest = new AIRequest();
		aiRequest.setQuery(query);
		new AsyncTask<AIRequest, Void, AIResponse>() {

			@Override
			protected AIResponse doInBackground(AIRequest... aiRequests) {
				AIResponse response = null;
				try {
					// A service exception leaves the response null, which handleResult reports to
					// the listener as an error.
					response = mDataService.request(aiRequest);
				} catch (AIServiceException e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(AIResponse response) {
				handleResult(response, false);
			}
		}.execute(aiRequest);
	}

	/**
	 * Called from handleResult; the Handler built here posts to the looper of the calling thread,
	 * so that thread needs one.
	 */
	public void handleAction(ActionType actionType, final AIResponse response, final boolean speechResponse) {
		Handler handler = new Handler();
		switch (actionType) {
			case CYCLE_START:
				cycleStart(response, ActionType.CYCLE_START, speechResponse);
				break;
			case CYCLE_END:
				cycleEnd(response);
				break;
			case CYCLE_TIP_PROGRAM:
				cycleStart(response, ActionType.CYCLE_TIP_PROGRAM, speechResponse);
				break;
			case CYCLE_LAST:
				cycleLast(response, speechResponse);
				break;
			case CYCLE_FAVOURITE:
				cycleFavourite(response, speechResponse);
				break;
			case APPLIANCE_CYCLE_INFO_START:
				// Deferred by 100 ms so the answer runs after handleResult has returned, that is
				// after the bot's own reply has already gone to onResponse.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						applianceCycleInfoStart(response, speechResponse);
					}
				}, 100);
				break;
			case APPLIANCE_CYCLE_INFO_END:
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						applianceCycleInfoEnd(response, speechResponse);
					}
				}, 100);
				break;
			case APPLIANCE_CYCLE_INFO_RUNNING:
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						applianceCycleInfo(response, speechResponse);
					}
				}, 100);
				break;
			// Any action not in the table closes the conversation: the listener is told, sessions
			// are cleared and listening stops.
			case UNKNOWN:

				response.getResult().isActionIncomplete();

				mListener.onConversationCompleted();
				Log.d(TAG, "Chatbot conversation completed");

				reset();
				stop();

				break;
		}
	}

	/**
	 * Does nothing while mAIService is null.
	 */
	public void stop() {
		if (mAIService != null) {
			mAIService.stopListening();
		}
	}

	/**
	 * Fills the session's start-command fields from this turn's parameters and, once the user
	 * confirms, turns them into one Command. Program, temperature, spin and zoom are taken only
	 * while still null, so the first value the bot sends stays until reset.
	 */
	private void cycleStart(final AIResponse response, final ActionType actionType, boolean speechResponse) {

		// A running washer blocks any new start, and nothing is stored for the session.
		if (isWasherRunning()) {
			if (mListener != null) {
				mListener.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), speechResponse);
			}
			return;
		}

		CNYBotStartCommandStruct temp = sessions.get(response.getSessionId());

		if (temp == null) {
			temp = new CNYBotStartCommandStruct(response.getSessionId());
			sessions.put(response.getSessionId(), temp);
		}

		//getting parameters
		HashMap<String, JsonElement> parameters = response.getResult().getParameters();

		// The program is chosen once per session: first the sorted built-in list is searched by
		// case-insensitive name, then the downloadable programs.
		if (parameters.containsKey("Cycle") && temp.mTempProgram == null) {
			String programName = parameters.get("Cycle").getAsString();
			DishWasher dishwasher = Utility.getSharedDataManager(mContext).getNautilusDishwasher();

			for (CandyProgram program : dishwasher.getSortedProgram()) {
				if (program.name.equalsIgnoreCase(programName)) {
					temp.mTempProgram = new Program((CandyDishWasherProgram) program, mContext);
					break;
				}
			}

			ArrayList<?> list = new ArrayList<>(dishwasher.getAllDownloadablePrograms());
			if (temp.mTempProgram == null) {
				for (Object item : list) {
					WasherDTDownloadableProgram program = (WasherDTDownloadableProgram) item;
					if (program.name.equalsIgnoreCase(programName)) {
						temp.mTempProgram = new Program(program, mContext);
						// Downloadable programs get zoom fixed to false here, so a later Zoom
						// parameter is skipped by the null check below.
						temp.zoom = false;
						break;
					}
				}
			}
		}

		// Without a recognised program the turn stores nothing more, so temperature, spin and
		// confirmation wait until a program is known.
		if (temp.mTempProgram == null) {
			return;
		}

		if (parameters.containsKey("Temperature") && temp.temperature == null && temp.mTempProgram != null) {
			// Parsed as a float and truncated, so "40.0" and "40.9" both become 40.
			temp.temperature = (int) Float.parseFloat(parameters.get("Temperature").getAsString());
			Log.d(TAG, "Chatbot param temperature: " + temp.temperature);

			List<String> temperatures = Arrays.asList(temp.mTempProgram.temperatureSteps());

			// Steps are compared as strings; a value outside them is replaced by Utility.closest
			// over the integer steps, and the user is told which value was used.
			if (!temperatures.contains(temp.temperature.toString())) {
				int[] tempInt = Utility.stringArrayToIntArray(temp.mTempProgram.temperatureSteps());
				int defaultTemp = Utility.closest(temp.temperature, tempInt);
				temp.temperature = defaultTemp;

				String validation = CandyStringUtility.internationalize(LanguageHelper.getChatbotLanguageTag(mContext), mContext, R.string.CNY_BOT_VALIDATION_TEMPERATURE, new String[]{defaultTemp + ""});

				if (mListener != null) {
					mListener.onMessageForTheUser(validation, speechResponse);
				}
			}
		}

		if (parameters.containsKey("Spin") && temp.spin == null && temp.mTempProgram != null) {
			temp.spin = (int) Float.parseFloat(parameters.get("Spin").getAsString());

			Log.d(TAG, "Chatbot param spinspeed: " + temp.spin);
		}

		if (parameters.containsKey("Zoom") && temp.zoom == null && temp.mTempProgram != null) {
			// A Zoom value of 1 means on and any other integer means off; programs that refuse
			// zoom get false plus a validation message.
			if (temp.mTempProgram.canSetZoom()) {
				temp.zoom = parameters.get("Zoom").getAsInt() == 1;

				Log.d(TAG, "Chatbot param zoom: " + temp.zoom);
			} else {
				temp.zoom = false;
				String validation = mContext.getString(R.string.CNY_BOT_VALIDATION_ZOOM);

				if (mListener != null) {
					mListener.onMessageForTheUser(validation, speechResponse);
				}
			}
		}

		// Both keys are required; a delay in half hours is computed only when StartNow is "0",
		// otherwise delay keeps its earlier value.
		if (parameters.containsKey("StartNow") && parameters.containsKey("StartTime")) {
			String startNow = parameters.get("StartNow").getAsString();
			String startTime = parameters.get("StartTime").getAsString();

			if (startNow.equals("0")) {
				temp.delay = setDelay(startNow, startTime);
			}
		}

		// Unlike the fields above, SetReminder and DryerType are overwritten on every turn that
		// carries them.
		if (parameters.containsKey("SetReminder")) {
			temp.setReminder = parameters.get("SetReminder").getAsString().equals("1");
		}

		if (parameters.containsKey("DryerType")) {
			temp.dryerType = AIDryerType.get(parameters.get("DryerType").getAsString());
		}

		// A value of "1" builds and sends the command and ends the conversation; any other value
		// discards the collected data. Both paths reset, and reset runs even when no listener is
		// attached.
		if (parameters.containsKey("UserConfirmation")) {
			Boolean userConfirmation = parameters.get("UserConfirmation").getAsString().equals("1");

			if (userConfirmation) {
				if (mListener != null) {
					Command command = Command.getCommandForBot(temp, mContext);

					mListener.onChatbotCommand(command);
					Log.d(TAG, "Chatbot command created: " + command.toString());

					mListener.onConversationCompleted();
					Log.d(TAG, "Chatbot conversation completed");
				}

				reset();
			} else {
				reset();
			}
		}
	}

	/**
	 * Acts only on a UserConfirmation of "1"; it sends a StopCommand for the washer loaded in
	 * configure, and other values leave the state unchanged.
	 */
	private void cycleEnd(final AIResponse response) {
		HashMap<String, JsonElement> parameters = response.getResult().getParameters();
		if (parameters.containsKey("UserConfirmation")) {
			Boolean userConfirmation = parameters.get("UserConfirmation").getAsString().equals("1");

			if (userConfirmation) {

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
	 * Gives the bot a fresh data service and forgets every session's collected fields. It is
	 * called after each finished or refused command and at the start of each cycle-info answer.
	 */
	private void reset() {

		Log.d(TAG, "Chatbot resetted");
		mDataService = new AIDataService(mAIConfiguration);
		sessions.clear();
	}

	/**
	 * Repeats the last saved command, swapping in only the delay collected in this session.
	 */
	private void cycleLast(final AIResponse response, boolean speechResponse) {

		if (isWasherRunning()) {
			if (mListener != null) {
				mListener.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), speechResponse);
			}
			return;
		}

		CNYBotStartCommandStruct temp = sessions.get(response.getSessionId());

		if (temp == null) {
			temp = new CNYBotStartCommandStruct(response.getSessionId());
			sessions.put(response.getSessionId(), temp);
		}

		//getting parameters
		HashMap<String, JsonElement> parameters = response.getResult().getParameters();

		if (parameters.containsKey("StartNow") && parameters.containsKey("StartTime")) {
			String startNow = parameters.get("StartNow").getAsString();
			String startTime = parameters.get("StartTime").getAsString();

			if (startNow.equals("0")) {
				temp.delay = setDelay(startNow, startTime);
			}
		}

		if (parameters.containsKey("SetReminder")) {
			temp.setReminder = parameters.get("SetReminder").getAsString().equals("1");
		}

		if (parameters.containsKey("UserConfirmation")) {
			Boolean userConfirmation = parameters.get("UserConfirmation").getAsString().equals("1");

			if (userConfirmation) {
				DishWasher dishwasher = Utility.getSharedDataManager(mContext).getNautilusDishwasher();
				// With no saved command and a listener attached, the method returns before reset,
				// so the collected fields stay in sessions.
				Command lastCommand = dishwasher.getLastSavedCommand(dishwasher, mContext);
				if (lastCommand != null) {
					lastCommand.delay = temp.delay;
				}

				if (mListener != null) {
					if (lastCommand == null) {
						Log.d(TAG, "Last command is NULL");
						return;
					}
					mListener.onChatbotCommand(lastCommand);
					Log.d(TAG, "Chatbot command created: " + lastCommand.toString());

					mListener.onConversationCompleted();
					Log.d(TAG, "Chatbot conversation completed");
				}

				reset();
			} else {
				reset();
			}
		}
	}

	/**
	 * Starts the stored favourite program. When none is stored, the bot's active contexts are
	 * cleared and the user is told, and handleResult skips onResponse for that case.
	 */
	private void cycleFavourite(final AIResponse response, boolean speechResponse) {

		if (isWasherRunning()) {
			if (mListener != null) {
				mListener.onMessageForTheUser(mContext.getString(R.string.CNY_WA_BOT_PROGRAM_ALREADY_SCHEDULED), speechResponse);
			}
			return;
		}

		Program favouriteProgram = DataPersistence.getFavouriteProgram(mContext);

		if (favouriteProgram == null) {
			AIRequest aiRequest = new AIRequest();

			new AsyncTask<AIRequest, Void, AIResponse>() {
				@Override
				protected AIResponse doInBackground(AIRequest... aiRequests) {
					try {
						// Runs on a background thread; the message and reset follow on the main
						// thread in onPostExecute, and only when a listener is attached.
						mDataService.resetActiveContexts();
					} catch (AIServiceException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(AIResponse response) {
					String validation = mContext.getResources().getString(R.string.CNY_BOT_FAVORITE_NOT_FOUND);
					if (mListener != null) {
						mListener.onMessageForTheUser(validation, speechResponse);
						reset();
					}
				}
			}.execute(aiRequest);
			return;
		}

		CNYBotStartCommandStruct temp = sessions.get(response.getSessionId());

		if (temp == null) {
			temp = new CNYBotStartCommandStruct(response.getSessionId());
			sessions.put(response.getSessionId(), temp);
		}

		//getting parameters
		HashMap<String, JsonElement> parameters = response.getResult().getParameters();

		if (parameters.containsKey("StartNow") && parameters.containsKey("StartTime")) {
			String startNow = parameters.get("StartNow").getAsString();
			String startTime = parameters.get("StartTime").getAsString();

			if (startNow.equals("0")) {
				temp.delay = setDelay(startNow, startTime);
			}
		}

		if (parameters.containsKey("SetReminder")) {
			temp.setReminder = parameters.get("SetReminder").getAsString().equals("1");
		}

		if (parameters.containsKey("UserConfirmation")) {
			Boolean userConfirmation = parameters.get("UserConfirmation").getAsString().equals("1");

			if (userConfirmation) {
				if (favouriteProgram == null) {
					String validation = mContext.getResources().getString(R.string.CNY_BOT_FAVORITE_NOT_FOUND);
					if (mListener != null) {
						mListener.onMessageForTheUser(validation, speechResponse);
					}
					reset();
				} else {
					// Built from the favourite alone; it is sent, the conversation is closed and
					// sessions are reset.
					Command command = new Command(favouriteProgram, mContext);
					if (mListener != null) {
						mListener.onChatbotCommand(command);
						Log.d(TAG, "Chatbot command created: " + command.toString());

						mListener.onConversationCompleted();
						Log.d(TAG, "Chatbot conversation completed");
					}

					reset();
				}
			} else {
				reset();
			}
		}
	}

	/**
	 * Reads the dishwasher afresh from the data manager on each call; status 3 or 4 counts as
	 * running.
	 */
	private boolean isWasherRunning() {
		DishWasher wash = CandyDataManager.getInstance(mContext).getNautilusDishwasher();

		if (wash.status == 3 || wash.status == 4) {
			return true;
		}

		return false;
	}

	private void cycleCheckUp(final AIResponse response) {
		if (isWasherRunning()) {
			return;
		}

		HashMap<String, JsonElement> parameters = response.getResult().getParameters();
		if (parameters.containsKey("UserConfirmation")) {
			Boolean userConfirmation = parameters.get("UserConfirmation").getAsString().equals("1");

			if (userConfirmation) {
				if (mListener != null) {
					CheckupCommand command = new CheckupCommand(mContext, mWasher);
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
	 * Waits until the bot reports the action complete, then clears sessions and replies with the
	 * localized name of the program the listener reports, or a no-running-cycle message.
	 */
	private void applianceCycleInfo(final AIResponse response, boolean speechResponse) {

		boolean isActionIncomplete = response.getResult().isActionIncomplete();

		if (isActionIncomplete) {
			return;
		}

		reset();
		Program currentExecutedProgram = mListener.getCurrentExecutedProgram();

		if (currentExecutedProgram == null) {
			mListener.onMessageForTheUser(mContext.getString(R.string.CNY_BOT_NO_RUNNING_CYCLE), speechResponse);
			return;
		}

		String programName = CandyStringUtility.localizedPrograName(currentExecutedProgram.name, mContext);

		mListener.onMessageForTheUser(programName, speechResponse);
	}

	/**
	 * Predicts the end time as now plus the listener's delay plus the remaining minutes. For
	 * example, at 22:30 with a 60 min delay and 90 min remaining the end is 01:00 the next day, so
	 * the tomorrow format is filled with "1" and "0".
	 */
	private void applianceCycleInfoEnd(final AIResponse response, boolean speechResponse) {

		boolean isActionIncomplete = response.getResult().isActionIncomplete();

		if (isActionIncomplete) {
			return;
		}
		reset();

		Program currentExecutedProgram = mListener.getCurrentExecutedProgram();

		if (currentExecutedProgram == null) {
			mListener.onMessageForTheUser(mContext.getString(R.string.CNY_BOT_NO_RUNNING_CYCLE), speechResponse);
			return;
		}

		int genericDelay = mListener.getDelayExecutedProgramInMinutes();
		int remainingTimeExecutedProgram = mListener.getRemainingTimeExecutedProgramInMinutes();

		Date date = new Date();

		date = DateTimeUtility.addMinsTo(date, genericDelay + remainingTimeExecutedProgram);

		String string = "";
		boolean today = DateUtils.isToday(date.getTime());

		// Any date that is not today, even two days ahead, uses the tomorrow format; the key is
		// passed as a string and resolved by internationalize.
		string = today ? "CNY_BOT_MESSAGE_END_DELAY_TODAY_CYCLE_FORMAT" : "CNY_BOT_MESSAGE_END_DELAY_TOMORRO_CYCLE_FORMAT";

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);

		// Hours and minutes are plain numbers, so 9:05 is passed as "9" and "5".
		String message = CandyStringUtility.internationalize(LanguageHelper.getChatbotLanguageTag(mContext), mContext, string, new String[]{String.valueOf(hours), String.valueOf(minutes)});

		mListener.onMessageForTheUser(message, speechResponse);
	}

	/**
	 * Same flow as applianceCycleInfoEnd, but only the delay counts, and a delay of 0 or less gets
	 * the no-delay message. For example, at 23:50 with a 30 min delay the start is 00:20, so the
	 * tomorrow format gets "0" and "20".
	 */
	private void applianceCycleInfoStart(final AIResponse response, boolean speechResponse) {

		boolean isActionIncomplete = response.getResult().isActionIncomplete();

		if (isActionIncomplete) {
			return;
		}
		reset();

		Program currentExecutedProgram = mListener.getCurrentExecutedProgram();

		if (currentExecutedProgram == null) {
			mListener.onMessageForTheUser(mContext.getString(R.string.CNY_BOT_NO_RUNNING_CYCLE), speechResponse);
			return;
		}

		int genericDelay = mListener.getDelayExecutedProgramInMinutes();

		if (genericDelay <= 0) {
			String message = LanguageHelper.localizeChatbotString(R.string.CNY_BOT_NO_DELAY_CYCLE, mContext);

			mListener.onMessageForTheUser(message, speechResponse);
			return;
		}

		Date date = new Date();

		date = DateTimeUtility.addMinsTo(date, genericDelay);

		String string = "";
		boolean today = DateUtils.isToday(date.getTime());

		string = today ? "CNY_BOT_MESSAGE_START_TODAY_CYCLE_FORMAT" : "CNY_BOT_MESSAGE_START_TOMORROW_CYCLE_FORMAT";

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		int hours = cal.get(Calendar.HOUR_OF_DAY);
		int minutes = cal.get(Calendar.MINUTE);

		String message = CandyStringUtility.internationalize(LanguageHelper.getChatbotLanguageTag(mContext), mContext, string, new String[]{String.valueOf(hours), String.valueOf(minutes)});

		mListener.onMessageForTheUser(message, speechResponse);
	}

	//returns the amount of half hours in between the time selected denoted by startTime and the current time
	private int setDelay(String startNow, String startTime) {
		// Expects "HH:mm", with hours at positions 0-1 and minutes at 3-4; a shorter or
		// non-numeric string throws from substring or parseInt.
		int SelectedHours_ = Integer.parseInt(startTime.substring(0, 2)); //extract hours
		int SelectedMinutes_ = Integer.parseInt(startTime.substring(3, 5)); //extract minutes

		Calendar selectedTime = Calendar.getInstance();
		selectedTime.set(Calendar.HOUR_OF_DAY, SelectedHours_);
		selectedTime.set(Calendar.MINUTE, SelectedMinutes_);
		selectedTime.set(Calendar.SECOND, 0);
		selectedTime.set(Calendar.MILLISECOND, 0);

		// Both calendars drop seconds and milliseconds so that only whole minutes are compared; an
		// equal time gives a diff of 0 and no delay.
		Calendar setTime = Calendar.getInstance();  //Setting actual time

		setTime.set(Calendar.SECOND, 0);
		setTime.set(Calendar.MILLISECOND, 0);

		// A time earlier than now means tomorrow.
		if (selectedTime.before(setTime))
			selectedTime.add(Calendar.DAY_OF_MONTH, 1);
		// The gap is at most just under one day, 86,400,000 ms, which fits in an int.
		int diff = (int) (selectedTime.getTimeInMillis() - setTime.getTimeInMillis());
		int b = 0;

		if (startNow.equals('1')) {
			diff = 0;
		}

		if (diff == 0) {
			return 0;
		} else {
			int a = diff / 1000;
			// Worked example: with now at 10:00 and StartTime "11:40", diff is 6,000,000 ms, which
			// is 6000 s and 3.33 half hours, so the delay rounds to 3. A StartTime of 09:00 gives
			// 46.
			float flor_a = a / 60.0F / 30.0F;
			b = Math.round(flor_a);

			// A positive gap under 15 minutes would round to 0, so it is raised to one half hour;
			// for example, 10 minutes gives 0.33, which rounds to 0 and is returned as 1.
			if (b == 0 && diff > 0) {
				b = 1;
			}
		}

		return b;
	}

	/**
	 * Fires the bot's "welcome" event so the conversation opens with the bot's greeting, handled
	 * as a non-speech reply.
	 */
	protected void welcome() {
		AIRequest aiRequest = new AIRequest();
		aiRequest.setEvent(new AIEvent("welcome"));
		new AsyncTask<AIRequest, Void, AIResponse>() {

			@Override
			protected AIResponse doInBackground(AIRequest... aiRequests) {
				AIResponse response = null;
				try {
					response = mDataService.request(aiRequest);
				} catch (AIServiceException e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(AIResponse response) {
				handleResult(response, false);
			}
		}.execute(aiRequest);
	}

	/**
	 * Sends the WASHER_TUMBLING_START event through ApiAiTask using the current data service; the
	 * reply takes the same handleResult path as typed queries.
	 */
	public void thumbling() {

		final AIRequest aiRequest = new AIRequest();
		aiRequest.setEvent(new AIEvent("WASHER_TUMBLING_START"));
		ApiAiTask task = new ApiAiTask();
		task.init(mDataService, aiRequest, new ApiAiTask.PostActionCallback() {

			@Override
			public void onPostExecute(AIResponse response) {
				handleResult(response, false);
			}
		});
		task.execute(aiRequest);
	}

	@Override
	public void onResult(AIResponse result) {
		handleResult(result, true);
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
	 * Rejects a null reply, or any status other than 200, with a generic error. Otherwise it
	 * dispatches the action before logging and passing the reply on. The favourite lookup is
	 * repeated after dispatch so that the not-found case, already reported asynchronously, does
	 * not also reach onResponse.
	 */
	private void handleResult(AIResponse response, boolean speechResponse) {

		if (response == null || response.getStatus().getCode() != 200) {
			if (mListener != null) {
				mListener.onError(new AIError("Error"));
			}
			return;
		}

		ActionType actionType = ActionType.getAction(response.getResult().getAction());
		handleAction(actionType, response, speechResponse);
		Log.d(TAG, "Result available: \n" + response.getResult().getFulfillment().getSpeech() + "\n" + "parameters: " + response.getResult().getParameters().toString());

		Program favouriteProgram = DataPersistence.getFavouriteProgram(mContext);

		if (actionType.equals(ActionType.CYCLE_FAVOURITE) && favouriteProgram == null) {
			return;
		}

		// With no listener nothing can show the reply, so the collected sessions are cleared.
		if (mListener != null) {
			mListener.onResponse(response, false, speechResponse);
		} else {
			reset();
		}
	}

	/**
	 * Enumerator for managing the state of the bot when calling onListeningChanged()
	 */
	public enum ListeningType {
		STARTED,
		CANCELED,
		FINISHED
	}
}
