/*
 * Shows the description of one washing-label symbol, with the symbol's title in the host
 * WashingLabelsActivity's action bar. getInstance stores the symbol in the arguments and onAttach
 * reads it back, so onViewCreated and onResume work on the same symbol even after the system
 * recreates the fragment.
 */
package it.pelralix.core.axibianca.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.pelralix.core.R;
import it.pelralix.core.axibianca.model.Symbol;
import it.pelralix.core.axibianca.ui.activities.WashingLabelsActivity;

public class WashingLabelsDetailFragment extends Fragment {

	private WashingLabelsActivity mActivity;
	
	private Symbol mSymbol;
	
	public static WashingLabelsDetailFragment getInstance(Symbol symbol) {
		WashingLabelsDetailFragment fragment = new WashingLabelsDetailFragment();
		fragment.setSymbol(symbol);
		return fragment;
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (WashingLabelsActivity) context;
		// Taken from the arguments, the only source of the symbol after recreation; the host must
		// be a WashingLabelsActivity, or the cast above throws.
		mSymbol = (Symbol) getArguments().getSerializable("symbol");
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.washing_label_detail_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fillSymbolDetail();
	}

	@Override
	public void onResume() {
		super.onResume();
		mActivity.setActionBarTitle(mSymbol.getTitle());
		mActivity.showActionbarBackArrow(true);
		// Back arrow on and close item off, the reverse of the labels list page.
		mActivity.showCloseItemInActionbar(false);
	}

	private void fillSymbolDetail() {
		TextView resultDetailDescription = (TextView)getView().findViewById(R.id.symbol_description);
		// Shown as is, because the labels page already translated the description when it built
		// the Symbol.
		resultDetailDescription.setText(mSymbol.getDescription());
	}

	private void setSymbol(Symbol symbol){
		mSymbol = symbol;
		// Kept in the arguments, so a fragment the system recreates gets its symbol back.
		Bundle args = new Bundle();
		args.putSerializable("symbol", symbol);
		setArguments(args);
	}
}
