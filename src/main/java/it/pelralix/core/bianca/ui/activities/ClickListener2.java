/*
 * Click listener that holds an activity and an index and passes both, with the clicked view, to
 * the static BiancaActivity.lambda$null$2. Because the constructor is private, create is the only
 * way to get one.
 */
package it.pelralix.core.bianca.ui.activities;

import android.view.View;

final class ClickListener2 implements View.OnClickListener {
    private final BiancaActivity activity;
    private final int index;

    private ClickListener2(BiancaActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    /**
     * Each call returns a new instance bound to the given activity and index.
     */
    public static View.OnClickListener create(BiancaActivity activity, int index) {
        return new ClickListener2(activity, index);
    }

    @Override
    public void onClick(View view) {
        BiancaActivity.lambda$null$2(activity, index, view);
    }
}
