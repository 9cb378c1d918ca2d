package it.pelralix.core.axi.ui.activities;

import android.os.Bundle;

import it.pelralix.core.R;
import it.pelralix.core.axi.ui.fragments.AxiProgramFragment;

/**
 * The program screen of the Axi washer home on phones, with the program's energy rating.
 */
public class AxiProgramActivity extends AxiActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_washing_programme);

        // Added after setContentView, because R.id.container exists only once the layout is set.
        addFragment(new AxiProgramFragment(), R.id.container);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide transition applies to the closing screen.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
