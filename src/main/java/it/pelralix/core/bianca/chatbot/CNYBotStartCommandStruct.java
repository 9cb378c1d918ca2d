package it.pelralix.core.bianca.chatbot;

import it.pelralix.core.bianca.model.BiancaProgram;

import java.util.Date;

// This class represent all the values coming from API.AI  for a program start command.
public class CNYBotStartCommandStruct
    {
    /**
     * Only delay and cycle have defaults; the boxed fields stay null until filled, so null means
     * the value was not supplied.
     */
    public int delay = 0;
    public String cycle ="";
    public Date startTime;
    public Boolean startNow;
    public Boolean setReminder;
    
    public Integer temperature;
    public Integer spin;
    
    public Integer soil;
    public Boolean zoom;
    public AIDryerType dryerType;
    
    public BiancaProgram mTempProgram;

    /**
     * Package-private and set only by the constructor.
     */
    String sessionId;
    
    public CNYBotStartCommandStruct(String argSessionId)
        {
        sessionId = argSessionId;
        }
    }
