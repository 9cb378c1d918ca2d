/*
 * Mutable holder for the parameters of a start command, tied to the session id given at
 * construction. Fields left unset keep their defaults: an empty cycle, a delay of 0 and null for
 * the rest.
 */
package it.pelralix.core.nautilus.chatbot;

import it.pelralix.core.nautilus.model.Program;

import java.util.Date;

public class CNYBotStartCommandStruct {
    String sessionId;
    
    public String cycle = "";
    public int delay = 0;
    public AIDryerType dryerType;
    public Boolean startNow;
    public Integer spin;
    public Date startTime;
    public Integer temperature;
    public Boolean zoom;
    public Boolean setReminder;
    public Integer soil;
    public Program mTempProgram;

    public CNYBotStartCommandStruct(String sessionId) {
        this.sessionId = sessionId;
    }
}
