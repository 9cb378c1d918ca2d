package it.pelralix.core.axibianca.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.VisualTip;
import it.pelralix.core.axibianca.ui.fragments.VisualTipsCategoryLandingPageFragment;
import it.pelralix.core.axibianca.ui.fragments.VisualTipsDetailFragment;
import it.pelralix.core.axibianca.ui.fragments.VisualTipsLandingPageFragment;

/**
 * Washing tips: the categories of the tips asset first, then the tips of a category, then one
 * tip. The pages set the title and which of back and close the bar shows.
 */
public class VisualTipsActivity extends AbActivity {

    private TextView mTitleTextView;
    private View mBackButton;
    private View mCloseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ab_visual_tips);

        mTitleTextView = (TextView) findViewById(R.id.toolbar_title_textView);
        mBackButton = findViewById(R.id.back);
        mCloseButton = findViewById(R.id.close);

        mBackButton.setOnClickListener(v -> onBackPressed());
        mCloseButton.setOnClickListener(v -> finish());

        if (savedInstanceState == null) {
            addFragment(VisualTipsCategoryLandingPageFragment.getInstance(), R.id.container);
        }
    }

    public void setActionBarTitle(String title) {
        mTitleTextView.setText(title);
    }

    public void showActionbarBackArrow(boolean show) {
        mBackButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showCloseItemInActionbar(boolean show) {
        mCloseButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the tips of one category; back returns to the categories.
     */
    public void showTipsFragment(String category) {
        addToBackStack(VisualTipsLandingPageFragment.getInstance(category));
    }

    public void showTipDetailFragment(VisualTip visualTip) {
        addToBackStack(VisualTipsDetailFragment.getInstance(visualTip));
    }

    private void addToBackStack(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                        R.anim.slide_from_left, R.anim.slide_to_right)
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
