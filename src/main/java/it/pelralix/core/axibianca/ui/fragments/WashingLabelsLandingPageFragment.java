/*
 * Builds the washing-labels list: each entry of a JSON asset becomes a VisualLabel with translated
 * title and description plus a list of Symbols, and is fed to a LabelAdapter shown in a ListView.
 * onViewCreated creates the adapter and calls fillData, which reads the asset named by a string
 * resource. The host WashingLabelsActivity supplies the action bar, which is set again on every
 * resume.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.adapter.LabelAdapter;
import it.pelralix.core.axibianca.model.Label;
import it.pelralix.core.axibianca.model.LabelImage;
import it.pelralix.core.axibianca.model.Symbol;
import it.pelralix.core.axibianca.model.VisualLabel;
import it.pelralix.core.axibianca.ui.activities.WashingLabelsActivity;
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class WashingLabelsLandingPageFragment extends Fragment {

	private WashingLabelsActivity mActivity;
	
	private LabelAdapter mLabelAdapter;
	
	public static WashingLabelsLandingPageFragment getInstance() {
		return new WashingLabelsLandingPageFragment();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (WashingLabelsActivity) context;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.washing_labels_landing_page_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A fresh adapter for each view, so recreating the view rebuilds the list from the asset.
		mLabelAdapter = new LabelAdapter(getContext());
		ListView labelListView = (ListView) view.findViewById(R.id.label_list);
		labelListView.setAdapter(mLabelAdapter);
		fillData();
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.setActionBarTitle(getString(R.string.WM_WASHING_LABELS));
		mActivity.showActionbarBackArrow(false);
		mActivity.showCloseItemInActionbar(true);
	}

	private void fillData() {
		// If the asset cannot be opened, the IOException is only printed and the list stays empty.
		try (InputStream inputStream = getActivity().getResources().getAssets().open(getString(R.string.labels_file_name));
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
			Gson gson = new Gson();
			
			Label[] labelArray = gson.fromJson(reader, Label[].class);
			for (Label label : labelArray) {
				VisualLabel visualLabel = new VisualLabel();
				visualLabel.setDescription(CandyStringUtility.internationalize(getActivity(), label.getDescription()));
				visualLabel.setTitle(CandyStringUtility.internationalize(getActivity(), label.getTitle()));
				// getItems gives the symbols of one label; each becomes a Symbol with translated
				// title and description, in file order.
				List<LabelImage> labelImageList = label.getItems();
				// The list is set before the loop so that getSymbolList can be appended to below.
				visualLabel.setSymbolList(new ArrayList<>());
				for (LabelImage labelImage : labelImageList) {
					Symbol symbol = new Symbol();
					symbol.setDescription(CandyStringUtility.internationalize(getActivity(), labelImage.getDescription()));
					symbol.setTitle(CandyStringUtility.internationalize(getActivity(), labelImage.getTitle()));
					// Entries without an image name keep the Symbol's default image id; unlike the
					// tips pages, the name is not lowercased before lookup.
					if (labelImage.getImage() != null) {
						symbol.setImageResId(CandyUIUtility.getResourceIdWithString(labelImage.getImage(), getActivity(), ""));
					}
					visualLabel.getSymbolList().add(symbol);
				}
				// Labels reach the adapter one at a time, in file order.
				mLabelAdapter.addVisualLabel(visualLabel);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
