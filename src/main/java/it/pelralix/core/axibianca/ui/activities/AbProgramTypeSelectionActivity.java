/*
 * Shows a program type picker fragment and returns the chosen type to the caller through
 * selectType.
 */
package it.pelralix.core.axibianca.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.ui.fragments.AbProgramTypeSelectionFragment;

public class AbProgramTypeSelectionActivity extends AbActivity {

    public static final int TYPE_SELECTION_REQUEST_CODE = 107;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ab_program_type_selection);

        addFragment(new AbProgramTypeSelectionFragment(), R.id.fragment_container);

        findViewById(R.id.close_button).setOnClickListener(v -> onBackPressed());
    }


    /**
     * Reuses the launching intent as the result. For example, type 2 returns RESULT_OK with
     * EXTRA_TYPE=2. Closing instead goes through onBackPressed without calling setResult.
     */
    public void selectType(int type) {
        Intent i = getIntent();
        i.putExtra("EXTRA_TYPE", type);
        setResult(RESULT_OK, i);
        finish();
    }
}
