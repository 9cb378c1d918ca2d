/*
 * Shows a single appliance error, with its claim text and event time taken from a warning given to
 * setErrorWarning, plus a title from the "EXTRA_TITLE" argument. The warning has to be set before
 * onViewCreated, because initUI reads it only once, at that point. Tapping the info view opens the
 * troubleshooting activity and passes the same warning as an extra.
 */
package it.pelralix.core.nautilus.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.models.CandyErrorCodeEntry;
import it.pelralix.core.models.appliances.CandyWarning;
import it.pelralix.core.nautilus.ui.activities.NautilusTroubleShootingActivity;

public class AbStatsErrorFragment extends Fragment {

	private View mView;
	private TextView mErrorLabel;
	private TextView mErrorDate;
	/**
	 * Stays null unless setErrorWarning gets a warning that has an error code entry, which is why
	 * initUI can read entry.claim without checking it first.
	 */
	private CandyWarning mErrorWarning;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_bianca_stats_error, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getTitle();
		initUI();
	}

	private void initUI() {
		mErrorLabel = mView.findViewById(R.id.error_label);
		mErrorDate = mView.findViewById(R.id.error_date);
		TextView mInfoView = mView.findViewById(R.id.error_info);
		if(mErrorWarning != null) {
			CandyErrorCodeEntry entry = mErrorWarning.errorCodeEntry;
			mErrorDate.setText(mErrorWarning.getEventDateTime());
			mErrorLabel.setText(entry.claim);
		}

		mInfoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), NautilusTroubleShootingActivity.class);
				// The extra is whatever warning is held when the tap happens, or null if none was
				// ever accepted.
				intent.putExtra(NautilusTroubleShootingActivity.CANDY_WARNING_EXTRA_KEY, mErrorWarning);
				startActivity(intent);
			}
		});
	}

	private void getTitle() {
		if (getArguments() != null) {
			String title = getArguments().getString("EXTRA_TITLE");
			((TextView) mView.findViewById(R.id.title)).setText(title);
		}
	}

	/**
	 * Null warnings and warnings without an error code entry are ignored, and any earlier warning
	 * is kept.
	 */
	public void setErrorWarning(CandyWarning warning) {

		if(warning != null && warning.errorCodeEntry != null)
			this.mErrorWarning = warning;
	}
}
