/*
 * Chatbot manager for the HNautilus activity that can set the recognition language from a language
 * tag, then keeps its own activity reference and hands off to the parent init.
 */
package it.pelralix.core.hnautilus.chatbot;

import ai.api.AIConfiguration;

import it.pelralix.core.hnautilus.ui.activities.HNautilusActivity;
import it.pelralix.core.nautilus.chatbot.ChatbotListener;
import it.pelralix.core.nautilus.chatbot.ChatbotManager;

public class HChatbotManager extends ChatbotManager {

    private HNautilusActivity mContext;

    protected HChatbotManager() {
        super();
    }

    public void init(HNautilusActivity context, String language, ChatbotListener listener){
        // The language must be set before the shared init runs.
        mLanguage = AIConfiguration.SupportedLanguages.fromLanguageTag(language);
        init(context, listener);
    }

    public void init(HNautilusActivity context, ChatbotListener listener){
        mContext = context;
        // The parent keeps its own context, which configure reads: its init sets it.
        super.init(context, listener);
    }
}
