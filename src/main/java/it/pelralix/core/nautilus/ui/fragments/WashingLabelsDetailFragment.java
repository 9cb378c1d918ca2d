/*
 * Shows the description of one Symbol and adjusts the host's action bar for it. getInstance stores
 * the symbol in the fragment arguments, and onAttach reads it back from there. onViewCreated then
 * writes the symbol's description into the inflated layout. Each onResume sets the host's title to
 * the symbol's title, shows the back arrow and hides the close item. The host must be a
 * WashingLabelsActivity, or the cast in onAttach throws ClassCastException.
 */
package it.pelralix.core.nautilus.ui.fragments;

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
import it.pelralix.core.nautilus.ui.activities.WashingLabelsActivity;

public class WashingLabelsDetailFragment extends Fragment {

    private Symbol mSymbol;
    private WashingLabelsActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (WashingLabelsActivity) context;
        // The arguments exist only when the fragment was built through getInstance; with the bare
        // constructor getArguments() returns null and this line throws NullPointerException.
        mSymbol = (Symbol) getArguments().getSerializable("symbol");
    }

    public static WashingLabelsDetailFragment getInstance(Symbol symbol) {
        WashingLabelsDetailFragment frag = new WashingLabelsDetailFragment();
        frag.setSymbol(symbol);
        return frag;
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
        // These calls run on every resume, not only on the first, so the title and action bar
        // items come back after another screen changed them.
        mActivity.setActionBarTitle(mSymbol.getTitle());
        mActivity.showActionbarBackArrow(true);
        mActivity.showCloseItemInActionbar(false);
    }

    /**
     * getView() is non-null only after onCreateView has returned, which is why this is called from
     * onViewCreated.
     */
    private void fillSymbolDetail() {
        ((TextView)getView().findViewById(R.id.symbol_description)).setText(mSymbol.getDescription());
    }

    private void setSymbol(Symbol symbol) {
        mSymbol = symbol;
        // Kept in the arguments, so a fragment the system recreates gets its symbol back.
        Bundle args = new Bundle();
        args.putSerializable("symbol", symbol);
        setArguments(args);
    }
}
