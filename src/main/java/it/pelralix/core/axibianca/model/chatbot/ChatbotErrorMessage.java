/*
 * Chatbot message that carries an appliance warning and shows the warning's claim as its text.
 */
package it.pelralix.core.axibianca.model.chatbot;

import it.pelralix.core.models.appliances.CandyWarning;

public class ChatbotErrorMessage extends ChatbotMessage {

   private  CandyWarning mWarning;
   private boolean shownToUser;

    public ChatbotErrorMessage(CandyWarning warning) {
        // A null warning throws NullPointerException here, because its claim is read first.
        super(warning.claim, false);
        mWarning = warning;
    }

    public CandyWarning getWarning() {
        return mWarning;
    }
}
