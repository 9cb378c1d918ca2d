/*
 * Washer model that sends pause, water-hardness and autodose commands and reads extra status
 * fields. Each send method follows the same path. On a non-local network it sets the inherited
 * polling-pause flag under the object's lock, it remembers washing-cycle commands, and then it
 * starts the command service. The callback updates the model, refreshes the status locally or
 * signals the remote send, saves the command, and only then tells the caller. updateWithStatus
 * lets the superclass parse first, then copies the keys that are present into program, checkup,
 * display test, recipe, extra dose and consumable-level fields.
 */
package it.pelralix.core.axi.model;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.axi.model.command.AxiPauseWasherCommand;
import it.pelralix.core.axibianca.model.Washer;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.axibianca.services.ServiceListener;
import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.appliances.CandyApplianceStatus;
import it.pelralix.core.models.appliances.CandyMessage;

import okhttp3.ResponseBody;

public class AxiWasher extends Washer {

    public AxiWasher(Context ctx) {
        super(ctx);
    }

    /**
     * The listener may be null. The caller is told only after the model and the saved command are
     * updated, so its callback sees the new state.
     */
    public void sendPauseCommand(final AxiPauseWasherCommand command, final ServiceListener<ResponseBody> listener) {

        // Only the flag write is done under the lock on this object; the flag is set only when the
        // network is not local, and the callback later calls onRemoteCommandSent or
        // onRemoteCommandFailed.
        synchronized (this) {
            if(!CandyNetworkUtility.isLocalNetwork(ctx))
            {
                mPollingPausedWaitingForRemoteCommand = true;
            }
        }

        // Kept in the inherited field only for washing-cycle commands; any other command leaves
        // the previous one in place.
        if (command.isWashingCycle) {
            mWashingCycleCommand = command;
        }

        mCommandService.start(new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response, boolean isLocal) {

                //Setto nella macchina i dati del comando
                updateWithCommand(command);

                // On the local path the status is fetched again at once; on the remote path
                // onRemoteCommandSent is called instead.
                if(isLocal)
                {
                    //Recupero lo status della macchina
                    retrieveStatus(null);
                }
                else
                {
                    onRemoteCommandSent();
                }

                saveLastSentCommand(command);

                //Risultato positivo restituito al chiamante
                if (listener != null) listener.onSuccess(response,isLocal);
            }

            // onRemoteCommandFailed is called on every error, whether or not the send was local,
            // before the caller's onError.
            @Override
            public void onError(String errorCodeResponse, Integer errorCodeOperation, boolean isLocal) {

                Log.d(AxiWasher.class.getSimpleName(), "isLocal: "+isLocal+"\nsendCommand error -> \n" + errorCodeResponse);
                onRemoteCommandFailed();

                //Risultato negativo restituito al chiamante
                if (listener != null) listener.onError(errorCodeResponse, errorCodeOperation,isLocal);
            }
        }, command);
    }

    /**
     * Superclass parsing runs first, so the status check below sees the value it left. Each key is
     * copied only when isNotNull reports it, so missing keys keep their previous values.
     */
    @Override
    protected void updateWithStatus(CandyApplianceStatus st) {

        super.updateWithStatus(st);

        if (st.isNotNull("Pr")) {
            program = CandyStringUtility.intValue(st.get("Pr"));
        }

        if(st.isNotNull("CheckUpState"))
        {
            mCheckupState = CandyStringUtility.intValue(st.get("CheckUpState"));
        }

        if(st.isNotNull("PrCode"))
        {
            mProgramCode = CandyStringUtility.intValue(st.get("PrCode"));
        }

        if(st.isNotNull("DisTestOn"))
        {
            mDisplayTestOn = CandyStringUtility.intValue(st.get("DisTestOn"));
        }

        if(st.isNotNull("DisTestRes"))
        {
            mSelfCheckupResult = CandyStringUtility.intValue(st.get("DisTestRes"));
        }

        if(st.isNotNull("RecipeId"))
        {
            // RecipeId is kept as the raw string, unlike the other keys, which go through
            // intValue.
            mRecipeId = st.get("RecipeId");
        }

        // While status is anything but 7, a probe message carrying only code "7" is passed to
        // removeMessageIfExists; at status 7 existing messages are left alone.
        if(status != 7)
        {
            CandyMessage message = new CandyMessage();
            message.setCode("7");

            removeMessageIfExists(message);
        }

        if(st.isNotNull("rED"))
        {
            mExtraDose = CandyStringUtility.intValue(st.get("rED"));
        }

        //Detergent_warning
        if(st.isNotNull("DetWarn"))
        {
            // Flags become true only for the value 1; 0, 2 or any other number gives false.
            // Example: DetWarn "1" sets the detergent warning, and "0" clears it.
            mConsumableLevel.setDetergentWarning(CandyStringUtility.intValue(st.get("DetWarn")) == 1);
        }

        //Detergent_pre_warning
        if(st.isNotNull("DetPreW"))
        {
            mConsumableLevel.setDetergentPreWarning(CandyStringUtility.intValue(st.get("DetPreW")) == 1);
        }

        //Detergent_count
        if(st.isNotNull("DPrgCnt"))
        {
            // Counts are stored as the integer itself, not turned into a flag.
            mConsumableLevel.setDetergentCount(CandyStringUtility.intValue(st.get("DPrgCnt")));
        }

        //Softener_warning
        if(st.isNotNull("SoftWarn"))
        {
            mConsumableLevel.setSoftenerWarning(CandyStringUtility.intValue(st.get("SoftWarn")) == 1);
        }

        //Softener_pre_warning
        if(st.isNotNull("SoftPreW"))
        {
            mConsumableLevel.setSoftenerPreWarning(CandyStringUtility.intValue(st.get("SoftPreW")) == 1);
        }

        //Softener_count
        if(st.isNotNull("SPrgCnt"))
        {
            mConsumableLevel.setSoftenerCount(CandyStringUtility.intValue(st.get("SPrgCnt")));
        }

        //Detergente_programma_abilitato
        if(st.isNotNull("Det"))
        {
            mConsumableLevel.setDetergentOn(CandyStringUtility.intValue(st.get("Det")) == 1);
        }

        //Softener_programma_abilitato
        if(st.isNotNull("Soft"))
        {
            mConsumableLevel.setSoftenerOn(CandyStringUtility.intValue(st.get("Soft")) == 1);
        }

        if(st.isNotNull("WaterHard"))
        {
            mConsumableLevel.setWaterHardness(CandyStringUtility.intValue(st.get("WaterHard")));
        }
    }

    /**
     * Same send flow as sendPauseCommand, but it takes any Command and overrides the inherited
     * version.
     */
    @Override
    public void sendWaterHardness(final Command command, final ServiceListener<ResponseBody> listener) {

        synchronized (this) {
            if(!CandyNetworkUtility.isLocalNetwork(ctx))
            {
                mPollingPausedWaitingForRemoteCommand = true;
            }
        }

        if (command.isWashingCycle) {
            mWashingCycleCommand = command;
        }

        mCommandService.start(new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response, boolean isLocal) {

                //Setto nella macchina i dati del comando
                updateWithCommand(command);

                if(isLocal)
                {
                    //Recupero lo status della macchina
                    retrieveStatus(null);
                }
                else
                {
                    onRemoteCommandSent();
                }

                saveLastSentCommand(command);

                //Risultato positivo restituito al chiamante
                if (listener != null) listener.onSuccess(response,isLocal);
            }

            @Override
            public void onError(String errorCodeResponse, Integer errorCodeOperation, boolean isLocal) {

                Log.d(AxiWasher.class.getSimpleName(), "isLocal: "+isLocal+"\nsendCommand error -> \n" + errorCodeResponse);
                onRemoteCommandFailed();

                //Risultato negativo restituito al chiamante
                if (listener != null) listener.onError(errorCodeResponse, errorCodeOperation,isLocal);
            }
        }, command);
    }

    /**
     * Same send flow as sendPauseCommand and sendWaterHardness, applied to the autodose command.
     */
    @Override
    public void sendAutodose(final Command command, final ServiceListener<ResponseBody> listener) {

        synchronized (this) {
            if(!CandyNetworkUtility.isLocalNetwork(ctx))
            {
                mPollingPausedWaitingForRemoteCommand = true;
            }
        }

        if (command.isWashingCycle) {
            mWashingCycleCommand = command;
        }

        mCommandService.start(new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response, boolean isLocal) {

                //Setto nella macchina i dati del comando
                updateWithCommand(command);

                if(isLocal)
                {
                    //Recupero lo status della macchina
                    retrieveStatus(null);
                }
                else
                {
                    onRemoteCommandSent();
                }

                saveLastSentCommand(command);

                //Risultato positivo restituito al chiamante
                if (listener != null) listener.onSuccess(response,isLocal);
            }

            @Override
            public void onError(String errorCodeResponse, Integer errorCodeOperation, boolean isLocal) {

                Log.d(AxiWasher.class.getSimpleName(), "isLocal: "+isLocal+"\nsendCommand error -> \n" + errorCodeResponse);
                onRemoteCommandFailed();

                //Risultato negativo restituito al chiamante
                if (listener != null) listener.onError(errorCodeResponse, errorCodeOperation,isLocal);
            }
        }, command);
    }

}
