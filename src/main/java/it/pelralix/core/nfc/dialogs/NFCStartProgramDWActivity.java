/*
 * Runs the start dialog for a dishwasher program that arrives in the "PROGRAM" intent extra. init
 * loads the dishwasher, takes the name and icon from a suggested CandyProgram or a custom
 * NFCCustomProgram, reads the duration and delay, and then calls initUI. initUI binds the five
 * option checkboxes and shows only those the program supports. Both finishWith overloads encode
 * the checked options into one int, add it to the result intent under OPTIONS and close the
 * activity.
 */
package it.pelralix.core.nfc.dialogs;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyNFCDishWasher;
import it.pelralix.core.models.programs.CandyDishwasherNFCProgram;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.nfc.models.NFCCustomProgram;

public class NFCStartProgramDWActivity extends NFCStartProgramActivity
{
    /**
     * Callers read the encoded option int from the result intent under this key.
     */
    public static final String OPTIONS = "OPTIONS";

    /**
     * These are bound in initUI and read by calculateOptions, so finishWith only works after
     * initUI has run.
     */
    private CheckBox checkOptionTab, checkOptionEco, checkOptionXDry, checkOptionHalfLoad, checkOptionOpenDoor;

    CandyNFCDishWasher dwNFC;

    @Override
    protected int getLayout()
    {
        return R.layout.dialog_start_dw_program;
    }

    @Override
    protected void init() {
        // Must be set before the custom-program branch below, which uses it to find the icon from
        // the selector.
        dwNFC = getDishwasher();

        // Anything that is not a CandyProgram is cast to NFCCustomProgram, so the caller must send
        // one of these two types.
        prog = getIntent().getSerializableExtra("PROGRAM");

        int resource_prog_icon = 0;
        String prog_name = null;

        if (prog instanceof CandyProgram) {
            // programma proposto
            CandyProgram progCasted = (CandyProgram)prog;

            // The icon resource is found by the lowercased program name: a name "ECO" looks up the
            // resource "eco".
            resource_prog_icon = CandyUIUtility.getResourceIdWithString(progCasted.name.toLowerCase(),this,"");
            prog_name = CandyStringUtility.localizedPrograName(progCasted.name,this);
        }
        else
        {
            NFCCustomProgram dbProg = (NFCCustomProgram)prog;
            prog_name = dbProg.name;
            resource_prog_icon = this.dwNFC.iconWithSelector(dbProg.selector,this.getApplicationContext());
        }

        // Stays 0 when the caller sends no duration.
        this.duration = getIntent().getIntExtra("DURATION", 0);

        this.hoursDelta = getDeltaHours();
        this.minsDelta = getDeltaMins();

        initUI(prog_name,resource_prog_icon);

    }

    protected CandyNFCDishWasher getDishwasher()
    {
        CandyNFCDishWasher dw = Utility.getSharedDataManager(this).getDishWasherNFC();

        return  dw;
    }

    @Override
    protected void initUI(String title, int imgResource)
    {
        super.initUI(title, imgResource);

        checkOptionTab = (CheckBox)findViewById(R.id.check_option_tab);
        checkOptionEco = (CheckBox)findViewById(R.id.check_option_eco);
        checkOptionXDry = (CheckBox)findViewById(R.id.check_option_xdry);
        checkOptionHalfLoad = (CheckBox)findViewById(R.id.check_option_halfload);
        checkOptionOpenDoor = (CheckBox)findViewById(R.id.check_option_opendoor);

        // Only this program type reports which options it supports; for any other program the
        // checkboxes keep their visibility from the layout.
        if (prog instanceof CandyDishwasherNFCProgram)
        {
            CandyDishwasherNFCProgram dw = (CandyDishwasherNFCProgram)prog;
            // GONE removes a box from the layout, so unsupported options leave no gap.
            checkOptionTab.setVisibility(dw.hasTab() ? View.VISIBLE : View.GONE);
            checkOptionEco.setVisibility(dw.hasEco() ? View.VISIBLE : View.GONE);
            checkOptionXDry.setVisibility(dw.hasXDry() ? View.VISIBLE : View.GONE);
            checkOptionHalfLoad.setVisibility(dw.hasHalfLoad() ? View.VISIBLE : View.GONE);
            checkOptionOpenDoor.setVisibility(dw.hasOpenDoor() ? View.VISIBLE : View.GONE);
        }

    }



    @Override
    protected void finishWith(String resultTag, int deltaMinutes, String time_display) {
        // Delayed start: the result also carries the delay in minutes, the delay type and the
        // readable delay text.
        int options = calculateOptions();

        Intent i = new Intent();
        i.putExtra("START_TYPE", resultTag);
        i.putExtra("DELAY_TIME", deltaMinutes);
        i.putExtra("PROGRAM", prog);
        i.putExtra("DELAY_TYPE", this.delayType);
        i.putExtra("DELAY_TIME_HUMANREADABLE", time_display); // delay umanizzato per visualizzazione UI
        i.putExtra(OPTIONS, options); // opzioni scelte
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Immediate start: the result carries no delay extras.
     */
    @Override
    protected void finishWith(String resultTag)
    {
        int options = calculateOptions();

        Intent i = new Intent();
        i.putExtra("START_TYPE", resultTag);
        i.putExtra("PROGRAM", prog);
        i.putExtra(OPTIONS, options); // opzioni scelte
        setResult(RESULT_OK, i);
        finish();
    }

    private int calculateOptions()
    {
        // The arguments go in the order tab, eco, xdry, half load, open door. calculateOptions
        // reads every box, visible or not.
        int toRet = CandyNFCDishWasher.calculateDWNFCOption(checkOptionTab.isChecked(),checkOptionEco.isChecked(),checkOptionXDry.isChecked(),checkOptionHalfLoad.isChecked(),checkOptionOpenDoor.isChecked());

        return toRet;
    }

}
