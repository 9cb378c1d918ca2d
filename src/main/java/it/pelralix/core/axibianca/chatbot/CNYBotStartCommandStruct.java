/*
 * Mutable holder for program-start parameters collected during one chatbot session. The session id
 * is fixed at construction. Boxed fields start as null, cycle starts empty and delay starts at 0.
 */
package it.pelralix.core.axibianca.chatbot;

import it.pelralix.core.axibianca.model.Program;

import java.util.Date;

public class CNYBotStartCommandStruct {
    public Program mTempProgram;
    public String cycle = "";

    public Integer temperature;
    public Integer spin;
    public Integer soil;
    public Boolean zoom;
    public AIDryerType dryerType;

    public Boolean setReminder;
    public Boolean startNow;
    public Date startTime;
    public int delay = 0;

    /**
     * Package-private, so only classes in the chatbot package can read the session id.
     */
    String sessionId;

    public CNYBotStartCommandStruct(String sessionId) {
        this.sessionId = sessionId;
    }
}
