/*
 * Stateless dialog button handler: create() returns one shared instance built when the class
 * loads, so nothing is allocated per dialog.
 */
package it.pelralix.core.axibianca.ui.activities;

import android.content.DialogInterface;

final class AbWasherHomeApplianceInfoOkClickListener implements DialogInterface.OnClickListener {
    private static final AbWasherHomeApplianceInfoOkClickListener instance = new AbWasherHomeApplianceInfoOkClickListener();

    private AbWasherHomeApplianceInfoOkClickListener() {
    }

    public static DialogInterface.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passes the dialog and which unchanged, with no index check here.
        AbWasherHomeActivity.onApplianceInfoOkClicked(dialog, which);
    }
}
