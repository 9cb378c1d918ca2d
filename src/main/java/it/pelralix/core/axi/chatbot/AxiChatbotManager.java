/*
 * Starts the chatbot for an activity: the three-argument init turns a language tag into the
 * inherited language setting, then both paths store the context and listener, call configure and
 * finally welcome.
 */
package it.pelralix.core.axi.chatbot;

import ai.api.AIConfiguration;

import it.pelralix.core.axi.ui.activities.AxiActivity;
import it.pelralix.core.axibianca.chatbot.ChatbotListener;
import it.pelralix.core.axibianca.chatbot.ChatbotManager;

public class AxiChatbotManager extends ChatbotManager {

    protected AxiChatbotManager() {
    }

    public void init(AxiActivity appContext, String language, ChatbotListener listener) {
        mLanguage = AIConfiguration.SupportedLanguages.fromLanguageTag(language);

        init(appContext, listener);
    }

    public void init(AxiActivity appContext, ChatbotListener listener) {

        mContext = appContext;
        mListener = listener;

        configure(mContext);

        welcome();
    }
}
