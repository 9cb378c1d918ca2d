/*
 * Hosts the program options fragment. Program and command reads and writes go to the washer's
 * editing washing-cycle command, so option changes are kept on the washer object. Closing, through
 * the button or the back key, returns RESULT_OK to the caller. The help area opens the option info
 * as a full activity on phones and as a dialog otherwise.
 */
package it.pelralix.core.nautilus.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.nautilus.model.Program;
import it.pelralix.core.nautilus.model.command.Command;
import it.pelralix.core.nautilus.ui.dialog.NautilusOptionsInfoDialogFragment;
import it.pelralix.core.nautilus.ui.fragments.NautilusProgramOptionsFragment;

public class NautilusProgramOptionsActivity extends NautilusActivity {

    public static final String COMMAND_EXTRA = "command_extra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mWasher must already be set by the base activity's onCreate, because it is used here
        // before the layout is set.
        Log.d("AbProgramOptionsAct ", mWasher.getEditingWashingCycleCommand().optionMask + "");

        setContentView(R.layout.activity_ab_program_options);

        addFragment(new NautilusProgramOptionsFragment(), R.id.container);

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.help_needed_container_linearLayout).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                showInfos();
            }
        });
    }

    @Override
    public void onBackPressed() {

        Intent intent = new Intent();
        // The result is set before super.onBackPressed finishes the activity, so the caller gets
        // RESULT_OK with an empty intent whether or not any option was changed.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public Program getProgram() {
        return mWasher.getEditingWashingCycleCommand().getProgram();
    }

    @Override
    public Command getCommand() {
        Log.d("COMMAND -> ", mWasher.getEditingWashingCycleCommand().toString());
        return mWasher.getEditingWashingCycleCommand();
    }

    /**
     * Replaces the washer's editing command, so later getCommand and getProgram calls see the new
     * command.
     */
    @Override
    public void setCommand(Command command) {
        mWasher.setEditingWashingCycleCommand(command);
    }

    private void showInfos() {

        // On a phone the info opens as its own activity; otherwise it appears as a dialog tagged
        // options_info.
        if (Utility.isPhone(this)) {
            startActivity(new Intent(this, NautilusProgramOptionsInfoActivity.class));
        } else {
            showInfosDialog();
        }
    }

    private void showInfosDialog() {
        new NautilusOptionsInfoDialogFragment().show(getSupportFragmentManager(), "options_info");
    }

}
