/*
 * Callback contract between the chatbot and its host. The chatbot pulls the running program and
 * its delay and remaining time, both in seconds. It pushes audio level, errors, responses,
 * appliance commands, user messages, listening-state changes and completion.
 */
package it.pelralix.core.axibianca.chatbot;

import ai.api.model.AIError;
import ai.api.model.AIResponse;

import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.models.commands.CandyWasherCommand;

public interface ChatbotListener {
    int getDelayExecutedProgramInSeconds();
    int getRemainingTimeExecutedProgramInSeconds();
    Program getCurrentExecutedProgram();
    void onAudioChanged(float value);
    void onError(AIError error);
    void onResponse(AIResponse response, boolean last, boolean isSummarize);
    void onChatbotCommand(CandyWasherCommand command);
    void onMessageForTheUser(String message, boolean showMessage);
    void onListeningChanged(ChatbotManager.ListeningType type);
    void onConversationCompleted();
}
