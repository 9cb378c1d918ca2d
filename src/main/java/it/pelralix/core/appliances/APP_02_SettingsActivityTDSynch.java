/*
 * Adds a sync entry to the settings screen. getModel appends a SYNC label to the parent's list,
 * and onButtonTapped sends taps at or past the sync position to a sync dialog. onActivityResult
 * then stores the dialog's boolean answer as "on" or "off". The dialog and its result are linked
 * by request code 11, and only RESULT_OK results with that code are saved.
 */
package it.pelralix.core.appliances;

import android.app.Activity;
import android.content.Intent;
import android.widget.RelativeLayout;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.TDSynchDialogActivity;
import it.pelralix.core.activities.appliances.TDSynchDialogActivityPhone;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.persistence.Persistence;

import java.util.ArrayList;

public class APP_02_SettingsActivityTDSynch extends APP_02_SettingsActivity {

    private RelativeLayout mainContainer;

    @Override
    protected void initUI() {
        super.initUI();

        mainContainer = (RelativeLayout) findViewById( R.id.main_container );
    }

    @Override
    protected ArrayList<String> getModel() {
        ArrayList<String> ret = super.getModel();
        // Appended last; onButtonTapped takes the sync entry to start at index 3 when useDNG is
        // set and index 2 otherwise.
        ret.add( getString(R.string.SYNC) );
        return ret;
    }

    @Override
    protected void onButtonTapped(int index) {
        // Example: with useDNG false, index 1 goes to the parent and index 2 opens the sync
        // dialog; with useDNG true, index 2 still goes to the parent and index 3 opens the dialog.
        if ( useDNG ) {
            if ( index < 3 ) {
                super.onButtonTapped( index );
            }else {
                showOnSynchTapped();
            }
        }else{
            if ( index < 2 ) {
                super.onButtonTapped( index );
            }else {
                showOnSynchTapped();
            }
        }
    }

    private void showOnSynchTapped() {
        // detectPhone picks the phone or tablet dialog class; the request code 11 must match the
        // check in onActivityResult.
        Intent intent = new Intent( getApplicationContext(), Utility.detectPhone( TDSynchDialogActivity.class, TDSynchDialogActivityPhone.class, this ) );
        startActivityForResult(intent, 11);
        overridePendingTransition( 0, 0 );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if ( resultCode == Activity.RESULT_OK && requestCode == 11 ) {
            if ( data != null ) {
                if ( data.hasExtra( "synch" ) ) {
                    // The extra is read as a boolean that defaults to false, so true is saved as
                    // "on" and anything else as "off"; a cancelled dialog, null data or a missing
                    // extra leaves the stored value as it was.
                    String value = data.getBooleanExtra( "synch", false) ? "on" : "off";
                    Persistence.setExtraInfo( "synch", value, getApplicationContext() );
                }
            }
        }

    }

}
