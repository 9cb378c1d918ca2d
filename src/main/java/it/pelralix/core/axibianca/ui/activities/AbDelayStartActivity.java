package it.pelralix.core.axibianca.ui.activities;

import android.os.Bundle;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.fragments.AbDelayStartFragment;

/**
 * The delayed start screen on phones (tablets show AbStartDelayDialogFragment): the fragment sets
 * the delay on the next washing command and finishes this activity.
 */
public class AbDelayStartActivity extends AbActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bianca_start_delay_dialog);

        if (savedInstanceState == null) {
            addFragment(new AbDelayStartFragment(), R.id.start_delay_container);
        }
    }
}
