/*
 * Washer that also keeps a dry value, refreshes it from each command it is updated with, and
 * reports that it supports drying.
 */
package it.pelralix.core.axibianca.model;

import android.content.Context;

import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.models.commands.CandyCommand;

public class WasherDryer extends Washer {

    private int mDry;

    public WasherDryer(Context context) {
        super(context);
        productType = "washer_dryer";
    }

    public int getDry() {
        return mDry;
    }

    public void setDry(int dry) {
        mDry = dry;
    }

    @Override
    public void updateWithCommand(CandyCommand command) {
        super.updateWithCommand(command);
        // The cast requires the command to be a Command; any other CandyCommand subtype throws
        // ClassCastException after the superclass update has already run.
        Command cmd = (Command) command;
        mDry = cmd.getDry();
    }

    @Override
    public boolean supportsDry() {
        return true;
    }
}
