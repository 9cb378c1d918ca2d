/*
 * Washer-dryer variant of BiancaWasher. It sets product type "washer_dryer", reports dry support,
 * and takes its dry setting from each command applied to it.
 */
package it.pelralix.core.bianca.model;

import android.content.Context;

import it.pelralix.core.bianca.model.command.CandyWasherBiancaCommand;
import it.pelralix.core.models.commands.CandyCommand;

public class BiancaWasherDryer extends BiancaWasher {

    private int mDry;

    public BiancaWasherDryer(Context context) {
        super(context);
        productType = "washer_dryer";
    }

    public int getDry() {
        return mDry;
    }

    public void setDry(int mDry) {
        this.mDry = mDry;
    }


    @Override
    public void updateWithCommand(CandyCommand command) {
        super.updateWithCommand(command);
        // Every command reaching this model must be a CandyWasherBiancaCommand; any other type
        // throws ClassCastException here, after the base update has already run.
        CandyWasherBiancaCommand washerCommand = (CandyWasherBiancaCommand)command;
        mDry = washerCommand.getDry();
    }

    @Override
    public boolean supportsDry() {
        return true;
    }

}
