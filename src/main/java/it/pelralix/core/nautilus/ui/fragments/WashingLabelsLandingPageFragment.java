/*
 * Loads the washing labels from a JSON asset and lists them in a ListView through LabelAdapter.
 * onAttach keeps the host WashingLabelsActivity. onViewCreated creates the adapter, binds it to
 * the list and then calls fillData. fillData parses the asset with Gson into Label records and
 * turns each one into a VisualLabel holding one Symbol per LabelImage, passing every title and
 * description through CandyStringUtility.internationalize. onResume shows the list title with a
 * close item and no back arrow.
 */
package it.pelralix.core.nautilus.ui.fragments;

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
import it.pelralix.core.classes.utilities.CandyStringUtility;
import it.pelralix.core.classes.utilities.CandyUIUtility;
import it.pelralix.core.nautilus.adapter.LabelAdapter;
import it.pelralix.core.axibianca.model.Label;
import it.pelralix.core.axibianca.model.LabelImage;
import it.pelralix.core.axibianca.model.Symbol;
import it.pelralix.core.axibianca.model.VisualLabel;
import it.pelralix.core.nautilus.ui.activities.WashingLabelsActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class WashingLabelsLandingPageFragment extends Fragment {

    private LabelAdapter mLabelAdapter;
    private WashingLabelsActivity mActivity;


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
        // A new adapter is built each time the view is created, so when the view is recreated
        // fillData fills an empty adapter and labels are not added twice.
        mLabelAdapter = new LabelAdapter(getContext());
        ((ListView) view.findViewById(R.id.label_list)).setAdapter(mLabelAdapter);
        fillData();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setActionBarTitle(getString(R.string.WM_WASHING_LABELS));
        mActivity.showActionbarBackArrow(false);
        mActivity.showCloseItemInActionbar(true);
    }

    /**
     * The asset name comes from the labels_file_name string resource. try-with-resources closes
     * both the reader and the stream. Only IOException is caught: it prints a stack trace and
     * keeps any labels already added. Gson parse errors are unchecked and are not caught here.
     */
    private void fillData() {
        try (InputStream is = getActivity().getResources().getAssets().open(getString(R.string.labels_file_name));
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            Gson gson = new Gson();
            Label[] labels = gson.fromJson(reader, Label[].class);
            for (Label label : labels) {
                VisualLabel vLabel = new VisualLabel();
                vLabel.setDescription(CandyStringUtility.internationalize(getActivity(), label.getDescription()));
                vLabel.setTitle(CandyStringUtility.internationalize(getActivity(), label.getTitle()));
                List<LabelImage> items = label.getItems();
                // Each VisualLabel gets a new empty list, which the loop below fills through
                // getSymbolList.
                vLabel.setSymbolList(new ArrayList<Symbol>());
                for (LabelImage item : items) {
                    Symbol symbol = new Symbol();
                    symbol.setDescription(CandyStringUtility.internationalize(getActivity(), item.getDescription()));
                    symbol.setTitle(CandyStringUtility.internationalize(getActivity(), item.getTitle()));
                    // The image name is optional; when it is null, setImageResId is never called
                    // and the symbol keeps Symbol's default.
                    if (item.getImage() != null) {
                        symbol.setImageResId(CandyUIUtility.getResourceIdWithString(item.getImage(), getActivity(), ""));
                    }
                    vLabel.getSymbolList().add(symbol);
                }
                // Labels are appended one at a time, in the same order as in the asset.
                mLabelAdapter.addVisualLabel(vLabel);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }
}
