/*
 * Runs the start dialog for a storable dishwasher program from the "PROGRAM" extra. It shows the
 * localized name and an icon, reads the delay and returns the start type, delay and program
 * without any option extras.
 */
package it.pelralix.core.nfc.dialogs;

import android.content.Intent;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.models.programs.CandyDishWasherNFCStorableProgram;

public class NFCStoreStartDWProgramActivity extends NFCStoreStartProgramActivity
{
    private CandyDishWasherNFCStorableProgram prog;

    @Override
    protected void init() {
        // The extra must hold a CandyDishWasherNFCStorableProgram, or the cast throws.
        prog = (CandyDishWasherNFCStorableProgram)getIntent().getSerializableExtra("PROGRAM");

        String prog_name = prog.name;
        String prog_name_ui = CandyStringUtility.localizedPrograName(prog_name,this.getApplicationContext());

        int resource_prog_icon = R.drawable.program_icon_download;

        // Only the presence of "ICON" matters; its value is never read. Without it the download
        // icon stays.
        if (getIntent().hasExtra("ICON"))
        {
            resource_prog_icon = CandyUIUtility.getResourceIdWithString(prog_name.toLowerCase(),this,"");
        }

        this.hoursDelta = getDeltaHours();
        this.minsDelta = getDeltaMins();

        this.initUI(prog_name_ui,resource_prog_icon);

    }

    @Override
    protected void finishWith(String resultTag, int deltaMinutes, String time_display) {
        Intent i = new Intent();
        i.putExtra("START_TYPE", resultTag);
        i.putExtra("DELAY_TIME", deltaMinutes);
        i.putExtra("DELAY_TIME_HUMANREADABLE", time_display); // delay umanizzato per visualizzazione UI
        i.putExtra("PROGRAM", prog);
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    protected void finishWith(String resultTag)
    {
        Intent i = new Intent();
        i.putExtra("START_TYPE", resultTag);
        i.putExtra("PROGRAM", prog);
        setResult(RESULT_OK, i);
        finish();
    }

}
