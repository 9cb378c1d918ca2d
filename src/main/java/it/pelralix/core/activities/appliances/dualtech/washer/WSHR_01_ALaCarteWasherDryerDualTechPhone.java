/*
 * Phone variant of the washer-dryer a la carte wizard. It hides the spin selector's text label
 * once a program is found and uses a two-column grid.
 */
package it.pelralix.core.activities.appliances.dualtech.washer;

import android.view.View;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.activities.appliances.dualtech.washer.adapter.ALaCarteGridAdapter;

public class WSHR_01_ALaCarteWasherDryerDualTechPhone extends WSHR_01_ALaCarteWasherDryerDualTech {
	
	
	@Override
	public void onProgramFound(String programName) {
		super.onProgramFound(programName);

		// spinSelectorView comes from the parent. Its text is hidden only after the parent has
		// handled the found program.
		TextView recahLabel=(TextView) spinSelectorView.findViewById(R.id.text);
		recahLabel.setVisibility(View.GONE);
	}

	
	@Override
	protected int getColsForGrid(ALaCarteGridAdapter adapter) {
		// Always two columns on phones, whatever the adapter holds.
		return 2;
	}



}
