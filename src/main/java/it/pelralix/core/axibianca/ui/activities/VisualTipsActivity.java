package it.pelralix.core.axibianca.ui.activities;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.VisualTip;
import it.pelralix.core.axibianca.ui.fragments.VisualTipsCategoryLandingPageFragment;
import it.pelralix.core.axibianca.ui.fragments.VisualTipsDetailFragment;
import it.pelralix.core.axibianca.ui.fragments.VisualTipsLandingPageFragment;

/**
 * Washing tips, on the labels screen's layout and bar: the categories of the tips asset first,
 * then the tips of a category, then one tip.
 */
public class VisualTipsActivity extends WashingLabelsActivity {

    @Override
    protected void showFirstPage() {
        addFragment(VisualTipsCategoryLandingPageFragment.getInstance(), R.id.container);
    }

    public void showTipsFragment(String category) {
        addToBackStack(VisualTipsLandingPageFragment.getInstance(category));
    }

    public void showTipDetailFragment(VisualTip visualTip) {
        addToBackStack(VisualTipsDetailFragment.getInstance(visualTip));
    }
}
