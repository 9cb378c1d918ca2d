/*
 * Home screen variant for the washer. It always shows favourites and hides zoom, and it launches
 * HNautilusProgramActivity for programs. Resume is sent as a pause command with false. On each
 * status update, errors are routed either to the chatbot fragment or to the activity's own
 * display, and then the UI is refreshed.
 */
package it.pelralix.core.hnautilus.ui.activities;

import android.view.View;

import it.pelralix.core.hnautilus.chatbot.HChatbotManager;
import it.pelralix.core.hnautilus.model.command.NautilusPauseWasherCommand;
import it.pelralix.core.models.appliances.CandyWarning;
import it.pelralix.core.nautilus.ui.activities.NautilusWasherHomeActivity;

import java.util.ArrayList;

public class HNautilusWasherHomeActivity extends NautilusWasherHomeActivity {


    @Override
    public void setButtonVisibility() {
        mFavouritesButton.setVisibility(View.VISIBLE);
        // Zoom stays hidden here whatever the base class asks for.
        mZoomImageButton.setVisibility(View.GONE);
    }

    @Override
    protected Class getProgramActivity() {
        return HNautilusProgramActivity.class;
    }

    @Override
    protected void updateZoomVisibility(int visibility) {
        // Ignores the requested visibility and reapplies the fixed settings, so zoom can never
        // become visible.
        setButtonVisibility();
    }

    @Override
    protected void resumePause() {
        // Resuming is a pause command with the flag false, which sends PAUSE as 0.
        sendCommand(new NautilusPauseWasherCommand(this,false,getWasher()));

    }

    @Override
    public void onStatusUpdated() {
        ArrayList<CandyWarning> errors = getWasher().getUndismissedError();

        // Errors go to the chatbot fragment only when the chatbot is both supported and enabled.
        // Otherwise the activity shows them itself.
        if(HChatbotManager.isChatbotSupported() && HChatbotManager.isChatbotEnabled(this)) {
            mAbChatBotFragment.showErrorIfNeeded(errors);
        } else
            showErrorIfNeeded(errors);

        // Refreshes the UI from the current status after the errors have been handled.
        updateUI(getWasher().status);
    }
}
