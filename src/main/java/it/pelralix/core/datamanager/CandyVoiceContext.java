/*
 * Holds fixed Italian keyword rules for reading washer voice commands: five program rules, one
 * heuristic rule that maps clothing words to the cotton program, and six temperature rules. Each
 * CandyRule splits a comma-separated keyword list and holds a number, either a program selector or
 * a temperature in degrees, that is returned when any keyword occurs in the text.
 */
package it.pelralix.core.datamanager;

import java.util.ArrayList;
import java.util.Locale;

public class CandyVoiceContext {
    private static final String RULE_20 = "20,venti";
    private static final String RULE_30 = "30,trenta";
    private static final String RULE_40 = "40,quaranta";
    private static final String RULE_50 = "50,cinquanta";
    private static final String RULE_60 = "60,sessanta";
    private static final String RULE_90 = "90,novanta";

    public static final String RAPID_30_RULE = "rapido";
    public static final String SILK_RULE = "seta";
    public static final String DELICATE_RULE = "delicati,delicato,dedicato";
    public static final String WOOL_RULE = "lana";
    public static final String COTTON_RULE = "cotone,cotoni";

    private static final String COTTON_HEURISTIC_RULE = "maglietta,magliette,mutande,calzino,calzini,calze";

    private static final int TEMP_20 = 20;
    private static final int TEMP_30 = 30;
    private static final int TEMP_40 = 40;
    private static final int TEMP_50 = 50;
    private static final int TEMP_60 = 60;
    private static final int TEMP_90 = 90;

    /**
     * Selector values that are passed to the washer's getProgramWithSelector when the matching
     * rule wins.
     */
    public static final int COTTON = 14;
    public static final int WOOL = 11;
    public static final int SILK = 10;
    public static final int DELICATE = 12;
    public static final int RAPID_30 = 5;

    public final ArrayList<CandyRule> arraySimpleRule;
    public final ArrayList<CandyRule> arrayHeuristicRules;
    public final ArrayList<CandyRule> arrayTempsRules;


    public CandyVoiceContext(){

        CandyRule rapidRule     = new CandyRule(RAPID_30_RULE,RAPID_30);
        CandyRule silkRule      = new CandyRule(SILK_RULE,SILK);
        CandyRule delicateRule  = new CandyRule(DELICATE_RULE,DELICATE);
        CandyRule woolRule      = new CandyRule(WOOL_RULE,WOOL);
        CandyRule cottonRule    = new CandyRule(COTTON_RULE,COTTON);

        // List order sets priority, since the manager returns the first matching rule.
        arraySimpleRule = new ArrayList<>();
        arraySimpleRule.add(cottonRule);
        arraySimpleRule.add(woolRule);
        arraySimpleRule.add(silkRule);
        arraySimpleRule.add(rapidRule);
        arraySimpleRule.add(delicateRule);

        CandyRule cottonHuristicRule =new CandyRule(COTTON_HEURISTIC_RULE,COTTON);
        arrayHeuristicRules = new ArrayList<>();
        arrayHeuristicRules.add(cottonHuristicRule);

        CandyRule rule20 = new CandyRule(RULE_20,TEMP_20);
        CandyRule rule30 = new CandyRule(RULE_30,TEMP_30);
        CandyRule rule40 = new CandyRule(RULE_40,TEMP_40);
        CandyRule rule50 = new CandyRule(RULE_50,TEMP_50);
        CandyRule rule60 = new CandyRule(RULE_60,TEMP_60);
        CandyRule rule90 = new CandyRule(RULE_90,TEMP_90);
        // Digits and words are both keywords, so "40" and "quaranta" both give 40; text such as
        // "30 o 40" gives 30, because the earlier rule matches first.
        arrayTempsRules = new ArrayList<>();
        arrayTempsRules.add(rule20);
        arrayTempsRules.add(rule30);
        arrayTempsRules.add(rule40);
        arrayTempsRules.add(rule50);
        arrayTempsRules.add(rule60);
        arrayTempsRules.add(rule90);
    }

    /**
     * Inner, non-static class, so each rule is tied to a CandyVoiceContext instance.
     */
    public class CandyRule{
        private final String[] rule ;
        public final int program;
        public CandyRule(String r,int sel){
            rule = parse(r);
            program = sel;
        }

        private String[] parse(String r){
            // Splitting on commas, with the surrounding whitespace dropped, turns "cotone,cotoni"
            // into two keywords.
            return r.split("\\s*,\\s*");
        }

        /**
         * Case-insensitive substring test, so a word also matches inside longer words.
         */
        public boolean matchesWithVoiceCommand(String comm){
            // Keywords are written in lowercase, so only the command text needs lowering;
            // Locale.ROOT keeps this independent of the device locale.
            String lower = comm.toLowerCase(Locale.ROOT);
            for(String s : rule){
                if ( lower.indexOf(s)!=-1)
                    return true;
            }
            return false;
        }
    }
}
