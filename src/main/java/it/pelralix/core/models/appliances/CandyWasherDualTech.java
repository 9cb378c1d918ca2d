/*
 * Models a washer with dual connectivity. It decides from product-type and connectivity strings
 * whether an appliance belongs to this class. It copies status replies into fields such as
 * program, phase, soil level, temperature, remaining time, check-up state and recipe id, and it
 * builds lists of program options from bit flags. A status reply goes through
 * onStatusRequestSuccess, then getResponse, then updateWithStatus, then notifyStatusListeners, and
 * the parent handler runs last. Commands enter through enqueueCommand. updateWithCommand copies a
 * sent command into the same fields until the next status reply replaces them. currentProgram
 * matches the selector position against the sorted programs and uses the soil level when several
 * programs share one position.
 */
package it.pelralix.core.models.appliances;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.models.CustomWasherDTProgram;
import it.pelralix.core.activities.appliances.dualtech.washer.models.WasherDTDownloadableProgram;
import it.pelralix.core.activities.appliances.washer.WSHR_00_ShowSelectedWasher;
import it.pelralix.core.classes.PositionComparator;
import it.pelralix.core.classes.WasherRemotelyStoppedException;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.connectionmanager.CandyApplianceConnectionInterface;
import it.pelralix.core.datamanager.CandyDTDownloadProgramManager;
import it.pelralix.core.interfaces.CandyApplianceStatusUpdateInterface;
import it.pelralix.core.models.commands.CandyCommand;
import it.pelralix.core.models.commands.CandyWasherDTCommand;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyWasherProgram;
import it.pelralix.core.persistence.PersistenceDT;
import it.pelralix.core.wearables.PelraLixWearableNotificationSender;

import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONObject;

public class CandyWasherDualTech extends CandyWasher implements CandyApplianceConnectionInterface {

    /**
     * Each option flag is a single bit, from 1 up to 128, so a selection or a program's
     * availableOptions can be tested with a bitwise AND; for example PreWash|Rinse2 = 1|32 = 33.
     */
    public static final int WasherDT_LCD_OptionPreWash=(1);
    public static final int WasherDT_LCD_OptionHygiene=(1<<1);
    public static final int Washer_LCD_OptionAntiCrease=(1<<2);
    public static final int Washer_LCD_OptionGoodNight=(1<<3);
    public static final int Washer_LCD_OptionRinse1=(1<<4);
    public static final int Washer_LCD_OptionRinse2=(1<<5);
    public static final int Washer_LCD_OptionRinse3=(1<<6);
    public static final int Washer_LCD_OptionAcquaplus=(1<<7);

    public CandyWasherDualTech(Context context){
        super(context);
        productType = "washer";
    }

    /**
     * Returns true only when connectivity contains "dual" in any case and the product type is
     * washer or washer_dryer, ignoring case; the type argument is never read, and a null
     * connectivity or product type gives false.
     */
    public static boolean isDualTech(String productType,String type,String connectivity){
        boolean containsOK=connectivity!=null && connectivity.toLowerCase().contains("dual");
        boolean hoover=productType!=null && (productType.equalsIgnoreCase("washer") || productType.equalsIgnoreCase("washer_dryer"));
        return containsOK && hoover;
    }
    /**
     * Stricter than isDualTech: the product type must equal "washer" exactly, with case counted,
     * while "dual" in connectivity and "fusion" in type are matched ignoring case.
     */
    public static boolean isFusion(String productType,String type,String connectivity){
        boolean productTypeOK=productType!=null && productType.equals("washer");
        boolean conn=connectivity!=null && connectivity.toLowerCase().contains("dual");
        boolean fusion=type!=null && type.toLowerCase().contains("fusion");
        return productTypeOK && conn && fusion;
    }
    /**
     * A null appliance gives false; otherwise the appliance's interfaceType is passed as the type
     * argument.
     */
    public static boolean isDualTech(CandyAppliance appliance){
        if(appliance==null)return false;
        return isDualTech(appliance.productType,appliance.interfaceType,appliance.connectivity);
    }


    /**
     * Returns three program-name keys in the order mixed, cotton, refresh; the application-level
     * brand check on the context chooses which of the two sets is returned.
     */
    public static String[] getSteamLevels(Context ctx){
        if(CandyApplication.isHoover(ctx)){
            return new String[]{"DUAL_WM_WD_PROGRAM_NAME_EASY_IRON_MIXED","DUAL_WM_WD_PROGRAM_NAME_EASY_IRON_COTTON","DUAL_WM_WD_PROGRAM_NAME_EASY_IRON_REFRESH"};
        }
        return new String[]{"DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_MIXED","DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_COTTON","DUAL_WM_WD_PROGRAM_NAME_ACTIVE_STEAM_REFRESH"};
    }


    /**
     * Keeps only programs whose selector position is nonzero and sorts them with
     * PositionComparator; a null programs list gives an empty list, never null, and the elements
     * are the same program objects held in programs.
     */
    @Override
    public ArrayList<CandyProgram> getSortedProgram(){
        ArrayList<CandyProgram> availablePrograms=new ArrayList<>();
        if(programs==null)return availablePrograms;
        for (CandyProgram program : programs) {
            if(program.selectorPosition!=0) {
                availablePrograms.add(program);
            }
        }
        Collections.sort(availablePrograms,new PositionComparator());
        return availablePrograms;
    }

    /**
     * Runs the parent status handler with a null response; the demo path in onStatusRequestSuccess
     * calls it in place of parsing a real reply.
     */
    @Override
    protected void superProxy(){super.onStatusRequestSuccess(null);};

    /**
     * When several programs share the current selector position, it first looks for one whose
     * minimumSoilLevel equals soilLevel; for example, with positions 3, 3 and 5, program=3 and no
     * soil match, it returns the first position-3 program and sets its uncertain flag to true. The
     * flag is set on the shared program object, and is set back to false when the position is
     * unique.
     */
    @Override
    public CandyWasherProgram currentProgram(){
        ArrayList<String> differentiators=selectorPositionWithMultipleProgs();
        boolean differentiated=false;
        // first check if same selector and different soil levels. Get the appropriated program.
        if(differentiators.contains(this.program+"")) {
            differentiated=true;
            CandyWasherProgram program = getProgramWithSelectorAndSoil(this.program, soilLevel);
            if (program != null) return program;
        }

        // then search through sorted programs.

        for(CandyProgram program:getSortedProgram()) {
            CandyWasherProgram p=(CandyWasherProgram)program;
            if (p.selectorPosition == this.program){
                p.uncertain=differentiated;
                return p;
            }
        }
        return null;
    }

    /**
     * Always returns the same seven options whatever the interface type or brand; Aquaplus is
     * never in this list, unlike in getAvailableOptions, and the rinse entries carry an empty
     * image.
     */
    @Override
    public ArrayList<HashMap<String, Object>> getOptions() {
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        String optionPrewash = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_PREWASH);
        String optionHygiene = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_HYGIENE);
        String optionGoodNight = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_GOOD_NIGHT);
        String optionAntiCrease = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_ANTI_CREASE);
        String optionRinse1 = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_EXTRA_RINSE, "+1");
        String optionRinse2 = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_EXTRA_RINSES, "+2");
        String optionRinse3 = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_EXTRA_RINSES, "+3");
        list.add(getHashOption(optionPrewash, WasherDT_LCD_OptionPreWash, "icon_p#COLOR#_0018_2"));
        list.add(getHashOption(optionHygiene, WasherDT_LCD_OptionHygiene, "icon_p#COLOR#_0009_11"));
        list.add(getHashOption(optionGoodNight, Washer_LCD_OptionGoodNight, "icon_p#COLOR#_0013_7"));
        list.add(getHashOption(optionAntiCrease, Washer_LCD_OptionAntiCrease, "icon_p#COLOR#_0011_9"));
        list.add(getHashOption(optionRinse1, Washer_LCD_OptionRinse1, ""));
        list.add(getHashOption(optionRinse2, Washer_LCD_OptionRinse2, ""));
        list.add(getHashOption(optionRinse3, Washer_LCD_OptionRinse3, ""));
        return list;
    }


    /**
     * Each entry ORs a group of option bits together. An interface type containing "4d" gives only
     * the rinse group; any other type, null included, also gives a group of Aquaplus, AntiCrease,
     * GoodNight, PreWash and Hygiene.
     */
    @Override
    public ArrayList<Integer> getOptionsExclusions(){
        ArrayList<Integer> excs=new ArrayList<>();
        if(interfaceType!=null && interfaceType.toLowerCase().contains("4d")) {
            excs.add(Washer_LCD_OptionRinse1|Washer_LCD_OptionRinse2|Washer_LCD_OptionRinse3);
        }else{
            excs.add(Washer_LCD_OptionAcquaplus|Washer_LCD_OptionAntiCrease|Washer_LCD_OptionGoodNight|WasherDT_LCD_OptionPreWash|WasherDT_LCD_OptionHygiene);
            excs.add(Washer_LCD_OptionRinse1|Washer_LCD_OptionRinse2|Washer_LCD_OptionRinse3);
        }
        return excs;
    }


    /**
     * A null program gives no message; the message code holds the program's selector position as
     * text.
     */
    @Override
    protected CandyMessage createCompletionMessageForProgram(CandyWasherProgram p){
        if(p==null)return null;
        CandyMessage message=new CandyMessage();
        message.code=""+p.selectorPosition;
        message.text=ctx.getString(R.string.WA_MESSAGE_WASHING_COMPLETED);
        message.sendResetWhenDismissed=true;
        message.displayTumbling=true;
        return message;
    }

    /**
     * Copies a command that was just sent into the local fields before the appliance confirms it;
     * the command must be a CandyWasherDTCommand. A stop clears active and delay. Whether starting
     * or stopping, phase, remaining time and the ETA counter go back to zero.
     */
    @Override
    public void updateWithCommand(CandyCommand command){
        //commands serve as status proxy
        CandyWasherDTCommand cmd = (CandyWasherDTCommand)command;
        if(command.start){
            active=true;
            // checkStatus becomes 1 only for a check command; otherwise it keeps its previous
            // value until the next status reply.
            if(cmd.check)checkStatus=1;
            temperature=cmd.temperature;
            program=cmd.selectorPosition;
            soilLevel=cmd.soilLevel;

            // A zero or negative delay is stored as 0.
            if(command.delay>0)
                delay=command.delay;
            else
                delay=0;

            if(command instanceof CandyWasherDTCommand)
                recipeId=((CandyWasherDTCommand) command).recipeId;

        }else{
            active=false;
            delay=0;
        }
        phase =0;
        remainingTime =0;
        shouldHideETA=0;
    }

    /**
     * Finds the program whose name equals the fourth entry of FLANGIA_PROGRAMS_TO_HIDE exactly and
     * returns null when none does; programs must be non-null.
     */
    @Override
    public CandyWasherProgram getTumbling(){
        for(CandyProgram program:programs){
            if(program.name.equals(CandyWasherDualTech.FLANGIA_PROGRAMS_TO_HIDE[3]))
                return ((CandyWasherProgram)program);
        }
        return null;
    }

    //region process listeners
    @Override
    public void onCommandSendSuccessful(JSONObject jso, CandyCommand command) {
        // Zeroes the counter that each status reply increments, so the count starts again after
        // every successful command.
        shouldHideETA =0;
        // A stop sent off the local network is handled here: the washer is marked remotely
        // stopped, updates are scheduled to resume, and every delegate is told directly; every
        // other case goes to the parent handler.
        if(!CandyNetworkUtility.isLocalNetwork(ctx)&& command.stop){
            washerStoppedRemotely();reactivateUpdatesAfterDelay();
            for (CandyApplianceCommandsExecutionInterface delegate:registeredCommandsDelegates){
                delegate.onCommandSendSuccessful(jso,command);
            }
        }else {
            super.onCommandSendSuccessful(jso, command);
        }
    }

    /**
     * shouldHideETA is incremented first, so it counts every reply, demo mode included.
     */
    @Override
    public void onStatusRequestSuccess(JSONObject jso) {
        shouldHideETA++;
        // When runIfDemo returns true the method stops here; the Runnable it receives calls the
        // parent handler with a null response.
        if(CandyApplication.runIfDemo(new Runnable() {
            @Override
            public void run() {
                superProxy();
            }
        },ctx))return;

        CandyApplianceStatus wStatus = getResponse(jso);
        wStatus.doLogStatus();

        // Fields must be updated before listeners are notified so they read the new values.
        updateWithStatus(wStatus);

        notifyStatusListeners();
        super.onStatusRequestSuccess(jso); //resetfail attempts

    }

    /**
     * Each key is applied only when present and non-null, so a missing key keeps the previous
     * value. CheckUpState, RecipeId and Err are the exceptions: when absent they become 0, "0" and
     * no error warnings.
     */
    @Override
    protected void updateWithStatus(CandyApplianceStatus status){
        CandyWasherStatus wStatus = (CandyWasherStatus)status;

        if(wStatus.isNotNull("WiFiStatus")) {
            // readonly is the inverse of WiFiStatus, so a false or zero WiFiStatus makes the
            // appliance read-only.
            readonly = !CandyStringUtility.booleanValue((wStatus.get("WiFiStatus")));
        }
        if(wStatus.isNotNull("MachMd")) {
            this.status = CandyStringUtility.intValue(wStatus.get("MachMd"));
            active = false;
            // active is reset on every MachMd value and becomes true only for values 2 to 5
            // inclusive.
            if(this.status >= 2 && this.status <=5)
                active = true;
        }


        //parseProgram
        if(wStatus.isNotNull("Pr")) {
            program = CandyStringUtility.intValue(wStatus.get("Pr"));
        }
        //parsePhase
        if(wStatus.isNotNull("PrPh")) {
            phase =  CandyStringUtility.intValue(wStatus.get("PrPh"));
        }
        //parse Soil Level
        if(wStatus.isNotNull("SLevel")) {
            soilLevel =  CandyStringUtility.intValue(wStatus.get("SLevel"));
        }
        //parse Temperature
        if(wStatus.isNotNull("Temp")) {
            temperature =  CandyStringUtility.intValue(wStatus.get("Temp"));
        }
        //parse Spin Value
        if(wStatus.isNotNull("SpinSp")) {
            spinSpeed =  CandyStringUtility.intValue(wStatus.get("SpinSp"));
        }
        //parse Delay Value
        if(wStatus.isNotNull("DelVal")) {
            delay =  CandyStringUtility.intValue(wStatus.get("DelVal"));
        }
        //parse Remaining Time In Minutes
        if(wStatus.isNotNull("RemTime")) {
            remainingTime =  CandyStringUtility.intValue(wStatus.get("RemTime"));
        }
        //parse Check Value
        if(wStatus.isNotNull("CheckUpState")) {
            checkStatus =  CandyStringUtility.intValue(wStatus.get("CheckUpState"));
        }else{
            checkStatus =  0;
        }

        //parse Recipe Id Value
        if(wStatus.isNotNull("RecipeId")) {
            recipeId =  wStatus.get("RecipeId");
        }else{
            recipeId =  "0";
        }
        // checkStatus equal to 2 chooses the check-up message over the normal completion message;
        // any other machine state clears all messages, so a completion message lasts only while
        // that state is reported.
        if(this.status == 7 && !readonly) { //complete status
            CandyMessage message = null;
            if(checkStatus == 2) {
                message = createCompletionMessageForCheckupCompleted() ;
            }else{
                message = createCompletionMessageWithTDSupport();
            }
            if(message != null) {
                // The wearable notification is sent only when addMessageIfNew returns true, so
                // repeated replies in the same state do not send it again.
                if(addMessageIfNew(message)){
                    PelraLixWearableNotificationSender.sendWearableNotification(message);
                }
            }

        }else{
            messages.clear();
        }

        //ERROR HANDLING
        if(wStatus.isNotNull("Err")) {
            // An Err value with no matching warning for this type clears all error warnings, the
            // same as a missing Err, so an error warning lasts only while the appliance keeps
            // reporting it.
            int errorCode = CandyStringUtility.intValueFailToHex(wStatus.get("Err"));
            CandyWarning theError = getWarningForErrorCode(errorCode,getType());
            if (theError != null) {
                setError(theError);

            } else removeAllErrorWarnings();
        } else removeAllErrorWarnings();

    }

    @Override
    protected String getReadStatusUrl(){
        if(CandyApplication.USE_ENCRYPTION)
            return "http://"+getIpAddress()+"/http-read.json" + "?encrypted="+(CandyApplication.USE_ENCRYPTION ? "1":"0");
        else
            return "http://"+getIpAddress()+"/http-read.json" + "?encrypted=0";
    }

    /**
     * Called only by onStatusRequestSuccess; applyFirstStatus builds its status object directly.
     */
    protected CandyApplianceStatus getResponse(JSONObject jso){
        return CandyWasherStatus.statusWithResponse(jso);
    }

    /**
     * Parses and applies the reply like a normal status reply, but leaves out the ETA counter, the
     * demo check and the parent call.
     */
    @Override
    protected void applyFirstStatus(JSONObject jso){
        CandyApplianceStatus wStatus = CandyWasherStatus.statusWithResponse(jso);
        wStatus.doLogStatus();

        updateWithStatus(wStatus);
        notifyStatusListeners();
    }


    /**
     * Messages are cleared first so the check-up message is the only one shown.
     */
    public void checkupResulForDemo() {
        CandyMessage message=createCompletionMessageForCheckupCompleted();
        clearMessages();
        addMessageIfNew(message);
    }

    public ArrayList<CandyMessage> pendingNotification=new ArrayList<>();
    private void addPendingNotification(CandyMessage m){
        pendingNotification.add(m);
    }

    @Override
    public void enqueueCommand(CandyCommand command){
        shouldHideETA=0;
        if(remotelyStopped){
            CandyApplication app=((CandyApplication)ctx.getApplicationContext());
            app.getCurrentActivity();
            WasherRemotelyStoppedException e=new WasherRemotelyStoppedException();
            onCommandSendFailure(e, new JSONObject(), command);
            skipUpdates=false;
            return;
        }
        command.appliance=this;
        skipNextCommandIfFails=false;
        pendingCommands.push(command);
        elaborateCommandsInQueue();
    }


    @Override
    public void notifyStatusListeners(){
        for (CandyApplianceStatusUpdateInterface delegate:registeredStatusDelegates){
            delegate.onStatusUpdated();
        }
    }

    private Timer washerEnabler;

    //endregion

    public static final String[] FLANGIA_PROGRAMS_TO_HIDE={
            "DUAL_WM_WD_PROGRAM_NAME_MAINTENANCE",
            "DUAL_WM_WD_PROGRAM_NAME_SMART_FI_PLUS",
            "DUAL_WM_WD_PROGRAM_NAME_ONE_FI_EXTRA",
            "DUAL_WM_WD_PROGRAM_NAME_TUMBLING",
            "DUAL_WM_WD_PROGRAM_NAME_MAINTENANCE"};

    /**
     * A null program or name counts as hidden, and names match the array ignoring case;
     * getTumbling reads index 3 of this array, so reordering its entries changes which program
     * getTumbling returns.
     */
    public static boolean shouldHideProgram(CandyWasherProgram program){
        if(program==null || program.name==null)return true;
        String name=program.name;
        for(String str:CandyWasherDualTech.FLANGIA_PROGRAMS_TO_HIDE){
            if(str.equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    @Override
    public CandyWasherProgram getProgramWithParentId(String parentId) {
        // Any id that Utility.parseInt turns into a value below 1 is replaced by "1". The method
        // returns the first downloadable name for that parent that is also a local program, or
        // null.
        if(Utility.parseInt(parentId)<1)parentId="1";
        if(parentId.equalsIgnoreCase("0"))return null;
        for(String prog:CandyDTDownloadProgramManager.getProgramDownloadWithParentId(parentId)){
            CandyWasherProgram downloaded=getProgramWithName(prog);
            if(downloaded!=null)return downloaded;
        }
        return null;
    }
    /// CHECK FUNCTIONS
    public String recipeId;
    /**
     * Set to 1 by a check command, then overwritten by each status reply, which sets 0 when
     * CheckUpState is absent; a value of 2 chooses the check-up completion message.
     */
    public int checkStatus;


    /**
     * Returns the first sorted program matching both values; programs at position 0 are never
     * found, since getSortedProgram drops them.
     */
    public CandyWasherProgram getProgramWithSelectorAndSoil(int selectorPosition,int soil){
        for(CandyProgram program:getSortedProgram()){
            CandyWasherProgram p=((CandyWasherProgram)program);
            if(p.selectorPosition==selectorPosition && p.minimumSoilLevel==soil)return p;
        }
        return null;
    }

    /**
     * Returns each selector position that appears more than once, once each, as strings in sorted
     * order; for example, positions 1, 2, 2, 2, 4 give ["2"].
     */
    public ArrayList<String> selectorPositionWithMultipleProgs(){
        ArrayList<String> positions=new ArrayList<>();
        ArrayList<String> alreadyVisited=new ArrayList<>();

        for(CandyProgram program:getSortedProgram()){
            String pos=program.selectorPosition+"";
            if(alreadyVisited.contains(pos)){
                if(!positions.contains(pos))
                    positions.add(pos);
            }else{
                alreadyVisited.add(pos);
            }
        }
        return positions;
    }

    @Override
    protected HashMap<String,Object> getHashOption(String name,int bitmask,String image){
        HashMap<String, Object> option = new HashMap<>();
        option.put("name", name);
        option.put("bitmask", bitmask);
        option.put("image", image);
        return option;
    }
    /**
     * Unlike the program completion message, this one keeps its state when dismissed and shows the
     * check view instead of tumbling.
     */
    protected CandyMessage createCompletionMessageForCheckupCompleted(){
        CandyMessage message=new CandyMessage();
        message.code="123";
        message.text=ctx.getString(R.string.CHECK_UP_FINISHED);
        message.sendResetWhenDismissed=false;
        message.displayTumbling=false;
        message.displayCheck =true;
        return message;
    }

    /**
     * Custom recipe ids start with "C_" or "U_" and downloaded ones with "D_"; a null id or the
     * default "0" matches neither.
     */
    public boolean recipeIsCustom(){
        return recipeId!=null && (recipeId.startsWith("C_") || recipeId.startsWith("U_"));
    }
    public boolean recipeIsDownloaded(){
        return recipeId!=null && recipeId.startsWith("D_");
    }

    /**
     * Returns an empty string when no custom recipe is stored for this id, uid and product type.
     */
    public String getCustomRecipeName(String idPlusNumber, Context context){
        CustomWasherDTProgram programAdded= PersistenceDT.getCustomRecipe(idPlusNumber,uid,productType,context);
        if(programAdded!=null){
            return programAdded.name;
        }
        return "";
    }
    /**
     * The stored name is localized before it is returned; it returns an empty string when nothing
     * is stored.
     */
    public String getDownloadedRecipeName(String idPlusNumber, Context context){
        WasherDTDownloadableProgram downloaded=PersistenceDT.getDownloadRecipe(idPlusNumber,this.uid,this.productType,context);
        if(downloaded!=null)
            return CandyStringUtility.localizedPrograName(downloaded.name,context);
        return "";
    }

    public boolean canDryWool() {
        return false;
    }

    public boolean canDryWoolAfterWash() {return false;}

    public ArrayList<HashMap<String, Object>> getAvailableOptions() {

        String optionPrewash = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_PREWASH);
        String optionHygiene = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_HYGIENE);
        String optionGoodNight = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_GOOD_NIGHT);
        String optionAntiCrease = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_ANTI_CREASE);
        String optionRinse1 = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_EXTRA_RINSE, "+1");
        String optionRinse2 = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_EXTRA_RINSES, "+2");
        String optionRinse3 = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_EXTRA_RINSES, "+3");
        String optionAcqua = CandyStringUtility.internationalize(ctx, R.string.WA_OPTION_AQUAPLUS,"");

        ArrayList<HashMap<String, Object>> options = new ArrayList<>();
        // Options are offered only when interfaceType is null or contains "3d" or "4d"; any other
        // type gives an empty list. Aquaplus is added only when brand is above zero.
        if(interfaceType==null || interfaceType.toLowerCase().contains("3d") || interfaceType.toLowerCase().contains("4d")) {
            options.add(getHashOption(optionPrewash, WasherDT_LCD_OptionPreWash, "icon_p#COLOR#_0018_2"));
            options.add(getHashOption(optionHygiene, WasherDT_LCD_OptionHygiene, "icon_p#COLOR#_0009_11"));
            options.add(getHashOption(optionGoodNight, Washer_LCD_OptionGoodNight, "icon_p#COLOR#_0013_7"));
            options.add(getHashOption(optionAntiCrease, Washer_LCD_OptionAntiCrease, "icon_p#COLOR#_0011_9"));
            options.add(getHashOption(optionRinse1, Washer_LCD_OptionRinse1, ""));
            options.add(getHashOption(optionRinse2, Washer_LCD_OptionRinse2, ""));
            options.add(getHashOption(optionRinse3, Washer_LCD_OptionRinse3, ""));
            if(brand>0)options.add(getHashOption(optionAcqua, Washer_LCD_OptionAcquaplus, ""));
        }
        return options;
    }
    /**
     * Keeps each available option whose bit is set in the program's availableOptions; for example,
     * availableOptions 33 keeps PreWash (1) and Rinse2 (32).
     */
    public ArrayList<HashMap<String,Object>> getOptions(CandyWasherProgram program){
        ArrayList<HashMap<String,Object>> allAvailables=getAvailableOptions();
        ArrayList<HashMap<String,Object>> availablesActuallyOnProgram=new ArrayList<>();
        for(HashMap<String,Object> option:allAvailables){
            int optionBitMask=(Integer)option.get("bitmask");
            if((optionBitMask & program.availableOptions)>0){
                availablesActuallyOnProgram.add(option);
            }
        }
        return availablesActuallyOnProgram;
    }

    /**
     * When the flag is true, removes the first Hygiene entry, if any, from the list that
     * getOptions(p) has just built.
     */
    public ArrayList<HashMap<String, Object>> getOptions(CandyWasherProgram p,boolean REMOVE_HYGIENE) {
        ArrayList<HashMap<String, Object>> optionsAvailable = getOptions(p);
        if(REMOVE_HYGIENE){
            int indexRemove=-1;
            for(int i=0;i<optionsAvailable.size();i++){
                HashMap<String, Object> optionObject = optionsAvailable.get(i);
                if((Integer)(optionObject.get("bitmask"))==WasherDT_LCD_OptionHygiene){
                    indexRemove=i;break;
                }
            }
            if(indexRemove>-1){optionsAvailable.remove(indexRemove);}
        }
        return optionsAvailable;
    }

    /**
     * Returns the names of available options whose bit is set, in list order; for example, 2|8 =
     * 10 gives Hygiene then GoodNight, and bits for options not offered on this interface are
     * ignored.
     */
    public ArrayList<String>  optionsSelected(int options) {
        ArrayList<String> theOptions = new ArrayList<>();
        for (HashMap<String, Object> option : getAvailableOptions()) {
            int value = (Integer) option.get("bitmask");
            if ((value & options) > 0) {
                theOptions.add((String) option.get("name"));
            }
        }
        return theOptions;
    }

    /**
     * Joins the names with newlines and adds none after the last; an empty list gives "".
     */
    public static String optionsToString(ArrayList<String> options){

        StringBuilder optionsString=new StringBuilder();
        for(String opt: options){
            optionsString.append(opt);
            if(options.indexOf(opt)!=options.size()-1){
                optionsString.append("\n");
            }
        }
        return optionsString.toString();
    }
    public String getOptionsString(int options) {
        return optionsToString(optionsSelected(options));
    }

    /**
     * The existence of a marker file in the app's files directory is the only flag. Returns
     * whether the delete succeeded, which is false when the file is absent.
     */
    public static boolean clearNoMore(Context ctx) {
        File file = new File(ctx.getFilesDir() + "/" + WSHR_00_ShowSelectedWasher.getFileName());
        boolean deleted = file.delete();
        return deleted;
    }

    /**
     * Writes the marker only when it is absent, with the file's own name as its content; if the
     * write fails it is logged and the flag may stay unset.
     */
    public static void setNoMore(Context ctx) {
        File file = new File(ctx.getFilesDir() + "/" + WSHR_00_ShowSelectedWasher.getFileName());
        if (!file.exists()) {
            try {
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(ctx.openFileOutput(WSHR_00_ShowSelectedWasher.getFileName(), Context.MODE_PRIVATE));
                outputStreamWriter.write(WSHR_00_ShowSelectedWasher.getFileName());
                outputStreamWriter.close();
            }catch (IOException e) {
                Log.e("Exception", "File write failed: " + e.toString());
            }
        }
    }

    /**
     * True exactly when the marker file exists; its content is never read.
     */
    public static boolean isNoMore(Context ctx) {
        File file = new File(ctx.getFilesDir() + "/" + WSHR_00_ShowSelectedWasher.getFileName());
        boolean exists = file.exists();
        return exists;
    }

    private long remoteStopTimeMillis;
    /**
     * Returns true as soon as a later program whose lowercased name contains "name_rapid" has the
     * same selector position as the first such program; it reads the unsorted programs list,
     * position 0 included.
     */
    public boolean rapidWithSameSelector() {
        ArrayList<CandyProgram> _programs = programs;
        int selectorPos=-1;

        for(int i=0;i<_programs.size();i++) {
            CandyProgram p=_programs.get(i);
            if(p.name!=null && p.name.toLowerCase().contains("name_rapid")){
                if(selectorPos==-1){
                    selectorPos=p.selectorPosition;
                }else if(p.selectorPosition==selectorPos){
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * Return fixed network-name strings; each current form has a separate legacy method returning
     * a different fixed string.
     */
    public static String pseudoNetwork(){
        return "WIFIWASHMACHINE-****";
    }
    public static String pseudoNetworkLegacy(){
        return "CANDYWASHMACHINE-****";
    }
    public static String rootNetwork(){
        return "WIFIWASH";
    }
    public static String rootNetworkLegacy(){
        return "CANDYWASH";
    }


    protected String getSinatraIP(){
        return "192.168.1.10:9393/WASHER/";
    }
}
