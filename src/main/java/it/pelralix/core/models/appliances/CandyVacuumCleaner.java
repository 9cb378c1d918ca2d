/*
 * Models a network-connected vacuum cleaner that turns usage statistics read from the appliance
 * into values the screens can show. Status JSON is parsed by CandyVacuumCleanerStatus and passed
 * to updateWithStatus. That method skips repeated payloads, stores each field it finds in memory
 * and in preferences, and then listeners are notified. On construction the last stored values are
 * reloaded, so the getters return data before any status has arrived. Maintenance counters are
 * kept as the usage minutes recorded at the last reset, and each is read back as the difference
 * from the current usage.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.classes.utilities.MathUtility;
import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.managers.CandyPreferencesManager;
import it.pelralix.core.models.commands.CandyCommand;

import java.util.TimeZone;

import org.json.JSONObject;

public class CandyVacuumCleaner extends CandyAppliance implements CandyApplianceConnectionInterface {

    public static final String DOFU_DATE_FORMAT = "yyyy/MM/dd";
    private static final String DOFU_SP_KEY = "vacuum.dofu";

    public static final String LUTIME_DATE_FORMAT = "yyyy/MM/dd_HH:mm";
    private static final String LUTIME_SP_KEY = "vacuum.lutime";

    private static final String AREA_COVERED_SP_KEY = "vacuum.areaCovered";
    private static final String AVERAGE_SPEED_SP_KEY = "vacuum.averageSpeed";
    private static final String TIME_USAGE_SP_KEY = "vacuum.timeUsage";
    private static final String DAYS_OF_USAGE_SP_KEY = "vacuum.daysOfUsage";
    private static final String TIME_HOSE_SP_KEY = "vacuum.timeHose";
    private static final String ERROR_SP_KEY = "vacuum.errorCode";

    private static final String PRE_MOTOR_FILTER_KEY        = "vacuum.maintenance.preMotor";
    private static final String AGITATOR_CLEANER_FILTER_KEY = "vacuum.maintenance.agitatorCleaner";
    private static final String EXHAUST_FILTER_FILTER_KEY   = "vacuum.maintenance.exhaustFilter";

    private String luTime;
    private String dofu;
    private float areaCovered;
    private float averageSpeed;
    private float timeUsage;
    private float daysOfUsage;
    private float timeHose;

    private long lastUpdate;
    /**
     * Becomes true once values exist, either restored from preferences or set by a status update,
     * and then stays true.
     */
    private boolean isDataReady = false;

    // String code from 0 to C
    public String errorCode = "A";

    /**
     * Set after the first command succeeds; enqueueCommand then ignores every later command, and
     * this class never sets it back to false.
     */
    private boolean commandIsSended = false;

    /**
     * The last raw status string that was applied; updateWithStatus compares against it so an
     * unchanged payload is applied only once.
     */
    private String previousData = "";

    public CandyVacuumCleaner(Context context) {

        super(context);

        this.productType = "vacuum_cleaner";
        // Runs after productType is set, so the cached statistics are in place before the first
        // status request.
        loadPersistentData();
    }

    @Override
    public String getType() {
        return "vacuum_cleaner";
    }

    @Override
    public int getEnergyLevel() {
        // This appliance reports no energy level, so the value is always 0.
        return 0;
    }

    public enum InterfaceType {
        Default,
        VelocityEvo,
    }

    /**
     * Matches case-insensitively, so "VELOCITY_EVO" and "velocity_evo" both give VelocityEvo; null
     * or any other name gives Default.
     */
    public static InterfaceType getInterfaceTypeWithStringName(String interfaceName) {

        if (interfaceName == null) {
            return InterfaceType.Default;
        }

        switch (interfaceName.toLowerCase()) {
            case "velocity_evo":
                return InterfaceType.VelocityEvo;
            default:
                break;
        }

        return InterfaceType.Default;
    }

    public InterfaceType interfaceType() {
        // Resolves the inherited interfaceType string on every call, so a change to that field
        // shows up on the next call.
        return CandyVacuumCleaner.getInterfaceTypeWithStringName(interfaceType);
    }

    public enum ErrorType {

        HOSE_BLOCKAGE       ("B"),
        FILTER_BLOCKAGE     ("C"),

        NONE                ("A");

        private String errorCode;

        ErrorType(String errorCode){
            this.errorCode = errorCode;
        }

        /**
         * Null and "0" both count as no error; other codes match case-insensitively, so "b" gives
         * HOSE_BLOCKAGE, while a code not listed returns null.
         */
        public static ErrorType fromString(String errorCode){

            if(errorCode == null) return NONE;

            if(errorCode.equalsIgnoreCase("0")) return NONE;

            for (ErrorType error : ErrorType.values()){
                if (error.errorCode.equalsIgnoreCase(errorCode))
                    return error;
            }

            return null;
        }
    }

    public enum TimeUsageUnit {
        MINUTES,
        DAYS,
        HOURS;
    }

    public enum AverageActivityUnit {
        MIN_FOR_DAY,
        DAYS_FOR_MONTH;
    }

    @Override
    public void onStatusRequestSuccess(JSONObject response) {

        // When runIfDemo reports demo mode, the parent handler runs with a null response and the
        // real response is not parsed.
        if (CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                CandyVacuumCleaner.super.onStatusRequestSuccess(null);
            }
        }, ctx)) {
            return;
        }

        CandyApplianceStatus newStatus = CandyVacuumCleanerStatus.statusWithResponse(response);

        // The fields are applied before listeners are told, so delegates read the new values; the
        // parent handler runs last.
        newStatus.doLogStatus();
        updateWithStatus(newStatus);
        notifyStatusListeners();

        super.onStatusRequestSuccess(response);
    }

    @Override
    public void notifyStatusListeners() {

        for (CandyApplianceStatusUpdateInterface delegate : registeredStatusDelegates) {
            delegate.onStatusUpdated();
        }
    }

    public void updateWithCommand(CandyCommand command) {

    }

    @Override
    protected String getReadStatusUrl() {

        // The two URLs differ only in the encrypted query flag, which follows the application-wide
        // USE_ENCRYPTION setting.
        if (CandyApplication.USE_ENCRYPTION) {
            return "http://" + getIpAddress() + "/http-read.json?encrypted=1";
        }
        else {
            return "http://" + getIpAddress() + "/http-read.json?encrypted=0";
        }
    }

    @Override
    protected void updateWithStatus(CandyApplianceStatus status) {

        CandyVacuumCleanerStatus vacuumCleanerStatus = (CandyVacuumCleanerStatus)status;

        // A status without data, for example a response with neither the status key nor DOFU,
        // leaves every field and lastUpdate unchanged.
        if(vacuumCleanerStatus.statusData == null) return;
        if(TextUtils.isEmpty(vacuumCleanerStatus.statusData.toString())) return;

        // Identical payloads return here before lastUpdate moves, so isToUpdate stays false for a
        // repeated poll.
        if(TextUtils.equals(vacuumCleanerStatus.statusData.toString(), previousData)) return;

        Log.d("VC_TEMP", vacuumCleanerStatus.statusData.toString());

        lastUpdate = System.currentTimeMillis();

        previousData = vacuumCleanerStatus.statusData.toString();

        // Each field is updated only when the payload carries it, so a partial status keeps the
        // older values of the missing fields both in memory and in preferences.
        if(vacuumCleanerStatus.isNotNull(CandyVacuumCleanerStatus.LAST_USED_TIME)){
            luTime = vacuumCleanerStatus.get(CandyVacuumCleanerStatus.LAST_USED_TIME);
            CandyPreferencesManager.putString(LUTIME_SP_KEY, luTime);
        }

        if(vacuumCleanerStatus.isNotNull(CandyVacuumCleanerStatus.DAYS_OF_FIRST_USAGE)){
            dofu = vacuumCleanerStatus.get(CandyVacuumCleanerStatus.DAYS_OF_FIRST_USAGE);
            CandyPreferencesManager.putString(DOFU_SP_KEY, dofu);
        }

        if(vacuumCleanerStatus.isNotNull(CandyVacuumCleanerStatus.AREA_COVERED)){
            // Numeric fields are rounded to two decimals before storage, for example "12.3456"
            // becomes 12.35.
            areaCovered = MathUtility.round(
                    CandyStringUtility.floatValue(vacuumCleanerStatus.get(CandyVacuumCleanerStatus.AREA_COVERED)), 2);

            CandyPreferencesManager.putFloat(AREA_COVERED_SP_KEY, areaCovered);
        }

        if(vacuumCleanerStatus.isNotNull(CandyVacuumCleanerStatus.AVG_SPEED)){
            averageSpeed = MathUtility.round(
                    CandyStringUtility.floatValue(vacuumCleanerStatus.get(CandyVacuumCleanerStatus.AVG_SPEED)), 2);
            CandyPreferencesManager.putFloat(AVERAGE_SPEED_SP_KEY, averageSpeed);
        }

        if(vacuumCleanerStatus.isNotNull(CandyVacuumCleanerStatus.TIME_USAGE)){
            timeUsage = MathUtility.round(
                    CandyStringUtility.floatValue(vacuumCleanerStatus.get(CandyVacuumCleanerStatus.TIME_USAGE)), 2);
            CandyPreferencesManager.putFloat(TIME_USAGE_SP_KEY, timeUsage);
        }

        if(vacuumCleanerStatus.isNotNull(CandyVacuumCleanerStatus.TOTAL_DAYS_OF_USAGE)){
            daysOfUsage = MathUtility.round(
                    CandyStringUtility.floatValue(vacuumCleanerStatus.get(CandyVacuumCleanerStatus.TOTAL_DAYS_OF_USAGE)), 2);
            CandyPreferencesManager.putFloat(DAYS_OF_USAGE_SP_KEY, daysOfUsage);
        }

        if(vacuumCleanerStatus.isNotNull(CandyVacuumCleanerStatus.TIME_HOSE)){
            timeHose = MathUtility.round(
                    CandyStringUtility.floatValue(vacuumCleanerStatus.get(CandyVacuumCleanerStatus.TIME_HOSE)), 2);
            CandyPreferencesManager.putFloat(TIME_HOSE_SP_KEY, timeHose);
        }

        if(vacuumCleanerStatus.isNotNull(CandyVacuumCleanerStatus.ERROR_CODE)){

            errorCode = vacuumCleanerStatus.get(CandyVacuumCleanerStatus.ERROR_CODE);
            CandyPreferencesManager.putString(ERROR_SP_KEY,errorCode);
        }

        // Set even when no field was present, as long as the payload was new and non-empty.
        isDataReady = true;
    }

    @Override
    public CandyApplianceStatus applianceStatusWithJSON(JSONObject response) {

        return CandyVacuumCleanerStatus.statusWithResponse(response);
    }

    @Override
    protected String getStatusKey() {
        return CandyVacuumCleanerStatus.getStatusKey();
    }

    @Override
    protected void applyFirstStatus(JSONObject response) {

        // Same parse, update and notify sequence as onStatusRequestSuccess, but without the demo
        // check and without calling the parent success handler.
        CandyApplianceStatus newStatus = CandyVacuumCleanerStatus.statusWithResponse(response);

        newStatus.doLogStatus();
        updateWithStatus(newStatus);
        notifyStatusListeners();
    }

    @Override
    public void enqueueCommand(CandyCommand command) {

        // Once commandIsSended is true the command is dropped without being queued or reported.
        if(!commandIsSended) {

            command.appliance = this;
            // Clears the inherited skip flag before pushing, so this command is processed by
            // elaborateCommandsInQueue right away.
            this.skipNextCommandIfFails = false;
            this.pendingCommands.push(command);
            this.elaborateCommandsInQueue();
        }
    }

    @Override
    public void onCommandSendSuccessful(JSONObject response, CandyCommand command) {

        super.onCommandSendSuccessful(response, command);
        Log.d("TEMP", "COMMAND:" + command);

        commandIsSended = true;
    }

    /**
     * A caller keeps the lastUpdate it last saw and passes it back; true means a newer, different
     * payload has been applied since then.
     */
    public boolean isToUpdate(long previousUpdate){

        return previousUpdate < lastUpdate;
    }

    public boolean isDataReady() {
        return isDataReady;
    }

    private void loadPersistentData(){

        String _luTime = CandyPreferencesManager.getString(LUTIME_SP_KEY);

        // The last-used time acts as the marker that data was stored; without it the other stored
        // keys are not read and isDataReady stays false.
        if(_luTime != null){

            luTime = _luTime;
            dofu = CandyPreferencesManager.getString(DOFU_SP_KEY);

            areaCovered = CandyPreferencesManager.getFloat(AREA_COVERED_SP_KEY, 0);
            averageSpeed = CandyPreferencesManager.getFloat(AVERAGE_SPEED_SP_KEY, 0);
            timeUsage = CandyPreferencesManager.getFloat(TIME_USAGE_SP_KEY, 0);
            daysOfUsage = CandyPreferencesManager.getFloat(DAYS_OF_USAGE_SP_KEY, 0);
            timeHose = CandyPreferencesManager.getFloat(TIME_HOSE_SP_KEY, 0);

            // An error code that was never stored falls back to "A", which means no error.
            errorCode = (CandyPreferencesManager.getString(ERROR_SP_KEY) != null) ?
                        CandyPreferencesManager.getString(ERROR_SP_KEY) : "A";

            isDataReady = true;
        }
    }

    /**
     * GENERALITY GETTERS
     */

    public float getYearsOld(){

        // Returns -1 when the first-usage date is unknown; otherwise the DOFU text is parsed with
        // the yyyy/MM/dd pattern.
        return (dofu != null) ? DateTimeUtility.getYearsFromDate(DateTimeUtility.getDateWithFormat(dofu, DOFU_DATE_FORMAT)) : -1;
    }

    public String getLastUsedOld(){

        // The stored last-used time is parsed as GMT with the yyyy/MM/dd_HH:mm pattern and
        // formatted in the device locale; null when unknown.
        return (luTime != null) ? DateTimeUtility.getDateStringLocaleFormat(
                DateTimeUtility.getDateWithFormat(luTime, LUTIME_DATE_FORMAT, TimeZone.getTimeZone("GMT"))) : null;
    }

    public ErrorType getError(){

        // Can return null when the stored code is not one that ErrorType lists.
        return ErrorType.fromString(errorCode);
    }

    public float getAreaCovered() {
        return areaCovered;
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public float getTimeUsage() {
        return timeUsage;
    }

    /**
     * timeUsage is held in minutes; for example 90 minutes gives 1.5 for HOURS, and 1440 minutes
     * times 0.000694 gives 0.99936, rounded to 1.0 for DAYS.
     */
    public float getTimeUsageWithUnit(TimeUsageUnit unit){

        float uniTimeUsage;

        switch (unit){
            case MINUTES:
                uniTimeUsage = MathUtility.round(timeUsage, 1);
                break;
            case DAYS:
                uniTimeUsage = MathUtility.round((timeUsage * 0.000694f), 1);
                break;
            case HOURS:
                uniTimeUsage = MathUtility.round((timeUsage * (1.0f/60.0f)), 1);
                break;
            default:
                uniTimeUsage = MathUtility.round(timeUsage, 1);
                break;
        }

        return uniTimeUsage;
    }

    public float getAverageActivityTime(AverageActivityUnit unit){

        float value;

        switch (unit){
            case MIN_FOR_DAY:
                // Minutes per day of use, for example 300 minutes over 12 days gives 25.0; 0 when
                // no usage days are known.
                value = (daysOfUsage > 0) ? MathUtility.round((timeUsage / daysOfUsage),2) : 0;
                break;
            case DAYS_FOR_MONTH:
                // Months since the first-usage date; when this is not positive the total usage
                // days are returned unchanged.
                float months = DateTimeUtility.getMonthsFromDate(DateTimeUtility.getDateWithFormat(dofu, DOFU_DATE_FORMAT));
                value = (months > 0) ? MathUtility.round((daysOfUsage / months),2) : daysOfUsage;
                break;
            default:
                value = (daysOfUsage > 0) ? MathUtility.round((timeUsage / daysOfUsage),2) : 0;
        }

        return value;
    }

    public float getTimeHose() {
        return timeHose;
    }

    public float getHosePercentage(){

        // The share of usage minutes spent on the hose, as a whole percentage: 50 of 200 minutes
        // gives 25, hose time at or above total usage gives 100, and zero usage gives 0.
        return MathUtility.round(((timeUsage > 0) ? (timeHose < timeUsage) ? timeHose/timeUsage : 1 : 0) * 100 ,0);
    }

    /**
     * Maintenance Filters
     */

    public enum MaintenanceField {

        /**
         * The thresholds are exposed through getThreshold and are not compared inside this class.
         */
        BIN_STATUS ( 60 ),
        PRE_MOTOR_FILTER ( 180 ),
        AGITATOR_CLEANER ( 300 ),
        EXHAUST_FILTER ( 3000 );

        private final int threshold;

        MaintenanceField(int threshold){
            this.threshold = threshold;
        }

        public int getThreshold(){
            return threshold;
        }
    }

    /**
     * Usage minutes since the last serviceReset of the field; for example 500 now and 320 stored
     * at reset gives 180. BIN_STATUS has no stored value, so it returns the full usage time.
     */
    public float getMaintenanceValue(MaintenanceField field){

        float value = 0;

        switch (field){
            case BIN_STATUS :
                break;
            case PRE_MOTOR_FILTER :
                value = CandyPreferencesManager.getFloat(PRE_MOTOR_FILTER_KEY, 0);
                break;
            case AGITATOR_CLEANER:
                value = CandyPreferencesManager.getFloat(AGITATOR_CLEANER_FILTER_KEY, 0);
                break;
            // Any field not named above, so far only EXHAUST_FILTER, uses the exhaust filter key.
            default:
                value = CandyPreferencesManager.getFloat(EXHAUST_FILTER_FILTER_KEY, 0);
        }

        return timeUsage - value;
    }

    /**
     * Stores the current usage minutes as the new baseline, so getMaintenanceValue for that field
     * drops to 0 until more usage is reported; BIN_STATUS stores nothing.
     */
    public void serviceReset(MaintenanceField field){

        switch (field){
            case BIN_STATUS :
                break;
            case PRE_MOTOR_FILTER :
                CandyPreferencesManager.putFloat(PRE_MOTOR_FILTER_KEY, timeUsage);
                break;
            case AGITATOR_CLEANER:
                CandyPreferencesManager.putFloat(AGITATOR_CLEANER_FILTER_KEY, timeUsage);
                break;
            default:
                CandyPreferencesManager.putFloat(EXHAUST_FILTER_FILTER_KEY, timeUsage);
        }
    }

    /**
     * Removes all data persisted for the vacuum cleaner.
     */
    public static void removePersistentData(){
        /* General Data */
        CandyPreferencesManager.remove(LUTIME_SP_KEY);
        // Only the stored keys are removed, because this method is static; an existing instance
        // keeps its in-memory values until a new status arrives.
        CandyPreferencesManager.remove(DOFU_SP_KEY);
        CandyPreferencesManager.remove(AREA_COVERED_SP_KEY);
        CandyPreferencesManager.remove(AVERAGE_SPEED_SP_KEY);
        CandyPreferencesManager.remove(TIME_USAGE_SP_KEY);
        CandyPreferencesManager.remove(DAYS_OF_USAGE_SP_KEY);
        CandyPreferencesManager.remove(TIME_HOSE_SP_KEY);
        CandyPreferencesManager.remove(ERROR_SP_KEY);

        /* Services */
        CandyPreferencesManager.remove(PRE_MOTOR_FILTER_KEY);
        CandyPreferencesManager.remove(AGITATOR_CLEANER_FILTER_KEY);
        CandyPreferencesManager.remove(EXHAUST_FILTER_FILTER_KEY);
    }

    /**
     * TITLE HEADER
     */
    public String getTitle() {

        String title = "";

        // The title resource follows the resolved interface type, and every type other than
        // VelocityEvo uses the generic title.
        switch (interfaceType()) {
            case VelocityEvo:
                title = CandyStringUtility.internationalize(CandyApplication.getAppContext(), R.string.VACUUM_CLEANER_VELOCITY_EVO_TITLE, "");
                break;
            default:
                title = CandyStringUtility.internationalize(CandyApplication.getAppContext(), R.string.VACUUM_CLEANER_TITLE, "");
                break;
        }

        return title;
    }

    //region Pseudo Network Name
    public static String pseudoNetwork(){

        // Each pseudo name is its root name followed by "-****"; the legacy variants use a
        // different prefix.
        return "WIFIVACUUMCLEANER-****";
    }

    public static String pseudoNetworkLegacy(){

        return "CANDYVACUUMCLEANER-****";
    }
    //endregion

    //region Root Network Name
    public static String rootNetwork(){

        return "WIFIVACUUMCLEANER";
    }

    public static String rootNetworkLegacy(){

        return "CANDYVACUUMCLEANER";
    }
    //endregion
}
