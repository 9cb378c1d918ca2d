/*
 * Shows one tip in full: its large image and translated description, with the tip's title in the
 * host VisualTipsActivity's action bar. getInstance stores the tip in the fragment arguments,
 * onAttach reads it back, and onViewCreated fills the views from it, so the tip survives the
 * system recreating the fragment.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.VisualTip;
import it.pelralix.core.axibianca.ui.activities.VisualTipsActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;

public class VisualTipsDetailFragment extends Fragment {

	protected VisualTipsActivity mActivity;
	
	private VisualTip mVisualTip;
	
	public static VisualTipsDetailFragment getInstance(VisualTip visualTip) {
		VisualTipsDetailFragment fragment = new VisualTipsDetailFragment();
		fragment.setVisualTip(visualTip);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (VisualTipsActivity) context;
		// Read from the arguments rather than relying on the field set in getInstance, because a
		// recreated fragment only has its arguments.
		mVisualTip = (VisualTip) getArguments().getSerializable("visualTip");
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.visual_tips_detail_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fillTipsInfo();
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.setActionBarTitle(mVisualTip.getTitle());
		mActivity.showActionbarBackArrow(true);
		// Back arrow on and close item off, the reverse of the list pages in the same activity.
		mActivity.showCloseItemInActionbar(false);
	}

	private void fillTipsInfo() {

		ImageView resultDetailImage = (ImageView) getView().findViewById(R.id.tips_image);
		TextView resultDetailDescription = (TextView)getView().findViewById(R.id.description);

		// Translation happens here, because tips coming from the per-category list carry their raw
		// description key.
		resultDetailDescription.setText(CandyStringUtility.internationalize(getActivity(),mVisualTip.getDescription()));
		// Uses the full image resource, not the thumbnail the grid shows.
		resultDetailImage.setImageResource(mVisualTip.getImageResId());
	}

	private void setVisualTip(VisualTip visualTip){
		mVisualTip = visualTip;
		// Kept in the arguments, so a fragment the system recreates gets its tip back.
		Bundle args = new Bundle();
		args.putSerializable("visualTip", visualTip);
		setArguments(args);
	}

}
