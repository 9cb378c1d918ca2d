/*
 * Washer-dryer model: it reports dry support and, after the washer's command handling, copies the
 * command's dry value into mDry.
 */
package it.pelralix.core.axi.model;

import android.content.Context;

import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.models.commands.CandyCommand;

public class AxiWasherDryer extends AxiWasher {

    private int mDry;

    public AxiWasherDryer(Context ctx) {
        super(ctx);
        // Set after super(ctx), so this value is the one kept.
        productType = "washer_dryer";
    }

    public int getDry() {
        return mDry;
    }

    public void setDry(int mDry) {
        this.mDry = mDry;
    }

    @Override
    public void updateWithCommand(CandyCommand cmd) {

        super.updateWithCommand(cmd);

        // The cast throws ClassCastException if cmd is not a Command.
        mDry = ((Command) cmd).getDry();
    }

    @Override
    public boolean supportsDry() {
        return true;
    }
}
