/*
 * Tumble-dryer presenter for the quick start screen. It binds to the shared tumble-dryer model and
 * turns the last-run command into the recap passed to onProgramFound. The arguments are title,
 * secondary title and options text, followed by the label–flag pairs that the activity reads two
 * at a time: dry level, time level and rapido. Each flag is true only when its label is non-empty.
 */
package it.pelralix.core.activities.appliances.dualtech.tumbledryer.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import it.pelralix.core.activities.appliances.dualtech.washer.presenter.QuickStartWasherDTPresenter;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyTumbleDryerDualTech;
import it.pelralix.core.models.appliances.CandyWasherDualTech;
import it.pelralix.core.models.commands.CandyTumbleDryerCommand;
import it.pelralix.core.models.programs.CandyWasherProgram;

import java.util.ArrayList;

public class QuickStartTumbleDryerDTPresenter extends QuickStartWasherDTPresenter {


    public QuickStartTumbleDryerDTPresenter(QuickStartWasherDTPresenterInterface view) {

        // The view must be an Activity, since it is cast to reach the shared data manager that
        // holds the tumble-dryer model.
        this.washerdt = Utility.getSharedDataManager((Activity) view).getTumbleDryerDualTech();
        this.view = view;


    }

    public static QuickStartWasherDTPresenter with(QuickStartWasherDTPresenterInterface view) {

        return new QuickStartTumbleDryerDTPresenter(view);
    }


    @Override
    protected void prepareParams() {

    	Context c = (Context)view;
    	
        String title = "";
        String title2 = "";
        String options = "";
        String rapido = "";
        String dryLevel = "";
        String timeLevel = "";
        boolean hasDryLevel = false;
        boolean hasTimeLevel = false;
        boolean hasRapido = false;
        ArrayList<String> optionsArray;

        // The comparisons ignore case. A program type that matches none of the three branches
        // reaches the final call with every string empty and every flag false.
        if (lastRunCommand.programType.equalsIgnoreCase(CandyWasherProgram.TYPE_FLANGIA)) {

            // For a standard program, the secondary title stays empty. The activity appends it as
            // the header whenever it is non-null, so an empty string still yields one leading
            // newline.
            title = CandyStringUtility.localizedPrograName(lastRunCommand.program.name,(Context)view);

            // The option bitmask is expanded into the selected option names and joined into one
            // string, which the activity shows as its footer.
            int combo = lastRunCommand.optionMask;
            optionsArray = getWasher().optionsSelected(combo);
            options = CandyWasherDualTech.optionsToString(optionsArray);

            CandyTumbleDryerCommand cmd;
            // Only a tumble-dryer command carries dry-level, time-level and rapido labels. Any
            // other command type skips this block and falls through to the final call, with the
            // title and options set but no level pairs.
            if (lastRunCommand instanceof CandyTumbleDryerCommand) {
            	
            	  cmd = (CandyTumbleDryerCommand)lastRunCommand;
                  dryLevel = cmd.dryLevel(c);
                  timeLevel = cmd.timeLevel(c);
                  rapido = cmd.rapido(c);

                  // A flag is true only when its label is non-empty. For example, a dry level of
                  // "Extra" paired with an empty time level yields pairs ("Extra", true) and ("",
                  // false), and the activity shows only "Extra".
                  hasDryLevel = !TextUtils.isEmpty(dryLevel);
                  hasTimeLevel = !TextUtils.isEmpty(timeLevel);
                  hasRapido =  !TextUtils.isEmpty(rapido);
                  
                  view.onProgramFound(title, title2, options,
                          dryLevel, hasDryLevel,
                  		timeLevel, hasTimeLevel,
                  		rapido, hasRapido);
                  
                  return;

            } 

        } else if (lastRunCommand.programType.equalsIgnoreCase(CandyWasherProgram.TYPE_CUSTOM)) {

            // For a custom recipe, the recipe's name becomes the title, and the localized base
            // program name becomes the secondary title, which the activity shows as the header
            // line.
            title = ((CandyTumbleDryerDualTech)washerdt).getCustomRecipeName(lastRunCommand.recipeId,(Context)view);
            title2 = CandyStringUtility.localizedPrograName(lastRunCommand.program.name,(Context)view);

            int combo = lastRunCommand.optionMask;
            optionsArray = getWasher().optionsSelected(combo);
            options = CandyWasherDualTech.optionsToString(optionsArray);

            CandyTumbleDryerCommand cmd;
            if (lastRunCommand instanceof CandyTumbleDryerCommand) {
                
            	cmd = (CandyTumbleDryerCommand)lastRunCommand;
                dryLevel = cmd.dryLevel(c);
                timeLevel = cmd.timeLevel(c);
                rapido = cmd.rapido(c);
                hasDryLevel = !TextUtils.isEmpty(dryLevel);
                hasTimeLevel = !TextUtils.isEmpty(timeLevel);
                hasRapido =  !TextUtils.isEmpty(rapido);
                
                view.onProgramFound(title, title2, options,
                        dryLevel, hasDryLevel,
                		timeLevel, hasTimeLevel,
                		rapido, hasRapido);
                
                return;

            } 

        } else if (lastRunCommand.programType.equalsIgnoreCase(CandyWasherProgram.TYPE_DOWNLOAD)) {

            // For a downloaded recipe, neither the options nor the secondary title is set, so the
            // recap shows only the title and any non-empty level labels.
            title = ((CandyTumbleDryerDualTech)washerdt).getDownloadedRecipeName(lastRunCommand.recipeId,(Context)view);
         
            CandyTumbleDryerCommand cmd;
            
        	  // This branch casts straight to the tumble-dryer command with no instanceof check,
        	  // unlike the two branches above.
        	  cmd = (CandyTumbleDryerCommand)lastRunCommand;
        	  
              dryLevel = cmd.dryLevel(c);
              timeLevel = cmd.timeLevel(c);
              rapido = cmd.rapido(c);
              hasDryLevel = (!TextUtils.isEmpty(dryLevel));
              hasTimeLevel = (!TextUtils.isEmpty(timeLevel));
              hasRapido =  (!TextUtils.isEmpty(rapido));
              
              view.onProgramFound(title, title2, options,
                      dryLevel, hasDryLevel,
              		timeLevel, hasTimeLevel,
              		rapido, hasRapido);
              
              return;


        }
        
        view.onProgramFound(title, title2, options,
                dryLevel, hasDryLevel,
        		timeLevel, hasTimeLevel,
        		rapido, hasRapido);
    }
    
}
