/*
 * Maps a tab position to a new fragment: 0 gives the stats tab, 1 the maintenance tab and 2 the
 * support tab. Any other position returns null, so a pager asking for a fourth tab gets no
 * fragment.
 */
package it.pelralix.core.vacuumcleaner.factories;

import android.support.v4.app.Fragment;

import it.pelralix.core.vacuumcleaner.fragments.VacuumMaintenanceFragment;
import it.pelralix.core.vacuumcleaner.fragments.VacuumStatsFragment;
import it.pelralix.core.vacuumcleaner.fragments.VacuumSupportFragment;
import it.pelralix.core.vacuumcleaner.fragments.VacuumTabFragment;

public class VacuumTabFactory {


    public static Fragment instance(int position){
        VacuumTabFragment returnFragment = null;
        switch (position){
            case 0: returnFragment = new VacuumStatsFragment();
                break;
            case 1: returnFragment = new VacuumMaintenanceFragment();
                break;
            case 2: returnFragment = new VacuumSupportFragment();
                break;


        }
        return  returnFragment;
    }
}
