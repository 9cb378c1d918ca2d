/*
 * Adds a wash/dry type label to the program cell, set after the base binding has filled the other
 * views. For types 3 and 7 the label comes from candyProgram when it is a washer-dryer program,
 * otherwise from storableModel. For type 4 it comes from customProgram. When no case matches, the
 * label keeps its previous text.
 */
package it.pelralix.core.nfc.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.models.programs.CandyWasherDryerNFCStorableProgram;
import it.pelralix.core.models.programs.CandyWasherDryerProgram;
import it.pelralix.core.nfc.adapters.NFCProgramsAdapter;
import it.pelralix.core.nfc.models.NFCWDCustomProgram;
import it.pelralix.core.nfc.models.ProgramsListObject;

public class ProgramWDCellViewHolder extends ProgramCellViewHolder {
    private final TextView typeText;

    public ProgramWDCellViewHolder(View v, Context c){
        super(v, c);

        typeText = (TextView) v.findViewById(R.id.cell_nfc_program_type);
    }

    @Override
    public void initWith(ProgramsListObject p, Context c, NFCProgramsAdapter.NFCProgramsDelegate d) {
        super.initWith(p, c, d);
        if(p.type == 3 || p.type == 7){
            if(p.candyProgram != null && p.candyProgram instanceof CandyWasherDryerProgram) {
                CandyWasherDryerProgram wdProg = ((CandyWasherDryerProgram) p.candyProgram);
                // Both flags true gives the combined label, checked first so it wins over either
                // single flag.
                if(wdProg.isWash() && wdProg.isDry()){
                    typeText.setText(R.string.NFC_WASHERDRYER_WASH_OR_DRY_WASH_AND_DRY);
                }else if(wdProg.isWash()){
                    typeText.setText(R.string.NFC_WASHERDRYER_WASH_OR_DRY_WASH);
                }else if(wdProg.isDry()){
                    typeText.setText(R.string.NFC_WASHERDRYER_WASH_OR_DRY_DRY);
                }
            }else if(p.storableModel != null && p.storableModel instanceof CandyWasherDryerNFCStorableProgram){
                CandyWasherDryerNFCStorableProgram wdStorProg = (CandyWasherDryerNFCStorableProgram)p.storableModel;

                // The storable model has no combined case: wash is tested first, so it wins if
                // both flags are true.
                if(wdStorProg.isWash()){
                    typeText.setText(R.string.NFC_WASHERDRYER_WASH_OR_DRY_WASH);
                }else if(wdStorProg.isDry()){
                    typeText.setText(R.string.NFC_WASHERDRYER_WASH_OR_DRY_DRY);
                }
            }
        }else if(p.type == 4 && p.customProgram != null && p.customProgram instanceof NFCWDCustomProgram) {
            NFCWDCustomProgram wdCustProg = (NFCWDCustomProgram)p.customProgram;
            // Wash is tested before wash-and-dry, so if both return true the wash label is shown.
            if(wdCustProg.isWash()){
                typeText.setText(R.string.NFC_WASHERDRYER_WASH_OR_DRY_WASH);
            }else if(wdCustProg.isWashDry()){
                typeText.setText(R.string.NFC_WASHERDRYER_WASH_OR_DRY_WASH_AND_DRY);
            }
        }
    }
}
