/*
 * Shows one fragment in the container view and finishes on the close button. It declares a public
 * request code and result key for callers, but this class never sets a result itself.
 */
package it.pelralix.core.axibianca.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.fragments.AbFavouritesMostUsedFragment;

public class AbFavouritesMostUsedActivity extends AbActivity {

    public static final int REQUEST_CODE = 201;

    /**
     * Intent extra key under which a selection result is expected to be returned.
     */
    public static final String RESULT_SELECTION = "result_selection";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ab_favourite_most_used);

        addFragment(new AbFavouritesMostUsedFragment(), R.id.container);

        findViewById(R.id.close_button).setOnClickListener(v -> finish());
    }

}
