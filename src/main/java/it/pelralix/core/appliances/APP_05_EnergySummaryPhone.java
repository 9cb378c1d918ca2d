/*
 * Phone variant of the energy summary that adds a second graph inside a horizontal scroll view and
 * sends month data to it, while week data still uses the inherited graph.
 */
package it.pelralix.core.appliances;

import android.view.View;
import android.widget.HorizontalScrollView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.customviews.CandyEnergyGraphView;

public class APP_05_EnergySummaryPhone extends APP_05_EnergySummary implements View.OnClickListener {

	private HorizontalScrollView energyDisplay2Container;
	private CandyEnergyGraphView energyDisplay2;

	@Override
	protected void initUI() {
		super.initUI();
		
		energyDisplay2Container = (HorizontalScrollView) findViewById(R.id.energyscroll);
		
		energyDisplay2 = (CandyEnergyGraphView) findViewById(R.id.energy_summary2);

	}
	
	
	/**
	 * Month data goes to energyDisplay2 with the main graph hidden, week data to the main graph
	 * with the scroll container hidden, so one graph is visible after each fetch.
	 */
	@Override
	public void onDataFetched(int[] data) {
		updateDatePanel();
		
		if (willRequestMonth) {
			energyDisplay.setVisibility(View.GONE);
			energyDisplay2Container.setVisibility(View.VISIBLE);
			energyDisplay2.updateWithModel(data, willRequestMonth);
			energyDisplay2.setVisibility(View.VISIBLE);
		} else {
			energyDisplay.updateWithModel(data, willRequestMonth);
			energyDisplay.setVisibility(View.VISIBLE);
			energyDisplay2Container.setVisibility(View.GONE);
		}
		
		
		
		
		datePanel.setVisibility(View.VISIBLE);
		CandyUIUtility.hideWaitProgress(this, waitDialog);
	}
}
