package it.pelralix.core.axibianca.ui.activities;

import android.os.Bundle;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.fragments.WashingLabelsLandingPageFragment;

/**
 * The care labels of the labels asset, under the bar of AbTitleBarHost.
 */
public class WashingLabelsActivity extends AbActivity implements AbTitleBarHost {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ab_visual_tips);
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
