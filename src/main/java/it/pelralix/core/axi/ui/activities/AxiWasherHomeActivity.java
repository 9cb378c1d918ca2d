/*
 * Adapts the washer home screen: the favourites button is always shown and zoom is always hidden,
 * and programs open in AxiProgramActivity. Resuming sends a pause command with the flag false. On
 * each status update, undismissed errors go to the chatbot fragment when the chatbot is both
 * supported and enabled, and to the activity's own error display otherwise. The UI is then
 * refreshed from the washer status.
 */
package it.pelralix.core.axi.ui.activities;

import android.view.View;

import it.pelralix.core.axi.chatbot.AxiChatbotManager;
import it.pelralix.core.axi.model.command.AxiPauseWasherCommand;
import it.pelralix.core.axibianca.ui.activities.AbWasherHomeActivity;
import it.pelralix.core.models.appliances.CandyWarning;

import java.util.ArrayList;

public class AxiWasherHomeActivity extends AbWasherHomeActivity {

    @Override
    public void setButtonVisibility() {
        mFavouritesButton.setVisibility(View.VISIBLE);
        mZoomImageButton.setVisibility(View.GONE);
    }

    @Override
    protected Class getProgramActivity() {
        return AxiProgramActivity.class;
    }

    @Override
    protected void updateZoomVisibility(int propertyType) {
        setButtonVisibility();
    }

    @Override
    protected void resumePause() {
        // Resume is sent as a pause command carrying 0, not as a separate command type.
        sendCommand(new AxiPauseWasherCommand(this, false, getWasher()));
    }

    @Override
    public void onStatusUpdated() {
        ArrayList<CandyWarning> errors = getWasher().getUndismissedError();
        if (AxiChatbotManager.isChatbotSupported() && AxiChatbotManager.isChatbotEnabled(this)) {
            mAbChatBotFragment.showErrorIfNeeded(errors);
        } else {
            showErrorIfNeeded(errors);
        }
        updateUI(getWasher().getStatus());
    }
}
