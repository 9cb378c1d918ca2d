package it.pelralix.chestfreezer.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import it.pelralix.chestfreezer.R;

/**
 * Base of the module's forms. They are added to the activity's content_frame (so they show as a
 * full screen, not as a floating dialog) and are closed with removeFragment or dismiss.
 */
public abstract class BaseDialogFragment extends DialogFragment {

	/**
	 * The activity's toolbar, looked up once the activity exists; null when the host has none.
	 */
	protected Toolbar mToolbar;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Looked up before the subclass configures it in its own onActivityCreated.
		mToolbar = getActivity().findViewById(R.id.toolbar);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Sets up the activity's toolbar for this form.
	 */
	public abstract void configureToolbar();

	/**
	 * Removes the fragment without touching the back stack.
	 */
	public void removeFragment(Fragment fragment) {
		removeFragment(fragment, false);
	}

	/**
	 * Removes the fragment; with popBackStack the back stack entry that added it is popped, which
	 * also takes it away, so back does not bring it up again.
	 */
	public void removeFragment(Fragment fragment, boolean popBackStack) {
		FragmentManager fragmentManager = getFragmentManager();
		if (fragmentManager == null) {
			return;
		}
		if (popBackStack && fragmentManager.getBackStackEntryCount() > 0) {
			fragmentManager.popBackStack();
		} else {
			fragmentManager.beginTransaction().remove(fragment).commit();
		}
	}

	protected void showToastMessage(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}
}
