package it.pelralix.chestfreezer.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import it.pelralix.chestfreezer.R;

/**
 * Base of the module's screens hosted in the activity's content_frame. Each screen sets up the
 * shared toolbar (title, navigation icon) for itself in configureToolbar.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * The activity's toolbar, looked up once the activity exists; null when the host has none.
	 */
	protected Toolbar mToolbar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mToolbar = getActivity().findViewById(R.id.toolbar);
	}

	/**
	 * Sets up the activity's toolbar for this screen. Called again when the screen comes back on
	 * top (after a form on top of it is closed).
	 */
	public abstract void configureToolbar();
}
