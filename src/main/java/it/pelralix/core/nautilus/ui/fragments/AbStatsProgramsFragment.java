/*
 * Lists the most-used programs from the appliance statistics as up to five rows, built by
 * AbStatsProgramAdapter into a plain LinearLayout. updateStatistics stores the data and redraws
 * only outside demo mode. updateUI needs both statistics and an attached activity; with fewer than
 * three programs it hides the list and headers and shows a not-enough-data message.
 * fillWithDemoData fills the same container from the helper's demo program list, and the info icon
 * opens an explanation as an activity on phones or as a dialog otherwise.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.pelralix.core.CandyApplication;
import it.pelralix.core.R;
import it.pelralix.core.classes.utilities.Utility;
import it.pelralix.core.nautilus.adapter.AbStatsProgramAdapter;
import it.pelralix.core.nautilus.helper.StatisticsHelper;
import it.pelralix.core.nautilus.model.statistics.Statistics;
import it.pelralix.core.nautilus.ui.activities.NautilusStatsInfoActivity;
import it.pelralix.core.nautilus.ui.dialog.AbStatsInfoDialogFragment;

public class AbStatsProgramsFragment extends NautilusStatisticsBaseFragment {

	/**
	 * Row cap for both the real and the demo list.
	 */
	public static final int SHOWED_PROGRAMS = 5;

	private View mView;

	private Statistics mStatistics;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_nautilus_stats_programs, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getTitle();

		mView.findViewById(R.id.stats_programs_i_imageView).setOnClickListener(v -> showInfo());
	}

	@Override
	protected void updateUI() {
		if(mStatistics != null && getActivity() != null) {

			TextView messageText = mView.findViewById(R.id.not_enough_data_message);
			LinearLayout headers = mView.findViewById(R.id.headers_container);
			LinearLayout programs = mView.findViewById(R.id.programs_container);

			// fill list with programs
			AbStatsProgramAdapter adapter = new AbStatsProgramAdapter(getActivity(), StatisticsHelper.getStatisticPrograms(mStatistics, false, getActivity()));
			// This is the same container as programs above; it is cleared first so that repeated
			// updates don't stack rows.
			LinearLayout scrollViewProposte = mView.findViewById(R.id.programs_container);
			scrollViewProposte.removeAllViews();

			// Rows are built one by one without recycling, since getView receives a null
			// convertView; for example, 8 programs add 5 rows and 2 programs add 2.
			for (int i = 0; i < (adapter.getCount() < SHOWED_PROGRAMS ? adapter.getCount() : SHOWED_PROGRAMS); i++)
				scrollViewProposte.addView(adapter.getView(i, null, scrollViewProposte));

			// With 1 or 2 programs the list is still filled, but a count under 3 hides it and
			// shows the message.
			headers.setVisibility(adapter.getCount() < 3 ? View.GONE : View.VISIBLE);
			programs.setVisibility(adapter.getCount() < 3 ? View.GONE : View.VISIBLE);
			messageText.setVisibility(adapter.getCount() < 3 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void fillWithDemoData() {

		// fill list with programs
		AbStatsProgramAdapter adapter = new AbStatsProgramAdapter(getActivity(), StatisticsHelper.getStatisticPrograms(mStatistics, true, getActivity()));
		LinearLayout scrollViewProposte = mView.findViewById(R.id.programs_container);
		scrollViewProposte.removeAllViews();

		// The count is not checked against the adapter here, so the demo program list needs at
		// least SHOWED_PROGRAMS entries.
		for (int i = 0; i < SHOWED_PROGRAMS; i++)
			scrollViewProposte.addView(adapter.getView(i, null, scrollViewProposte));
	}

	@Override
	public void updateStatistics(Statistics stats) {
		this.mStatistics = stats;
		// In demo mode the statistics are still stored, but the demo rows on screen are left as
		// they are.
		if (!CandyApplication.isDemo(getActivity()))
			updateUI();
	}

	private void getTitle() {
		if (getArguments() != null) {
			String title = getArguments().getString("EXTRA_TITLE");
			((TextView) mView.findViewById(R.id.title)).setText(title);
		}
	}

	private void showInfo() {

		Bundle extras = new Bundle();
		extras.putInt("title_extra", R.string.TEMP_STATS_INFO_TITLE);
		extras.putInt("image_res_id_extra", R.drawable.anticalcare);
		extras.putInt("content_extra", R.string.TEMP_STATS_INFO_CONTENT);
		if (Utility.isPhone(getActivity())) {
			Intent Statinfo = new Intent(getActivity(), NautilusStatsInfoActivity.class);
			Statinfo.putExtras(extras);
			startActivity(Statinfo);
		} else {
			AbStatsInfoDialogFragment popup = new AbStatsInfoDialogFragment();
			popup.setArguments(extras);
			popup.show(getChildFragmentManager(), "stats_info");
			getChildFragmentManager().executePendingTransactions();
			popup.getDialog().setOnDismissListener(dialog -> {
				popup.onDismiss(dialog);
			});
		}
	}
}
