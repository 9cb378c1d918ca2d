/*
 * Runs the start dialog for a tumble dryer program from the "PROGRAM" extra. init gets the name
 * and icon from a suggested CandyProgram or a custom NFCTDCustomProgram, then reads the duration
 * and delay. initUI shows the anticrease, best-iron and hybrid checkboxes only for
 * CandyTumbleDryerNFCProgram and hides them for all other programs. Both finishWith overloads
 * return the checked options as one int under OPTIONS, together with the start type and the
 * program.
 */
package it.pelralix.core.nfc.dialogs;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.models.appliances.CandyNFCTumbleDryer;
import it.pelralix.core.models.appliances.CandyWasherNFC;
import it.pelralix.core.models.programs.CandyProgram;
import it.pelralix.core.models.programs.CandyTumbleDryerNFCProgram;
import it.pelralix.core.nfc.models.NFCTDCustomProgram;

public class NFCStartProgramTDActivity  extends NFCStartProgramActivity
{
    /**
     * Key for the encoded option int in the result intent.
     */
    public static final String OPTIONS = "OPTIONS";

    private CheckBox checkOptionAnticrease, checkOptionBestIron,checkOptionHybrid;
    private CandyNFCTumbleDryer tumble;

    /**
     * The shared manager returns the tumble dryer typed as CandyWasherNFC; getTumbleDryerNFC casts
     * the same object to CandyNFCTumbleDryer.
     */
    @Override
    protected CandyWasherNFC getWasher()
    {
        CandyWasherNFC tumbleDryer = Utility.getSharedDataManager(this).getTumbleDryerNFC();

        return tumbleDryer;
    }

    @Override
    protected int getLayout()
    {
        return R.layout.dialog_start_td_program;
    }


    @Override
    protected void init() {
        // Must be set before the custom branch, which needs it to resolve the icon.
        this.tumble = getTumbleDryerNFC();

        prog = getIntent().getSerializableExtra("PROGRAM");

        int resource_prog_icon = 0;
        String prog_name = null;

        if (prog instanceof CandyProgram)
        {
            // programma proposto
            CandyProgram progCasted = (CandyProgram)prog;

            resource_prog_icon = CandyUIUtility.getResourceIdWithString(progCasted.name.toLowerCase(),this,"");
            prog_name = CandyStringUtility.localizedPrograName(progCasted.name,this);
        }
        else
        {
            // Anything that is not a CandyProgram must be an NFCTDCustomProgram, or this cast
            // throws.
            NFCTDCustomProgram dbProg = (NFCTDCustomProgram)prog;
            prog_name = dbProg.getName();
            // The custom program's icon comes from its selector position, not from its name.
            resource_prog_icon = this.tumble.iconWithSelector(dbProg.getSelectorPosition(),this.getApplicationContext());
        }

        // Stays 0 when the caller sends no duration.
        this.duration = getIntent().getIntExtra("DURATION", 0);

        this.hoursDelta = getDeltaHours();
        this.minsDelta = getDeltaMins();

        initUI(prog_name,resource_prog_icon);

    }

    @Override
    protected void initUI(String programName,int programResourceIcon)
    {
        super.initUI(programName, programResourceIcon);
        checkOptionAnticrease = (CheckBox)findViewById(R.id.check_option_anticrease);
        checkOptionBestIron = (CheckBox)findViewById(R.id.check_option_bestiron);
        checkOptionHybrid = (CheckBox)findViewById(R.id.check_option_hybrid);

        if (prog instanceof CandyTumbleDryerNFCProgram)
        {
            // This local variable hides the field of the same name inside this block.
            CandyTumbleDryerNFCProgram prog = (CandyTumbleDryerNFCProgram)this.prog;
            checkOptionAnticrease.setVisibility(prog.hasAnticrease() ? View.VISIBLE : View.GONE);
            checkOptionBestIron.setVisibility(prog.hasBestIron() ? View.VISIBLE : View.GONE);
            checkOptionHybrid.setVisibility(prog.hasHybrid() ? View.VISIBLE : View.GONE);
        }
        else
        {
            // è custom quindi non mostriamo esclusione principali
            checkOptionAnticrease.setVisibility(View.GONE);
            checkOptionBestIron.setVisibility(View.GONE);
            checkOptionHybrid.setVisibility(View.GONE);
        }

    }

    protected CandyNFCTumbleDryer getTumbleDryerNFC()
    {
        // The cast throws ClassCastException if the stored tumble dryer is not a
        // CandyNFCTumbleDryer.
        CandyNFCTumbleDryer tumble = (CandyNFCTumbleDryer) Utility.getSharedDataManager(this).getTumbleDryerNFC();

        return  tumble;
    }

    private int calculateOptions()
    {
        // The arguments go in the order anticrease, best iron, hybrid. A hidden box counts as
        // unchecked unless something else checks it.
        return CandyNFCTumbleDryer.calculateTDNFCOption(checkOptionAnticrease.isChecked(),checkOptionBestIron.isChecked(),
                checkOptionHybrid.isChecked());
    }

    @Override
    protected void finishWith(String resultTag, int deltaMinutes, String time_display) {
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
}
