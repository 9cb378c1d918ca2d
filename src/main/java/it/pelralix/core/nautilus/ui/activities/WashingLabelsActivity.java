package it.pelralix.core.nautilus.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.ui.fragments.WashingLabelsLandingPageFragment;

/**
 * Washing labels (care symbols): the list of labels read from the labels asset. The fragments set
 * the title and which of back/close the bar shows.
 */
public class WashingLabelsActivity extends NautilusActivity {

    private TextView mTitleTextView;
    private View mBackButton;
    private View mCloseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nautilus_visual_tips);

        mTitleTextView = (TextView) findViewById(R.id.toolbar_title_textView);
        mBackButton = findViewById(R.id.back);
        mCloseButton = findViewById(R.id.close);

        mBackButton.setOnClickListener(v -> onBackPressed());
        mCloseButton.setOnClickListener(v -> finish());

        if (savedInstanceState == null) {
            addFragment(WashingLabelsLandingPageFragment.getInstance(), R.id.container);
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
