/*
 * Shows BiancaWaterHardnessFragment in water_hardness_container of the
 * activity_bianca_chatbot_hardness layout, with a close button that ends the activity. The
 * fragment is added once in onCreate, after the layout that holds both views has been set.
 */
package it.pelralix.core.bianca.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.bianca.ui.fragments.BiancaWaterHardnessFragment;

public class BiancaWasherHardnessActivity extends BiancaActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bianca_chatbot_hardness);
        addFragment(new BiancaWaterHardnessFragment(), R.id.water_hardness_container);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls finish directly instead of going through onBackPressed.
                finish();
            }
        });

    }

    /**
     * Adds the fragment without a back stack entry, so back closes the activity rather than
     * removing the fragment.
     */
    protected void addFragment(Fragment fragment, int container) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(container, fragment);
        fragmentTransaction.commit();
    }
}
