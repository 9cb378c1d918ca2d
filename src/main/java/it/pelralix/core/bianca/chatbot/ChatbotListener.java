/*
 * Callback contract for a chatbot session: it receives responses, errors, audio level,
 * listening-state changes, completion, washer commands and user messages, and it answers queries
 * about the program currently running.
 */
package it.pelralix.core.bianca.chatbot;

import ai.api.model.AIError;
import ai.api.model.AIResponse;

import it.pelralix.core.bianca.model.BiancaProgram;
import it.pelralix.core.models.commands.CandyWasherCommand;

public interface ChatbotListener {
    void onResponse(AIResponse result, boolean isDFResponse, boolean isFinalResponse);
    void onError(AIError error);
    void onAudioChanged(float rmsDb);
    void onListeningChanged(ChatbotManager.ListeningType type);
    void onConversationCompleted();
    void onChatbotCommand(CandyWasherCommand washerCommand);
    void onMessageForTheUser(String message, boolean highPriority);
    BiancaProgram getCurrentExecutedProgram();
    int getRemainingTimeExecutedProgramInSeconds();
    int getDelayExecutedProgramInSeconds();
}
