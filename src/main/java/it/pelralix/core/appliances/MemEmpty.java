/*
 * Inflates the mem_empty layout when created; any further behaviour comes from
 * CandyFragmentActivity, which it extends without changes.
 */
package it.pelralix.core.appliances;

import android.os.Bundle;

import it.pelralix.core.R;
import it.pelralix.core.activities.CandyFragmentActivity;

/**
 * Activity that shows the mem_empty layout
 *
 */
public class MemEmpty extends CandyFragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mem_empty);
    }    
}
