/*
 * Models a networked washing machine on top of CandyWasher, covering status polling, presence
 * checks, command sending, washing-cycle persistence and downloadable programs. bootUp builds the
 * status, command and statistics services and schedules a first presence check. After that,
 * startMonitoring keeps retrieveStatus polling through a Handler chain. sendCommand pushes a
 * Command through CommandService. When the phone is off the local network, a shared pause flag
 * holds back all polling until a 90-second timer or a failed send clears it. Downloadable programs
 * are kept in three lazily loaded caches, keyed by recipe ID and by area, which are reloaded after
 * each download.
 */
package it.pelralix.core.axibianca.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.axibianca.interfaces.NextWashingCommandListener;
import it.pelralix.core.axibianca.interfaces.StatisticsListener;
import it.pelralix.core.axibianca.manager.DataPersistence;
import it.pelralix.core.axibianca.manager.StatisticsManager;
import it.pelralix.core.axibianca.model.command.CheckupCommand;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.axibianca.model.command.ResetCheckupCommand;
import it.pelralix.core.axibianca.model.command.StopCommand;
import it.pelralix.core.axibianca.model.statistics.Statistics;
import it.pelralix.core.axibianca.services.CommandService;
import it.pelralix.core.axibianca.services.ServiceListener;
import it.pelralix.core.axibianca.services.status.StatusService;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.datamanager.CandyDTDownloadProgramManager;
import it.pelralix.core.dualtech.programs.CandyDTStorableProgram;
import it.pelralix.core.interfaces.CandyDTProgramsDownloadInterface;
import it.pelralix.core.managers.CandyDownloadableProgramsManager;
import it.pelralix.core.models.appliances.CandyApplianceStatus;
import it.pelralix.core.models.appliances.CandyMessage;
import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.Contract;
import org.json.JSONException;
import org.json.JSONObject;

public class Washer extends CandyWasher implements CandyDTProgramsDownloadInterface{

	public static final int WasherPhaseSteam = 8;
	
	public static final int SELF_CHECKUP_NOT_EXECUTED = 0;
	public static final int SELF_CHECKUP_RESULT_OK = 1;
	public static final int SELF_CHECKUP_RESULT_KO = 2;
	
	public static final int CHECKUP_STATE_NO_TEST = 0;
	public static final int CHECKUP_STATE_EXECUTION = 1;
	public static final int CHECKUP_STATE_ENDED = 2;
	
	/**
	 * Ties each firmware string to a washer family. NONE marks a firmware that matches no known
	 * family.
	 */
	public enum WasherType {
		BIANCA("bianca"),
		RED_DEVIL_AXI("red_devil_axi"),
		RED_DEVIL_AXI_AD("red_devil_axi_ad"),
		RED_DEVIL_TFT("red_devil_tft"),
		RED_DEVIL_TFT_AD("red_devil_tft_ad"),
		NONE("NO_WASHER_PRESENT");
		
		public String type;
		WasherType(String type){
			this.type = type;
		}
	}
	
	/**
	 * Matches fw against each constant's string, ignoring case, and takes the first hit. For
	 * example, "RED_DEVIL_AXI" yields RED_DEVIL_AXI. rf is only checked for null and plays no
	 * other part. A null argument or an unknown string yields NONE.
	 */
	@Contract("null, _ -> null; !null, null -> null")
	public static WasherType getType(String fw, String rf){
		if (fw == null || rf == null) return WasherType.NONE;
		for(WasherType z: WasherType.values()) 
			if(fw.equalsIgnoreCase(z.type))
				return z;
		return WasherType.NONE;
	}

	/**
	 * True for the five named families and false for NONE, for any other string and for null.
	 */
	public static boolean isAxiBiancaAppliance(String fw){
		
		if(fw == null) return false;
		if(fw.equalsIgnoreCase(WasherType.BIANCA.type)) 		 return true;
		if(fw.equalsIgnoreCase(WasherType.RED_DEVIL_AXI.type))   return true;
		if(fw.equalsIgnoreCase(WasherType.RED_DEVIL_AXI_AD.type))return true;
		if(fw.equalsIgnoreCase(WasherType.RED_DEVIL_TFT.type))   return true;
		if(fw.equalsIgnoreCase(WasherType.RED_DEVIL_TFT_AD.type))return true;
		return false;
	}

	public static boolean isBiancaAppliance(String fw){
		if(fw == null) return false;
		if(fw.equalsIgnoreCase(WasherType.BIANCA.type)) return true;
		return false;
	}
		
	/**
	 * Covers the four red_devil strings only. A "bianca" firmware is answered by isBiancaAppliance
	 * instead.
	 */
	public static boolean isAxiAppliance(String fw){
		if(fw == null) return false;
		if(fw.equalsIgnoreCase(WasherType.RED_DEVIL_AXI.type))    return true;
		if(fw.equalsIgnoreCase(WasherType.RED_DEVIL_AXI_AD.type)) return true;
		if(fw.equalsIgnoreCase(WasherType.RED_DEVIL_TFT.type))    return true;
		if(fw.equalsIgnoreCase(WasherType.RED_DEVIL_TFT_AD.type)) return true;
		return false;
	}
	
	/**
	 * These three are created in bootUp. Until then they are null, which is why the setters and
	 * listener methods below check them first.
	 */
	protected StatisticsManager mStatisticsManager;
	protected CommandService mCommandService;
	protected StatusService mStatusService;
	
	/**
	 * Maps a key of the form "D_<position>" to its program, for example "D_3" to the fourth saved
	 * program. loadDownloadableProgramsFromDB rebuilds it.
	 */
	private HashMap<String, WasherDTDownloadableProgram> mRecipedIDToDownloadableProgramsMap;
	/**
	 * Both this map and the key list below are replaced wholesale by
	 * loadDownloadableProgramsFromDB, not merged.
	 */
	private HashMap<String, ArrayList<WasherDTDownloadableProgram>> mAreaToDownloadableProgramsMap;
	private ArrayList<String> mDownloadableProgramAreaKeys;
	
	/**
	 * Told through setWashingCycleCommand whenever a new washing-cycle command is stored.
	 */
	private NextWashingCommandListener mWashingCommandListener;
	/**
	 * The washing cycle last chosen or sent. saveLastSentCommand serializes this field, not the
	 * command it is given.
	 */
	protected Command mWashingCycleCommand;
	protected Command mEditingWashingCycleCommand;
	
	protected int mSelfCheckupResult;
	protected int mCheckupState;
	protected int mLanguage;
	
	private boolean mSupportsAutodose;
	
	protected int mDisplayTestOn;
	protected int mProgramCode;
	
	/**
	 * readMissed must exceed this before retrieveStatus declares the washer lost, so the fourth
	 * counted miss triggers it.
	 */
	protected final int READ_MISSABLE = 3; //the number of missable readings
	/**
	 * How long polling stays paused after a remote command is accepted. The same delay is reused
	 * by runDelayForNextStart.
	 */
	protected final int REMOTE_COMMAND_STATUS_UPDATE_INTERVAL_SECONDS = 90;
	private final int LOCAL_STATUS_UPDATE_INTERVAL_SECONDS = 15;
	private final int REMOTE_STATUS_UPDATE_INTERVAL_SECONDS = 30;

	/**
	 * Both fields are overwritten by each scheduleNextStatusUpdate, so stopMonitoring can cancel
	 * only the most recent pending poll.
	 */
	private Handler mStatusHandler;
	private Runnable mStatusRunnable;

	/**
	 * Holds the pending runnable that ends a remote-command pause, so that a new send or a failure
	 * can cancel it.
	 */
	private Handler mRemoteCommandSentHandler;
	private Runnable mRemoteCommandSentRunnable;
	
	/**
	 * Set when a command is sent off the local network. While it is true, startMonitoring,
	 * onLocationChanged, retrieveStatus and checkPresence all return without polling. It is
	 * cleared by the runnable that onRemoteCommandSent schedules, or when the send fails.
	 */
	protected boolean mPollingPausedWaitingForRemoteCommand = false;
	
	/**
	 * Created once on first use and then reused; runDelayForNextStart removes it from the handler
	 * before posting it again.
	 */
	private Runnable mReadyToStartRunnable;
	private boolean mReadyToStart;
	
	protected ConsumableLevel mConsumableLevel;
	/**
	 * Set from a started command. getCurrentDownloadableProgramName resolves it only when it
	 * begins with "D".
	 */
	protected String mRecipeId = null;
	protected int mExtraDose;
	private int mSteam;

	/**
	 * The caches start empty so the getters below fill them from storage on first use.
	 * mReadyToStart begins true, so a start is allowed at once.
	 */
	public Washer(Context ctx) {
		super(ctx);
		mRecipedIDToDownloadableProgramsMap = new HashMap<String, WasherDTDownloadableProgram>();
		mDownloadableProgramAreaKeys = new ArrayList<String>();
		mAreaToDownloadableProgramsMap = new HashMap<String, ArrayList<WasherDTDownloadableProgram>>();
		mReadyToStart = true;
		productType = "washer";
		mConsumableLevel = new ConsumableLevel();
	}
	
	
	
	/**
	 * Has no effect before bootUp, since the manager is still null then.
	 */
	public void registerStatisticsListener(StatisticsListener listener){
		if(mStatisticsManager!= null)mStatisticsManager.setStatisticsListener(listener);
	}

	public void deregisterStatisticsListener(){
		if(mStatisticsManager!= null)mStatisticsManager.setStatisticsListener(null);
	}
	
	public void registerCommandUpdatesListener(NextWashingCommandListener commandListener){
		mWashingCommandListener = commandListener;
	}
	
	public void deregisterCommandUpdatesListener(){
		mWashingCommandListener = null;
	}
	
	public Statistics getStatistics(){
		return mStatisticsManager != null ? mStatisticsManager.getStatistics() : null;
	}
	
	public void refreshStatistics(){
		if(mStatisticsManager!= null)mStatisticsManager.refreshStatistics();
	}
	
	@Override
	public void startMonitoring(){
		// While a remote command is pending, nothing is scheduled. The runnable that clears the
		// pause calls this method again.
		if (!mPollingPausedWaitingForRemoteCommand) {
			// Polls every 15 s on the local network and every 30 s otherwise. retrieveStatus asks
			// at once and then reschedules itself with the same interval.
			if (CandyNetworkUtility.isLocalNetwork(ctx))
				retrieveStatus(LOCAL_STATUS_UPDATE_INTERVAL_SECONDS * 1000);
			else
				retrieveStatus(REMOTE_STATUS_UPDATE_INTERVAL_SECONDS * 1000);
		}
	}
	
	@Override
	public void startMonitoringAfterFound(){
		startMonitoring();
		// Statistics are refreshed only after monitoring is started.
		if(mStatisticsManager != null)mStatisticsManager.refreshStatisticsAfterBootUp();
	}
	
	@Override
	public void stopMonitoring(){
		// Removing the callback stops the chain, because every further poll is posted from the
		// previous poll's reply.
		if(mStatusHandler != null && mStatusRunnable != null){
			mStatusHandler.removeCallbacks(mStatusRunnable);
		}
	}
	
	@Override
	public void bootUp(){
		if(CandyApplication.isDemo(ctx)){
			String lang = CandyStringUtility.getErrorLanguage(ctx);
			if (lang.equals("zh-Hans")) lang = lang.toLowerCase();
		}
		
		// Demo mode skips the download. loadDownloadableProgramsFromDB then reads the demo tables
		// instead.
		if(!CandyApplication.isDemo(ctx)) CandyDownloadableProgramsManager.sharedManager().downloadWasherDownloadablePrograms(this, this);
		// the downloadable programs' parents (getProgramWithParentId) are read from its table
		CandyDTDownloadProgramManager.initWith(ctx);
		
		// The services take the address and key known now; later changes reach them through
		// setIpAddress and setEncryptionKey.
		mStatusService = new StatusService(ctx, getIpAddress(),getEncryptionKey());
		mCommandService = new CommandService(ctx, getIpAddress(),getEncryptionKey());
		mStatisticsManager = StatisticsManager.init(ctx, getIpAddress(),getEncryptionKey());			
		
		// The check runs 5000 ms after the post. Demo mode treats the washer as present at once.
		// Otherwise it searches locally on the local network and checks remotely elsewhere.
		handler.post(new Runnable() {
			@Override
			public void run() {
				
				//wait a few seconds before the first presence check
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(CandyApplication.isDemo(ctx)){
							onApplianceIsPresent();
						} else {
							if(CandyNetworkUtility.isLocalNetwork(ctx)) {								
								searchApplianceLocal();
							} else {
								checkAppliancePresence();
							}
						}	
					}
				}, 5000);
				
			}
		});
	}

	@Override
	public void onStatusForwardToCandySuccess(JSONObject statusResponse){
		if(statusResponse != null && !statusResponse.isNull("command")){
			try {

				String param = statusResponse.getString("command");
				Utility.logMessage("[fromserver]", "from server  >> " + param, ctx);
				HashMap<String, String> paramMap = parameterStringAsMap(param);
				Command cmd = null;
				Program programFromDownloadableProgram = null;
				// Only recipe IDs beginning with "D" can match, so a missing or plain RecipeId
				// falls through to the PrNm/SLevTgt lookup.
				WasherDTDownloadableProgram downloadableProgram = getDownloadableProgramWithRecipeId(paramMap.get("RecipeId"));
				//if it's not a downloadable program, create a program from SLevTgt
				if(downloadableProgram == null){
					// parseInt throws NumberFormatException on a value that is not numeric, and
					// the catch below does not take that exception.
					Integer program = paramMap.get("PrNm") != null ? Integer.parseInt(paramMap.get("PrNm")) : null;
					Integer SLevTgt = paramMap.get("SLevTgt") != null ? Integer.parseInt(paramMap.get("SLevTgt")) : null;

					if(program != null && SLevTgt != null){
						// If no program matches, p is null and the next line throws
						// NullPointerException. The catch takes it, so no command is sent.
						CandyWasherProgram p =  getProgram(program, SLevTgt);
						p.appliance = this;
						programFromDownloadableProgram = new Program(p, ctx);
					}
				} else {
					programFromDownloadableProgram = new Program(downloadableProgram, ctx);
				}

				//if the program is not null, create a washing cycle command with it
				if(programFromDownloadableProgram != null){
					cmd = new Command(programFromDownloadableProgram, ctx);
				} else {
					//the program is null, maybe it's a special command
					cmd = new Command(ctx, this);
					cmd.isWashingCycle = false;
				}
				cmd.appliance = this;
				// The flags tested below are filled in by this parse. It has to run before the
				// reset, checkup and stop checks.
				cmd.updateWithParametersString(param);
				// A reset, a checkup start or a stop replaces the parsed command with its own
				// type. Reset is tested first, so it wins if several flags are set.
				if(cmd.reset){
					cmd = new ResetCheckupCommand(ctx, this);
				} else if(cmd.serverCheckupStartCommand){
					cmd = new CheckupCommand(ctx, this);
				} else if(cmd.stop){
					Integer program = paramMap.get("PrNm") != null ? Integer.parseInt(paramMap.get("PrNm")) : null;
					// The second argument is true only when the string named a program with PrNm.
					cmd = new StopCommand(ctx, program != null,this);
				}

				// A null listener means no caller is told the result. Success and failure are
				// still handled inside sendCommand.
				sendCommand(cmd, null);	
			} catch (JSONException | NullPointerException | ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}			
		}
	}
	
	@Override
	protected void forwardStatus(JSONObject statusResponse){
		// Status replies relayed this way are handed to StatusService, with this washer as the
		// receiver.
		mStatusService.handleStatusResponse(statusResponse, this);		
	}
	
	@Override
	public void checkAppliancePresence() {
		Utility.logMessage("StatusService", "checkAppliancePresence(XX)", ctx);
		// The status is set to searching before the check, so the UI shows it while the reply is
		// pending.
		setApplianceStatus("appliance.status.searching");
		checkPresence();
	}
	
	@Override
	public void onApplianceIsNotPresent() {
		// Retries at once through the path that fits the current network. A local miss can
		// therefore loop back here via checkPresence.
		if(CandyNetworkUtility.isLocalNetwork(ctx)) searchApplianceLocal();
		else checkAppliancePresence();
	}
	
	@Override
	public void onLocationChanged(String isLocal){
		// Only a booted washer has a monitoring to restart: the reachability also notifies the
		// washer objects the data manager builds and drops without booting them.
		if(!mPollingPausedWaitingForRemoteCommand && mStatusService != null){
			stopMonitoring();
			startMonitoring();
		}		
	}

	@Override
	public void setIpAddress(String ipAddress) {
		// The superclass stores the address first, so getIpAddress below returns the new value.
		super.setIpAddress(ipAddress);
		if(mStatusService != null)mStatusService.setAddress(getIpAddress());
		if(mCommandService != null)mCommandService.setAddress(getIpAddress());
		if(mStatisticsManager != null)mStatisticsManager.setAddress(getIpAddress());
	}
	
	@Override
	public void setEncryptionKey(String encryptionKey) {
		super.setEncryptionKey(encryptionKey);
		if(mStatusService != null){
			mStatusService.setEncryptionKey(encryptionKey);
		}
		if(mCommandService != null){
			mCommandService.setEncryptionKey(encryptionKey);
		}
		if(mStatisticsManager != null){
			mStatisticsManager.setEncryptionKey(encryptionKey);
		}
	}
	
	/**
	 * Splits e.g. "PrNm=3&SLevTgt=1" into {PrNm:"3", SLevTgt:"1"}. A token with no value maps to null.
	 * For "a=b=c" only "b" is kept, and a repeated key keeps its last value.
	 */
	private HashMap<String, String> parameterStringAsMap(String paramString){
		// A token without "=" still yields a key. The empty string from a leading or doubled "&"
		// becomes an empty key.
		String[] tokens = paramString.split("&");
		HashMap<String, String> params = new HashMap<>();
		for(int i=0;i<tokens.length;i++){
			String p = tokens[i];
			String[] t = p.split("=");
			params.put(t[0], t.length > 1 ? t[1] : null);
		}
		return params;
	}
	
	/**
	 * Asks for status once. A non-null interval schedules the next call after each reply, and null
	 * makes a one-shot request, as used after a local command.
	 */
	public void retrieveStatus(final Integer pollingIntervalMillis) {
		if(CandyApplication.isDemo(ctx)) return;
		// The flag is read under the washer's lock because the callbacks below and the
		// remote-command runnables also change it.
		synchronized (this) {
			if(mPollingPausedWaitingForRemoteCommand) return;
		}
		mStatusService.getStatus(uid, new ServiceListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obj, boolean isLocal) {
				synchronized (Washer.this) {
					// The flag is checked again because a remote command may have been sent while
					// this request was in flight; the reply is then dropped and no further poll is
					// scheduled.
					if(mPollingPausedWaitingForRemoteCommand) return;
				}
				// The next poll is scheduled before the reply is processed, so an exception in
				// onStatusRequestSuccess does not break the chain.
				if(pollingIntervalMillis != null)Washer.this.scheduleNextStatusUpdate(pollingIntervalMillis);
				Washer.this.onStatusRequestSuccess(obj);
				if(!isLocal){
					// Remote replies are also passed to the fill-ratio listener.
					mStatusService.getFillRatioListener().onSuccess(obj,isLocal);
				}
				Log.e(Washer.class.getSimpleName(), "readMissed -> " + readMissed);
			}

			@Override
			public void onError(String error, Integer errorCode, boolean isLocal) {
				onStatusRequestFailed(new Throwable(error));
				// Polling goes on after a failure. Once the miss count passes READ_MISSABLE,
				// applianceLost stops it and starts a presence search.
				if(pollingIntervalMillis != null)Washer.this.scheduleNextStatusUpdate(pollingIntervalMillis);
				Log.e(Washer.class.getSimpleName(), "readMissed -> " + readMissed);
				if(readMissed > READ_MISSABLE){
					applianceLost();
				}
			}
		});
	}
	
	/**
	 * One status request used as a presence probe. Local and remote results go to separate
	 * handlers.
	 */
	private void checkPresence() {
		if(CandyApplication.isDemo(ctx)){
			onApplianceIsPresent();
			return;
		}
		synchronized (this) {
			if(mPollingPausedWaitingForRemoteCommand) return;
		}
		mStatusService.getStatus(uid, new ServiceListener<JSONObject>() {
			@Override
			public void onSuccess(JSONObject obj, boolean isLocal) {
				// A local reply counts as found. A remote reply goes to the remote handler, which
				// decides.
				if(isLocal) onApplianceIsPresent(obj);
				else onRemotePresenceCheckSuccess(obj);
			}
			
			@Override
			public void onError(String error, Integer errorCode, boolean isLocal) {
				// A local failure retries through onApplianceIsNotPresent. A remote failure marks
				// the washer not found and does not retry.
				if(isLocal) onApplianceIsNotPresent();
				else setApplianceStatus("appliance.status.notfound");
			}
		});
	}
	
	public void applianceLost(){
		Utility.logMessage(Washer.class.getSimpleName(), getType()+" lost. searching... ", ctx);
		setApplianceStatus("appliance.status.searching");						
		// Polling stops before the presence check, so the two do not run side by side.
		stopMonitoring();
		checkAppliancePresence();
	}
	
	private void scheduleNextStatusUpdate(final Integer pollingIntervalMillis){
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one.
		mStatusHandler = new Handler();
		mStatusRunnable = new Runnable() {
			@Override
			public void run() {
				retrieveStatus(pollingIntervalMillis);
			}
		};
		mStatusHandler.postDelayed(mStatusRunnable, pollingIntervalMillis);
	}
	
	/**
	 * Sets dismissed on the message equal to m and clears it on all others, so only one message is
	 * marked at a time.
	 */
	public void dismissMessage(CandyMessage m){
		for (CandyMessage candyMessage : messages) {
			candyMessage.dismissed = candyMessage.equals(m);
		}
	}

	public void removeDismissedMessages(){
		// Walks backwards so that removing index i does not shift the elements still to be
		// visited.
		for (int i = messages.size() - 1; i >= 0; i--) {
			CandyMessage m = messages.get(i);
			if(m.dismissed) messages.remove(i);
		}
	}
		
	@Override
	public CandyWasherProgram currentProgram(){
		// Looks up the running program from the selector position and soil level last stored on
		// the washer.
		return getProgram(program, soilLevel);
	}
	
	
	@Override
	public ArrayList<HashMap <String, Object>> getOptions() {
		// Each base option gets its own power-of-two bit, so a mask can combine them. For example,
		// prewash (1) plus good night (8) gives 9.
		ArrayList <HashMap <String, Object>> options  = new ArrayList<HashMap <String, Object>>();

		String prewash          = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_PREWASH);
		String hygiene          = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_HYGIENE);
		String anticrease       = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_ANTI_CREASE);
		String goodnight        = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_GOOD_NIGHT);
		// The "+1" to "+3" arguments fill the same extra-rinse strings with the rinse count.
		String extra_rinse_1    = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_EXTRA_RINSE, "+1");
		String extra_rinse_2    = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_EXTRA_RINSES, "+2");
		String extra_rinse_3    = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_EXTRA_RINSES, "+3");
		String aquaplus         = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_AQUAPLUS);

		String prewash_desc     = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_PREWASH_DESCRIPTION);
		String hygiene_desc     = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_HYGIENE_DESCRIPTION);
		String anticrease_desc  = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_ANTICREASE_DESCRIPTION);
		String goodnight_desc   = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_GOODNIGHT_DESCRIPTION);
		String extra_rinse_1_desc    = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_RINSE1_DESCRIPTION, "+1");
		String extra_rinse_2_desc    = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_RINSE2_DESCRIPTION, "+2");
		String extra_rinse_3_desc    = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_RINSE3_DESCRIPTION, "+3");
		String aquaplus_desc    = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_ACQUAPLUS_DESCRIPTION);

		options.add(getHashOption(prewash, 1, "wm_option_prewash", prewash_desc));
		options.add(getHashOption(hygiene, 2, "wm_option_hygiene", hygiene_desc));
		options.add(getHashOption(anticrease, 4, "wm_option_anticrease", anticrease_desc));
		options.add(getHashOption(goodnight, 8, "wm_option_goodnight", goodnight_desc));
		options.add(getHashOption(extra_rinse_1, 16, "wm_option_rinse_1", extra_rinse_1_desc));
		options.add(getHashOption(extra_rinse_2, 32, "wm_option_rinse_2", extra_rinse_2_desc));
		options.add(getHashOption(extra_rinse_3, 64, "wm_option_rinse_3", extra_rinse_3_desc));
		options.add(getHashOption(aquaplus, 128, "wm_option_acquaplus", aquaplus_desc));
		return  options;
	}

	@Override
	protected CandyMessage createCompletionMessageForProgram(CandyWasherProgram p) {
		// A null program yields no message. Otherwise the message carries the program's selector
		// position and asks for a reset when dismissed.
		if (p==null) return null;
		CandyMessage m = new CandyMessage();
		m.setCode("7");
		m.setProgNumber(p.selectorPosition);
		m.setText(ctx.getString(R.string.WA_MESSAGE_WASHING_COMPLETED));
		m.setSendResetWhenDismissed(true);
		m.displayTumbling = true;
		return m;
	}
	
	@Override
	public void updateWithCommand(CandyCommand command){
		// The cast assumes every command here is a Command. Any other CandyCommand subclass throws
		// ClassCastException.
		Command cmd = (Command) command;
		// Mirrors the sent command into the washer state, so the UI reflects it before the next
		// status reply arrives.
		if(command.start){
			active = true;
			status = 2;
			temperature = cmd.temperature;
			program = cmd.selectorPosition;
			soilLevel = cmd.soilLevel;
			mRecipeId = cmd.recipeId;
			spinSpeed = cmd.spinSpeed;
			mSteam = cmd.getSteam();
			if(command.delay > 0){
				// A delay of 2 steps becomes 60.
				delay = command.delay * 30; // half-hour steps; the washer's delay is in minutes, as its status tells it
				status = 5;
			}else{
				delay = 0;
			}		
		}else{
			status = 0;
			active = false;
			delay = 0;
		}
		phase = 0;
		// The program duration is multiplied by 60; a 45 gives 2700.
		remainingTime = cmd.getProgramDuration() * 60;
		shouldHideETA = 0;
	}
	
	@Override
	public CandyWasherProgram getTumbling(){
		// Returns the first program with this exact name key, or null if the washer has none.
		for (CandyProgram p : programs) {
			if(p.name.equals("DUAL_WM_WD_PROGRAM_NAME_TUMBLING")){
				return (CandyWasherProgram) p;
			}
		}
		return null;
	}
	
	@Override
	public void onStatusRequestSuccess(JSONObject response) {
		super.onStatusRequestSuccess(response);
		Log.d(Washer.class.getSimpleName(), "CHECKUP STATUS -> "+ mCheckupState);
	}

	@Override
	protected void updateWithStatus(CandyApplianceStatus cas){
		super.updateWithStatus(cas);

	}
		
	@Override
	public CandyWasherProgram getProgramWithParentId(String parentId){
		// "0" means there is no parent. Otherwise the first name from the download table that is a
		// program on this washer is returned.
		if (parentId.equalsIgnoreCase("0")) return null;
		for (String name : CandyDTDownloadProgramManager.getProgramDownloadWithParentId(parentId)) {
			CandyWasherProgram p = getProgramWithName(name);
			if (p!=null) return p;
		}
		return null;
	}
	
	public ArrayList<HashMap<String, Object>> getAllOptions(){
		// getOptions builds a new list on each call, so appending to it here changes no stored
		// list.
		ArrayList<HashMap<String, Object>> all   = getOptions();
		ArrayList<HashMap<String, Object>> steam = getSteamOptions();
		ArrayList<HashMap<String, Object>> dry   = getDryOptions();
		all.addAll(steam);
		all.addAll(dry);
		
		// The extra options are added in a fixed order: steam, dry, then autodose and zoom when
		// supported.
		if(supportsAutodose()){
			String extra_dose        = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_EXTRADOSE);
			String autodose_detergent = CandyStringUtility.internationalize(ctx, R.string.WM_AUTODOSE_DETERGENT);
			String autodose_softener  = CandyStringUtility.internationalize(ctx, R.string.WM_AUTODOSE_SOFTENER);
			
			String autodose_detergent_desc = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_DETERGENT_DESCRIPTION);
			String autodose_softener_desc = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_SOFTENER_DESCRIPTION);
			String extra_dose_desc = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_EXTRADOSE_DESCRIPTION);
			
			all.add(getHashOption(autodose_detergent, 128, "wm_option_detergent", autodose_detergent_desc));
			all.add(getHashOption(autodose_softener, 128, "wm_option_softnes", autodose_softener_desc));
			all.add(getHashOption(extra_dose, 128, "wm_option_extra_dose", extra_dose_desc));
		}

		if(supportsZoom()){
			String zoom = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_ZOOM);
			String zoom_desc = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_ZOOM_DESCRIPTION);
			all.add(getHashOption(zoom, 128, "wm_option_zoom", zoom_desc));
		}
		return all;
	}

	public ArrayList<HashMap<String, Object>> getDryOptions(){
		ArrayList<HashMap<String, Object>> dry  = new ArrayList<HashMap<String, Object>>();
		// supportsDry returns false in this class, so the list stays empty unless a subclass
		// overrides it.
		if(supportsDry()){
			String dry_extra = CandyStringUtility.internationalize(ctx, R.string.WASHER_DRY_TYPE_EXTRA_DRY);
			String dry_stiro = CandyStringUtility.internationalize(ctx, R.string.WASHER_DRY_TYPE_PRONTO_STIRO);
			String dry_armadio = CandyStringUtility.internationalize(ctx, R.string.WASHER_DRY_TYPE_PRONTO_ARMADIO);
			String dry_120   = CandyStringUtility.internationalize(ctx, R.string.WASHER_DRY_TYPE_DRY_120);
			String dry_90    = CandyStringUtility.internationalize(ctx, R.string.WASHER_DRY_TYPE_DRY_90);
			String dry_60    = CandyStringUtility.internationalize(ctx, R.string.WASHER_DRY_TYPE_DRY_60);
			String dry_30   = CandyStringUtility.internationalize(ctx, R.string.WASHER_DRY_TYPE_DRY_30);

			String dry_extra_desc = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_EXTRADRY_DESCRIPTION);
			String dry_stiro_desc = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_IRONDRY_DESCRIPTION);
			String dry_armadio_desc = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_CUPBOARDY_DESCRIPTION);
			String dry_120_desc = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_120MIN_DESCRIPTION);
			String dry_90_desc = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_90MIN_DESCRIPTION);
			String dry_60_desc = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_60MIN_DESCRIPTION);
			String dry_30_desc = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_30MIN_DESCRIPTION);
			
			dry.add(getHashOption(dry_extra, 128, "wm_dry_extra_dry",dry_extra_desc));
			dry.add(getHashOption(dry_stiro, 128, "wm_dry_pronto_stiro",dry_stiro_desc));
			dry.add(getHashOption(dry_armadio, 128, "wm_dry_pronto_armadio",dry_armadio_desc));
			dry.add(getHashOption(dry_120, 128, "wm_dry_dry_120",dry_120_desc));
			dry.add(getHashOption(dry_90, 128, "wm_dry_dry_90",dry_90_desc));
			dry.add(getHashOption(dry_60, 128, "wm_dry_dry_60",dry_60_desc));
			dry.add(getHashOption(dry_30, 128, "wm_dry_dry_30",dry_30_desc));
		}
		return dry;
	}
	
	public ArrayList<HashMap<String, Object>> getSteamOptions(){
		ArrayList<HashMap<String, Object>> steam  = new ArrayList<HashMap<String, Object>>();
		String steam_steam   = CandyStringUtility.internationalize(ctx, R.string.WASHER_STEAM);
		String steam_refresh = CandyStringUtility.internationalize(ctx, R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_REFRESH);
		String steam_wool    = CandyStringUtility.internationalize(ctx, R.string.DUAL_WM_WD_PROGRAM_NAME_WOOL);
		String steam_mixed   = CandyStringUtility.internationalize(ctx, R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_MIXED);
		String steam_cotton  = CandyStringUtility.internationalize(ctx, R.string.DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_COTTON);

		String steam_steam_desc   = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_STEAM_DESCRIPTION);
		String steam_refresh_desc = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_REFRESH_DESCRIPTION);
		String steam_wool_desc    = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_WOOL_DESCRIPTION);
		String steam_mixed_desc   = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_MIXED_DESCRIPTION);
		String steam_cotton_desc  = CandyStringUtility.internationalize(ctx, R.string.WM_OPTION_INFO_COTTON_DESCRIPTION);

		steam.add(getHashOption(steam_steam, 128, "wm_steam_steam",steam_steam_desc));
		steam.add(getHashOption(steam_refresh, 128, "wm_steam_refresh",steam_refresh_desc));
		steam.add(getHashOption(steam_wool, 128, "wm_dry_wool",steam_wool_desc));
		steam.add(getHashOption(steam_mixed, 128, "wm_steam_mixed",steam_mixed_desc));
		steam.add(getHashOption(steam_cotton, 128, "wm_steam_cotton",steam_cotton_desc));
		return steam;
	}
	
	/**
	 * Packs one option into the map shape the option lists use: name, bitmask, image key and
	 * description.
	 */
	protected HashMap<String, Object> getHashOption(String name, int mask, String image, String description) {
		HashMap<String, Object> tmp = new HashMap<String, Object>();
		tmp.put("name", name);
		tmp.put("bitmask", mask);
		tmp.put("image", image);
		tmp.put("description", description);
		return tmp;
	}
	
	/**
	 * For selector 16 the soil level must also match minimumSoilLevel. Any other selector takes
	 * the first program at that position in sorted order. No match returns null, and a null
	 * program throws on unboxing.
	 */
	private CandyWasherProgram getProgram(Integer program, Integer soil) {
        ArrayList<CandyProgram> programs = getSortedProgram();
		CandyWasherProgram p;
		if(program == 16) {
            for (CandyProgram tmp : programs) {
                p = (CandyWasherProgram) tmp;
                if (p.selectorPosition == program && p.minimumSoilLevel == soil)
                	return p;
            }
        }else{
            for (CandyProgram tmp : programs) {
                p = (CandyWasherProgram) tmp;
                if (p.selectorPosition == program)
                	return p;
            }
        }
		return null;
	}
	
	protected void saveLastSentCommand(Command command){
		// Only washing cycles are stored. mWashingCycleCommand was already set to this command in
		// sendCommand, so the serialized string describes it.
		if(command.isWashingCycle){
			String bcStr = getCurrentCommandSerialized();
			if(bcStr != null){
				Persistence.updateLastProgramForAppliance(command.getProgram().selectorPosition, bcStr, this, ctx);
			}
		}
	}
	
	/**
	 * Returns whatever mWashingCycleCommand holds once the load has run. If nothing was loaded,
	 * that is the earlier value or null.
	 */
	public Command getLastSavedCommand(Washer washer, Context ctx){
		DataPersistence.loadLastWasherCommand(washer, ctx);
		return mWashingCycleCommand;
	}
	
	public void sendCommand(final Command command, final ServiceListener<ResponseBody> listener){
		// The pause is set before the request goes out, so a poll that replies meanwhile is
		// dropped instead of overwriting the state the command will set.
		synchronized (this) {
			if (!CandyNetworkUtility.isLocalNetwork(ctx)) {
				mPollingPausedWaitingForRemoteCommand = true;
			}
		}
		// Stored before sending, so saveLastSentCommand and getCurrentCommandSerialized see this
		// command on success.
		if(command.isWashingCycle) mWashingCycleCommand = command;
		mCommandService.start(new ServiceListener<ResponseBody>() {
			@Override
			public void onSuccess(ResponseBody obj, boolean isLocal) {
				Washer.this.updateWithCommand(command);
				// A local success polls once at once. A remote one waits
				// REMOTE_COMMAND_STATUS_UPDATE_INTERVAL_SECONDS before polling resumes.
				if (isLocal) {
					Washer.this.retrieveStatus(null);
				}
				else {
					Washer.this.onRemoteCommandSent();
				}
				saveLastSentCommand(command);
				if(listener != null) listener.onSuccess(obj, isLocal);
			}

			@Override
			public void onError(String error, Integer errorCode, boolean isLocal) {
				Log.d(Washer.class.getSimpleName(), "isLocal: " + isLocal + "\nsendCommand error -> \n" + error);
				// Called on local failures too. There the flag is already false, so the call
				// changes nothing.
				onRemoteCommandFailed();
				if(listener != null) listener.onError(error, errorCode, isLocal);
			}

		}, command);
	}
	/**
	 * A failed command ends a remote-command pause at once, so polling and presence checks resume.
	 */
	protected void onRemoteCommandFailed() {
		// The flag is read and cleared in one locked step, so monitoring is restarted only by the
		// call that ended the pause.
		boolean wasPaused;
		synchronized (this) {
			wasPaused = mPollingPausedWaitingForRemoteCommand;
			mPollingPausedWaitingForRemoteCommand = false;
		}
		if (wasPaused) {
			if (mRemoteCommandSentHandler != null && mRemoteCommandSentRunnable != null) mRemoteCommandSentHandler.removeCallbacks(mRemoteCommandSentRunnable);
			stopMonitoring();
			startMonitoring();
		}
	}
	protected void onRemoteCommandSent() {
		// Each remote send restarts the 90-second wait. Two sends 60 s apart resume polling 90 s
		// after the second one.
		stopMonitoring();
		if (mRemoteCommandSentHandler != null  && mRemoteCommandSentRunnable != null) {
			mRemoteCommandSentHandler.removeCallbacks(mRemoteCommandSentRunnable);
		}
		mRemoteCommandSentHandler = new Handler();
		mRemoteCommandSentRunnable = new Runnable() {
			@Override
			public void run() {
				// The flag is cleared before startMonitoring, which would otherwise return without
				// polling.
				synchronized (Washer.this) {
					mPollingPausedWaitingForRemoteCommand = false;
				}
				startMonitoring();
			}
		};
		mRemoteCommandSentHandler.postDelayed(mRemoteCommandSentRunnable, REMOTE_COMMAND_STATUS_UPDATE_INTERVAL_SECONDS*1000);
	}
	
	public void resetGoodNight(ServiceListener<ResponseBody> listener){
		// Goes straight to CommandService, so unlike sendCommand it neither pauses polling nor
		// updates the washer state.
		mCommandService.resetGoodNight(listener);
	}
	
	public void resetFullCheckup(ServiceListener<ResponseBody> listener){
		Command cmd = new ResetCheckupCommand(ctx, this);
		sendCommand(cmd, listener);
	}
	
	public String getCurrentDownloadableProgramName(Context ctx){
		// Returns null when mRecipeId does not name a downloadable program.
		WasherDTDownloadableProgram downloadableProgram = getDownloadableProgramWithRecipeId(mRecipeId);
		if(downloadableProgram != null ){
			return CandyStringUtility.localizedPrograName(downloadableProgram.name, ctx);
		}
		return null;
	}
	
	private WasherDTDownloadableProgram getDownloadableProgramWithRecipeId(String recipeId){
		// Only IDs beginning with "D" are looked up. An empty cache is reloaded first, so with no
		// stored programs every call reads storage again.
		if(recipeId != null && !recipeId.equals("") && recipeId.startsWith("D")){
			if(mRecipedIDToDownloadableProgramsMap.size() == 0) loadDownloadableProgramsFromDB();
			return mRecipedIDToDownloadableProgramsMap.get(recipeId);
		}
		return null;
	}

	public WasherDTDownloadableProgram getDownloadableProgramWithName(String name){
		if(TextUtils.isEmpty(name)){
			return null;
		}
		if(mAreaToDownloadableProgramsMap.size() == 0) loadDownloadableProgramsFromDB();
		WasherDTDownloadableProgram washerDTDownloadableProgram = null;
		Set<Map.Entry<String, ArrayList<WasherDTDownloadableProgram>>> entrySet = mAreaToDownloadableProgramsMap.entrySet();
		// break leaves only the inner loop, so a match in a later area replaces one found in an
		// earlier area.
		for(Map.Entry<String, ArrayList<WasherDTDownloadableProgram>> e: entrySet){
			for(WasherDTDownloadableProgram programdown: e.getValue()){
				if(programdown.name.equalsIgnoreCase(name)){
					washerDTDownloadableProgram = programdown;
					break;
				}
			}
		}
		return washerDTDownloadableProgram;
	}

	public Collection<WasherDTDownloadableProgram> getAllDownloadablePrograms(){
		if(mRecipedIDToDownloadableProgramsMap.size() == 0) loadDownloadableProgramsFromDB();
		// The returned view is backed by the map, and a later reload clears it.
		return mRecipedIDToDownloadableProgramsMap.values();
	}
	
	/**
	 * objects[0] holds the area keys, [1] the area-to-programs map and [2] the program list. The
	 * recipe map is cleared and refilled here, so it holds only the keys of this load.
	 */
	private void loadDownloadableProgramsFromDB(){
		// The result for productType is loaded first. In demo mode it is replaced by the demo
		// table, which depends on whether this object is a WasherDryer.
		Object[] objects = DataPersistence.loadDownloadablePrograms(productType, ctx);
		if(CandyApplication.isDemo(ctx)){
			if (this instanceof WasherDryer) {
				objects = DataPersistence.loadDownloadablePrograms("washer_dryer", ctx);
			} else {
				objects = DataPersistence.loadDownloadablePrograms("washer", ctx);
			}
		}
		List<WasherDTDownloadableProgram> programs = (List<WasherDTDownloadableProgram>) objects[2];
		mRecipedIDToDownloadableProgramsMap.clear();
		for (int i = 0; i < programs.size(); i++) {
			WasherDTDownloadableProgram p  = programs.get(i);
			 // The key matches the "D_"+position form used by getDownloadableProgramWithRecipeId
			 // and the serialized command.
			 String m_name =  "D_"+p.position;
			mRecipedIDToDownloadableProgramsMap.put(m_name, p);
		}
		mDownloadableProgramAreaKeys = (ArrayList<String>)objects[0];
		mAreaToDownloadableProgramsMap = (HashMap<String, ArrayList<WasherDTDownloadableProgram>>)objects[1];
	}
	
	@Override
	public void onProgramsDownloaded(final List<WasherDTDownloadableProgram> downloadablePrograms, final String applianceType, final Runnable finishRunnable){
		// Storage work runs on a Timer thread after 200 ms. The cache reload and finishRunnable
		// are then posted to handler.
		final Timer t = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				// Stored programs for the type are cleared before saving, so the table holds only
				// this download.
				DataPersistence.clearDownloadablePrograms(applianceType, ctx);
				for (int i = 0; i < downloadablePrograms.size(); i++) {
					WasherDTDownloadableProgram program = downloadablePrograms.get(i);
					// Positions are renumbered 0 to n-1 in download order, so the third program
					// becomes "D_2".
					program.position = String.valueOf(i);
					DataPersistence.saveDownloadablePrograms(ctx, program, applianceType);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadDownloadableProgramsFromDB();
						if(finishRunnable != null) finishRunnable.run();
					}
				});
				// The timer is cancelled after its one task so its thread can end.
				t.cancel();
			}
		};
		t.schedule(tt, 200);
	}
	
	@Override
	public void onProgramsDownloadFail(Throwable throwable, String applianceType, Runnable finishRunnable) {
		Log.e(getClass().getSimpleName(), "Failed to download bianca downloadable programs");
		// finishRunnable is posted even on failure, so a caller waiting for it is not left
		// hanging.
		if(finishRunnable != null) handler.post(finishRunnable);
	}

	public ArrayList<String> getDownloadableProgramAreaKeys(){
		if(mDownloadableProgramAreaKeys.size() == 0) loadDownloadableProgramsFromDB();
		return mDownloadableProgramAreaKeys;
	}
	
	public HashMap<String, ArrayList<WasherDTDownloadableProgram>> getAreaToDownloadableProgramsMap(){
		if(mAreaToDownloadableProgramsMap.size() == 0) loadDownloadableProgramsFromDB();
		return mAreaToDownloadableProgramsMap;
	}
	
	public void runDelayForNextStart(){
		// Blocks starts for 90 s. A new call removes the pending runnable and posts it again, so
		// the 90 s count from the latest call.
		mReadyToStart = false;
		if(mReadyToStartRunnable != null) handler.removeCallbacks(mReadyToStartRunnable);
		else mReadyToStartRunnable = new Runnable() {
			@Override
			public void run() {
				mReadyToStart = true;				
			}
		};
		handler.postDelayed(mReadyToStartRunnable, REMOTE_COMMAND_STATUS_UPDATE_INTERVAL_SECONDS*1000);
	}
	
	public boolean isReadyToStart(){
		return mReadyToStart;
	}

	public int getSteam() {
		return mSteam;
	};
	
	public void setSteam(int i) {
		mSteam=i;
	};

	public Command getWashingCycleCommand(){
		if(mWashingCycleCommand == null){
			// With no command yet, one is built from the first program in sorted order and kept.
			CandyWasherProgram p = (CandyWasherProgram) getSortedProgram().get(0);
			Program program = new Program(p, ctx);
			mWashingCycleCommand = new Command(program, ctx);
		}
		return mWashingCycleCommand;
	}
	
	public void setWashingCycleCommand(Command command){
		// Commands that are not washing cycles are ignored, and the listener is not told of them.
		if(command.isWashingCycle){
			mWashingCycleCommand = command;
			if(mWashingCommandListener != null) mWashingCommandListener.onCommandUpdated(command);
		}
	}
	
	public Command getEditingWashingCycleCommand() {
		return mEditingWashingCycleCommand;
	}
	
	public void setEditingWashingCycleCommand(Command editingWashingCycleCommand) {
		this.mEditingWashingCycleCommand = editingWashingCycleCommand;
	}

	public String getCurrentCommandSerialized(){
		// Writes the keys that initWashingCycleCommandWithSerializedParameters reads back. The
		// source key marks a downloadable program or a built-in one.
		if(mWashingCycleCommand == null) return null;
		JSONObject json = new JSONObject();
		try {
			
			json.put(CandyWasherProgram.PARAM_SOIL, mWashingCycleCommand.soilParam());
			json.put(CandyWasherProgram.PARAM_TEMP, mWashingCycleCommand.temperature);
			json.put(CandyWasherProgram.PARAM_SPIN, mWashingCycleCommand.spinSpeed);
			json.put(CandyWasherProgram.PARAM_OPTS, mWashingCycleCommand.optionMask);
			json.put(CandyWasherProgram.PARAM_PROG_ZOOM, mWashingCycleCommand.isZoom());
			json.put(CandyWasherProgram.PARAM_PROG_POSITION, mWashingCycleCommand.position);
			json.put(CandyWasherProgram.PARAM_PROG_STEAM, mWashingCycleCommand.getSteam());
			json.put(CandyWasherProgram.PARAM_PROG_DRY, mWashingCycleCommand.getDry());
			json.put(CandyWasherProgram.PARAM_PROG_SEL, mWashingCycleCommand.selectorPosition);
			if(mWashingCycleCommand.isDownloadableProgram()){
				json.put(CandyWasherProgram.PARAM_SOURCE, CandyWasherProgram.TYPE_DOWNLOAD);
			} else {
				json.put(CandyWasherProgram.PARAM_SOURCE, CandyWasherProgram.TYPE_FLANGIA);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return json.toString();
	}
	
	/**
	 * Rebuilds mWashingCycleCommand from a string made by getCurrentCommandSerialized. A
	 * downloadable program is found again by "D_"+position, for example position 3 gives "D_3".
	 */
	public void initWashingCycleCommandWithSerializedParameters(JSONObject json){
		try {
			String source = json.getString(CandyWasherProgram.PARAM_SOURCE);
			boolean isDownloadable = source.equalsIgnoreCase(CandyWasherProgram.TYPE_DOWNLOAD);
			int position = json.getInt(CandyWasherProgram.PARAM_PROG_POSITION);
			int selector = json.getInt(CandyWasherProgram.PARAM_PROG_SEL);
			int soil = json.getInt(CandyWasherProgram.PARAM_SOIL);
			Program program = null;
			
			if(isDownloadable){
				WasherDTDownloadableProgram downloadableProgram = getDownloadableProgramWithRecipeId("D_"+position);
				program = new Program(downloadableProgram, ctx);
				
			} else {
				CandyWasherProgram cprogram = getProgram(selector, soil);
				program = new Program(cprogram, ctx);
			}
			// The command is replaced before the remaining fields are read, so a key missing after
			// this point leaves it with only the fields set so far.
			mWashingCycleCommand = new Command(program, ctx);
			mWashingCycleCommand.isWashingCycle = true;
			
			mWashingCycleCommand.soilLevel = soil;
			mWashingCycleCommand.temperature = json.getInt(CandyWasherProgram.PARAM_TEMP);
			mWashingCycleCommand.spinSpeed = json.getInt(CandyWasherProgram.PARAM_SPIN);
			mWashingCycleCommand.optionMask = json.getInt(CandyWasherProgram.PARAM_OPTS);
			mWashingCycleCommand.setZoom(json.getBoolean(CandyWasherProgram.PARAM_PROG_ZOOM));
			// The delay is not serialized and always comes back as 0.
			mWashingCycleCommand.delay = 0;
			mWashingCycleCommand.position = position;
			mWashingCycleCommand.setSteam(json.getInt(CandyWasherProgram.PARAM_PROG_STEAM));
			mWashingCycleCommand.setDry(json.getInt(CandyWasherProgram.PARAM_PROG_DRY));
			mWashingCycleCommand.selectorPosition = selector;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public int getSelfCheckupResult(){
		return mSelfCheckupResult;
	}
	
	public int getCheckupState(){
		return mCheckupState;
	}

	public boolean supportsAutodose() {
		return mSupportsAutodose;
	}

	public void setSupportsAutodose(boolean supportsAutodose) {
		this.mSupportsAutodose = supportsAutodose;
	}
	
	public ConsumableLevel getConsumableLevel(){
		return mConsumableLevel;
	};
	
	public int getProgramCode(){
		return mProgramCode;
	}

	public boolean supportsDry() {
		// Always false here; subclasses may override it to enable the dry options.
		return false;
	}

	/**
	 * This override and the ones below it have empty bodies in this class.
	 */
	@Override
	protected void initApplianceTimer() {

	}

	@Override
	public void requestStatus() {

	}

	@Override
	public void enqueueCommand(CandyCommand command) {

	}

	@Override
	public void onProgramsDownloadedDT(List<CandyDTStorableProgram> downloadablePrograms, String applianceType, String country, Runnable finishRunnable) {

	}

	@Override
	public void startUpdatesEnabler() {

	}

	@Override
	public void stopUpdatesEnabler() {

	}

	/**
	 * Both send methods have empty bodies here, so the listener passed to them is never called.
	 */
	public void sendWaterHardness(Command command, ServiceListener<ResponseBody> listener) {

	}

	public void sendAutodose(Command command, ServiceListener<ResponseBody> listener) {

	}
}
