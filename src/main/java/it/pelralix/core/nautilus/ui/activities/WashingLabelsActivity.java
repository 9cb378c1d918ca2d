package it.pelralix.core.nautilus.ui.activities;

import android.os.Bundle;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.activities.AbTitleBarHost;
import it.pelralix.core.nautilus.ui.fragments.WashingLabelsLandingPageFragment;

/**
 * Washing labels (care symbols): the list of labels read from the labels asset, under the bar of
 * AbTitleBarHost.
 */
public class WashingLabelsActivity extends NautilusActivity implements AbTitleBarHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nautilus_visual_tips);
        initTitleBar();

        if (savedInstanceState == null) {
            showFirstPage();
        }
    }

    /**
     * Puts the first page in the container on a fresh start.
     */
    protected void showFirstPage() {
        addFragment(WashingLabelsLandingPageFragment.getInstance(), R.id.container);
    }
}
