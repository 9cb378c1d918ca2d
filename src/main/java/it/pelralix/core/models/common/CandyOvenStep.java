/*
 * Holds one step of an oven cooking sequence: a program, a duration string in "h:m" form and a
 * temperature string. The step can be turned into a CandyOvenCommand or into display text.
 * withJSON builds a step from a JSON object: it turns seconds into "h:m", writes the temperature
 * as "t:<value>" or "l:<temperature>:<selector>", and resolves the program from the oven's sorted
 * program list. commandForProgram and commandForProgram2 parse those same two temperature forms
 * back into command fields, and the duration helpers split the time string. Any code that sets
 * time or temp must keep these formats.
 */
package it.pelralix.core.models.common;

import android.content.Context;

import it.pelralix.core.R;
import it.pelralix.core.classes.CandyJSONUtility;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.models.appliances.CandyOven;
import it.pelralix.core.models.commands.CandyOvenCommand;
import it.pelralix.core.models.programs.CandyOvenProgram;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CandyOvenStep {
    String progName;
    /**
     * Duration as "hours:minutes", e.g. "1:30"; getMinDuration, getFormattedTime and the command
     * builders split it on ':' and parse both parts as integers.
     */
    String time;
    /**
     * Empty, "t:<degrees>" for a fixed temperature, or "l:<temperature>:<selector position>" for a
     * temperature step, as produced by withJSON.
     */
    String temp;
    /**
     * Step position, taken from the JSON "position" field in withJSON.
     */
    int order;
    private CandyOvenProgram program;
    private Context ctx;
    public String alcSequenceId;

    public CandyOvenStep(String prog, CandyOvenProgram program, String time, String temp, int order) {

        this.program = program;
        this.progName = prog;
        this.time = time;
        this.temp = temp;
        this.order = order;
    }

    public CandyOvenStep() {

    }

    public CandyOvenProgram getProgram() {
        return program;
    }

    public void setProgram(CandyOvenProgram program) {
        this.program = program;
    }

    /**
     * Precondition: temp is non-null and is either "t:" form or has at least three colon-separated
     * parts, or is empty. An empty temp leaves the temperature fields unset.
     */
    public CandyOvenCommand commandForProgram() {
        CandyOvenCommand command = new CandyOvenCommand(getProgram());

        String temp =  this.getTemp();

        // Fixed form: a "0" is appended to the digits, so "t:18" becomes temperature "180".
        if (temp.startsWith("t:")) {
            command.temperature = temp.substring(2) + "0";


        } else if (!temp.isEmpty()) {
            // Level form without a prefix check, e.g. "l:20:4" gives temperatureStep "200" and
            // selectorPosition 4.
            String[] t = temp.split(":");
            command.temperatureStep = t[1] + "0";
            command.selectorPosition = Integer.parseInt(t[2]);
        }

        // The command takes seconds: "1:30" is 90 minutes, so duration 5400.
        command.duration = this.getMinDuration() * 60;

        command.start = true;
        return command;
    }

    /**
     * Same conversion as commandForProgram, but the temperature digits are copied unchanged
     * ("t:180" gives "180"). The level form is accepted only with the "l:" prefix, and its
     * selector is parsed with CandyStringUtility.intValue. Any other prefix leaves temperature,
     * temperatureStep and selectorPosition unset.
     */
    public CandyOvenCommand commandForProgram2() {
        CandyOvenCommand command = new CandyOvenCommand(getProgram());
        String temp = this.getTemp();



        if (temp.startsWith("t:")) {
            command.temperature = temp.substring(2);
        } else if (temp.startsWith("l:")) {
            String[] t = temp.split(":");
            String selectorPosition = t[2];
            command.temperatureStep = t[1];
            command.selectorPosition = CandyStringUtility.intValue(selectorPosition);
        } else if (temp.equals("")) {
            //nothing
        }

        command.duration = this.getMinDuration()*60;

        command.start = true;
        return command;
    }

    //GET E SET
    public String getProgramName() {
        return progName;
    }

    public void setProgramName(String progName) {
        this.progName = progName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Total minutes from "h:m": "2:05" gives 2*60+5 = 125. A time with no ':' throws
     * ArrayIndexOutOfBoundsException, and non-numeric parts throw NumberFormatException.
     */
    public int getMinDuration() {
        String[] prog = getTime().split(":");
        return Integer.parseInt(prog[0])*60 + Integer.parseInt(prog[1]);

    }

    /**
     * The returned text starts with a space. Zero hours picks the minutes-only string resource, so
     * "0:45" passes only 45, while "1:45" passes both 1 and 45.
     */
    public String getFormattedTime(Context ctx) {
        String[] prog = getTime().split(":");
        int h = Integer.parseInt(prog[0]);
        int m = Integer.parseInt(prog[1]);
        if (h > 0)
            return " " + CandyStringUtility.internationalize(ctx, R.string.OV_FOR_N_HOURS_MINUTES, new String[]{h + "", m + ""});
        else
            return " " + CandyStringUtility.internationalize(ctx, R.string.OV_FOR_N_MINUTES, new String[]{m + ""});
    }

    /**
     * Null or empty gives ""; "t:180" gives "180°"; any other form returns the second ':' part
     * with no degree sign, e.g. "l:200:7" gives "200".
     */
    public String getFormattedTemp() {
        if (this.getTemp() == null || this.getTemp().isEmpty())
            return "";
        else if (this.getTemp().startsWith("t:"))
            return this.getTemp().substring(2) + "°";
        else {
            String[] t = this.getTemp().split(":");
            return t[1];
        }
    }

    /**
     * Reads position, programSelectorPosition, duration and temperature from the JSON object; the
     * program name is left empty.
     */
    public static CandyOvenStep withJSON(JSONObject step_obj, CandyOven oven, ArrayList<CandyOvenProgram> oven_model_programs) {


        int t_order = CandyJSONUtility.getIntFromJson("position", step_obj);
        int selectorPosition = CandyJSONUtility.getIntFromJson("programSelectorPosition", step_obj);

        CandyOvenProgram pr = CandyOvenStep.getProgram(oven_model_programs, selectorPosition, oven);
        int durationInSeconds = CandyJSONUtility.getIntFromJson("duration", step_obj);
        // Seconds are truncated to whole minutes: 5430 gives 90 minutes, so hours 1, minutes 30
        // and time "1:30"; minutes are not zero-padded.
        int durationInMinutes = durationInSeconds / 60;
        int hours = durationInMinutes / 60;
        int minutes = durationInMinutes-(hours*60);
        String t_time = hours+":"+minutes;
        int t_temp = CandyJSONUtility.getIntFromJson("temperature", step_obj);

        String temp = "";
        // A temperature of -1 gives the level form only when the resolved program has temperature
        // steps, using that program's default temperature; otherwise temp stays empty.
        if (t_temp == -1) {


            if ((pr != null) && (pr.temperatureSteps != null) && (pr.temperatureSteps.size() > 0)) {
                temp = "l:" + pr.defaultTemperature + ":" + selectorPosition;
            }

        } else {
            // Any other value, including 0, becomes the fixed form, e.g. 180 gives "t:180".
            temp = "t:" + t_temp;
        }


        return new CandyOvenStep("", pr, t_time, temp, t_order);
    }

    /**
     * Walks oven.getSortedProgram2() in order. A program whose own selector position matches is
     * returned as is. Otherwise, if one of its temperature-step entries has that selector
     * position, the method returns a clone with selectorPosition and defaultTemperature taken from
     * that entry, so the shared program keeps its values. An earlier program's step match wins
     * over a later program's direct match. Returns null when nothing matches.
     */
    private static CandyOvenProgram getProgram(ArrayList<CandyOvenProgram> oven_model_programs, int selector_pos, CandyOven oven) {


        for (CandyOvenProgram p : oven.getSortedProgram2()) {

            if (p.selectorPosition == selector_pos) {
                return p;
            } else {


                if ((p.temperatureSteps != null) && (p.temperatureSteps.size() > 0)) {
                    for (HashMap<String, String> t_temp : p.temperatureSteps) {

                        String ts = t_temp.get("selectorPosition");
                        String temp = t_temp.get("temperature");

                        // Step entries hold strings, so the selector position is converted before
                        // the comparison.
                        int iss = CandyStringUtility.intValue(ts);



                        if (iss == selector_pos) {
                            CandyOvenProgram p_clone = null;
                            try {
                                p_clone = (CandyOvenProgram) p.clone();
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                            p_clone.selectorPosition = selector_pos;
                            p_clone.defaultTemperature = temp;
                            return p_clone;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Reverse of the fixed form written by withJSON: "t:180" gives 180, while null, empty or the
     * level form gives -1, the value withJSON treats as no fixed temperature.
     */
    public int getTemperatureIOS() {
        if ((temp != null) && (temp.startsWith("t:"))) {

            return CandyStringUtility.intValue(temp.substring(2));
        }
        return -1;
    }

    /**
     * Reads the program's selector, so it throws NullPointerException when no program was
     * resolved.
     */
    public int getSelectorPos() {
        return this.program.selectorPosition;
    }

    /**
     * Treats time as whole minutes and returns seconds, e.g. "90" gives 5400; anything
     * Integer.parseInt rejects, including "1:30", yields 0.
     */
    public int getDuration() {
        int d = 0;
        try {
            d = Integer.parseInt(this.time);
        } catch (Exception e) {

        }
        return d * 60;
    }

    /**
     * Any exception thrown by CandyStringUtility.intValue on the raw temp string gives 0.
     */
    public int getTempAsInt() {
        try {
            return CandyStringUtility.intValue(this.temp);
        } catch (Exception e) {

        }
        return 0;
    }
}
