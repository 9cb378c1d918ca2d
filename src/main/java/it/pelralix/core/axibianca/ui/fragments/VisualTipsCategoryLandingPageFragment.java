/*
 * Shows the washing-tips category page: a grid with one tile per distinct tip category read from a
 * JSON asset, followed by a fixed washing-labels tile. onViewCreated builds the grid and its
 * adapter, then fillAdapter parses the asset with Gson and feeds the adapter. A tap goes through
 * moveInside, which either asks the host VisualTipsActivity to show that category's tips or starts
 * WashingLabelsActivity. The host must be a VisualTipsActivity, since onAttach casts the context
 * to it and onResume uses it to set up the action bar.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.content.Context;
import android.content.Intent;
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
import it.pelralix.core.axibianca.ui.activities.WashingLabelsActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.classes.utilities.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

public class VisualTipsCategoryLandingPageFragment extends Fragment {

	private VisualTipsAdapter mAdapter;

	private VisualTipsActivity mActivity;

	private static final int COLUMN_COUNT_PHONE = 1;

	private static final int COLUMN_COUNT_TABLET = 3;

	/**
	 * Gap between cells in dp; it passes through ConverterHelper.convertDpToPixel before it
	 * reaches the spacing decoration.
	 */
	private static final int COLUMN_SPACING = 20;

	public static VisualTipsCategoryLandingPageFragment getInstance() {
		return new VisualTipsCategoryLandingPageFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for onResume and viewTips; attaching to any other activity throws
		// ClassCastException on this cast.
		mActivity = (VisualTipsActivity) context;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.visual_tips_landing_page_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		RecyclerView rv = (RecyclerView) view.findViewById(R.id.tips_recycle_view);
		//to improve performance
		rv.setHasFixedSize(true);
		// getColumnCount feeds both the layout manager and the spacing decoration, so the two
		// agree on the column count for a given device.
		rv.setLayoutManager(new GridLayoutManager(getActivity(), getColumnCount()));
		rv.addItemDecoration(new GridSpacingItemDecoration(getColumnCount(), ConverterHelper.convertDpToPixel(getActivity(), COLUMN_SPACING), true));
		rv.setItemAnimator(new DefaultItemAnimator());

		// The click handler forwards only the tile's raw category key, not its translated title,
		// so moveInside can compare it and the tips page can filter on it.
		mAdapter = new VisualTipsAdapter(visualTip -> moveInside(visualTip.getCategory()));
		rv.setAdapter(mAdapter);

		fillAdapter();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplied on each resume, because the detail screen in the same activity switches to a
		// back arrow without a close item.
		mActivity.setActionBarTitle(getString(R.string.WM_WASHING_TIPS));
		mActivity.showActionbarBackArrow(false);
		mActivity.showCloseItemInActionbar(true);
	}

	private void fillAdapter() {
		mAdapter.clearVisualtips();
		// The asset name comes from a string resource and the file holds a JSON array of Tip
		// objects; if it cannot be opened, the IOException is only printed and the grid is
		// refreshed with no tiles.
		try (InputStream inputStream = getActivity().getResources().getAssets().open(getString(R.string.tips_file_name));
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
			Gson gson = new Gson();

			Tip[] tipArray = gson.fromJson(reader, Tip[].class);
			// LinkedHashMap keeps the first tip seen per category, in file order: for tips in
			// categories X, Y, X the tiles are X (built from the first tip) and Y, and the third
			// tip is skipped.
			Map<String, VisualTip> visualTipMap = new LinkedHashMap<>();
			for (Tip tip : tipArray) {
				VisualTip visualTip = new VisualTip();
				// The tile title is the translated category key, while setCategory below keeps the
				// raw key for routing and filtering.
				visualTip.setTitle(CandyStringUtility.internationalize(getActivity(),tip.getCategory()));
				// The image name is lowercased before lookup, and the thumbnail adds the suffix
				// _thumb, so an image value Shirt resolves the resources shirt and shirt_thumb.
				visualTip.setImageResId(CandyUIUtility.getResourceIdWithString(tip.getImage().toLowerCase(), getActivity(), ""));
				visualTip.setThumbResId(CandyUIUtility.getResourceIdWithString(tip.getImage().toLowerCase() + "_thumb", getActivity(), ""));
				visualTip.setDescription(CandyStringUtility.internationalize(getActivity(), tip.getDescription()));
				visualTip.setCategory(tip.getCategory());
				if(visualTipMap.get(tip.getCategory()) == null){
					visualTipMap.put(tip.getCategory(), visualTip);
				}
			}
			for (Map.Entry<String,VisualTip> entry : visualTipMap.entrySet()){
				mAdapter.addVisualTip(entry.getValue());
			}
			//last element are labels
			VisualTip visualTip = new VisualTip();
			// This key must match the string in moveInside, which routes this tile to
			// WashingLabelsActivity instead of a tips page.
			visualTip.setCategory("WM_WASHING_LABELS");
			visualTip.setTitle(CandyStringUtility.internationalize(getActivity(), "WM_WASHING_LABELS"));
			visualTip.setImageResId(CandyUIUtility.getResourceIdWithString("etichetta", getActivity(), ""));
			visualTip.setThumbResId(CandyUIUtility.getResourceIdWithString("etichetta_thumb", getActivity(), ""));
			visualTip.setDescription(CandyStringUtility.internationalize(getActivity(), "WM_WASHING_LABELS"));
			mAdapter.addVisualTip(visualTip);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// reload screen
		mAdapter.notifyDataSetChanged();
	}

	private void moveInside(String category) {
		if(!"WM_WASHING_LABELS".equals(category)) {
			viewTips(category);
		}else{
				startActivity(new Intent(getActivity(), WashingLabelsActivity.class));
		}
	}

	private void viewTips(String category) {
		mActivity.showTipsFragment(category);
	}

	/**
	 * Utility.isPhone on the host activity picks the phone count; every other device gets the
	 * tablet count.
	 */
	public int getColumnCount() {
		if(Utility.isPhone(getActivity()))
			return COLUMN_COUNT_PHONE;
		return COLUMN_COUNT_TABLET;
	}
}
