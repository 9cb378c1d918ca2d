/*
 * Phone version of the program wizard. It reuses the whole step flow and changes only the grid
 * column count and the spin step's label.
 */
package it.pelralix.core.activities.appliances.dualtech.washer;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.ALaCarteGridAdapter;
import it.pelralix.core.activities.appliances.dualtech.washer.presenter.ALaCarteWasherDTPresenter;
import it.pelralix.core.interfaces.CandyFragmentDelayInterface;

public class WSHR_01_ALaCarteWasherDualTechPhone extends WSHR_01_ALaCarteWasherDualTech implements View.OnClickListener,
ALaCarteWasherDTPresenter.ALaCarteWasherDTPresenterInterface,
CandyFragmentDelayInterface {
	
	/* ------------------------------------ */
	/* PRESENTER DELEGATE
	/* ------------------------------------ */

	@Override
	public void onProgramFound(String prefsN) {
		// The parent inflates the spin step and sets spinSelectorView, which is then used to hide
		// its text label.
		super.onProgramFound(prefsN);
		// hide the label for this...very specific
		TextView title = (TextView)spinSelectorView.findViewById(R.id.text);
		title.setVisibility(View.GONE);
	}
    
	@Override
	protected int getColsForGrid(ALaCarteGridAdapter adapter) {
		// Always two columns, whatever the item count.
		return 2;
	}
	
	@Override
	protected int getStepGravity() {
		return Gravity.CENTER_HORIZONTAL;
	}
	
}
