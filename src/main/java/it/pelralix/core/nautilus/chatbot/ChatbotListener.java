/*
 * Callback contract for chatbot events. An implementer receives messages, listening and
 * audio-level changes, errors, responses, completion and dishwasher commands. In return it reports
 * the currently executed program, with its delay and remaining time in minutes.
 */
package it.pelralix.core.nautilus.chatbot;

import ai.api.model.AIError;
import ai.api.model.AIResponse;

import it.pelralix.core.models.commands.CandyDishWasherCommand;
import it.pelralix.core.nautilus.model.Program;

public interface ChatbotListener {
	void onMessageForTheUser(String message, boolean isQuestion);
	
	void onListeningChanged(ChatbotManager.ListeningType listening);
	
	void onConversationCompleted();
	
    void onAudioChanged(float decibel);
    
    void onError(AIError error);
    
    void onResponse(AIResponse response, boolean hasCNYCommand, boolean conversationCompleted);
    
    void onChatbotCommand(CandyDishWasherCommand candyDishWasherCommand);
    
	Program getCurrentExecutedProgram();
	
	int getDelayExecutedProgramInMinutes();
	
	int getRemainingTimeExecutedProgramInMinutes();
}
