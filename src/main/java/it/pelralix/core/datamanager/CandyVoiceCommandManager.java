/*
 * Turns recognised speech text into a washer command. getCommandForWasherWithVoice matches the
 * text against the rule lists of a lazily built, shared CandyVoiceContext: program rules first,
 * heuristic rules only if none matched, then temperature rules. It builds the command from the
 * washer program with the matched selector plus the matched temperature. startListeningForCommand
 * only launches the platform speech recogniser, and this class does not receive that result
 * itself.
 */
package it.pelralix.core.datamanager;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import it.pelralix.core.models.appliances.CandyWasher;
import it.pelralix.core.models.commands.CandyWasherCommand;
import it.pelralix.core.models.programs.CandyWasherProgram;

public class CandyVoiceCommandManager {

    static CandyVoiceContext voiceContext;

    /**
     * Returns null unless both a program and a temperature are found. Example: "cotone a 40 gradi"
     * matches the cotton rule and the 40 rule, giving selector 14 and temperature 40.
     */
    public static CandyWasherCommand getCommandForWasherWithVoice (String test, CandyWasher washer){
        CandyWasherCommand ret = null;
        int command[] = parseCommand(test,loadVoiceContext());
        if (command!=null && command.length==2){
            int sel = command[0];
            int temp = command[1];
            CandyWasherProgram prog = washer.getProgramWithSelector(sel);
            ret = new CandyWasherCommand(prog);
            ret.temperature=temp;
        }
        return ret;
    }

    private static CandyVoiceContext loadVoiceContext(){
        if (voiceContext==null){
            voiceContext = new CandyVoiceContext();
        }
        return voiceContext;
    }

    /**
     * Within each list the first matching rule wins, in list order; e.g. "cotone e lana" yields
     * cotton because that rule is listed before wool.
     */
    private static int[] parseCommand(String test,CandyVoiceContext context){
        int command[] = new int[2];

        int prog = detectCommand(test,context);
        if (prog==-1){
            prog = heuristicDetectCommand(test,context);
        }
        if (prog==-1){
            return null;
        }
        command[0] = prog;

        int temp = detectTemperature(test,context);
        if(temp==-1){
            return null;
        }
        command[1] = temp;

        return command;
    }

    private static int detectCommand(String test,CandyVoiceContext context){
        for (CandyVoiceContext.CandyRule rule : context.arraySimpleRule){
            if (rule.matchesWithVoiceCommand(test))
                return rule.program;
        }
        return -1;
    }

    private static int heuristicDetectCommand(String test,CandyVoiceContext context){
        for (CandyVoiceContext.CandyRule rule : context.arrayHeuristicRules){
            if (rule.matchesWithVoiceCommand(test))
                return rule.program;
        }
        return -1;
    }

    private static int detectTemperature(String test,CandyVoiceContext context){
        for (CandyVoiceContext.CandyRule rule : context.arrayTempsRules){
            if (rule.matchesWithVoiceCommand(test))
                return rule.program;
        }
        return -1;
    }

    public static void startListeningForCommand(Activity activity){
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Launches recognition with the free-form language model; 1234 is the request code the
        // calling activity gets back in its result callback.
        activity.startActivityForResult(intent, 1234);
    }
}
