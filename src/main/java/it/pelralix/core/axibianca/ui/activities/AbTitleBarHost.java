package it.pelralix.core.axibianca.ui.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;

/**
 * An activity of the tips and labels screens (washer and dishwasher): a bar with a title, a back
 * arrow and a close button over a container of pages. The pages set the title and which of back
 * and close the bar shows; back returns to the previous page, or leaves on the first.
 */
public interface AbTitleBarHost {

    <T extends View> T findViewById(int id);

    FragmentManager getSupportFragmentManager();

    void onBackPressed();

    void finish();

    /**
     * Called once the layout is set.
     */
    default void initTitleBar() {
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.close).setOnClickListener(v -> finish());
    }

    default void setActionBarTitle(String title) {
        ((TextView) findViewById(R.id.toolbar_title_textView)).setText(title);
    }

    default void showActionbarBackArrow(boolean show) {
        findViewById(R.id.back).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    default void showCloseItemInActionbar(boolean show) {
        findViewById(R.id.close).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a page over the current one; back returns to the current one.
     */
    default void addToBackStack(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_from_right, R.anim.slide_to_left,
                        R.anim.slide_from_left, R.anim.slide_to_right)
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
