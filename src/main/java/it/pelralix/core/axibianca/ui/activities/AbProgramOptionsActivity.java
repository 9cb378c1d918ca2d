/*
 * Edits the options of the washer's editing washing cycle command through a hosted fragment. The
 * fragment reads and replaces that command via getProgram, getCommand and setCommand. Leaving by
 * back or close always reports RESULT_OK. Help opens a full activity on phones and a dialog
 * elsewhere.
 */
package it.pelralix.core.axibianca.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.Program;
import it.pelralix.core.axibianca.model.command.Command;
import it.pelralix.core.axibianca.ui.dialog.AbOptionsInfoDialogFragment;
import it.pelralix.core.axibianca.ui.fragments.AbProgramOptionsFragment;
import it.pelralix.core.classes.utilities.Utility;

public class AbProgramOptionsActivity extends AbActivity {

    public static final String COMMAND_EXTRA = "command_extra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // mWasher must already be set once super.onCreate returns, or this line throws a
        // NullPointerException before the layout is set.
        Log.d("AbProgramOptionsAct ", "" + mWasher.getEditingWashingCycleCommand().optionMask);

        setContentView(R.layout.activity_ab_program_options);

        addFragment(new AbProgramOptionsFragment(), R.id.container);

        findViewById(R.id.close_button).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.help_needed_container_linearLayout).setOnClickListener(v ->
                showInfos());
    }

    @Override
    public void onBackPressed() {
        // The result intent carries no extras; any edits stay in the washer's editing command.
        // Both the back key and the close button reach here.
        Intent i = new Intent();
        setResult(RESULT_OK, i);
        super.onBackPressed();
    }

    public Program getProgram(){

        return mWasher.getEditingWashingCycleCommand().getProgram();
    }

    public Command getCommand(){

        Log.d("COMMAND -> ", mWasher.getEditingWashingCycleCommand().toString());

        return mWasher.getEditingWashingCycleCommand();

    }

    /**
     * Replaces the washer's editing command, so later getCommand and getProgram calls return the
     * new one.
     */
    public void setCommand(Command command){
        mWasher.setEditingWashingCycleCommand(command);
    }

    private void showInfos() {
        if (Utility.isPhone(this)) {
            startActivity(new Intent(this, AbProgramOptionsInfoActivity.class));
        } else {
            showInfosDialog();
        }
    }

    private void showInfosDialog() {
        new AbOptionsInfoDialogFragment().show(getSupportFragmentManager(), "options_info");
    }

}
