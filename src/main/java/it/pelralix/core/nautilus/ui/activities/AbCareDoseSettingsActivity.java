/*
 * Shows a screen that places the care dose settings fragment in a container of the shared
 * dishwasher activity layout, and closes itself when the close view is tapped.
 */
package it.pelralix.core.nautilus.ui.activities;

import android.os.Bundle;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.ui.fragments.NautilusCareDoseSettingsFragment;

public class AbCareDoseSettingsActivity extends NautilusActivity
{
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_bianca_chatbot_hardness );

        // Runs after super.onCreate has loaded the dishwasher model, so the fragment can read it
        // from the host activity.
        addFragment( new NautilusCareDoseSettingsFragment() , R.id.water_hardness_container );

        findViewById( R.id.close ).setOnClickListener( (v) -> finish() );
    }
}
