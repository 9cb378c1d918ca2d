/*
 * Hosts a NautilusTabSettingsFragment built with the tab value from the intent, and closes on the
 * close button.
 */
package it.pelralix.core.nautilus.ui.activities;

import android.os.Bundle;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.ui.fragments.NautilusTabSettingsFragment;

public class NautilusTabSettingsActivity extends NautilusActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_nautilus_set_tabs);

        // The intent must carry extras, or getExtras returns null and this line throws. If the
        // tabs key is missing, null is passed to the fragment.
        Integer tabs = (Integer) getIntent().getExtras().get("tabs");
        addFragment(new NautilusTabSettingsFragment(tabs), R.id.set_tabs_container);

        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
