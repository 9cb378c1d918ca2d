package it.pelralix.core.axibianca.model.chatbot;

/**
 * One line of the chatbot conversation: its text and whether the user or the washer said it.
 */
public class ChatbotMessage {

    private String mContent;
    private boolean mFromUser;

    public ChatbotMessage(String content, boolean fromUser) {
        mContent = content;
        mFromUser = fromUser;
    }

    public String getContent() {
        return mContent;
    }

    public boolean isFromUser() {
        return mFromUser;
    }
}
