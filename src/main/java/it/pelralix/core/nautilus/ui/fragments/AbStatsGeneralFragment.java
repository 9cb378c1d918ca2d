/*
 * Shows two totals from the appliance statistics: the program count and the total program time,
 * formatted from minutes. New data comes in through updateStatistics, which stores it and redraws.
 * updateUI does nothing until the view has been inflated, and without statistics it shows "0" in
 * both fields. fillWithDemoData shows a fixed count of 45 instead and asks StatisticsHelper for
 * its demo total time.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.DateTimeUtility;
import it.pelralix.core.nautilus.helper.StatisticsHelper;
import it.pelralix.core.nautilus.model.statistics.Statistics;

public class AbStatsGeneralFragment extends NautilusStatisticsBaseFragment {


	private View mView;

	/**
	 * Null until updateStatistics is called; while it is null, updateUI shows zeros.
	 */
	private Statistics mStatistics;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_bianca_stats_general, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getTitle();
	}

	private void getTitle() {
		if (getArguments() != null) {
			String title = getArguments().getString("EXTRA_TITLE");
			((TextView) mView.findViewById(R.id.title)).setText(title);
		}
	}

	@Override
	protected void updateUI() {
		//show statistics
		if(mView != null) {

			TextView totalCyclesText = mView.findViewById(R.id.total_cycles);
			TextView totalTimeText = mView.findViewById(R.id.total_time);

			if (mStatistics != null) {
				totalCyclesText.setText(mStatistics.getProgramCountTotal().toString());

				// The false flag asks the helper for the real total, not the demo one; the long
				// result is narrowed to int before it is formatted as minutes.
				long totalTime = StatisticsHelper.getProgramsTotalTime(mStatistics, false, getActivity());
				totalTimeText.setText(DateTimeUtility.formatProgramTimeFromMinutes(getActivity(), (int) totalTime));
			}
			else {
				totalCyclesText.setText("0");
				totalTimeText.setText("0");
			}
		}
	}

	@Override
	public void fillWithDemoData() {

		//show statistics
		if(mView != null) {

			TextView totalCyclesText = mView.findViewById(R.id.total_cycles);
			TextView totalTimeText = mView.findViewById(R.id.total_time);
			// The demo cycle count is fixed at 45, and the total time uses the helper's demo
			// mode.
			totalCyclesText.setText(Integer.toString(45));

			// The true flag selects the helper's demo total, passing whatever statistics are held,
			// which may still be null.
			long totalTime = StatisticsHelper.getProgramsTotalTime(mStatistics, true, getActivity());
			totalTimeText.setText(DateTimeUtility.formatProgramTimeFromMinutes(getActivity(), (int) totalTime));
		}
	}

	@Override
	public void updateStatistics(Statistics stats) {
		this.mStatistics = stats;
		updateUI();
	}

}
