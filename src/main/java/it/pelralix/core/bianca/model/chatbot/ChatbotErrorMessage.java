/*
 * Chatbot message built from a CandyWarning. It passes the warning's claim and false to
 * ChatbotMessage and keeps the warning for getWarning.
 */
package it.pelralix.core.bianca.model.chatbot;

import it.pelralix.core.axibianca.model.chatbot.ChatbotMessage;
import it.pelralix.core.models.appliances.CandyWarning;

public class ChatbotErrorMessage extends ChatbotMessage {

    private CandyWarning mWarning;
    private boolean shownToUser;

    public ChatbotErrorMessage(CandyWarning warning) {
        // A null warning throws NullPointerException here, since claim is read for the superclass
        // call.
        super(warning.claim, false);
        mWarning = warning;
    }

    public CandyWarning getWarning() {
        return mWarning;
    }
}
