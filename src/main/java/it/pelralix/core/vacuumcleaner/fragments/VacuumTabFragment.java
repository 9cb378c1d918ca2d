/*
 * Base fragment for the vacuum tabs, defining integer identifiers for the stats, maintenance and
 * support tabs.
 */
package it.pelralix.core.vacuumcleaner.fragments;

import android.support.v4.app.Fragment;

public class VacuumTabFragment extends Fragment {
    public static final int VACUUM_TAB_STATS = 0;
    public static final int VACUUM_TAB_MAINTANANCE = 1;
    public static final int VACUUM_TAB_SUPPORT = 2;
}
