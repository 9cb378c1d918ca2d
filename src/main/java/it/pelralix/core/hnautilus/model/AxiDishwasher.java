/*
 * Dishwasher model that adds this appliance's extra status fields to the parent's parsing and
 * sends commands through the shared command service. Each status key only overwrites its field
 * when present and not null, so keys missing from an update leave the previous value. sendCommand
 * pauses polling for remote sends, remembers washing-cycle commands, and on success updates local
 * state, refreshes status and saves the command before notifying the caller's listener.
 */
package it.pelralix.core.hnautilus.model;

import android.content.Context;
import android.util.Log;

import it.pelralix.core.classes.utilities.CandyNetworkUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.hnautilus.model.command.NautilusSetHardnessWasherCommand;
import it.pelralix.core.models.appliances.CandyApplianceStatus;
import it.pelralix.core.models.appliances.CandyMessage;
import it.pelralix.core.nautilus.model.DishWasher;
import it.pelralix.core.nautilus.services.ServiceListener;

import okhttp3.ResponseBody;

public class AxiDishwasher extends DishWasher {

    public AxiDishwasher(Context context){
        super(context);
    }

    @Override
    protected void updateWithStatus(CandyApplianceStatus candyApplianceStatus) {
        super.updateWithStatus(candyApplianceStatus);

        if (candyApplianceStatus.isNotNull("PrNm"))
            program = String.valueOf(CandyStringUtility.intValue(candyApplianceStatus.get("PrNm")));

        if (candyApplianceStatus.isNotNull("CheckUp"))
            mCheckupState = CandyStringUtility.intValue(candyApplianceStatus.get("CheckUp"));

        if (candyApplianceStatus.isNotNull("PrCode"))
            mProgramCode = CandyStringUtility.intValue(candyApplianceStatus.get("PrCode"));

        if (candyApplianceStatus.isNotNull("DisTestOn"))
            mDisplayTestOn = CandyStringUtility.intValue(candyApplianceStatus.get("DisTestOn"));

        if (candyApplianceStatus.isNotNull("DisTestRes"))
            mSelfCheckupResult = CandyStringUtility.intValue(candyApplianceStatus.get("DisTestRes"));

        if (candyApplianceStatus.isNotNull("RecipeId"))
            mRecipeId = candyApplianceStatus.get("RecipeId");

        // Drop the remote-control message once the appliance leaves status 5
        if (status != 5) {
            // A message carrying only code "5" is built to identify which entry to remove.
            CandyMessage tmpMsg = new CandyMessage();
            tmpMsg.setCode("5");
            removeMessageIfExists(tmpMsg);
        }

        if (candyApplianceStatus.isNotNull("rED"))
            mExtraDose = CandyStringUtility.intValue(candyApplianceStatus.get("rED"));

        if (candyApplianceStatus.isNotNull("MissSalt"))
            mConsumableLevel.setSaltWarning(CandyStringUtility.intValue(candyApplianceStatus.get("MissSalt")) == 1 ? true : false);

        if (candyApplianceStatus.isNotNull("MissRinse"))
            mConsumableLevel.setRinseWarning(CandyStringUtility.intValue(candyApplianceStatus.get("MissRinse")) == 1 ? true : false);


    }

    public void sendCommand(final NautilusSetHardnessWasherCommand command, final ServiceListener<ResponseBody> listener) {
        synchronized (this) {
            // The flag is set inside the lock and before the request starts, so polling is already
            // paused while a remote command is in flight.
            if (!CandyNetworkUtility.isLocalNetwork(ctx))
                mPollingPausedWaitingForRemoteCommand = true;
        }

        if (command.isWashingCycle) {
            // Only washing-cycle commands are remembered; other commands leave
            // mWashingCycleCommand as it was.
            mWashingCycleCommand = command;
        }

        mCommandService.sendCommand(new ServiceListener<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody body, boolean isLocal) {
                // Local state is updated before the status refresh, so the refresh starts from the
                // sent values.
                updateWithCommand(command);

                // On the local network status is fetched at once; a remote send instead goes
                // through onRemoteCommandSent, which follows the paused polling set above.
                if (isLocal)
                    retrieveStatus(null);
                else
                    onRemoteCommandSent();

                // The command is saved only after success, so failed commands never become the
                // last sent one.
                saveLastSentCommand(command);

                if (listener != null)
                    listener.onSuccess(body, isLocal);
            }

            @Override
            public void onError(String errorMessage, Integer errorCode, boolean isLocal) {
                Log.d(AxiDishwasher.class.getSimpleName(), "isLocal: " + isLocal + "\nsendCommand error -> \n" + errorMessage);
                // onRemoteCommandFailed is called on every error, whether the send was local or
                // remote, and the listener may be null.
                onRemoteCommandFailed();
                if (listener != null)
                    listener.onError(errorMessage, errorCode, isLocal);
            }
        }, command);
    }
}
