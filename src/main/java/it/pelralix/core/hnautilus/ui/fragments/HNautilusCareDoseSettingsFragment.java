/*
 * Dose-settings fragment whose initUi only delegates, so it behaves exactly as
 * NautilusCareDoseSettingsFragment.
 */
package it.pelralix.core.hnautilus.ui.fragments;

import it.pelralix.core.nautilus.ui.fragments.NautilusCareDoseSettingsFragment;

public class HNautilusCareDoseSettingsFragment extends NautilusCareDoseSettingsFragment{
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void initUi() {
        super.initUi();
    }
}
