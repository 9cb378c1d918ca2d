/*
 * Lists the tips of one category as a grid, read from the same JSON asset as the category page and
 * filtered to the category key given at creation. The key travels through the fragment arguments
 * and is read back in onAttach; onViewCreated then builds the grid, and fillAdapter loads the
 * matching tips. Tapping a tip asks the host VisualTipsActivity to show its detail fragment.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.adapter.VisualTipsAdapter;
import it.pelralix.core.axibianca.helper.ConverterHelper;
import it.pelralix.core.axibianca.helper.GridSpacingItemDecoration;
import it.pelralix.core.axibianca.model.Tip;
import it.pelralix.core.axibianca.model.VisualTip;
import it.pelralix.core.axibianca.ui.activities.VisualTipsActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class VisualTipsLandingPageFragment extends Fragment {

	private VisualTipsAdapter mAdapter;

	private VisualTipsActivity mActivity;

	private String category;

	/**
	 * Two columns on phones here, against one on the category page; tablets use three on both.
	 */
	private static final int COLUMN_COUNT_PHONE = 2;

	private static final int COLUMN_COUNT_TABLET = 3;

	private static final int COLUMN_SPACING = 20;

	public static VisualTipsLandingPageFragment getInstance(String category) {
		return new VisualTipsLandingPageFragment(category);
	}

	/**
	 * Needed because the system recreates fragments through a public no-argument constructor; the
	 * category then comes only from the saved arguments.
	 */
	public VisualTipsLandingPageFragment() {}

	/**
	 * The category is the raw key passed from the category page, not its translated title. It is
	 * kept in the arguments, so a fragment the system recreates gets it back.
	 */
	public VisualTipsLandingPageFragment(String category) {
		Bundle args = new Bundle();
		args.putString("category", category);
		setArguments(args);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (VisualTipsActivity) context;
		// Read here, before onViewCreated calls fillAdapter, which filters on this value.
		category = getArguments().getString("category");
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.visual_tips_landing_page_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.tips_recycle_view);
		//to improve performance
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getColumnCount()));
		recyclerView.addItemDecoration(new GridSpacingItemDecoration(getColumnCount(), ConverterHelper.convertDpToPixel(getActivity(), COLUMN_SPACING), true));
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// Passes the whole VisualTip, including its untranslated description, on to the detail
		// page.
		mAdapter = new VisualTipsAdapter(visualTip -> viewTipDetail(visualTip));
		recyclerView.setAdapter(mAdapter);

		fillAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplied on each resume, since the detail page turns on the back arrow and hides the
		// close item.
		mActivity.setActionBarTitle(getString(R.string.WM_WASHING_TIPS));
		mActivity.showActionbarBackArrow(false);
		mActivity.showCloseItemInActionbar(true);
	}

	private void fillAdapter() {
		mAdapter.clearVisualtips();
		try (InputStream inputStream = getActivity().getResources().getAssets().open(getString(R.string.tips_file_name));
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
			Gson gson = new Gson();

			Tip[] tipArray = gson.fromJson(reader, Tip[].class);
			for (Tip tip : tipArray) {
				// Exact, case-sensitive comparison with the raw key; a category with no matching
				// tips gives an empty grid.
				if(tip.getCategory().equals(category)) {	// filter by category
					VisualTip visualTip = new VisualTip();
					// Unlike the category page, the title comes from the tip's own title key, not
					// from its category.
					visualTip.setTitle(CandyStringUtility.internationalize(getActivity(), tip.getTitle()));
					visualTip.setImageResId(CandyUIUtility.getResourceIdWithString(tip.getImage().toLowerCase(), getActivity(), ""));
					visualTip.setThumbResId(CandyUIUtility.getResourceIdWithString(tip.getImage().toLowerCase() + "_thumb", getActivity(), ""));
					// Left untranslated here; VisualTipsDetailFragment translates it when shown.
					visualTip.setDescription(tip.getDescription());
					mAdapter.addVisualTip(visualTip);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// reload screen
		mAdapter.notifyDataSetChanged();
	}

	private void viewTipDetail(VisualTip visualTip) {
		mActivity.showTipDetailFragment(visualTip);
	}

	public int getColumnCount() {
		if(Utility.isPhone(getActivity()))
			return COLUMN_COUNT_PHONE;
		return COLUMN_COUNT_TABLET;
	}
}
