/*
 * Click listener with no state that passes each clicked view to BiancaActivity._lambda$null$0.
 */
package it.pelralix.core.bianca.ui.activities;

import android.view.View;

final class ClickListener3 implements View.OnClickListener {
    private static final ClickListener3 instance = new ClickListener3();

    private ClickListener3() {
    }

    /**
     * Always returns the same shared instance, since there is no per-call state to keep.
     */
    public static View.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        BiancaActivity._lambda$null$0(view);
    }
}
