/*
 * Shows the favourites and most used fragment in a container, with a close button that finishes
 * the activity.
 */
package it.pelralix.core.nautilus.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import it.pelralix.core.R;
import it.pelralix.core.nautilus.ui.fragments.AbFavouritesMostUsedFragment;

public class NautilusFavouritesMostUsedActivity extends NautilusActivity {

  public static final int REQUEST_CODE = 201;
  public static final String RESULT_SELECTION = "result_selection";

  @Override
  protected void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_ab_favourite_most_used);

    // Added after setContentView so that R.id.container exists in the inflated layout.
    addFragment(new AbFavouritesMostUsedFragment(), R.id.container);

    findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });

  }
}
