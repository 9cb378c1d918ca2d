package it.pelralix.core.nautilus.model.chatbot;

/**
 * One bubble of the chatbot conversation: its text and whether the user wrote it.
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
