/*
 * A chatbot message built from an appliance warning: the warning's claim text goes to the
 * superclass together with false, and the warning itself is kept for getWarning.
 */
package it.pelralix.core.nautilus.model.chatbot;

import it.pelralix.core.axibianca.model.chatbot.ChatbotMessage;
import it.pelralix.core.models.appliances.CandyWarning;

public class ChatbotErrorMessage extends ChatbotMessage {
    private boolean shownToUser;
    private CandyWarning mWarning;

    /**
     * The warning must be non-null, because its claim is read before anything else.
     */
    public ChatbotErrorMessage(CandyWarning warning) {
        super(warning.claim, false);
        mWarning = warning;
    }

    public CandyWarning getWarning() {
        return mWarning;
    }


}
