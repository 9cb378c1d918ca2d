/*
 * Info screen that takes its toolbar title from an optional intent extra. It shows a
 * NautilusStatsInfoFragment that receives the same extras bundle as its arguments.
 */
package it.pelralix.core.nautilus.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.ui.fragments.NautilusStatsInfoFragment;

public class NautilusStatsInfoActivity extends NautilusActivity {

    private Bundle mExtras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ab_stats_info);

        mExtras = getIntent().getExtras();

        // title_extra holds a string resource id, so it is read with getInt and passed to setText.
        // Without it, the title from the layout stays.
        if (mExtras != null && mExtras.containsKey("title_extra")) {
            ((TextView) findViewById(R.id.toolbar_title_textView)).setText(mExtras.getInt("title_extra"));
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addFragment();
    }

    /**
     * Protected, so a subclass can replace which fragment fills fragment_container.
     */
    protected void addFragment() {
        NautilusStatsInfoFragment abStatsInfoFragment = new NautilusStatsInfoFragment();
        // With no extras, the fragment gets no arguments at all.
        if (mExtras != null) {
            abStatsInfoFragment.setArguments(mExtras);
        }
        addFragment(abStatsInfoFragment, R.id.fragment_container);
    }
}
