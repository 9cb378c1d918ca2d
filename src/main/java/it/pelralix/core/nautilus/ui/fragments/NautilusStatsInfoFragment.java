/*
 * Hosts the stats info screen: it inflates fragment_nautilus_stats_info and stores its arguments
 * in onCreate. The three key constants name the bundle entries that callers such as the eco index
 * screen fill with resource IDs for title, image and content.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.pelralix.core.R;

public class NautilusStatsInfoFragment extends Fragment {
  public static final String TITLE_RES_ID_EXTRA = "title_extra";
  public static final String IMAGE_RES_ID_EXTRA = "image_res_id_extra";
  public static final String CONTENT_RES_ID_EXTRA = "content_extra";

  private View mView;
  private Bundle mExtras;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments are kept in a field from onCreate on; it is null if the fragment was created
    // without arguments.
    mExtras = getArguments();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    mView = inflater.inflate(R.layout.fragment_nautilus_stats_info, container, false);
    return mView;
  }
}
