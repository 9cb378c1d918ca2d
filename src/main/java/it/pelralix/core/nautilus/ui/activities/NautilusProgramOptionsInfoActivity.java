/*
 * Full-screen page for option info that hosts the options info fragment; the close button goes
 * through onBackPressed.
 */
package it.pelralix.core.nautilus.ui.activities;

import android.os.Bundle;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.ui.fragments.NautilusOptionsInfoFragment;

public class NautilusProgramOptionsInfoActivity extends NautilusActivity {

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.nautilus_activity_options_info);

        addFragment(new NautilusOptionsInfoFragment(), R.id.container);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the default back handling finishes the activity and replaces its exit
		// animation with a slide back to the right.
		overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
	}

}
